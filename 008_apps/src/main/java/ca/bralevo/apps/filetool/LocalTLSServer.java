/*
 * A TLSServer built from the given properties, with debug output turned off at construction.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.Properties;
import ca.bralevo.net.TLSServer;

public class LocalTLSServer extends TLSServer {

	public LocalTLSServer(Properties properties) {
		super(properties);
		setDebug(false);
	}
}
