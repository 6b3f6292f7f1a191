/*
 * Holds one mouse event's data: screen and component positions, a button down mask, a click count,
 * the alt, ctrl and shift flags and a down/up state. Instances come from a Swing MouseEvent, or
 * from explicit values, which is how fromString builds them. toString writes the text
 * "Mouse[(sx,sy):(cx,cy):mask:count:alt:ctrl:shift:state]", and fromString parses that shape back.
 * In it, an unset modifier is written as an empty field and the state is "down", "up" or "null".
 * The getters only read the fields; setDownMask is the only method here that changes one after
 * construction.
 */
package ca.bralevo;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class Mouse {
    
    /**
     * scrPoint is in screen coordinates; compPoint takes getX and getY, so it is relative to the
     * component that fired the event.
     */
    Point scrPoint;
    Point compPoint;
    boolean altDown = false;
    boolean ctrlDown = false;
    boolean shiftDown = false;
    //clickCount would be 1, 2, ..., 0 (down), or -1 (unset)

    int count = -1;

    /**
     *  Indicate the mouse button pressed 1024, 2048, or 4096.
     *
     */
    public Integer mButton;

    /** Null is for undetermined.

     *
     */
    public Boolean isDown = null;

    /**
     * The boolean isDown is a primitive, so an instance built here always has a definite down or
     * up state, never null.
     */
    public Mouse(java.awt.event.MouseEvent mouse, boolean isDown) {
        scrPoint = new Point(mouse.getLocationOnScreen());
        compPoint = new Point(mouse.getX(), mouse.getY());
        // A left button maps to BUTTON1_DOWN_MASK and a right button to BUTTON3_DOWN_MASK. Every
        // other case, the middle button included, falls through to BUTTON2_DOWN_MASK.
        if (SwingUtilities.isLeftMouseButton(mouse))
            mButton = InputEvent.BUTTON1_DOWN_MASK;
        else if (SwingUtilities.isRightMouseButton(mouse))
            mButton = InputEvent.BUTTON3_DOWN_MASK;
        else
            mButton = InputEvent.BUTTON2_DOWN_MASK;
        // A press is recorded with count 0 whatever the event's click count is; a release or click
        // keeps getClickCount, so a double click stores 2.
        if (isDown)
            count = 0;
        else
            count = mouse.getClickCount();
        altDown = mouse.isAltDown();
        ctrlDown = mouse.isControlDown();
        shiftDown = mouse.isShiftDown();
        this.isDown = isDown;
    }

    /**
     * Stores every value as given, without checks, so the mask may be any int and isDown may be
     * null for an undetermined state.
     */
    public Mouse(Point scrPoint, Point compPoint, int mButton, int count, boolean alt,
            boolean ctrl, boolean shift, Boolean isDown) {
        this.scrPoint = scrPoint;
        this.compPoint = compPoint;
        this.mButton = mButton;
        this.count = count;
        this.altDown = alt;
        this.ctrlDown = ctrl;
        this.shiftDown = shift;
        this.isDown = isDown;
    }

    static public boolean debug = false;

    /**
     * Cuts the text step by step at "(", ",", ")" and ":". Trace for
     * "Mouse[(88,99):(188,199):1:0::ctrl::up]": screen (88,99), component (188,199), mask 1 and
     * count 0. The alt field is empty, so false; ctrl is true; shift is empty, so false; "up"
     * gives isDown false.
     */
    static public Mouse fromString(String str) {

        boolean tsr=false;
        System.out.println("Mouse.fromString: "+str);
        int x,y;
        // The first "(" and "," bound x, and the first "," and ")" bound y; a string without them
        // throws StringIndexOutOfBoundsException, and non-numeric text throws
        // NumberFormatException.
        x=Integer.parseInt(str.substring(str.indexOf("(")+1,str.indexOf(",")));
        y=Integer.parseInt(str.substring(str.indexOf(",")+1,str.indexOf(")")));
        Point scrPoint=new Point(x,y);
        if (debug && tsr) System.out.println("screenPoint: "+scrPoint);
        // The first ":" in the text is the one after the screen point, because coordinates contain
        // no colons, so the remainder begins at the component point.
        String remainder=str.substring(str.indexOf(":")+1);
        if (debug && tsr) System.out.println("Remainder: "+remainder);
        x=Integer.parseInt(remainder.substring(remainder.indexOf("(")+1,remainder.indexOf(",")));
        y=Integer.parseInt(remainder.substring(remainder.indexOf(",")+1,remainder.indexOf(")")));
        Point compPoint=new Point(x,y);
        remainder=remainder.substring(remainder.indexOf(":")+1);
        if (debug && tsr) System.out.println("componentPoint: "+compPoint);
        if (debug && tsr) System.out.println("Remainder: "+remainder);
        String next=remainder.substring(0,remainder.indexOf(":"));
        if (debug && tsr) System.out.println("Next: "+next);
        int mButton;
        mButton=Integer.parseInt(next);
        remainder=remainder.substring(remainder.indexOf(":")+1);
        if (debug && tsr) System.out.println("mButton: "+mButton);
        if (debug && tsr) System.out.println("Remainder: "+remainder);
        int count;
        count=Integer.parseInt(remainder.substring(0, remainder.indexOf(":")));
        remainder=remainder.substring(remainder.indexOf(":")+1);
        if (debug && tsr) System.out.println("count: "+count);
        if (debug && tsr) System.out.println("Remainder: "+remainder);
        String str_altDown=remainder.substring(0, remainder.indexOf(":"));
        remainder=remainder.substring(remainder.indexOf(":")+1);
        // The match ignores case, and any other text, including the empty field that toString
        // writes, gives false.
        boolean altDown=str_altDown.toLowerCase().equals("alt");
        if (debug && tsr) System.out.println("altDown: "+altDown);
        if (debug && tsr) System.out.println("Remainder: "+remainder);
        String str_ctrlDown=remainder.substring(0, remainder.indexOf(":"));
        remainder=remainder.substring(remainder.indexOf(":")+1);
        boolean ctrlDown=str_ctrlDown.toLowerCase().equals("ctrl");
        if (debug && tsr) System.out.println("ctrlDown: "+ctrlDown);
        if (debug && tsr) System.out.println("Remainder: "+remainder);
        String str_shiftDown=remainder.substring(0, remainder.indexOf(":"));
        remainder=remainder.substring(remainder.indexOf(":")+1);
        boolean shiftDown=str_shiftDown.toLowerCase().equals("shift");
        if (debug && tsr) System.out.println("shiftDown: "+shiftDown);
        if (debug && tsr) System.out.println("Remainder: "+remainder);
        // Only exactly "down" or "up" set the state; the "null" that toString writes for a nonzero
        // count leaves isDown null.
        String str_down=remainder.substring(0, remainder.indexOf("]")); /*down|up*/
        Boolean isDown=null;
        if (str_down.equals("down"))
            isDown=true;
        if (str_down.equals("up"))
            isDown=false;
        if (debug && tsr) System.out.println("isDown: "+isDown);
        return new Mouse(scrPoint,compPoint,mButton,count,altDown,ctrlDown,shiftDown,isDown);
    }

    /**
     *  Returns mouse position in component.
     *
     */
    public Point getComponentPoint() {
        return compPoint;
    }

    /**
     *  Returns the click count. Can be 0 for mouse down and -1 when unset.
     *
     */
    public int getCount() {
        return count;
    }

    /**
     *  Returns an integer with the InputEvent extended down mask for the mouse button.
     *
     */
    public int getDownMask() {
        return mButton;
    }

    public int getComponentX() {
        return compPoint.x;
    }

    public int getComponentY() {
        return compPoint.y;
    }

    /** Returns mouse position on screen.

     *
     */
    public Point getScreenPoint() {
        return scrPoint;
    }

    public int getScreenX() {
        return scrPoint.x;
    }

    public int getScreenY() {
        return scrPoint.y;
    }

    public boolean isAltDown() {
        return altDown;
    }

    public boolean isControlDown() {
        return ctrlDown;
    }

    public boolean isCtrlDown() {
        return ctrlDown;
    }

    /**
     * With a null state, both isDown() and isUp() return false.
     */
    public boolean isDown() {
        return isDown != null && isDown;
    }

    public boolean isLeft() {
        return (mButton==InputEvent.BUTTON1_DOWN_MASK);
    }

    public boolean isMiddle() {
        return (mButton==InputEvent.BUTTON2_DOWN_MASK);
    }

    public boolean isRight() {
        return (mButton==InputEvent.BUTTON3_DOWN_MASK);
    }

    public boolean isShiftDown() {
        return shiftDown;
    }

    public boolean isUp() {
        return isDown != null && !isDown;
    }

    /**
     * Prints and parses sample events, one with count 0 and state up, then one with count 1 and a
     * null state, and finally parses a literal string with empty modifier fields.
     */
    public static void main(String[] argv) {
        Point p1=new Point(100,100);
        Point p2=new Point(1024,1024);
        boolean verify=false;
        Mouse mouse1=new Mouse(p1,p2,7,0,true,true,true,verify);
        System.out.println(mouse1.toString());
        fromString(mouse1.toString());
        Mouse mouse2=new Mouse(p1,p2,7,1,true,true,true,null);
        System.out.println(mouse2.toString());
        System.out.println(fromString("Mouse[(88,99):(188,199):1:0::ctrl::up]").toString());
    }

    /**
     * The is-button tests compare for equality, so a combined mask such as 7, as used in main,
     * matches none of 1024, 2048 or 4096, and all three return false.
     */
    public void setDownMask(int mask) {
        mButton=mask;
    }

    public String toString() {
        String s="Mouse[";
        s+="("+scrPoint.x+","+scrPoint.y+"):";
        s+="("+compPoint.x+","+compPoint.y+"):";
        s+=mButton+":";
        s+=count+":";
        s+=((altDown)?"alt:":":");
        s+=((ctrlDown)?"ctrl:":":");
        s+=((shiftDown)?"shift:":":");
        // The state is written from isDown only when count is 0, the value the event constructor
        // stores for presses. Any other count writes "null", which fromString reads back as a null
        // state.
        if (count==0)
            if (isDown)
                s+="down";
            else
                s+="up";
        else
            s+="null";
        s+="]";
        return s;
    }

}
