/*
 * Abstract holder of a list of code strings, where add and remove edit the shared list and each
 * subclass defines operate over two string lists.
 */
package ca.bralevo.apps.editors;

import java.util.ArrayList;
import java.util.List;

public abstract class CodeCollection {
	
	List<String> collection = new ArrayList<String>();

	public CodeCollection() {
		
	}
	
	public void add(String code) {
		collection.add(code);
	}
	
	public abstract void operate(List<String> original, List<String> copy);
	
	public void remove(String code) {
		collection.remove(code);
	}
}
