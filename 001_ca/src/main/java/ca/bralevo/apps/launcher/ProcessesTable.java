/*
 * A JTable backed by a ProcessesTableModel, showing one Runtime per row in four columns: project,
 * class, arguments and PID. Its lookups scan the model's runtime list in row order, and row
 * selection is passed through to the model.
 */
package ca.bralevo.apps.launcher;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
public class ProcessesTable extends JTable {
	/**
	 * Assigned to the most recently constructed table.
	 */
	public static ProcessesTable instance;
	static LHRenderer lhRenderer = new LHRenderer();
	static RHRenderer rhRenderer = new RHRenderer();

	public static final String[] COLUMN_NAMES = { "Project", "Class", "Arguments", "PID" };
	public static final Class[] COLUMN_CLASS = { LHRenderer.class, LHRenderer.class, LHRenderer.class, RHRenderer.class };

	public ProcessesTable() {
		super(new ProcessesTableModel());
		instance = this;
	}

	public void addRow(Runtime runtime) {
		getTableModel().addRow(runtime);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int col) {
		// Column 3, the PID, uses the right-hand renderer; every other column uses the left-hand
		// one.
		if (col == 3) {
			return rhRenderer;
		}

		return lhRenderer;
	}

	public List<Runtime> getRuntime_ByFQCN(String queryFQCN) {
		List<Runtime> runtimes = getTableModel().getRuntimes();
		List<Runtime> rts = new ArrayList<>();
		for (int i = 0; i < runtimes.size(); i++) {
			if (runtimes.get(i).getFQCN().equals(queryFQCN)) {
				rts.add(runtimes.get(i));
			}
		}
		return rts;
	}

	public Runtime getRuntime_ByIndex(int index) {
		return getTableModel().getRuntime(index);
	}

	/**
	 * Scans all rows, so when several rows share the PID the last one is returned; null when none
	 * match.
	 */
	public Runtime getRuntime_ByPID(Long PID) {
		List<Runtime> runtimes = getTableModel().getRuntimes();
		int index = -1;
		for (int i = 0; i < runtimes.size(); i++) {
			if (runtimes.get(i).getPID().equals(PID)) {
				index = i;
			}
		}
		if (index >= 0) {
			return runtimes.get(index);
		}
		return null;
	}

	public List<Runtime> getRuntimes_ByProjectID(String queryID) {
		List<Runtime> rts = new ArrayList<>();
		List<Runtime> runtimes = getTableModel().getRuntimes();
		for (int i = 0; i < runtimes.size(); i++) {
			if (runtimes.get(i).getProjectID().equals(queryID)) {
				rts.add(runtimes.get(i));
			}
		}
		return rts;
	}

	public ProcessesTableModel getTableModel() {
		return (ProcessesTableModel) getModel();
	}

	public void processEnded(Runtime runtime) {
		int row = 0;
		int index = getTableModel().indexOf(runtime);
		// Redraws only the class cell of the runtime's row.
		getTableModel().fireTableCellUpdated(index, 1);
	}

	public void select(String projectID, String mainClass, String args) {
		getTableModel().select(projectID, mainClass, args);
	}

	public void selectLast() {
		getTableModel().selectLast();
	}

	public String toString() {
		return "ProcessesTable: count: " + getTableModel().size();
	}
}
