/*
 * Lets a FileEntriesTable act as a drag or clipboard source and target for lists of file names.
 * Export gathers the names of entries whose own selected flag is set in the table's model and
 * wraps them in a FileListTransferable. Import accepts only that transferable's listFlavor, reads
 * the List<String>, and for a drop picks a branch by row and column: a folder row in column 1,
 * another row in column 1, or anywhere else. Every branch only prints the names and returns true,
 * and exportDone only prints when debug is on, so neither side changes any files or rows.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.apps._data.FileListTransferable;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

public class FileListTransferHandler extends TransferHandler {
	FileEntriesTable table;
	boolean debug = false;
	
	public FileListTransferHandler(FileEntriesTable table) {
		this.table = table;
	}

	
	@Override
	public boolean canImport(TransferHandler.TransferSupport info) {
		// The flavor is the only test; the drop location and action are not checked here.
		if (!info.isDataFlavorSupported(FileListTransferable.listFlavor)) {
			return false;
		}
		
		
		return true;
	}
	
	
	@Override
	protected Transferable createTransferable(JComponent c) {
		if (debug) System.out.println("FileListTransferHandler.createTransferable");
		FileEntriesTable table = (FileEntriesTable)c;
		// Uses the model's selected flags, not the JTable's row selection.
		List<String> selectedEntries = table.getBaseTableModel().getSelection();
		return new FileListTransferable(selectedEntries);
	}
	
	
	@Override
	public void exportAsDrag(JComponent comp, InputEvent e, int action) {
		if (debug) System.out.println("FileListTransferHandler.exportAsDrag: " + ((action == MOVE) ? "Move" : "Copy"));
		super.exportAsDrag(comp, e, action);
	}
	
	
	@Override
	public void exportDone(JComponent c, Transferable data, int action) {
		if (debug) System.out.print("FileListTransferHandler.exportDone: ");
	}
	
	
	@Override
	public int getSourceActions(JComponent comp) {
		 // Offers both copy and move to the drag gesture.
		 return COPY_OR_MOVE;
	}


	@Override
	public boolean importData(TransferHandler.TransferSupport info) {
		if (debug) System.out.println("FileListTransferHandler.importData");
		List<String> data = null;

		// Rechecked because importData can be called without a preceding canImport.
		if (!canImport(info)) {
			return false;
		}

		FileEntriesTableModel baseTableModel = table.getBaseTableModel();
		
		try {
			Transferable t = info.getTransferable();
			// The cast is unchecked; the flavor is expected to carry a List<String>.
			data = (List<String>)t.getTransferData(FileListTransferable.listFlavor);
			System.err.println("Data: " + data);
		}
		catch (UnsupportedFlavorException ufe) {
			System.err.println("FileListTransferHandler,importData: unsupported data flavor");
			return false;
		}
		catch (IOException ieo) {
			System.err.println("importData: I/O exception");
			return false;
		}

		if (info.isDrop()) {
			//Check for dropping into a folder.
			JTable.DropLocation dl = (JTable.DropLocation)info.getDropLocation();
			int dropCol = dl.getColumn();
			int dropRow = dl.getRow();
			// A drop past the last row gives row -1, which leaves targetEntry null and sends the
			// drop to the general table branch.
			FileEntry  targetEntry = (dropRow >= 0 && dropRow < baseTableModel.getEntries().size()) ? baseTableModel.getEntries().get(dropRow) : null;
			if (dropCol == 1 && targetEntry != null) {
				// Tests the raw name, unlike FileEntry.isDirectory, which tests the unwrapped one,
				// so a wrapped folder name can miss this branch.
				if (targetEntry.getName().endsWith("/") | targetEntry.getName().endsWith("\\")) {
					System.out.println("FileListTransferHandler.importData: Dropping into folder: " + targetEntry.getName());
					for (int i = 0; i < data.size(); i++) System.out.println(i + ": " + data.get(i));
					return true;
				}
				else {
					//Dropping into in-side of the table.
					System.out.println("FileListTransferHandler.importData: Dropping into table(1): " + table.getCurrentPath());
					for (int i = 0; i < data.size(); i++) System.out.println(i + ": " + data.get(i));
					return true;
				}
			}
			else {
				System.out.println("FileListTransferHandler.importData: Dropping into table(2): " + table.getCurrentPath());
				for (int i = 0; i < data.size(); i++) System.out.println(i + ": " + data.get(i));
				return true;
			}
		}
		
		//Else just a paste.
		System.out.println("FileListTransferHandler.importData: Pasting into path: " + table.getCurrentPath());
		// Reporting true tells Swing the import succeeded even though the names are only printed.
		for (int i = 0; i < data.size(); i++) System.out.println(i + ": " + data.get(i));
		return true;
	}
	
}
