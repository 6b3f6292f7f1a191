/*
 * Lays out a line of TextTokenPainter objects from left to right, leaving the width of a space in
 * the first painter's glyph set between neighbours. Colour setters pass through to every painter.
 * setText rebuilds the painters by splitting on spaces, giving each one Color.black and the glyph
 * set in points.
 */
package ca.bralevo.text;

import java.awt.Color;
import ca.bralevo.Point;
import ca.bralevo.StringTool;
import ca.bralevo.TColor;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.graphics.DrawObject;
import ca.bralevo.interfaces.TextPainter;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class LineOfTextTokenPainter extends DrawObject implements TextPainter {

	List<TextTokenPainter> painters = new ArrayList<TextTokenPainter>();

	/**
	 * Gap in pixels between tokens, read once in the constructor; setText and setPoints leave it
	 * unchanged.
	 */
	public int BETWEEN_TOKENS;
	public TextPoints points = TecData.ARIAL_B_12;
	TColor demarcationColor;

	/**
	 * The list must hold at least one painter, since the gap is taken from the first; an empty
	 * list makes get(0) throw.
	 */
	public LineOfTextTokenPainter(List<TextTokenPainter> painters){

		this.painters = painters;
		BETWEEN_TOKENS = painters.get(0).getPoints().getWidth(' ');

	}

	@Override
	public void draw(Graphics g){
		draw(g, getTX(), getTY());
	}

	@Override
	public void draw(Graphics g, int tx1, int ty1){

		int tx = tx1;
		for(int i = 0; i < painters.size(); i++){
			TextTokenPainter painter = painters.get(i);
			System.out.println("LineOfTextTokenPainter.x: " + tx);
			// Each token is painted at the running x, which then advances by its painting width
			// plus the gap; the current x is also printed to standard output.
			painter.paintAt(g, tx, ty1);
			tx += painter.getPaintingWidth() + BETWEEN_TOKENS;
		}


	}
	@Override
	public void draw(Graphics g, int x, int y, Color color){
		setLineColor(color);
		draw(g, x, y);
	}

	@Override
	public void draw(Graphics g, int x, int y, Color lineColor, Color fillColor){

		setLineColor(lineColor);
		setFillColor(fillColor);
		draw(g, x,y);

	}

	@Override
	public int getFontSize() {
		return points.getFontSize();
	}
	@Override
	public int getMaxDescent(){
		return points.getMaxDescent();
	}

	@Override
	public int getPaintingWidth(){

		// Sums widths with a gap between neighbours but none after the last, so widths 30 and 20
		// with a gap of 4 give 54. At least one painter is required.
		int total = 0;

		for(int i = 0; i < painters.size() - 1; i++){
			total += painters.get(i).getPaintingWidth() + BETWEEN_TOKENS;

		}
		total += painters.get(painters.size() - 1).getPaintingWidth();

		return total;
	}


	@Override
	public String getText() {
		// Token texts are joined by single spaces, mirroring how setText splits them.
		String total = "";
		for(int i = 0; i < painters.size() - 1; i++){
			total += painters.get(i).getText() + " ";
		}
		total += painters.get(painters.size() - 1).getText();
		return total;
	}

	@Override
	public int getTextWidth() {
		return getPaintingWidth();
	}

	@Override
	public boolean hasFillPoint(Point point) {
		return false;
	}

	@Override
	public boolean hasPoint(Point point) {
		return false;
	}

	@Override
	public void paintAt(Graphics g, int x, int y){

		draw(g, x, y);

	}

	@Override
	public void paintElement(Graphics g){
		draw(g, getTX(), getTY());
	}

	@Override
	public void setBackground(Color color) {

		for(int i = 0; i < painters.size(); i++){
			painters.get(i).setBackground(color);
		}

	}

	public void setDemarcationColor(TColor color) {
		demarcationColor = color;
	}

	public TColor getDemarcationColor() {
		return demarcationColor;
	}

	public void setForeground(Color color) {

		for(int i = 0; i < painters.size(); i++){
			painters.get(i).setForeground(color);
		}

	}

	@Override
	public void setFillColor(Color color) {

		for(int i = 0; i < painters.size(); i++){
			painters.get(i).setFillColor(color);
		}

	}

	@Override
	public void setLineColor(Color color) {

		for(int i = 0; i < painters.size(); i++){
			painters.get(i).setLineColor(color);
		}

	}

	@Override
	public void setPoints(TextPoints points) {

		// Only stored for getFontSize, getMaxDescent and later setText calls; existing painters
		// keep their glyphs.
		this.points = points;

	}

	@Override
	public void setText(String text) {

		// The existing painters are replaced wholesale, so colours set on them earlier through the
		// setters are not carried over to the new ones.
		List<String> tokens = StringTool.explode(text, ' ');
		List<TextTokenPainter> painterList = new ArrayList<TextTokenPainter>();

		for(int i = 0; i < tokens.size(); i++){
			TextTokenPainter painter = new TextTokenPainter(points, new TextToken(tokens.get(i)), Color.black);
			painterList.add(painter);

		}
		painters = painterList;

	}

}
