package ca.bralevo;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class Click{

	/**
	 * Screen location of the event, while eventPoint holds the x and y relative to the event's
	 * source component.
	 */
	Point locPoint;
	Point eventPoint;
	boolean altDown=false, ctrlDown=false, shiftDown=false;
	int count;
	/**
	 * When both are false the click counts as middle, in isMiddle and getButtonsMask.
	 */
	boolean isLeft, isRight;
	
	/**
	 * Leaves every field at its default, points null.
	 */
	private Click(){
	}//end of Click()

	public Click(MouseEvent event){
		locPoint=new Point(event.getLocationOnScreen());
		this.eventPoint=new Point(event.getX(),event.getY());
		altDown=event.isAltDown();
		ctrlDown=event.isControlDown();
		shiftDown=event.isShiftDown();
		count=event.getClickCount();
		isLeft=SwingUtilities.isLeftMouseButton(event);
		isRight=SwingUtilities.isRightMouseButton(event);
	}//end of Click(MouseEvent event)

	public Click(Point locPoint, Point eventPoint,
		boolean isLeft,boolean isRight, boolean altDown, boolean ctrlDown, boolean shiftDown,int count){
		this.locPoint=locPoint;
		this.eventPoint=eventPoint;
		this.isLeft=isLeft;
		this.isRight=isRight;
		this.altDown=altDown;
		this.ctrlDown=ctrlDown;
		this.shiftDown=shiftDown;
		this.count=count;
	}//end of Click(Point locPoint,Point eventPoint,...)
	
	/**
	 * Left wins over right: if both flags are set the mask is BUTTON1; with neither set it falls
	 * back to BUTTON2, the middle button.
	 */
	public int getButtonsMask(){
		int buttonsMask=0;
		if(isLeft){
			buttonsMask=InputEvent.BUTTON1_DOWN_MASK;
		}else if(isRight){
			buttonsMask=InputEvent.BUTTON3_DOWN_MASK;
		}else{
			buttonsMask=InputEvent.BUTTON2_DOWN_MASK;
		}//end of else
		return buttonsMask;
	}//end of getButtonsMask()

	public int getCount(){
		return count;
	}//end of getCount()
	
	public Point getEventPoint(){
		return eventPoint;
	}//end of getEventPoint()
	
	public int getEventX(){
		return eventPoint.x;
	}//end of getEventX()
	
	public int getEventY(){
		return eventPoint.y;
	}//end of getEventY()
	
	/**
	 * Parses the toString form by position. For "(1177,54):(1181,21):left:::::1" the first point
	 * is cut between the first "(", "," and ")", giving 1177,54. The text after the first ":" then
	 * yields 1181,21. Each following colon field is compared with its exact word, so "left" sets
	 * isLeft and the four empty fields leave the rest false. Text without the expected brackets,
	 * commas or numbers throws StringIndexOutOfBoundsException or NumberFormatException.
	 */
	public static Click fromString(String clickString){
		System.out.println("Click.fromString: "+clickString);
		String locString=clickString.substring(clickString.indexOf("(")+1,clickString.indexOf(","));
		int locX=Integer.parseInt(locString);
		locString=clickString.substring(clickString.indexOf(",")+1,clickString.indexOf(")"));
		int locY=Integer.parseInt(locString);
		Point locPoint=new Point(locX,locY);
		System.out.println("locPoint: "+locPoint);
		// Dropping everything through the first colon leaves the second point at the front.
		clickString=clickString.substring(clickString.indexOf(":")+1);
		System.out.println("Remainder: "+clickString);
		
		locString=clickString.substring(clickString.indexOf("(")+1,clickString.indexOf(","));
		locX=Integer.parseInt(locString);
		locString=clickString.substring(clickString.indexOf(",")+1,clickString.indexOf(")"));
		locY=Integer.parseInt(locString);
		Point eventPoint=new Point(locX,locY);
		clickString=clickString.substring(clickString.indexOf(":")+1);
		System.out.println("Remainder: "+clickString);
		
		System.out.println("Click.fromString: "+clickString);
		String locText=clickString.substring(0,clickString.indexOf(":")); 
		System.out.println("Next: '"+locText+"'");
		// Only the exact word counts; any other text in this slot, including an empty field, means
		// false.
		boolean local=locText.equals("left");
		System.out.println("isLeft: "+local);
		clickString=clickString.substring(clickString.indexOf(":")+1);
		boolean isLeft=local;
		
		System.out.println("Click.fromString: "+clickString);
		locText=clickString.substring(0,clickString.indexOf(":"));
		local=locText.equals("right");
		System.out.println("isRight: "+local);
		clickString=clickString.substring(clickString.indexOf(":")+1);
		boolean isRight=local;
		
		System.out.println("Click.fromString: "+clickString);
		locText=clickString.substring(0,clickString.indexOf(":"));
		local=locText.equals("alt");
		System.out.println("altDown: "+local);
		clickString=clickString.substring(clickString.indexOf(":")+1);
		boolean altDown=local;
		
		System.out.println("Click.fromString: "+clickString);
		locText=clickString.substring(0,clickString.indexOf(":"));
		local=locText.equals("ctrl");
		System.out.println("ctrlDown: "+local);
		clickString=clickString.substring(clickString.indexOf(":")+1);
		boolean ctrlDown=local;
		
		System.out.println("Click.fromString: "+clickString);
		locText=clickString.substring(0,clickString.indexOf(":"));
		local=locText.equals("shift");
		System.out.println("shiftDown: "+local);
		clickString=clickString.substring(clickString.indexOf(":")+1);
		boolean shiftDown=local;
		
		System.out.println("Click.fromString: "+clickString);
		// After the shift field the remainder is just the count, e.g. "1"; indexOf(":") is then
		// -1, so substring(0) keeps it whole.
		locText=clickString.substring(clickString.indexOf(":")+1);
		int count=Integer.parseInt(locText);
			
		return new Click(locPoint,eventPoint,isLeft,isRight,altDown,ctrlDown,shiftDown,count);
	}//end of fromString(String clickString)
	
	public static Click fromWrapped(String clickString){
		Click Click=null;
		if(StringTool.isDoubleQuoted(clickString)){
			String unwrapped=StringTool.getUnwrapped(clickString);
			Click=fromString(unwrapped);
		}else{
			throw new IllegalArgumentException("Click.getFromPackage: Improperly packaged: missing double-quotes: "+clickString);
		}//end of else
		return Click;
	}//end of fromWrapped(String clickString)

	public Point getLocOnScreen(){
		return locPoint;
	}//end of getLocOnScreen()
	
	public Point getLocPoint(){
		return locPoint;
	}//end of getLocPoint()
	
	public int getLocX(){
		return locPoint.x;
	}//end of getLocX()
	
	public int getLocY(){
		return locPoint.y;
	}//end of getLocY()

	public String getPackaged(){
		String packaged="";
		packaged=StringTool.getDoubleQuoted(toString());
		return packaged;
	}//end of getPackaged()
	
	public boolean isAltDown(){
		return altDown;
	}//end of isAltDown()
	
	public boolean isControlDown(){
		return ctrlDown;
	}//end of isControlDown()

	public boolean isCtrlDown(){
		return ctrlDown;
	}//end of isCtrlDown()
	
	public boolean isLeft(){
		return isLeft;
	}//end of isLeft()
	
	/**
	 * Matches getButtonsMask, which also treats neither flag as the middle button.
	 */
	public boolean isMiddle(){
		return !isLeft&&!isRight;
	}//end of isMiddle()
	
	public boolean isRight(){
		return isRight;
	}//end of isRight()
	
	public boolean isShiftDown(){
		return shiftDown;
	}//end of isShiftDown()

	public static void main(String[] args){
		Click click=Click.fromWrapped("\"(1177,54):(1181,21):left:::::1\"");
		System.out.println("Click: "+click);
	}//end of main(String[] args)
	
	/**
	 * Copies every field from src; the Point references are shared, not duplicated.
	 */
	public void set(Click src){
		locPoint=src.locPoint;
		eventPoint=src.eventPoint;
		isLeft=src.isLeft;
		isRight=src.isRight;
		altDown=src.altDown;
		ctrlDown=src.ctrlDown;
		shiftDown=src.shiftDown;
		count=src.count;
	}//end of set(Click src)
	
	public void setClickCount(int count){
		this.count=count;
	}//end of setClickCount(int count)
	
	public String toDoubleQuoted(){
		String doubleQuoted=StringTool.getDoubleQuoted(toString());
		return doubleQuoted;
	}//end of toDoubleQuoted()
		
	/**
	 * A true flag writes its word and a colon, a false one just the colon, so the fields keep
	 * fixed positions for fromString; a left single click with no modifiers gives
	 * "(1177,54):(1181,21):left:::::1".
	 */
	public String toString(){
		String remainder="";
		remainder+=		  "("+locPoint.x+","+locPoint.y+"):";
		remainder+=		  		  "("+eventPoint.x+","+eventPoint.y+"):";
		remainder+=		  		        (isLeft?"left:":":");
		remainder+=		  		    	        (isRight?"right:":":");
		remainder+=		  		        			    (altDown?"alt:":":");
		remainder+=		  		        			    		(ctrlDown?"ctrl:":":");
		remainder+=		  		        			    				   	(shiftDown?"shift:":":");
		remainder+=		  		        			    				   			count;
		return remainder;
	}//end of toString()

}//end of class Click
