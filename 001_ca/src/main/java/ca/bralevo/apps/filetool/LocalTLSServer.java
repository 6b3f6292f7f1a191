/*
 * A TLSServer built from the given properties with its debug output switched off.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.Properties;
import ca.bralevo.net.TLSServer;

public class LocalTLSServer extends TLSServer {

	public LocalTLSServer(Properties props) {
		super(props);
		setDebug(false);
	}

}
