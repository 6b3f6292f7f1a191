/*
 * A movable component that reads the lines of a text file at construction; both paint paths route
 * to doPainting, which so far only prints the file path.
 */
package ca.bralevo.wip.toy;

import ca.bralevo.TextFile;
import ca.bralevo.components.Movable;
import ca.bralevo.interfaces.Paintable;

import java.awt.Graphics;
import java.util.List;

/**
 * Both paint and paintComponent call doPainting, so a single repaint can print the path twice.
 */
public class CodeFile extends Movable implements Paintable {

	String absPath;
	final List<String> lines;

	public CodeFile(String absPath) {
		super(0);
		this.absPath = absPath;
		lines = new TextFile(absPath).getLines();
		// The size printed here is whatever the Movable constructor left, since nothing sets it in
		// between.
		System.err.println("CodeFile.size: " + getSize());
	}

	@Override
	public void doPainting(Graphics g) {
		System.out.println("ConfirmedOutput: "+ absPath);
		
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		doPainting(g);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		doPainting(g);
	}
}
