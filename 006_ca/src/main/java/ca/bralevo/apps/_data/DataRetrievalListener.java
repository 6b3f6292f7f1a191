/*
 * Callback notified when a background fetch has a result ready.
 */
package ca.bralevo.apps._data;

public interface DataRetrievalListener {
  public void dataRetrieved(DataRetrievalEvent event);
}
