/*
 * Table model over a list of FileEntry objects, in which each row is one whole entry. Selection
 * lives on the entries themselves, so selecting and deselecting change flags on them rather than
 * the table's own selection. Subclasses supply the column count. The constructor also hooks the
 * table header, so a drag over it resizes a column in steps of one through the panel's
 * resizeColumn.
 */
package ca.bralevo.apps._gui;

import ca.bralevo.FileEntry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class FileEntriesTableModel extends AbstractTableModel {
	EntriesPanel panel;
	FileEntriesTable table;
	List<FileEntry> entries = new ArrayList<>();
	String side = "";
	boolean debug = false;
	/**
	 * Screen x of the last header press, move or drag step, used to tell which way a drag goes.
	 */
	int lastX;
	
	public FileEntriesTableModel(EntriesPanel entriesPanel, FileEntriesTable table) {
		this.panel = entriesPanel;
		this.table = table;
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				lastX = e.getLocationOnScreen().x;
			}
		});
		table.getTableHeader().addMouseMotionListener(new MouseAdapter() {
			public void mouseDragged(MouseEvent e) {
				int newX = e.getLocationOnScreen().x;
				// A drag to the right makes diff negative, which becomes a step of +1; a drag to
				// the left gives -1. With lastX 100 and newX 105, diff -5 turns into 1,
				// resizeColumn grows the column by 1, and lastX becomes 106, so a drag event at
				// 106 does nothing.
				int diff = lastX - newX;
				if(diff == 0) {
					return;
				}
				if(diff > 0) {
					diff = -1;
				} else if(diff < 0) {
					diff = 1;
				}
				// The column is looked up one pixel left of the pointer; if none is there, -1
				// falls back to column 0.
				int col = table.getTableHeader().getColumnModel().getColumnIndexAtX(e.getX() - 1);
				if(col == -1) {
					col = 0;
				}
				System.out.println("col: " + col + " diff: " + diff);
				panel.resizeColumn(col, diff);
				lastX = newX + diff;
			}
			public void mouseMoved(MouseEvent e) {
				lastX = e.getLocationOnScreen().x;
			}
		});
	}
	/**
	 * With fire false the table isn't told; a later fireTableDataChanged, such as the one from
	 * setRowCount(..., true), brings it up to date.
	 */
	public void addRow(FileEntry entry, boolean fire) {
		entries.add(entry);
		if(fire) {
			fireTableDataChanged();
		}
		if(debug)System.out.println("Model.addRow: " + side + " : " + entry.getDisplayName() + " Now: " + entries.size());
	}
	public void clearSelection() {
		FileEntry fe;
		for(int i=0; i<entries.size(); i++) {
			fe = entries.get(i);
			fe.setSelected(false);
		}
		fireTableDataChanged();
	}
	public void deleteSelection() {
		if(debug)System.out.println("Deleting selection:");
		FileEntry fe;
		// The loop runs backwards, so removing one index leaves the ones still to check in place.
		for(int i=entries.size()-1; i>=0; i--) {
			fe = entries.get(i);
			if(fe.isSelected()) {
				if(debug)System.out.println("FileEntriesTableModel.deleteSelection: " + i + ": " + entries.get(i).getName());
				entries.remove(i);
			}
		}
		fireTableDataChanged();
	}
	public void deselect(int row) {
		// A bad row throws in get, and the null check only covers a null element. No event is
		// fired.
		FileEntry fe = entries.get(row);
		if(fe != null) {
			fe.setSelected(false);
		}
	}
	public void deselect(String name) {
		for(int i=0; i<entries.size(); i++) {
			if(entries.get(i).getName().equals(name)) {
				entries.get(i).setSelected(false);
			}
		}
	}
	public List<String> getDirs() {
		List<String> dirs = new ArrayList<>();
		FileEntry fe;
		for(int i=0; i<entries.size(); i++) {
			fe = entries.get(i);
			if(fe.isDirectory()) {
				dirs.add(fe.getName());
			}
		}
		return dirs;
	}
	/**
	 * Returns the live list, not a copy; setRowCount(0) swaps in a new list, so a list taken
	 * before then keeps the old entries.
	 */
	public List<FileEntry> getEntries() {
		return entries;
	}
	public FileEntry getEntry(int index) {
		return entries.get(index);
	}
	public FileEntry getEntryByDisplayName(String displayName) {
		for(int i=0; i<entries.size(); i++) {
			if(entries.get(i).getDisplayName().equals(displayName)) {
				return entries.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Returns the first entry with that name, or null.
	 */
	public FileEntry getEntryByName(String name) {
		for(int i=0; i<entries.size(); i++) {
			if(entries.get(i).getName().equals(name)) {
				return entries.get(i);
			}
		}
		return null;
	}
	
	public int getRowCount() {
		if(debug)System.out.println("Model.getRowCount: " + side + " Now: " + entries.size());
		if(entries == null) {
			return 0;
		} else {
			return entries.size();
		}
	}
	public List<String> getSelection() {
		List<String> names = new ArrayList<>();
		FileEntry fe;
		for(int i=0; i<entries.size(); i++) {
			fe = entries.get(i);
			if(fe.isSelected()) {
				names.add(fe.getName());
			}
		}
		return names;
	}
	public List<FileEntry> getSelectedEntries() {
		List<FileEntry> selection = new ArrayList<>();
		FileEntry fe;
		for(int i=0; i<entries.size(); i++) {
			fe = entries.get(i);
			if(fe.isSelected()) {
				selection.add(entries.get(i));
			}
		}
		return selection;
	}

	/**
	 * Every column gets the whole FileEntry, so what each column shows is left to whatever renders
	 * the cell; a negative row gives null.
	 */
	public Object getValueAt(int row, int col) {
		FileEntry fe = null;
		if(row >= 0) {
			fe = entries.get(row);
		}
		return fe;
	}
	public int indexOf(FileEntry entry) {
		return entries.indexOf(entry);
	}
	public int indexOfName(String name) {
		if(debug)System.out.println("Target: '" + name + "'");
		for(int i=0; i<entries.size(); i++) {
			if(debug)System.out.println("Entry : '" + entries.get(i).getName() + "'");
			if(entries.get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	public Boolean isSelected(int index) {
		FileEntry fe = getEntry(index);
		if(fe != null) {
			return fe.isSelected();
		}
		return null;
	}
	public void select(int row) {
		entries.get(row).setSelected(true);
		fireTableRowsUpdated(row, row);
	}
	public void setEntry(int index, FileEntry entry) {
		entries.set(index, entry);
		fireTableRowsUpdated(index, index);
	}
	public void setEntrySize(int index, long sizeLong) {
		// An index past the end raises IllegalArgumentException, while a negative one throws from
		// get instead. Only cell (index, 1) is refreshed.
		if(index < entries.size()) {
			FileEntry entry = entries.get(index);
			entry.setSizeLong(sizeLong);
			entries.set(index, entry);
			fireTableCellUpdated(index, 1); //Refresh size column
		} else {
			throw new IllegalArgumentException("FilEntriesTableModel.setEntrySize: index(" + index + ") >= entries.size(" + entries.size() + ")");
		}
	}
	public void setExecutable(int row, boolean b) {
		FileEntry fe = entries.get(row);
		fe.setExecutable(b);
		entries.set(row, fe);
		fireTableRowsUpdated(row, row);
	}
	
	public void setReadable(int row, boolean b) {
		FileEntry fe = entries.get(row);
		fe.setReadable(b);
		entries.set(row, fe);
		fireTableRowsUpdated(row, row);
	}
	public void setRowCount(int count, boolean fire) {
		// Remove entries beyond count.
		if(count == 0) {
			entries = new ArrayList<>();
		} else {
			for(int i=entries.size()-1; i>=count; i--) {
				entries.remove(i);
			}
		}
		if(debug)System.out.println("Model.setRowCount: " + count + " Now: " + entries.size());
		if(fire)fireTableDataChanged();
	}
	
	public void setSelection(int row) {
		// Every flag is cleared first, so exactly one row ends up selected; a bad row throws after
		// the flags are already cleared.
		for(int i=0; i<entries.size(); i++) {
			entries.get(i).setSelected(false);
		}
		entries.get(row).setSelected(true);
		fireTableDataChanged();
	}

	public void setSide(String side) {
		this.side = side;
	}
	public void setValueAt(Object obj, int row, int col) {
		// Anything but a FileEntry is refused, and no table event is fired for the change.
		if(obj instanceof FileEntry) {
    		entries.set(row, (FileEntry)obj);
    	} else {
    		throw new IllegalArgumentException("setValueAt: not a FileEntry");
    	}
	}
	public void setWritable(int row, boolean b) {
		FileEntry fe = entries.get(row);
		fe.setWritable(b);
		entries.set(row, fe);
	}
	public int size() {
		return entries.size();
	}
	public void toggleSelected(int row) {
		FileEntry fe = entries.get(row);
		fe.setSelected(!fe.isSelected());
		fireTableRowsUpdated(row, row);
	}

}
