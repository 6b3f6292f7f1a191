package ca.bralevo.net.tsp;

/**
 * Default host and port for the stream printer.
 */
public class TecStreamPrinterData
{
  public static final String host = "localhost";
	/**
	 * The highest valid TCP port; TecStreamPrinterServer binds to it.
	 */
	public static final int port = 65535;

} // End of TecStreamPrinterData class.
