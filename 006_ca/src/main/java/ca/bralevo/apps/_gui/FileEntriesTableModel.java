/*
 * Table model that keeps FileEntry objects in its own list instead of DefaultTableModel's row
 * vectors, with every cell of a row returning the whole entry. Selection is a flag stored on each
 * entry, which the select, toggle, query and delete methods read and write. The constructor also
 * watches the table header: a press or move records the pointer's screen x, and each drag turns
 * the movement into a one-step resize request to the panel. Subclasses supply the column names,
 * classes and count. Most changes fire table events so the view repaints.
 */
package ca.bralevo.apps._gui;

import ca.bralevo.FileEntry;
import ca.bralevo.StringTool;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public abstract class FileEntriesTableModel extends DefaultTableModel {

	EntriesPanel panel;
	FileEntriesTable table;
	List<FileEntry> entries = new ArrayList<FileEntry>();
	String side = "";
	boolean debug = false;

	public FileEntriesTableModel(EntriesPanel panel, FileEntriesTable table) {
		super();
		this.panel = panel;
		this.table = table;
		table.getTableHeader().addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				// Gives the first drag event a starting x to compare against.
				lastX = e.getLocationOnScreen().x;
			}

		});
		table.getTableHeader().addMouseMotionListener(new MouseAdapter() {

			@Override
			public void mouseDragged(MouseEvent e) {
				int x = e.getLocationOnScreen().x;
				// Only the direction counts: lastX 100 and x 97 give diff 3 and a step of -1,
				// whatever the distance.
				int diff = lastX - x;
				if (diff == 0)
					return;
				int val = 0;
				if (diff > 0)
					val = -1;
				if (diff < 0)
					val = 1;
				// Looks up the column one pixel left of the pointer in header coordinates; a point
				// outside every column falls back to column 0.
				int col = table.getTableHeader().getColumnModel().getColumnIndexAtX(e.getX() - 1);
				if (col == -1)
					col = 0;
				System.out.println("col: " + col + " diff: " + val);
				panel.resizeColumn(col, val);
				// The baseline moves by the step rather than to x: x 97 with step -1 leaves lastX
				// at 96.
				lastX = x + val;
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				lastX = e.getLocationOnScreen().x;
			}

		});
	}

	/**
	 * Screen x shared by the press, move and drag listeners.
	 */
	int lastX;

	/**
	 * With update false no event fires, so a bulk load can add many rows and refresh once.
	 */
	public void addRow(FileEntry entry, boolean update) {
		entries.add(entry);
		if (update)
			fireTableDataChanged();
		if (debug)
			System.out.println("Model.addRow: " + side + " : " + entry.getDisplayName() + " Now: " + entries.size());
	}

	public void clearSelection() {
		for (int j = 0; j < entries.size(); j++) {
			entries.get(j).setSelected(false);
		}
		fireTableDataChanged();
	}

	public void deleteSelection() {
		if (debug)
			System.out.println("Deleting selection:");
		// Walks backwards so removing an entry does not shift the indices still to be visited.
		for (int j = entries.size() - 1; j >= 0; j--) {
			FileEntry entry = entries.get(j);
			if (entry.isSelected()) {
				if (debug)
					System.out.println("FileEntriesTableModel.deleteSelection: " + j + ": " + entries.get(j).getName());
				entries.remove(j);
			}
		}
		fireTableDataChanged();
	}

	/**
	 * An out-of-range index throws from the list; the null check only covers null elements, and no
	 * table event fires.
	 */
	public void deselect(int index) {
		FileEntry tde = entries.get(index);
		if (tde != null)
			tde.setSelected(false);
	}

	/**
	 * Clears every entry with a matching name, not just the first, without firing an event.
	 */
	public void deselect(String filename) {
		for (int n = 0; n < entries.size(); n++) {
			if (entries.get(n).getName().equals(filename)) {
				entries.get(n).setSelected(false);
			}
		}
	}

	/**
	 * Names of all directory entries, whether selected or not.
	 */
	public List<String> getDirs() {
		List<String> selected = new ArrayList<String>();
		for (int j = 0; j < entries.size(); j++) {
			FileEntry tde = entries.get(j);
			if (tde.isDirectory()) {
				selected.add(tde.getName());
			}
		}
		return selected;
	}

	/**
	 * Returns the list itself, so changes made through it bypass table events.
	 */
	public List<FileEntry> getEntries() {
		return entries;
	}

	public FileEntry getEntry(int index) {
		return entries.get(index);
	}

	/**
	 * First entry with that path, or null when none matches.
	 */
	public FileEntry getEntryByAbsPath(String absPath) {
		for (int j = 0; j < entries.size(); j++) {
			if (entries.get(j).getAbsPath().equals(absPath))
				return entries.get(j);
		}
		return null;
	}

	public FileEntry getEntryByDisplayName(String displayName) {
		for (int n = 0; n < entries.size(); n++) {
			if (entries.get(n).getDisplayName().equals(displayName))
				return entries.get(n);
		}
		return null;
	}

	public int getRowCount() {
		if (debug)
			System.out.println("Model.getRowCount: " + side + " Now: " + entries.size());
		// called from the superclass constructor before entries is initialized
		if (entries == null)
			return 0;
		return entries.size();
	}

	public List<String> getSelection() {
		List<String> selected = new ArrayList<String>();
		for (int j = 0; j < entries.size(); j++) {
			if (entries.get(j).isSelected()) {
				selected.add(entries.get(j).getName());
			}
		}
		return selected;
	}

	public List<FileEntry> getSelectedEntries() {
		List<FileEntry> selected = new ArrayList<FileEntry>();
		for (int j = 0; j < entries.size(); j++) {
			if (entries.get(j).isSelected()) {
				selected.add(entries.get(j));
			}
		}
		return selected;
	}

	/**
	 * Names of the selected entries, each passed through StringTool.getDoubleQuoted.
	 */
	public List<String> getSelectedPaths() {
		List<String> paths = new ArrayList<String>();
		List<FileEntry> selected = getSelectedEntries();
		for (int n = 0; n < selected.size(); n++)
			paths.add(StringTool.getDoubleQuoted(selected.get(n).getName()));
		return paths;
	}

	/**
	 * The column is ignored; a row outside the list gives null instead of throwing.
	 */
	public Object getValueAt(int row, int col) {
		FileEntry tde = null;
		if (row >= entries.size() || row < 0)
			;
		else
			tde = entries.get(row);
		return tde;
	}

	public int indexOf(FileEntry tde) {
		return entries.indexOf(tde);
	}

	public int indexOfName(String name) {
		if (debug)
			System.out.println("Target: '" + name + "'");
		for (int j = 0; j < entries.size(); j++) {
			if (debug)
				System.out.println("Entry : '" + entries.get(j).getName() + "'");
			if (entries.get(j).getName().equals(name))
				return j;
		}
		return -1;
	}

	/**
	 * Boolean so a null element can be reported as null; an out-of-range index still throws.
	 */
	public Boolean isSelected(int index) {
		FileEntry tde = getEntry(index);
		if (tde != null)
			return tde.isSelected();
		else
			return null;
	}

	public void select(int index) {
		entries.get(index).setSelected(true);
		fireTableRowsUpdated(index, index);
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show up here.
	 */
	public void setEntries(List<FileEntry> entries) {
		this.entries = entries;
		fireTableDataChanged();
	}

	public void setEntry(int index, FileEntry entry) {
		entries.set(index, entry);
		fireTableRowsUpdated(index, index);
	}

	public void setEntrySize(int index, long size) {
		if (index < entries.size()) {
			FileEntry entry = entries.get(index);
			entry.setSizeLong(size);
			entries.set(index, entry);
			// Only column 1 is repainted for a size change.
			fireTableCellUpdated(index, 1);
		} else {
			throw new IllegalArgumentException("FilEntriesTableModel.setEntrySize: index(" + index + ") >= entries.size(" + entries.size() + ")");
		}
	}

	public void setExecutable(int index, boolean state) {
		FileEntry entry = entries.get(index);
		entry.setExecutable(state);
		entries.set(index, entry);
		fireTableRowsUpdated(index, index);
	}

	public void setReadable(int index, boolean state) {
		FileEntry entry = entries.get(index);
		entry.setReadable(state);
		entries.set(index, entry);
		fireTableRowsUpdated(index, index);
	}

	/**
	 * Zero swaps in a new empty list; any other size trims entries from the end, and a size above
	 * the current count changes nothing.
	 */
	public void setRowCount(int size, boolean fire) {
		if (size == 0)
			entries = new ArrayList<FileEntry>();
		else {
			for (int j = entries.size() - 1; j >= size; j--)
				entries.remove(j);
		}
		if (debug)
			System.out.println("Model.setRowCount: " + size + " Now: " + entries.size());
		if (fire)
			fireTableDataChanged();
	}

	/**
	 * Single selection: every flag is cleared before the one at index is set.
	 */
	public void setSelection(int index) {
		for (int j = 0; j < entries.size(); j++) {
			entries.get(j).setSelected(false);
		}
		entries.get(index).setSelected(true);
		fireTableDataChanged();
	}

	public void setSide(String side) {
		this.side = side;
	}

	/**
	 * The whole row's entry is replaced whatever the column, and no event fires.
	 */
	public void setValueAt(Object aValue, int row, int column) {
		if (!(aValue instanceof FileEntry))
			throw new IllegalArgumentException("setValueAt: not a FileEntry");
		else
			entries.set(row, (FileEntry) aValue);
	}

	/**
	 * Unlike the readable and executable setters, this fires no table event.
	 */
	public void setWritable(int index, boolean state) {
		FileEntry entry = entries.get(index);
		entry.setWritable(state);
		entries.set(index, entry);
	}

	public int size() {
		return entries.size();
	}

	public void toggleSelected(int index) {
		entries.get(index).setSelected(!entries.get(index).isSelected());
		fireTableRowsUpdated(index, index);
	}
}
