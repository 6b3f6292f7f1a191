/*
 * Callback that DataGetterThread calls on its worker thread with each fetched result.
 */
package ca.bralevo.apps.filestool;

public interface DataRetrievalListener {
	
	public void dataRetrieved(DataRetrievalEvent dre);

}
