/*
 * Provides a panel that can be dragged and resized through eight handles on its edges and corners.
 * Each handle is a child component whose mouse-motion events come back to this box. mouseDragged
 * passes the dragged handle to resetSize, which identifies it by reference against the N to SE
 * fields. The matching handle method computes a new location and size, then all handles are
 * re-placed and BoxSizeSetListeners are notified. When a handle crosses its opposite, the handle
 * methods swap the field references, so that component acts as the opposite handle on later drags.
 * The box can also paint an image and an outline, and composite itself onto another image.
 */
package ca.bralevo.components;

import ca.bralevo.Color;
import ca.bralevo.ProjectPath;
import ca.bralevo.components.event.BoxSizeSetEvent;
import ca.bralevo.components.event.BoxSizeSetListener;
import ca.bralevo.interfaces.Colored;
import ca.bralevo.interfaces.HasPopup;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class BoundingBox extends Movable implements Colored, HasPopup, MouseListener{
   /**
    * Static counter shared by all boxes; it is pre-incremented in the constructor, so the first
    * box is named BoundingBox1.
    */
   public static int BOX_NUM = 0;
   /**
    * These fields name handle roles, not fixed components: the handle methods swap the references
    * when a handle crosses its opposite, and resetSize's identity checks follow the swap.
    */
   Handle N = new Handle(2);
   Handle E = new Handle(1);
   Handle W = new Handle(1);
   Handle S = new Handle(2);
   Handle NW = new Handle();
   Handle NE = new Handle();
   Handle SW = new Handle();
   Handle SE = new Handle();
   /**
    * Keeps the order from addHandles and is never reordered by the swaps; drawOnImage reads entry
    * 0 for the handle square size.
    */
   List <Handle> handles = new ArrayList <Handle> ();
  
   
   /**
    * Half a handle, rounded up; subtracting it from the box midpoint centres the edge handles,
    * e.g. if Handle.size were 7, half would be 4.
    */
   int half = (Handle.size + 1) / 2;
   /**
    * Cleared after the first paint has re-placed the handles.
    */
   boolean firstRun = true;
   boolean drawBoxLines = false;
   Color boxOutlineColor = Color.BRIGHT_RED;
   BufferedImage image = null;
   boolean debug = false;
   List<BoxSizeSetListener>boxSizeSetListeners = new ArrayList<BoxSizeSetListener>();
   String type = "BoundingBox";
   
   JPopupMenu popupMenu = null;
   
   /**
    * A null layout lets setHandleLocations place the handles by absolute position; the handles
    * stay hidden until the first mouse press.
    */
   public BoundingBox(Color bgColor){
      super(0);
      setName("BoundingBox" + ++ BOX_NUM);
      setBackground(bgColor);
      setLayout(null);
      addHandles();
      
      setHandlesVisible(false);
   }
   
   
   /**
    * A listener already registered is ignored, so each listener is called once per event.
    */
   public void addBoxSizeSetListener(BoxSizeSetListener listener){
      if(!boxSizeSetListeners.contains(listener))
         boxSizeSetListeners.add(listener);
   }
   
   
   /**
    * Registering the box as the handle's mouse-motion listener is what routes handle drags into
    * mouseDragged.
    */
   public void addHandle(Handle handle){
      add(handle);
      handles.add(handle);
      handle.addMouseMotionListener(this);
   }
   
   public void addHandles(){
      addHandle(N);
      addHandle(E);
      addHandle(W);
      addHandle(S);
      addHandle(NW);
      addHandle(NE);
      addHandle(SW);
      addHandle(SE);
   }
   
   public void bumpUp(){
	   moveBy(0,-10);
   }
   
   public void bumpDown(){
	   moveBy(0,10);
   }
   
   public void bumpLeft(){
	   moveBy(-10,0);
   }
   
   public void bumpRight(){
	   moveBy(10,0);
   }
   
   /**
    * Composites onto the caller's image at the box's location: its own image, the outline if
    * enabled, and each handle as a filled square in NW's colour, matching setBoxElementsColor
    * giving every handle one colour. Returns the same image it was given.
    */
   public BufferedImage drawOnImage(BufferedImage image){
	   Graphics g = image.getGraphics();
	   Point p = getLocation();
	   g.drawImage(this.image, p.x, p.y, this);
	   g.setColor(NW.getBackground());
	   if(drawBoxLines)
		   g.drawRect(p.x, p.y, getWidth()-1, getHeight()-1);
	   int size = handles.get(0).getSize().width;
	   Handle h;
	   Point p2;
	   for(int i=0; i<handles.size(); i++){
		   h = handles.get(i);
		   p2 = h.getLocation();
		   g.fillRect(p.x + p2.x, p.y + p2.y, size, size);
	   }
	   return image;
   }
   
   /**
    * Calls listeners in registration order on the calling thread.
    */
   public void fireBoxSetSizeEvent(BoxSizeSetEvent event){
	   BoundingBox bb = event.getBoundingBox();
	   Handle h = event.getHandle();
	   for(int i=0; i<boxSizeSetListeners.size(); i++){
		   boxSizeSetListeners.get(i).boxSizeSet(event);
	   }
	   
   }
   
   public Color getBoxElementsColor(){
	   return new Color(NW.getBackground());
   }
   
   public BufferedImage getImage(){
	   return image;
   }
   
   public String getType(){
	   return type;
   }
   
   /**
    * A right-edge drag keeps the location and adds the handle's horizontal drag to the width, e.g.
    * w 240 and dx 5 give 245. If E has crossed left of W, the references swap and the width
    * collapses to 1.
    */
   public void handleE(int x, int y, int w, int h){
	   int sizeX;
	   Handle tempHandle;
	   if(E.getRight() < W.getLeft()){
		   tempHandle = E;
		   E = W;
		   W = tempHandle;
		   sizeX = 1;
	   }else{
		   sizeX = w + E.getDX();
	   }
	   setLocation(x, y);
	   setSize(sizeX, h);
   }
   
   /**
    * A top-edge drag moves the top by dy and shrinks the height by the same amount, keeping the
    * bottom fixed: y 50, h 120 and dy -10 give y 40, h 130. If N passes below S, the references
    * swap and the height becomes 1.
    */
   public void handleN(int x, int y, int w, int h){
       Handle tempHandle;
       int height;
       int locY = y;
       if(N.getTop() > S.getBottom()){
          tempHandle = N;
          N = S;
          S = tempHandle;
          height = 1;
       }else{
          height = h - N.getDY();
          locY = y + N.getDY();
       }// End if N > S
       setLocation(x, locY);
       setSize(w, height);
   }
   
   
   /**
    * In the normal case the top moves by dy as in handleN and the width becomes NE's right edge.
    * The crossing cases are tested in order; each only swaps NE with SE, NW or SW and leaves the
    * size unchanged for that drag.
    */
   public void handleNE(int x, int y, int w, int h){
       Handle tempHandle = NE;
       int dx = NE.getDX();
       int dy = NE.getDY();
       
       if((NE.getRight() >= NW.getLeft()) && (NE.getTop() <= SE.getBottom())){
    	   if(dy < 0){
    		   y += dy;
    		   h -= dy;
    	   }else if(dy > 0){
    		   y += dy;
    		   h -= dy;
    	   }
    	   w = NE.getRight();
       }else if((NE.getRight() >= NW.getLeft()) && (NE.getTop() >= SE.getBottom())){
    	   tempHandle = NE;
    	   NE = SE;
    	   SE = tempHandle;
       }else if((NE.getRight() <= NW.getLeft()) && (NE.getTop() <= SE.getBottom())){
    	   tempHandle = NE;
    	   NE = NW;
    	   NW = tempHandle;
       }else if((NE.getRight() <= SW.getLeft()) && (NE.getTop() >= SW.getBottom())){
    	   tempHandle = NE;
    	   NE = SW;
    	   SW = tempHandle;
       }
       
       NE.setVisible(true);
       SW.setVisible(true);
       setLocation(x, y);
       setSize(w, h);
   }
   
   /**
    * While NW stays above-left of SE, every sign combination reduces to x += dx, w -= dx, y += dy,
    * h -= dy, keeping the bottom-right corner fixed: x 10, w 100 and dx -5 give x 5, w 105.
    * Otherwise NW swaps with SW, NE or SE, depending on which way it crossed.
    */
   public void handleNW(int x, int y, int w, int h){
       Handle tempHandle = NW;
       int dx = NW.getDX();
       int dy = NW.getDY();
       if((NW.getLeft() <= SE.getRight()) && (NW.getTop() <= SE.getBottom())){
          if(dx < 0){
        	 x += dx;
        	 w -= dx;
        	 if(dy > 0){
	        	 y += dy;
		         h -= dy;
        	 }else if(dy < 0){
	        	 y += dy;
		         h -= dy;
        	 }
   		  }else if(dx == 0){
        	 if(dy > 0){
		         y += dy;
		         h -= dy;
        	 }else if(dy < 0){
		         y += dy;
		         h -= dy;
        	 }
          }else if(dx > 0){
        	 x += dx;
        	 w -= dx;
        	 if(dy > 0){
	        	 y += dy;
		         h -= dy;
        	 }else if(dy < 0){
	        	 y += dy;
		         h -= dy;
        	 }
          }
   	   }else if((NW.getLeft() <= SE.getRight()) && (NW.getTop() >= SE.getBottom())){
          tempHandle = NW;
          NW = SW;
          SW = tempHandle;
   	   }else if((NW.getLeft() >= SE.getRight()) && (NW.getTop() <= SE.getBottom())){
          tempHandle = NW;
          NW = NE;
          NE = tempHandle;
   	   }else if((NW.getLeft() >= SE.getRight()) && (NW.getTop() >= SE.getBottom())){
          tempHandle = NW;
          NW = SE;
          SE = tempHandle;
   	   }
	   NW.setVisible(true);
	   SE.setVisible(true);
	   setLocation(x, y);
	   setSize(w, h);
   }
   
   /**
    * A bottom drag keeps the location and adds dy to the height, e.g. h 120 and dy 8 give 128. If
    * S crosses above N, the references swap and the height is set to 1.
    */
   public void handleS(int x, int y, int w, int h){
       Handle tempHandle;
       int height;
       
       if(S.getBottom() < N.getTop()){
          tempHandle = S;
          S = N;
          N = tempHandle;
          height = 1;
       }else{
          height = h + S.getDY();
       }// End if S < N
      
       setLocation(x, y);
       setSize(w, height);
    
   }
   
   /**
    * Width and height are taken directly from SE's right and bottom edges, with the location
    * unchanged; the crossing cases swap SE with NW, SW or NE, tested in that order.
    */
   public void handleSE(int x, int y, int w, int h){
       Handle tempHandle = SE;
       if((SE.getRight() >= NW.getLeft())&&(SE.getBottom() >= NW.getTop())){
    	   w = SE.getRight();
    	   h = SE.getBottom();
   		}else if((SE.getRight() <= NW.getLeft())&&(SE.getBottom() <= NW.getTop())){
    	   tempHandle = SE;
    	   SE = NW;
    	   NW = tempHandle;
   		}else if(SE.getRight() <= NW.getLeft()){
    	   tempHandle = SE;
    	   SE = SW;
    	   SW = tempHandle;
   		}else if(SE.getBottom() <= NE.getTop()){
    	   tempHandle = SE;
    	   SE = NE;
    	   NE = tempHandle;
   		}

	  	NW.setVisible(true);
	  	SE.setVisible(true);
	  	setLocation(x, y);
       setSize(w, h);
    
   }
   
   /**
    * Moves the left edge by dx and the bottom by dy while the top stays put: x += dx, w -= dx, h
    * += dy. The crossing cases swap SW with NE, NW or SE.
    */
   public void handleSW(int x, int y, int w, int h){
       Handle tempHandle = SW;
       int dx = SW.getDX();
       int dy = SW.getDY();
       if((SW.getLeft() <= SE.getRight()) && (SW.getBottom() >= NE.getTop())){
    	   if(dx < 0){
    		  x += dx;
    		  h += dy;
    		  w -= dx;
    		}else if(dx == 0){
    		   h += dy;
    		}else if(dx > 0){
    		   x += dx;
    		   h += dy;
    		   w -= dx;
    		}
    	}else if((SW.getLeft() >= SE.getRight()) && (SW.getBottom() <= NE.getTop())){
    	   tempHandle = SW;
    	   SW = NE;
    	   NE = tempHandle;
    	}else if((SW.getLeft() <= SE.getRight()) && (SW.getBottom() <= NW.getTop())){
    	   tempHandle = SW;
    	   SW = NW;
    	   NW = tempHandle;
    	}else if((SW.getLeft() >= SE.getRight()) && (SW.getBottom() >= NW.getTop())){
    	   tempHandle = SW;
    	   SW = SE;
    	   SE = tempHandle;
    	}

	   	NE.setVisible(true);
	  	SW.setVisible(true);
	  	setLocation(x, y);
       setSize(w, h);
   }
   
   /**
    * A left-edge drag mirrors handleN horizontally: x moves by dx and the width shrinks by dx, so
    * the right edge stays fixed.
    */
   public void handleW(int x, int y, int w, int h){
       Handle tempHandle;
       int width;
       int locX = x;
       if(W.getLeft() > E.getRight()){
          tempHandle = W;
          W = E;
          E = tempHandle;
          width = 1;
       }else{
          width = w - W.getDX();
          locX = x + W.getDX();
       }// End if W > E
       setLocation(locX, y);
       setSize(width, h);

   }
   
   /**
    * Demo: a black 240×120 box with yellow handles in a frame whose settings come from
    * BoundingBox.properties.
    */
   public static void main(String [] args){
      ProjectPath pp = new ProjectPath(ProjectPath.getRuntimePath(BoundingBox.class.getProtectionDomain()));
      TFrame frame = new TFrame(pp.getPropertiesPath()+ "BoundingBox.properties", "BoundingBoxTestFrame");
      JPanel center = new JPanel();
      center.setLayout(null);
      frame.add(center, BorderLayout.CENTER);
      BoundingBox bb = new BoundingBox(Color.black);
      bb.setBoxElementsColor(Color.yellow);
      bb.setSize(240, 120);
      center.add(bb);
      frame.setVisible(true);
   }
   
   /**
    * Any press shows the handles, then Movable handles the press before the right-button popup or
    * the Ctrl resize: Ctrl+Alt grows both sides by 5, Ctrl alone shrinks them by 5.
    */
   public void mousePressed(MouseEvent me){
	  setHandlesVisible(true);
      super.mousePressed(me);
      if(SwingUtilities.isRightMouseButton(me)){
    	  if(popupMenu!=null)
    		  popupMenu.show(me.getComponent(), me.getX(), me.getY());
      }else{
         if(me.isControlDown()){
            if(me.isAltDown()){
               System.out.println("Resising in BB.mp()");
               setSize(getSize().width + 5, getSize().height + 5);
            }else{
               System.out.println("Resising in BB.mp()");
               setSize(getSize().width - 5, getSize().height - 5);
            }
         }
      }
   }
   
   /**
    * Drags that come from a handle resize the box from its current bounds; drags on the box itself
    * go to Movable.
    */
   public void mouseDragged(MouseEvent me){
	   if(me.getSource() instanceof Handle){
         Handle handle = (Handle)me.getSource();
         if(debug) System.out.println("BB.md: Handle: " + handle + ": " + handle.getDX() + "," + handle.getDY());
	 	   resetSize(handle
	 	       , getLocation().x 
	 		   , getLocation().y 
	 		   , getWidth() 
	 		   , getHeight());
	       
	   }else{
	      super.mouseDragged(me);
	   }
   }
   
   /**
    * Shifts the box by a delta from its current location; the bump methods move 10 pixels and the
    * nudge methods move 1.
    */
   public void moveBy(int dx, int dy){
	   Point p = getLocation();
	   super.setLocation(p.x+dx, p.y + dy);
   }
   
   
   public void nudgeUp(){
	   moveBy(0, -1);
   }
   
   public void nudgeDown(){
	   moveBy(0, 1);
   }
   
   public void nudgeLeft(){
	   moveBy(-1,0);
   }
   
   public void nudgeRight(){
	   moveBy(1, 0);
   }
   
   
   /**
    * The handles are placed once on the first paint, in case the size was set before they could
    * be; each handle is repainted after the box's image and outline.
    */
   public void paintComponent(Graphics g){
      super.paintComponent(g);
      if(firstRun){
		 setHandleLocations();
		 firstRun = false;
      } // End if first run.
      
      super.paintComponent(g);
      if(image != null){
    	  g.drawImage(image, 0, 0, this);
      }
      if(drawBoxLines){
    	  g.setColor(boxOutlineColor);
          g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
      }
      for(int i = 0; i < handles.size(); i++){
         handles.get(i).repaint();
      }
      
   }
   
   public void removeBoxSizeSetListener(BoxSizeSetListener listener){
      boxSizeSetListeners.remove(listener);
   }
   
   
   /**
    * Dispatch compares references, so it reflects any swaps made by earlier drags. A handle
    * matching no field skips the resize but still re-places the handles and fires the event.
    */
   public void resetSize(Handle handle, int x, int y, int w, int h){
      if(handle == N){
         handleN(x, y, w, h);
      }else if(handle == S){
         handleS(x, y, w, h);
      }else if(handle == E){
         handleE(x, y, w, h);
      }else if(handle == W){
         handleW(x, y, w, h);
      }else if(handle == NW){
         handleNW(x, y, w, h);
      }else if(handle == NE){
         handleNE(x, y, w, h);
      }else if(handle == SW){
         handleSW(x, y, w, h);
      }else if(handle == SE){
         handleSE(x, y, w, h);
      }
      setHandleLocations();
      fireBoxSetSizeEvent(new BoxSizeSetEvent(this, handle));
   }
   
   /**
    * Sets the colour on every handle; getBoxElementsColor and drawOnImage read it back from NW.
    */
   public void setBoxElementsColor(Color color){
      Handle handle = null;
      for(int i = 0; i < handles.size(); i++){
         handle = handles.get(i);
         handle.setBackground(color);
      }
      repaint();
   }
   
   public void setDrawBoxLines(boolean truth){
      drawBoxLines = truth;
      repaint();
   }
   
   public void setForeground(Color color){
	   super.setForeground(color);
	   repaint();
   }
   
   /**
    * Edge handles are centred on their side and corner handles sit flush in the corners, e.g.
    * width 240 with a half of 4 puts N at x 116.
    */
   public void setHandleLocations(){
      int midWidth = ((getWidth() + 1) / 2) - half;
      int midHeight = ((getHeight() + 1) / 2) - half;
      // N is null while a superclass constructor runs, since field initializers execute after it;
      // this guard lets setSize be called at that point.
      if(N != null){
         N.setLocation(midWidth, 0);
         E.setLocation(getWidth() - Handle.size, midHeight);
         W.setLocation(0, midHeight);
         S.setLocation(midWidth, getHeight() - Handle.size);
         NW.setLocation(0, 0);
         NE.setLocation(getWidth() - Handle.size, 0);
         SW.setLocation(0, getHeight() - Handle.size);
         SE.setLocation(getWidth() - Handle.size, getHeight() - Handle.size);
      }
   }
   
   /**
    * Showing the handles also re-places them so they match the current size.
    */
   public void setHandlesVisible(boolean truth){
      for(int i = 0; i < handles.size(); i++){
         handles.get(i).setVisible(truth);
      }
      if(truth)
        setHandleLocations();
   }

   public void setImage(BufferedImage image){
	   this.image = image;
	   repaint();
   }
   
   public BoundingBox setOutline(boolean drawBoxLines){
       this.drawBoxLines = drawBoxLines;
       repaint();
       return this;
   }
   
   /**
    * Choosing an outline colour also turns the outline on.
    */
   public void setOutlineColor(Color color){
       drawBoxLines = true;
       boxOutlineColor = color;
       repaint();
   }
   
   public void setJPopupMenu(JPopupMenu popupMenu){
	   this.popupMenu = popupMenu;
   }
   
   /**
    * Every resize, including those made by the handle methods, keeps the handles on the new edges.
    */
   public void setSize(int w, int h){
      super.setSize(w, h);
      setHandleLocations();
   }
   
   /**
    * Transparent means not opaque, so the parent shows through around the image.
    */
   public void setTransparent(boolean truth){
		setOpaque(!truth);
   }
   
   public void setType(String type){
	   this.type = type;
   }
   
   /**
    * This shows the menu relative to the box, while the right-click in mousePressed uses the
    * event's source component.
    */
   public void showPopup(MouseEvent me){
	   if(popupMenu != null){
		   popupMenu.show(this, me.getX(), me.getY());
	   }
   }
}
