/*
 * Static AWT helpers that draw borders, outlines, crosses, fills, images and a point marker inside
 * a component's area, using the component's current size as the bounds. Most take a Graphics
 * supplied by a paint method. drawOutline and drawX get component.getGraphics() themselves, so
 * their drawing happens outside normal painting and is not redone by later repaints. Edges sit at
 * width-1 and height-1 so lines land on the last visible pixel.
 */
package ca.bralevo.graphics;

import ca.bralevo.Platform;
import ca.bralevo.TColor;
import ca.bralevo.misc.graphics.Circle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class GraphicsUtil {
  
  /**
   * Draws GREY_C on the second-to-last row and GREY_3 on the last row; a height of 20 uses rows 18
   * and 19.
   */
  public static void drawBottomHR(Graphics g,Component fieldOrLabel) {
    Dimension d = fieldOrLabel.getSize();
    g.setColor(TColor.GREY_C);
    g.drawLine(0,d.height-2,d.width,d.height-2);
    g.setColor(TColor.GREY_3);
    g.drawLine(0,d.height-1,d.width,d.height-1);    
  }
  
  /**
   * For a 100x20 component the rectangle spans x 0..99 and y 0..19.
   */
  public static void drawOutline(Component component,Color color) {
    Dimension fieldSize = component.getSize();
    Graphics tfg = component.getGraphics();
    tfg.setColor(color);
    tfg.drawRect(0,0,fieldSize.width-1,fieldSize.height-1);
  }
  
  /**
   * Draws two rings. The outer ring is GREY_C on the top and left and black on the bottom and
   * right. The inner ring, inset by one pixel, is white on the top and left and GREY_3 on the
   * bottom and right.
   */
  public static void drawRaised(Graphics g,Component fieldOrLabel) {
    Dimension d = fieldOrLabel.getSize();
    g.setColor(TColor.white);
    g.drawLine(1,1,1,d.height-2);
    g.drawLine(1,1,d.width-2,1);
    g.setColor(TColor.GREY_C);
    g.drawLine(0,0,0,d.height-1);
    g.drawLine(0,0,d.width-1,0);
    g.setColor(TColor.GREY_3);
    g.drawLine(1,d.height-2,d.width-2,d.height-2);
    g.drawLine(d.width-2,1,d.width-2,d.height-2);
    g.setColor(TColor.black);
    g.drawLine(0,d.height-1,d.width-1,d.height-1);    
    g.drawLine(d.width-1,0,d.width-1,d.height-1);
  }
  
  /**
   * Draws a single ring: white on the top and left, black on the bottom and right.
   */
  public static void drawRaisedThin(Graphics g,Component fieldOrLabel) {
    Dimension d = fieldOrLabel.getSize();
    g.setColor(TColor.white);
    g.drawLine(0,0,0,d.height-1);
    g.drawLine(0,0,d.width-1,0);
    g.setColor(TColor.black);
    g.drawLine(0,d.height-1,d.width-1,d.height-1);    
    g.drawLine(d.width-1,0,d.width-1,d.height-1);
  }
  
  /**
   * The reverse of drawRaised: black and then GREY_3 on the top and left, GREY_C and then white on
   * the bottom and right.
   */
  public static void drawSunken(Graphics tfg,Component textField) {
    Dimension d = textField.getSize();
    tfg.setColor(TColor.black);
    tfg.drawLine(0,0,0,d.height-1);
    tfg.drawLine(0,0,d.width-1,0);
    
    tfg.setColor(TColor.GREY_3);
    tfg.drawLine(1,1,1,d.height-2);
    tfg.drawLine(1,1,d.width-2,1);
    tfg.setColor(TColor.GREY_C);
    tfg.drawLine(1,d.height-2,d.width-2,d.height-2);
    tfg.drawLine(d.width-2,1,d.width-2,d.height-2);

    tfg.setColor(TColor.white);
    tfg.drawLine(0,d.height-1,d.width-1,d.height-1);    
    tfg.drawLine(d.width-1,0,d.width-1,d.height-1);
  }
  
  /**
   * A single ring: black on the top and left, white on the bottom and right.
   */
  public static void drawSunkenThin(Graphics tfg,Component textField) {
    Dimension d = textField.getSize();
    tfg.setColor(TColor.black);
    tfg.drawLine(0,0,0,d.height-1);
    tfg.drawLine(0,0,d.width-1,0);
       
    tfg.setColor(TColor.white);
    tfg.drawLine(0,d.height-1,d.width-1,d.height-1);    
    tfg.drawLine(d.width-1,0,d.width-1,d.height-1);
  }
  
  /**
   * Draws both corner-to-corner diagonals.
   */
  public static void drawX(Component component,Color color) {
    Dimension fieldSize = component.getSize();
    Graphics tfg = component.getGraphics();
    tfg.setColor(color);
    tfg.drawLine(0,0,fieldSize.width-1,fieldSize.height-1);
    tfg.drawLine(fieldSize.width-1,0,0,fieldSize.height-1);
  }
  
  /**
   * Fills the whole component area from its origin.
   */
  public static void fill(Graphics g,Color color,Component component) {
    int width = component.getSize().width;
    int height = component.getSize().height;
    g.setColor(color);
    g.fillRect(0,0,width,height);
  }
  
  /**
   * Draws the marker at radii 5, 10 and 15, sleeping 250 ms after each, so the calling thread is
   * blocked for about 750 ms.
   */
  public static void locatePoint(Graphics g,int x,int y) {
    GraphicsUtil.locatePoint(g,x,y,5);
    Platform.sleep(250);
    GraphicsUtil.locatePoint(g,x,y,10);
    Platform.sleep(250);
    GraphicsUtil.locatePoint(g,x,y,15);
    Platform.sleep(250);
  }
  
  /**
   * Draws five circles at the position set by setTXY, with radii radius, +5, +10, +15 and +20;
   * only the innermost is filled yellow. A radius of 15 gives an outermost radius of 35.
   */
  public static void locatePoint(Graphics g,int x,int y,int radius) {
    Circle c = new Circle(radius);
    c.setLineColor(ca.bralevo.Color.red);
    c.setFillColor(ca.bralevo.Color.yellow);
    c.setTXY(x,y);
    c.draw(g);
    
    c = new Circle(radius + 5);
    c.setLineColor(ca.bralevo.Color.red);
    c.setTXY(x,y);
    c.draw(g);
    
        c = new Circle(radius + 10);
    c.setLineColor(ca.bralevo.Color.red);
    c.setTXY(x,y);
    c.draw(g);
    
        c = new Circle(radius + 15);
    c.setLineColor(ca.bralevo.Color.red);
    c.setTXY(x,y);
    c.draw(g);
    
        c = new Circle(radius + 20);
    c.setLineColor(ca.bralevo.Color.red);
    c.setTXY(x,y);
    c.draw(g);
  }
  
  /**
   * The offset is half the leftover space on each axis; a 200-wide component and a 50-wide image
   * give x=75. An image larger than the component gets a negative offset and is cropped equally on
   * both sides.
   */
  public static void paintImageCentered(Graphics g,Image img,Component fieldOrLabel) {
    int width = fieldOrLabel.getSize().width;
    int height = fieldOrLabel.getSize().height;
    int imgWidth = img.getWidth(null);
    int imgHeight = img.getHeight(null);
    g.drawImage(img,(width - imgWidth) / 2,(height - imgHeight) / 2,fieldOrLabel);
  }
  
  /**
   * The component is passed as the ImageObserver for the image as it loads.
   */
  public static void paintImageAtOrigin(Graphics g,Image img,Component fieldOrLabel) {
    g.drawImage(img,0,0,fieldOrLabel);
  }
  
  /**
   * Draws the image at x=leftMargin on the top edge.
   */
  public static void paintImageLeft(Graphics g,Image img,Component fieldOrLabel,int leftMargin) {
    g.drawImage(img,leftMargin,0,fieldOrLabel);
  }
  
  /**
   * Does the same as drawOutline, but on the Graphics the caller passes in.
   */
  public static void paintOutline(Graphics tfg,Color color,Component component) {
    tfg.setColor(color);
    tfg.drawRect(0,0,component.getWidth() - 1,component.getHeight() - 1);
  }
  
  /**
   * Does the same as drawX, but on the Graphics the caller passes in.
   */
  public static void paintX(Graphics tfg,Color color,Component component) {
    tfg.setColor(color);
    tfg.drawLine(0,0,component.getWidth() - 1,component.getHeight() - 1);
    tfg.drawLine(0,component.getHeight() - 1,component.getWidth() - 1,0);
  }
}
