package ca.bralevo;

import ca.bralevo.net.SharedCode;

/**
 * A pair of clicks with the horizontal and vertical distance and direction between their screen
 * locations.
 */
public class Drag{
	Click start, stop;
	int dx, dy;
	byte v,h;
	/**
	 * LEFT equals DOWN and RIGHT equals UP, so h and v mean something only together with their
	 * axis.
	 */
	public static final byte UP=1, DOWN=-1, LEFT=-1, RIGHT=1, CENTER=0;
	
	public Drag(Click start, Click stop){
		this.start=start;
		this.stop=stop;
		int x1=start.getLocX();
		int y1=start.getLocY();
		int x2=stop.getLocX();
		int y2=stop.getLocY();
		// Distances are always non-negative; direction is kept in h and v instead.
		if(x1<x2){
			dx=x2-x1;
			h=RIGHT;
		}else if(x1>x2){
			dx=x1-x2;
			h=LEFT;
		}else{
			dx=0;
			h=CENTER;
		}//end of x1>x2
		if(y1<y2){
			dy=y2-y1;
			v=UP;
		}else if(y1>y2){
			dy=y1-y2;
			v=DOWN;
		}else{
			dy=0;
			v=CENTER;
		}//end of y1>y2
	}//end of Drag(Click start, Click stop)
	
	/**
	 * Expects a backticked pair of double-quoted clicks separated by a comma, as getPackaged
	 * produces. Anything not backticked throws IllegalArgumentException.
	 */
	public static Drag getFromPackaged(String packaged){
		Drag drag=null;
		if(StringTool.isBackticked(packaged)){
			String unwrapped=StringTool.getUnwrapped(packaged);
			Click start=null, stop=null;
			String chunk=SharedCode.getFirstQuoted(unwrapped);
			String chunk2="";
			if(StringTool.isDoubleQuoted(chunk)){
				start=Click.fromString(StringTool.getUnwrapped(chunk));
			}//end of if(isDoubleQuoted(chunk))
			String remainder=SharedCode.getNextChunk(unwrapped,chunk.length());
			System.out.println("Remainder (1): "+remainder);	
			remainder=remainder.trim();
			// A leading comma and whitespace between the two quoted clicks are removed before the
			// stop click is parsed.
			if(remainder.startsWith(",")){
				remainder=remainder.substring(1).trim();
			}//end of if(startsWith(","))
			chunk2=remainder;
			stop=Click.fromString(StringTool.getUnwrapped(chunk2));
			// start stays null when the first chunk is not double quoted; then an error is printed
			// and null is returned.
			if(start!=null&&stop!=null){
				drag=new Drag(start,stop);
				drag.setStart(start);
				drag.setStop(stop);
			}else{
				System.err.println("Drag.getFromPackaged: Programming Error: '"+packaged+"'");
			}//end if else
		}else{
			throw new IllegalArgumentException("Drag.getFromPackaged: Not Backticked: "+packaged);
		}//end of if(BACKTICKED)
		return drag;
	}//end of getFromPackaged(String packaged)

	public String getPackaged(){
		String packaged="";
		packaged=StringTool.getBackticked(toString());
		return packaged;
	}//end of getPackaged()

	public Click getStart(){
		return start;
	}//end of getStart()

	public int getStartButtonsMask(){
		return start.getButtonsMask();
	}//end of getStartButtonsMask()

	public int getStopButtonsMask(){
		return stop.getButtonsMask();
	}//end of getStopButtonsMask()
	
	public Click getStop(){
		return stop;
	}//end of getStop()
	
	public void setStart(Click start){
		this.start=start;
	}//end of setStart(Click start)

	public void setStop(Click stop){
		this.stop=stop;
	}//end of setStop(Click stop)

	public String toString(){
		String remainder="";
		String chunk=start.toDoubleQuoted();
		remainder=chunk+","+stop.toDoubleQuoted();
		return remainder;
	}//end of toString()

}//end of class Drag
