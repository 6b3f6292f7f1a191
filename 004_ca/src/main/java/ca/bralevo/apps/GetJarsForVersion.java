/*
 * Downloads the jars archive for the current TEC_VERSION into the downloads path when the local
 * copy is missing or older than the server's. It shows a progress dialog during the copy and then
 * exits the JVM.
 */
package ca.bralevo.apps;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.TecData;
import ca.bralevo.components.ProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class GetJarsForVersion {

	public static void main(String[] args){
		new GetJarsForVersion();
	}
	
	public GetJarsForVersion() {
		URL url = null;
		try {
			url = new URL("https://" + Online.getAddress("dist", "downloads.example/dist/") + TecData.TEC_VERSION + "_jars.jar");
		}
		catch(MalformedURLException mu) {
			System.out.println("GetJarsForVersion(): Malformed URL: " + mu);
		}
		URLConnection c = null;
		try {
			c = url.openConnection();
			// Caches are turned off so that the response and its Last-Modified value come from the
			// server.
			c.setUseCaches(false);
		} 
		catch(IOException io) {
			System.out.println("GetJarsForVersion(): unable to open connection: " + io);
		}
		InputStream is = null;
		if(c != null) {
			try {
				is = c.getInputStream();
			} 
			catch (IOException e) {
				System.out.println("GetJarsForVersion(): unable to open input stream");
			}
			// getLastModified gives 0 when the server sends no Last-Modified header; in that case
			// only a missing local file starts a download.
			long lastMod = c.getLastModified();
			
			// download only when missing locally or when the remote copy is newer
			File copyTo = new File(ProjectPath.getDownloadsPath() + TecData.TEC_VERSION + "_jars.jar");
			if(is != null && (!copyTo.exists() || (lastMod > copyTo.getLastModified()))) {
				ProgressDialog pd = new ProgressDialog(null);
				pd.setTitle("Downloading jar, please wait...");
				pd.setVisible(true);
				File.copyB(is, c.getContentLengthLong(), ProjectPath.getDownloadsPath() + TecData.TEC_VERSION + "_jars.jar", pd);
				pd.setVisible(false);
				// The JVM exits only after a download; when nothing was fetched, the constructor
				// returns normally.
				System.exit(0);
				
			}
		}
		
	}
}
