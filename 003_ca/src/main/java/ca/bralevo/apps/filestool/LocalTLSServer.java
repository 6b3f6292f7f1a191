/*
 * A TLSServer built only from a properties object, which startServer supplies.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.Properties;
import ca.bralevo.net.TLSServer;

public class LocalTLSServer extends TLSServer
{

	public LocalTLSServer(Properties properties)
	{
		super(properties);
	}
}
