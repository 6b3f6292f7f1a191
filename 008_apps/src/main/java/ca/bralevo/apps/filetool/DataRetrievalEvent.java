/*
 * Carries the client and the fetched list from a DataGetterThread to its DataRetrievalListener,
 * exactly as passed in.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.net.TLSClient;

import java.util.List;

public class DataRetrievalEvent
	{
	TLSClient client;
	List<String> result;
	
	public DataRetrievalEvent(TLSClient client, List<String> result)
		{
		this.client=client;
		this.result=result;
		}
	
	public TLSClient getClient()
		{return client;}
	
	public List<String> getResult()
		{return result;}
	}
