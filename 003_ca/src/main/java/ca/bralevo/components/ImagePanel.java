/*
 * A movable panel that paints a shaded grid background, then an optional image at the offset set
 * by setTXY, then an optional diagonal cross in xColor. The image constructors size the panel to
 * the image, while the others take a given or 100x100 size. paint redraws these three layers in
 * that order on every call.
 */
package ca.bralevo.components;

import ca.bralevo.Color;
import ca.bralevo.ImageTool;
import ca.bralevo.Point;
import ca.bralevo.ProjectPath;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ImagePanel extends Movable{

  Image image=null;
  int tx=0,ty=0;

  Color xColor=null;
  boolean debug=false;

  public ImagePanel(){
    super(0);
    setSize(100,100);
  }

  public ImagePanel(Dimension d){
    super(0);
    setSize(d);
  }

  public ImagePanel(Image image){
    super(0);
    setImage(image,true);
  }

  public ImagePanel(ImageIcon icon){
    super(0);
    setImage(icon.getImage(),true);
  }

  public Point getTecLocation(){
    java.awt.Point tempPoint=getLocation();
    return new Point(tempPoint);
  }

  public static void main(String[] args){

    ProjectPath pp= new ProjectPath(ImagePanel.class.getProtectionDomain());
    TFrame tFrame = new TFrame(pp.getPropertiesPath()+"ImagePanel.properties","ImagePanelTestFrame");
    tFrame.setLayout(new BorderLayout());
    JPanel panel1=new JPanel();
    tFrame.add(panel1);
    tFrame.validate();
    Dimension size=panel1.getSize();
    tFrame.remove(panel1);
    ImagePanel imagePanel=new ImagePanel(size);
    imagePanel.setImage(ImageTool.getImage("f:\\ADarkerPurple.png"),false);
    imagePanel.setTXY(new Point(50,50));
    tFrame.add(imagePanel);

    imagePanel.setXColor(Color.red);

    tFrame.validate();

    tFrame.setVisible(true);

  }

  public void paint(Graphics g){
    if(debug) System.out.println("ImagePanel.paint()");
    paintBackground(g,16,16);
    if(image!=null) paintImage(g);
    if(xColor!=null) paintX(g);
  }

  public void paintBackground(Graphics g,int cellWidth,int cellHeight){
    boolean shade=false;
    Dimension size=getSize();

    if(getBackground()==null) g.setColor(Color.lightGray);
    else g.setColor(getBackground());

    // Steps in whole cells from 0 while below the last pixel, so a 100-pixel width with 16-pixel
    // cells starts columns at 0, 16, ..., 96 and the last one is cut off at the edge.
    for(int i=0;i<size.width-1;i=i+cellWidth ){
      for(int k=0;k<size.height-1;k=k+cellHeight){
        if(shade) g.fillRect(i,k,cellWidth,cellHeight);
        // shade flips after every cell and once more after each column, so whether a column's
        // first cell is filled depends on whether the previous column had an even or odd count of
        // cells.
        shade=(shade)?false:true;
      }
      shade=(shade)?false:true;
    }
  }

  public void paintImage(Graphics g){
    g.drawImage(image,tx,ty,this);
  }

  public void paintX(Graphics g){
    g.setColor(xColor);
    g.drawLine(0,0,getSize().width-1,getSize().height-1);
    g.drawLine(0,getSize().height-1,getSize().width-1,0);
  }

  public void setImage(final Image image, boolean autoSize){
    this.image=image;
    if(image!=null){
      if(autoSize){
        // getWidth and getHeight return -1 while the image's size is not yet known, so auto-sizing
        // expects an image that is already loaded.
        setSize(image.getWidth(this),image.getHeight(this));
      }
    }
  }

  public void setTXY(final Point point){
    tx=point.x;
    ty=point.y;
  }

  public void setTXY(int x,int y){
    tx=x;
    ty=y;
  }

  public void setXColor(Color color){
    xColor=color;
  }
}
