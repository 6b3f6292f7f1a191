/*
 * Single callback that receives each ProgressEvent carrying a percent value.
 */
package ca.bralevo.components.event;

public interface ProgressListener {
	
	public void progressUpdated(ProgressEvent e);
}
