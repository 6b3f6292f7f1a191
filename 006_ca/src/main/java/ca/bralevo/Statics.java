/*
 * Holds process-wide static hooks: a shared instance, optional TLS_TSPS and TLS_TSPC references
 * and a TextFile log. msg copies a message to whichever of the server and log are set.
 * getListOfPoint parses "x,y;" text into Points.
 */
package ca.bralevo;

import ca.bralevo.net.tsp.TLS_TSPC;
import ca.bralevo.net.tsp.TLS_TSPS;

import java.util.ArrayList;
import java.util.List;

public class Statics {
	
	public static Statics instance = new Statics();
	
	public static TLS_TSPS tspServer = null;
	public static TLS_TSPC tspClient = null;
	
	public static TextFile log = null;
	
	public Statics(){
	}

	public void msg(String s) {
		// Each sink is optional and skipped while null; stdout always gets the message.
		if (tspServer != null) {
			tspServer.send(s);
		}
		if (log != null) {
			log.add(s);
		}
		System.out.println(s);
	}

	public void clientAddActive(String id) {
	}

	public void clientAddReactive(String id) {
	}
	
	/**
	 * Parses points written as "x,y;" pairs, for example:<br/>
	 * 168,469;352,473;456,485;
	 * 
	 * @param ptsText The text to parse.
	 * @return The parsed points.
	 */
	public static List<Point> getListOfPoint(String ptsText) {
		List<Point> pts = new ArrayList<Point>();
		StringBuffer sb = new StringBuffer();
		// Characters collect until a ';' ends a point; text after the last ';' is dropped, so
		// "1,2;3,4" yields only (1,2).
		for (int i = 0; i < ptsText.length(); ++i) {
			char c = ptsText.charAt(i);
			if (c == ';') {
				String x = ptsText.substring(0, sb.toString().indexOf(','));
				String y = ptsText.substring(sb.toString().indexOf(',') + 1);
				Point pt = getListOfPoint_getPoint(sb.toString());
				pts.add(pt);
				sb = new StringBuffer();
			} else {
				sb.append(c);
			}
		}
		return pts;
	}
	private static Point getListOfPoint_getPoint(String sPt) {
		// Without a comma indexOf returns -1 and substring throws; non-integer parts make parseInt
		// throw NumberFormatException.
		String x = sPt.substring(0, sPt.indexOf(','));
		String y = sPt.substring(sPt.indexOf(',') + 1);
		int ix = Integer.parseInt(x);
		int iy = Integer.parseInt(y);
		return new Point(ix, iy);
	}
}
