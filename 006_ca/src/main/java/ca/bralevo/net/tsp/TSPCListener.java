package ca.bralevo.net.tsp;

/**
 * Listener for lines received by a TLS_TSPC client.
 */
public interface TSPCListener
{
	/**
	 * Called on the client's reader thread for every line read, including null at end of stream.
	 */
	public void lineAdded(String s);

} // End of TSPCListener interface.
