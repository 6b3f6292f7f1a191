package ca.bralevo.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This is a class used to hold the fields of various Env data
 */
public class EnvData {

	/** Property for specifying DEV or PROD environment variable. */
	public static String ENV = "env";
	/** Property value for specifying DEV environment variable. */
	public static String DEV = "DEV";
	/** Property value for specifying PROD environment variable. */
	public static String PROD = "PROD";
	/** Null value */
	public static String TEC_NULL = "TEC_NULL";
	/** True value */
	public final static String TRUE = "TRUE";
	/** False value */
	public final static String FALSE = "FALSE";

	/**
	 * 
	 * @param address
	 * @return value representing the address contains a valid IP address.
	 */
	public static boolean isIP(String address) {
		// First pass: count dots and reject any character that is not a digit or a dot, so signs
		// and spaces never reach parseInt.
		int count = 0;
		for (int i = 0; i < address.length(); i++) {
			if (address.charAt(i) == '.') {
				count++;
			} else if (address.charAt(i) < '0' || address.charAt(i) > '9') {
				return false;
			}
		}

		// Fewer than four segments cannot form an address; "10.0.1" stops here.
		if (count != 3) {
			return false;
		}

		StringBuffer sb = new StringBuffer();
		int i = 0;
		for (int j = 0; j < 4; j++) {
			sb = new StringBuffer();
			for (; i < address.length(); i++) {
				if (address.charAt(i) == '.') {
					break;
				} else {
					sb.append(address.charAt(i));
				}
			}
			// Steps over the dot that ended the segment.
			i++;
			Integer val;
			try {
				// An empty segment, as in "1..2.3", or one too long for an int throws here.
				val = Integer.parseInt(sb.toString());
			} catch (NumberFormatException e) {
				// empty or oversized octet
				return false;
			}
			if (val.intValue() < 0 || val.intValue() > 255) {
				return false;
			}
		}
		return true;
	}

	/**
	 ** Determines of the specified file exists at the given url
	 * 
	 ** @param fileURL
	 *            the URL of the file, i.e.,
	 *            "http://www.example.com/tester.png"
	 ** @return true if the file exists, false otherwise
	 **/
	public static boolean urlExists(String fileURL) throws MalformedURLException, IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(fileURL).openConnection();
		// HEAD asks only for status and headers, so no body is downloaded.
		connection.setRequestMethod("HEAD");
		// Any status other than 200 counts as absent; connection failures throw instead.
		return (connection.getResponseCode() == HttpURLConnection.HTTP_OK);
	}

}//class
