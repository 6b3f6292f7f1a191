package ca.bralevo.components.event;

/**
 * Receives progress for a job made of items, with separate job and item sizes. Listeners of the
 * older form implement only progressUpdated, which by default is an item update; every method does
 * nothing unless implemented.
 */
public interface ProgressListener {
	public default void addItem(String item) { setItem(item); }
	public default void setItem(String item) {}
	public default void setJob(String job) {}
	public default void setTitle(String title) {}
	public default void toFront() {}
	public default void update(int jobSize, int itemSize) {}
	public default void update(String title, int jobSize, int itemSize) { setTitle(title); update(jobSize, itemSize); }
	public default void updateItem(int itemSize) {}
	public default void updateJob(int jobSize) {}	
	public default void progressUpdated(ProgressEvent e) { updateItem(e.getPercent()); }
}
