/*
 * Carries a fetched string list together with its source object; the source is kept in its own
 * field and returned by getSource.
 */
package ca.bralevo.apps.filestool;

import java.util.EventObject;
import java.util.List;

public class DataRetrievalEvent extends EventObject{
	
	Object src;
	List<String> result;

	public DataRetrievalEvent(Object src, List<String> result) {
		super(src);
		this.src = src;
		this.result = result;
	}
	
	public List<String> getResult() { return result; }
	
	@Override
	public Object getSource() { return src; }

}
