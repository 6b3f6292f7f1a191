/*
 * Builds a TLS server from the given properties and switches its debug output off.
 */
package ca.bralevo.apps;

import ca.bralevo.Properties;
import ca.bralevo.net.TLSServer;

public class LocalTLSServer extends TLSServer {

	public LocalTLSServer(Properties props) {
		super(props);
		setDebug(false);
	}

}
