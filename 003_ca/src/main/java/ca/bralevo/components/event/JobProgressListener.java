/*
 * Receives a JobProgressEvent through a separate callback for each of job, task and item progress.
 */
package ca.bralevo.components.event;

public interface JobProgressListener {
	
	public void progressUpdatedJob(JobProgressEvent e);
	public void progressUpdatedTask(JobProgressEvent e);
	public void progressUpdatedItem(JobProgressEvent e);
}
