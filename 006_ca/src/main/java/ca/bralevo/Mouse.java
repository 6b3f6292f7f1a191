/*
 * Captures one mouse event as plain values and converts it to and from a bracketed text form. The
 * event constructor maps Swing buttons to 1 for left and 3 for right, and uses getButton's number
 * otherwise. toString writes "Mouse[(lx,ly):(ex,ey):button:count:alt:ctrl:shift:state]", and
 * fromString reads that layout back through the value constructor. A modifier flag appears as
 * "alt", "ctrl" or "shift", or as an empty segment. Only a count of 0 writes "down" or "up" as the
 * state; any other count writes "null", which fromString reads back as a null isDown.
 */
package ca.bralevo;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class Mouse
{
	Point   locPoint;     // Location On Screen
	Point   eventPoint;   // Coordinates within source
	public Long    mButton    = -1l;     // Left = 1, Middle = 2, Right = 3
	boolean altDown    = false;
	boolean ctrlDown   = false;
	boolean shiftDown  = false;
	int     count      = -1;
	/**
	 * Three-valued: isDown() and isUp() both return false when it is null.
	 */
	public Boolean    isDown     = null;    // down = true, up = false, otherwise null

	public Mouse(MouseEvent me, boolean down)
	{
		locPoint   = new Point(me.getLocationOnScreen());
		eventPoint = new Point(me.getX(), me.getY());
		if      (SwingUtilities.isLeftMouseButton(me))  { mButton = 1l; }
		else if (SwingUtilities.isRightMouseButton(me)) { mButton = 3l; }
		else                                            { mButton = (long)me.getButton(); }
		// A press stores count 0 instead of the click count, which is what makes toString write
		// its down/up state; a release with a nonzero click count writes "null" there instead.
		if (down) count = 0;
		else      count = me.getClickCount();
		altDown    = me.isAltDown();
		ctrlDown   = me.isControlDown();
		shiftDown  = me.isShiftDown();
		isDown     = down;
	}

	public Mouse(Point locPoint, Point eventPoint, long button, int count, boolean altDown, boolean ctrlDown, boolean shiftDown, Boolean isDown)
	{
		this.locPoint   = locPoint;
		this.eventPoint = eventPoint;
		this.mButton    = button;
		this.count      = count;
		this.altDown    = altDown;
		this.ctrlDown   = ctrlDown;
		this.shiftDown  = shiftDown;
		this.isDown     = isDown;
	}

	public static boolean debug = false;

	/**
	 * Parses strictly by position: each field is cut at the next "(", ",", ")" or ":" and the
	 * remainder moves past it. "Mouse[(88,99):(188,199):1:0::ctrl::up]" gives location (88,99),
	 * event point (188,199), button 1, count 0, alt false, ctrl true, shift false and isDown
	 * false. Malformed text throws NumberFormatException or StringIndexOutOfBoundsException.
	 */
	public static Mouse  fromString(String str)
	{
        // debugLevel stays 0, so the guarded prints below do not run even when debug is on.
        int debugLevel  = 0;

		System.out.println("Mouse.fromString: "+str);
		// The first parenthesis and comma in the string belong to the screen location, so these
		// indexes can search the whole string.
		int    xPt  = Integer.parseInt(str.substring(str.indexOf("(")+1,str.indexOf(",")));
		int    yPt  = Integer.parseInt(str.substring(str.indexOf(",")+1,str.indexOf(")")));
		Point  loc  = new Point(xPt, yPt);
		if (debug && debugLevel!=0) System.out.println("locPoint: "+loc);
		String remainder = str.substring(str.indexOf(":")+1);
		if (debug && debugLevel!=0) System.out.println("Remainder: "+remainder);

		xPt  = Integer.parseInt(remainder.substring(remainder.indexOf("(")+1,remainder.indexOf(",")));
		yPt  = Integer.parseInt(remainder.substring(remainder.indexOf(",")+1,remainder.indexOf(")")));
		Point  evt  = new Point(xPt, yPt);
		remainder = remainder.substring(remainder.indexOf(":")+1);
		if (debug && debugLevel!=0) System.out.println("evtPoint: "+evt);
		if (debug && debugLevel!=0) System.out.println("Remainder: "+remainder);

		String next = remainder.substring(0,remainder.indexOf(":"));
		if (debug && debugLevel!=0) System.out.println("Next: "+next);
		int    button = Integer.parseInt(next);
		remainder = remainder.substring(remainder.indexOf(":")+1);
		if (debug && debugLevel!=0) System.out.println("mButton: "+button);
		if (debug && debugLevel!=0) System.out.println("Remainder: "+remainder);

		int    count = Integer.parseInt(remainder.substring(0,remainder.indexOf(":")));
		remainder = remainder.substring(remainder.indexOf(":")+1);
		if (debug && debugLevel!=0) System.out.println("count: "+count);
		if (debug && debugLevel!=0) System.out.println("Remainder: "+remainder);

		// A flag is true only when its segment is exactly that word; an empty or any other segment
		// means false.
		boolean   altDown = remainder.substring(0,remainder.indexOf(":")).equals("alt");
		remainder = remainder.substring(remainder.indexOf(":")+1);
		if (debug && debugLevel!=0) System.out.println("altDown: "+altDown);
		if (debug && debugLevel!=0) System.out.println("Remainder: "+remainder);

		boolean   ctrlDown = remainder.substring(0,remainder.indexOf(":")).equals("ctrl");
		remainder = remainder.substring(remainder.indexOf(":")+1);
		if (debug && debugLevel!=0) System.out.println("ctrlDown: "+ctrlDown);
		if (debug && debugLevel!=0) System.out.println("Remainder: "+remainder);

		boolean   shiftDown = remainder.substring(0,remainder.indexOf(":")).equals("shift");
		remainder  = remainder.substring(remainder.indexOf(":")+1);
		if (debug && debugLevel!=0) System.out.println("shiftDown: "+shiftDown);
		if (debug && debugLevel!=0) System.out.println("Remainder: "+remainder);

		// Any state other than "down" or "up", such as "null", leaves isDown null.
		next = remainder.substring(0,remainder.indexOf("]"));
		Boolean isDown  = null;
		if      (next.equals("down")) isDown = true;
		else if (next.equals("up"))   isDown = false;
		if (debug && debugLevel!=0) System.out.println("isDown: "+isDown);

		return new Mouse(loc, evt, button, count, altDown, ctrlDown, shiftDown, isDown);
	}

	public int     getCount()            { return(count); }

	/**
	 * Buttons 2 and 3 get their own masks; every other value, including -1 and numbers such as 7,
	 * falls back to BUTTON1_DOWN_MASK.
	 */
	public int     getDownMask()
	{
		if (mButton==2) { return(MouseEvent.BUTTON2_DOWN_MASK); }
		if (mButton==3) { return(MouseEvent.BUTTON3_DOWN_MASK); }
		                  return(MouseEvent.BUTTON1_DOWN_MASK);
	}

	public Point   getEventPoint()       { return(eventPoint); }

	public int     getEventX()           { return(eventPoint.x); }

	public int     getEventY()           { return(eventPoint.y); }

	public Point   getLocOnScreen()      { return(locPoint); }

	public Point   getLocPoint()         { return(locPoint); }

	public int     getLocX()             { return locPoint.x; }

	public int     getLocY()             { return locPoint.y; }

	public int     getUpMask()
	{
		if (mButton==2) { return(MouseEvent.BUTTON2_DOWN_MASK); }
		if (mButton==3) { return(MouseEvent.BUTTON3_DOWN_MASK); }
		                  return(MouseEvent.BUTTON1_DOWN_MASK);
	}

	public boolean isAltDown()    { return altDown; }

	public boolean isControlDown(){ return ctrlDown; }

	public boolean isCtrlDown()   { return ctrlDown; }

	/**
	 * Unlike reading the field, this never throws on null and treats it as not down.
	 */
	public boolean isDown()       { return isDown != null && isDown; }

	public boolean isLeft()       { return mButton==1; }

	public boolean isMiddle()     { return mButton==2; }

	public boolean isRight()      { return mButton==3; }

	public boolean isShiftDown()  { return shiftDown; }

	public boolean isUp()         { return isDown != null && !isDown; }

	/**
	 * Round-trips sample events through toString and fromString; button 7 shows that a number
	 * outside the usual three survives the text form.
	 */
	public static void     main(String[]  args)
	{
		Point  loc = new Point(100,100);
		Point  evt = new Point(1024,1024);
		Mouse  m   = new Mouse(loc, evt, 7, 0, true, true, true, false);
		System.out.println(m.toString());
		fromString(m.toString());
		m          = new Mouse(loc, evt, 7, 1, true, true, true, null);
		System.out.println(m.toString());
		m = fromString("Mouse[(88,99):(188,199):1:0::ctrl::up]");
		System.out.println(m.toString());
	}

	public String  toString()
	{
		String toReturn = "Mouse["+"("+locPoint.x+","+locPoint.y+"):";
		toReturn  += "("+eventPoint.x+","+eventPoint.y+"):";
		toReturn  += mButton+":";
		toReturn  += count+":";
		toReturn  += altDown?"alt:":":";
		toReturn  += ctrlDown?"ctrl:":":";
		toReturn  += shiftDown?"shift:":":";
		// With count 0 the isDown value is unboxed, so this branch needs a non-null isDown; any
		// other count writes "null" whatever isDown holds.
		if (count==0) { if (isDown) toReturn += "down"; else toReturn += "up"; } 
		else                        toReturn += "null";
		toReturn  += "]";
		return (toReturn);
	}
}
