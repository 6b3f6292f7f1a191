/*
 * A small square marker, 7 pixels by default, that can be positioned by its centre and is drawn
 * with a one-pixel black border around a filled interior. A 500 ms Swing timer started on mouse
 * entry flips the flash flag and repaints. While flashing, which is switched on only when
 * flashBackground is set, the interior alternates white and black; leaving the mouse stops the
 * timer and restores the background fill. Press and drag events go through Movable first, and the
 * static offset helpers measure centre-to-centre distances between two handles.
 */
package ca.bralevo.components;

import ca.bralevo.ProjectPath;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

public class Handle extends Movable
 implements ActionListener, MouseListener, MouseMotionListener {
  protected Container parent;
  public static int size=7;
  /**
   * Offset from the top-left corner to the centre: for size 7, (7+1)/2 gives 4, rounding up for
   * odd sizes.
   */
  public static int half=(size+1)/2;
  public boolean running=false;
  Thread thread=null;
  Color handleColor=Color.black;
  public boolean flashBackground=false,flashing=false;
  public boolean flash=false;
  public Color flashColor=null;

  Timer timer;

  public Handle(){
    this(0);
    timer=new Timer(500,this);
  }

  public Handle(int mode){
    super(mode);
    setBackground(Color.white);
    setSize(size,size);
    addMouseListener(this);
    addMouseMotionListener(this);
    timer=new Timer(500,this);
  }

  public void actionPerformed(ActionEvent ae){
    flash=!flash;
    repaint();
  }

  public void centerOn(int x,int y){
    // Moves the top-left corner so the centre, measured with half, lands on (x,y): centerOn(20,20)
    // puts the corner at (16,16), and getCX then returns 20.
    setLocation(x-half,y-half);
  }

  public int getBottom(){
    return getLocation().y+size;
  }

  public int getCX(){
    return getLocation().x+half;
  }

  public ca.bralevo.Point getCXY(){
    return new ca.bralevo.Point(getCX(),getCY());
  }

  public int getCY(){
    return getLocation().y+half;
  }

  public ca.bralevo.Point getDXY(){
    return new ca.bralevo.Point(getDX(),getDY());
  }

  public int getLeft(){
    return getLocation().x;
  }

  public int getRight(){
    // Uses the static size, not the component's current width, so it matches only while the handle
    // keeps its initial setSize.
    return getLocation().x+size;
  }

  public int getTop(){
    return getLocation().y;
  }

  /**
   * Returns the absolute horizontal distance between the two centres, whichever is further left:
   * centres at 10 and 25 give 15 in either argument order.
   */
  public static int getXOffset(Handle h1,Handle h2){
    int xOff=0;
    if(h1.getCX()<h2.getCX()){
      xOff=h2.getCX()-h1.getCX();
    }
    else{
      xOff=h1.getCX()-h2.getCX();
    }
    return xOff;
  }

  public static int getYOffset(Handle h1,Handle h2){
    int yOff=0;
    if(h1.getCY()<h2.getCY()){
      yOff=h2.getCY()-h1.getCY();
    }
    else{
      yOff=h1.getCY()-h2.getCY();
    }
    return yOff;
  }

  public void moveBy(int xOff,int yOff){
    Point currentLocation=getLocation();
    setLocation(currentLocation.x+xOff,currentLocation.y+yOff);
  }

  public void paintComponent(Graphics g){
    // Caches the parent on the first paint; mousePressed prints it in debug mode, so it stays null
    // until the handle has been painted once.
    if(parent==null)parent=getParent();
    super.paintComponent(g);
    if(flashing){
      if(flashColor==null){

        g.setColor(new Color((int)(Math.random()*256),
                             (int)(Math.random()*256),
                             (int)(Math.random()*256)));
      }
      if(flash)g.setColor(Color.white);
      else g.setColor(Color.black);
    }
    else g.setColor(getBackground());
    // The interior is inset by one pixel on every side so that the border drawn next is not
    // covered.
    g.fillRect(1,1,getSize().width-2,getSize().height-2);
    g.setColor(Color.black);
    g.drawRect(0,0,getSize().width-1,getSize().height-1);
  }

  public void setFlashBackground(boolean state){
    flashBackground=state;
  }

  public String toString(){
    Point location=getLocation();
    return "Handle ["+location.x+","+location.y+"]";
  }

   /************************************************************************
    * LISTENERS
    *************************************************************************/

  public void mouseEntered(MouseEvent me){
    if(flashBackground)flashing=true;
    timer.start();
  }

  public void mouseExited(MouseEvent me){
    flashing=false;
    timer.stop();
    repaint();
  }

  public void mousePressed(MouseEvent me){
    super.mousePressed(me);
    if(getDebug()){
      System.out.println("Handle.mousePressed");
      System.out.println("Parent: "+parent);
    }
  }

  public void mouseReleased(MouseEvent me){
    super.mouseReleased(me);
  }

  public void mouseDragged(MouseEvent me){
    super.mouseDragged(me);
    if(getDX()==0&&getDY()==0)return;
  }

  public void mouseMoved(MouseEvent me){
    super.mouseMoved(me);
  }

  public static void main(String[] args){

    ProjectPath pPath = new ProjectPath(ProjectPath.getRuntimePath(Handle.class.getProtectionDomain()));
    TFrame frame = new TFrame(pPath.getPropertiesPath()+"Handle.properties","HandleTestFrame");
    JPanel panel=new JPanel();
    panel.setLayout(null);
    frame.add(panel,"Center");

    Handle h1=new Handle(0);
    Handle h2=new Handle(2);
    Handle h3=new Handle(1);
    h2.setFlashBackground(true);
    h2.setLocation(size*10,size*10);
    h3.setBackground(Color.red);
    h3.setLocation(size*20,size*20);

    panel.add(h1);
    panel.add(h2);
    panel.add(h3);

    frame.setVisible(true);

  }

  public void setFlashColor(Color c){
    flashColor=c;
  }

}
