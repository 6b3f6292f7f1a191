/*
 * Receiver for a list of names delivered by a drop.
 */
package ca.bralevo.apps._data;

import java.util.List;

public interface Droppable {
  public void doDrop(List<String> names);
}
