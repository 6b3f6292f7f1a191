/*
 * Keeps the rows behind a Swing file table as a list of FileEntry objects and reports the whole
 * entry as the value of every cell. Selection lives in each entry's own selected flag, not in the
 * table's selection model, so clearSelection, getSelection, getSelectedEntries and deleteSelection
 * all read or write that flag. Column count, names and classes come from columnNames and
 * columnClass, which are not filled here and must be set before the table asks for them. addRow,
 * clearSelection, deleteSelection and setRowCount fire a full data-changed event, while setEntry
 * and the per-field setters fire none.
 */
package ca.bralevo.apps.filestool;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class FileEntriesTableModel extends AbstractTableModel {
	/**
	 * getEntries hands out this list itself, so changes made through it bypass every event this
	 * model fires.
	 */
	List<FileEntry> entries = new ArrayList<FileEntry>();
	protected String[] columnNames;
	protected Class[] columnClass;
	String side = "";
	boolean debug = false;

	public void addRow(FileEntry fileEntry) {
		entries.add(fileEntry);
		fireTableDataChanged();
		if (debug) System.out.println("Model.addRow: " + side + " : " + fileEntry.getDisplayName() + " Now: " + entries.size());
	}

	public void clearSelection() {
		for (int i = 0; i < entries.size(); i++) {
			FileEntry fileEntry = entries.get(i);
			fileEntry.setSelected(false);
		}
		fireTableDataChanged();
	}

	public void deleteSelection() {
		if (debug) System.out.println("Deleting selection:");
		// Walks backwards so that removing row i never shifts rows still to be visited; with four
		// rows where 1 and 2 are selected, row 2 goes first, then row 1.
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (entries.get(i).isSelected()) {
				if (debug) System.out.println("FileEntriesTableModel.deleteSelection: " + i + ": " + entries.get(i).getName());
				entries.remove(i);
			}
		}
		fireTableDataChanged();
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return columnClass[columnIndex];
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	public List<String> getDirs() {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < entries.size(); i++) {
			FileEntry fileEntry = entries.get(i);
			// FileEntry.isDirectory tests the unwrapped name for a trailing separator.
			if (fileEntry.isDirectory()) result.add(fileEntry.getName());
		}
		return result;
	}

	public FileEntry getEntry(int row) {
		return entries.get(row);
	}

	public List<FileEntry> getEntries() {
		return entries;
	}

	public FileEntry getEntryByName(String name) {
		for (int i = 0; i < entries.size(); i++) {
			FileEntry fileEntry = entries.get(i);
			// Compares against the stored name exactly, including any wrapping or trailing
			// separator.
			if (fileEntry.getName().equals(name)) return fileEntry;
		}
		return null;
	}

	@Override
	public int getRowCount() {
		if (debug) System.out.println("Model.getRowCount: " + side + " Now: " + entries.size());
		if (entries == null) return 0;
		return entries.size();
	}

	/**
	 * @return List<String> of names of selected files.
	 */
	public List<String> getSelection() {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < entries.size(); i++) {
			FileEntry fileEntry = entries.get(i);
			// Returns raw stored names, not the unwrapped or display forms.
			if (fileEntry.isSelected()) result.add(fileEntry.getName());
		}
		return result;
	}

	/**
	 * @return List<FileEntry> of selected entries.
	 */
	public List<FileEntry> getSelectedEntries() {
		List<FileEntry> result = new ArrayList<FileEntry>();
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).isSelected()) result.add(entries.get(i));
		}
		return result;
	}

	@Override
	public Object getValueAt(int row, int col) {
		// The column is ignored, so every cell of a row yields the same FileEntry.
		return entries.get(row);
	}

	/**
	 * FileEntry does not override equals, so this finds the row holding this very object.
	 */
	public int indexOf(FileEntry fileEntry) {
		return entries.indexOf(fileEntry);
	}

	public int indexOfName(String fileName) {
		if (debug) System.out.println("Target: '" + fileName + "'");
		for (int i = 0; i < entries.size(); i++) {
			if (debug) System.out.println("Entry : '" + entries.get(i).getName() + "'");
			// Returns the first matching row, or -1 if none matches.
			if (entries.get(i).getName().equals(fileName)) return i;
		}
		return -1;
	}

	public void setEntry(int row, FileEntry fileEntry) {
		entries.set(row, fileEntry);
	}

	/**
	 * mod is a row index; an index out of range throws, and no change event is fired.
	 */
	public void setExecutable(int mod, boolean canExecute) {
		FileEntry fileEntry = entries.get(mod);
		fileEntry.setExecutable(canExecute);
		entries.set(mod, fileEntry);
	}

	public void setReadable(int mod, boolean canRead) {
		FileEntry fileEntry = entries.get(mod);
		fileEntry.setReadable(canRead);
		entries.set(mod, fileEntry);
	}

	public void setRowCount(int newLength) {
		// Zero swaps in a fresh list; otherwise rows are trimmed from the end, so size 5 with
		// newLength 3 removes rows 4 and 3, and a newLength at or above the size changes nothing.
		if (newLength == 0) {
			entries = new ArrayList<FileEntry>();
		}
		else for (int i = entries.size() - 1; i >= newLength; i--) entries.remove(i);
		if (debug) System.out.println("Model.setRowCount: " + newLength + " Now: " + entries.size());
		fireTableDataChanged();
	}

	public void setSide(String side) {
		this.side = side;
	}

	public void setSize(int row, long newSize) {
		// Rows past the end are ignored here, unlike the other setters, which throw.
		if (row >= entries.size()) return;
		FileEntry fileEntry = entries.get(row);
		fileEntry.setSize(newSize);
		entries.set(row, fileEntry);
	}

	public void setWritable(int mod, boolean canWrite) {
		FileEntry fileEntry = entries.get(mod);
		fileEntry.setWritable(canWrite);
		entries.set(mod, fileEntry);
	}

	public int size() {
		return entries.size();
	}

}
