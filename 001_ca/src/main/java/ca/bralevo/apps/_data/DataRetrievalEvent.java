/*
 * Carries a client and the list of strings it returned to a data retrieval listener; the source
 * object is not part of it.
 */
package ca.bralevo.apps._data;

import ca.bralevo.net.TLSClient;

import java.util.List;

public class DataRetrievalEvent {
		TLSClient client;
		List<String> result;
		public DataRetrievalEvent (TLSClient client, List<String> result) {
			this.client = client;
			this.result = result;
		}
		public TLSClient getClient() {
			return client;
		}
		public List<String> getResult() {
			return result;
		}
}
