/*
 * Carries the queried Client and the list of strings it returned to a DataRetrievalListener.
 */
package ca.bralevo.apps._data;

import ca.bralevo.net.Client;

import java.util.List;

public class DataRetrievalEvent {

  Client client;
  List<String> result;

  public DataRetrievalEvent(Client client, List<String> result) {
    this.client = client;
    this.result = result;
  }

  public Client getClient() {
    return client;
  }

  public List<String> getResult() {
    return result;
  }

}
