/*
 * Source of the currently selected strings, which the transfer handler reads to build drag data.
 */
package ca.bralevo.apps._data;

import java.util.List;

public interface ListOfStringProvider {
  public List<String> getSelection();
}
