/*
 * Once the caller starts it, this thread fetches client.getAll(path), stores the list, marks
 * itself done and reports the list to the listener. src is an opaque tag handed back by getSource.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.net.TLSClient;

import java.util.List;

public class DataGetterThread
	extends Thread
	{
	TLSClient client;
	Object src;
	DataRetrievalListener listener;
	
	String path;
	boolean debug=false;
	
	List<String> result=null;
	boolean done=false;

	public DataGetterThread(TLSClient client, String path, Object src, DataRetrievalListener lsnr, boolean debug)
		{
		this.client=client;
		this.path=path;
		this.src=src;
		this.listener=lsnr;
		this.debug=debug;
		}
		
	public List<String> getResult()
		{return result;}

	public Object getSource()
		{return src;}

	public boolean isDone()
		{return done;}

	public void run()
		{
		result=client.getAll(path);
		if (debug)
			{System.out.println("DataGetter: result: "+result);}
		// done is set before the listener runs, so the listener sees isDone() as true.
		done=true;
		listener.dataRetrieved(new DataRetrievalEvent(client,result));
		}

	}
