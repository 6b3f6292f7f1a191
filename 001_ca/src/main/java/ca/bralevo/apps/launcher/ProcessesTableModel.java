package ca.bralevo.apps.launcher;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Rows of ProcessesTable, one Runtime each. The renderers read the Runtime itself in the first
 * three columns; the PID column gets the PID.
 */
@SuppressWarnings("serial")
public class ProcessesTableModel extends AbstractTableModel {
	List<Runtime> runtimes = new ArrayList<>();

	public void addRow(Runtime runtime) {
		runtimes.add(runtime);
		fireTableRowsInserted(runtimes.size() - 1, runtimes.size() - 1);
	}

	@Override
	public int getColumnCount() {
		return ProcessesTable.COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(int column) {
		return ProcessesTable.COLUMN_NAMES[column];
	}

	public Runtime getRuntime(int index) {
		return runtimes.get(index);
	}

	public List<Runtime> getRuntimes() {
		return runtimes;
	}

	@Override
	public int getRowCount() {
		return runtimes.size();
	}

	/**
	 * The first runtime whose selected flag is set, or null when none is.
	 */
	public Runtime getSelectedRuntime() {
		for (int i = 0; i < runtimes.size(); i++) {
			if (runtimes.get(i).isSelected()) {
				return runtimes.get(i);
			}
		}
		return null;
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (column == 3) {
			return runtimes.get(row).getPID();
		}
		return runtimes.get(row);
	}

	public int indexOf(Runtime runtime) {
		return runtimes.indexOf(runtime);
	}

	public void remove(Runtime runtime) {
		runtimes.remove(runtime);
		fireTableDataChanged();
	}

	/**
	 * Selects the row with this project, main class and arguments, and clears every other row. No
	 * match selects nothing.
	 */
	public void select(String projectID, String mainClass, String args) {
		for (int i = 0; i < runtimes.size(); i++) {
			Runtime runtime = runtimes.get(i);
			runtime.setSelected(runtime.getProjectID().equals(projectID) && runtime.getFQCN().equals(mainClass) && runtime.getRuntimeArgs().equals(args));
		}
		fireTableDataChanged();
	}

	public void selectLast() {
		for (int i = 0; i < runtimes.size(); i++) {
			runtimes.get(i).setSelected(i == runtimes.size() - 1);
		}
		fireTableDataChanged();
	}

	public void setRuntime(int index, Runtime runtime) {
		runtimes.set(index, runtime);
	}

	public int size() {
		return runtimes.size();
	}
}
