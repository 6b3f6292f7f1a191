/*
 * Called on the DataGetterThread's own thread, not the Swing event thread.
 */
package ca.bralevo.apps.filetool;

public interface DataRetrievalListener
	{
	public void dataRetrieved(DataRetrievalEvent evt);
	}
