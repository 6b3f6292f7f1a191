/*
 * Carries three progress values, for job, task and item, as an AWT event with id zero; each getter
 * returns its value as it was passed in.
 */
package ca.bralevo.components.event;

import java.awt.AWTEvent;

public class JobProgressEvent extends AWTEvent {
	int job;
	int task;
	int item;
	
	public JobProgressEvent(Object source, int job, int task, int item) {
		super(source, 0);
		this.job  =job;
		this.task = task;
		this.item = item;
	}

	public int getItemPercent() {
		return item;
	}

	public int getJobPercent() {
		return job;
	}

	public int getTaskPercent() {
		return task;
	}

}
