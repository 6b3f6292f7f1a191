package ca.bralevo.components;

import ca.bralevo.components.event.ProgressListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Progress of a job of several items: the job's name and bar above the current item's name and
 * bar. Values passed to update, updateJob and updateItem are percents (0..100). Not modal, so a
 * transfer thread can drive it while it is shown.
 */
public class JobProgressDialog extends JDialog implements ProgressListener {
	private static final long serialVersionUID = 1L;
	JLabel job = new JLabel(" ");
	JLabel item = new JLabel(" ");
	ProgressBar jobProgress = new ProgressBar(ProgressBar.getDefaultSize());
	ProgressBar itemProgress = new ProgressBar(ProgressBar.getDefaultSize());

	public JobProgressDialog(JFrame app) {
		super(app);
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(10, 10, 0, 10);
		constraints.gridy = 0;
		add(job, constraints);
		constraints.gridy = 1;
		add(jobProgress, constraints);
		constraints.gridy = 2;
		add(item, constraints);
		constraints.gridy = 3;
		constraints.insets = new Insets(10, 10, 10, 10);
		add(itemProgress, constraints);
		pack();
		setLocationRelativeTo(app);
		setResizable(false);
	}

	@Override
	public void setItem(String name) {
		item.setText(name);
	}

	@Override
	public void setJob(String name) {
		job.setText(name);
	}

	@Override
	public void update(int jobPercent, int itemPercent) {
		updateJob(jobPercent);
		updateItem(itemPercent);
	}

	@Override
	public void updateItem(int percent) {
		itemProgress.setPercent(percent);
	}

	@Override
	public void updateJob(int percent) {
		jobProgress.setPercent(percent);
	}
}
