package ca.bralevo.components.event;

/**
 * Receives progress for a job made of items, with separate job and item sizes.
 */
public interface ProgressListener {
	public void setItem(String item);
	public void setJob(String job);
	public void setTitle(String title);
	public void toFront();
	public void update(int jobSize, int itemSize);
	public void updateItem(int itemSize);
	public void updateJob(int jobSize);	
}
