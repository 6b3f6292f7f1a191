/*
 * Adds drag-and-drop and paste to a file table. Export wraps the model's current selection in a
 * FileListTransferable, and import accepts only that list flavor. An import takes the list out and
 * uses the drop row and column to decide whether it targets a folder row or the table's current
 * path. Every branch prints the paths and reports success without changing the model. Drags may
 * copy or move; the debug flag turns on tracing.
 */
package ca.bralevo.apps.filetool;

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
	public boolean canImport(TransferSupport support) {
		// Only the data flavor is checked; the drop location and action play no part here.
		if (!support.isDataFlavorSupported(FileListTransferable.listFlavor)) {
			return false;
		}
		return true;
	}
	
	@Override
	protected Transferable createTransferable(JComponent component) {
		if (debug) System.out.println("FileListTransferHandler.createTransferable");
		// The component is always cast to FileEntriesTable, so this handler must be installed only
		// on that table type.
		FileEntriesTable table = (FileEntriesTable) component;
		FileEntriesTableModel model = table.getBaseTableModel();
		List selection = model.getSelection();

		return new FileListTransferable(selection);
	}
	
	@Override
	public void exportAsDrag(JComponent component, InputEvent event, int action) {
		if (debug) {
			String act = "Copy";
			if (action == MOVE)
				act = "Move";
			System.out.println("FileListTransferHandler.exportAsDrag: " + act);
		}
		super.exportAsDrag(component, event, action);
	}
	
	@Override
	public void exportDone(JComponent component, Transferable transferable, int action) {
		if (debug) {
			System.out.print("FileListTransferHandler.exportDone: ");
		}
	}
	
	@Override
	public int getSourceActions(JComponent component) {
		return COPY_OR_MOVE;
	}
	
	@Override
	public boolean importData(TransferSupport support) {
		if (debug) System.out.println("FileListTransferHandler.importData");
		List data = null;
		/*Test for ability to import*/
		if (!canImport(support)) {
			return false;
		}
		FileEntriesTableModel model = table.getBaseTableModel();
		try {
			Transferable transferable = support.getTransferable();
			// Elements are cast to String below, so the list is expected to hold path strings.
			data = (List) transferable.getTransferData(FileListTransferable.listFlavor);
			System.err.println("Data: "+data);
		} catch (UnsupportedFlavorException e) {
			System.err.println("FileListTransferHandler,importData: unsupported data flavor");
			return false;
		} catch (IOException e) {
			System.err.println("importData: I/O exception");
			return false;
		}

		if (support.isDrop()) {
			JTable.DropLocation location = (JTable.DropLocation) support.getDropLocation();
			int column = location.getColumn();
			int row = location.getRow();
			// A row of -1 or past the last entry gives a null entry, so the drop counts as a drop
			// onto the table.
			FileEntry entry = (row >= 0 && row < model.getEntries().size()) ? (FileEntry) model.getEntries().get(row) : null;
			// Column 1 on a directory row, meaning a name ending in a separator, is a drop into
			// that folder; column 1 on any other row, and every other column, use the table's
			// current path.
			if(column == 1) {
				if(entry != null && (entry.getName().endsWith("/")|entry.getName().endsWith("\\"))) {
					System.out.println("FileListTransferHandler.importData: Dropping into folder: "+entry.getName());
					for(int lcv =0;lcv < data.size(); lcv++) {
						String newFilePath = (String) data.get(lcv);
						System.out.println(lcv+": "+newFilePath);
					}
					return true;
				}
				System.out.println("FileListTransferHandler.importData: Dropping into table(1): "+table.getCurrentPath());
				for(int lcv =0;lcv < data.size(); lcv++) {
					String newFilePath = (String) data.get(lcv);
					System.out.println(lcv+": "+newFilePath);
				}
				return true;
			}
			System.out.println("FileListTransferHandler.importData: Dropping into table(2): "+table.getCurrentPath());
			for(int lcv =0;lcv < data.size(); lcv++) {
				String newFilePath = (String) data.get(lcv);
				System.out.println(lcv+": "+newFilePath);
			}
			return true;
		} else {
			System.out.println("FileListTransferHandler.importData: Pasting into path: "+table.getCurrentPath());
			for(int lcv =0;lcv < data.size(); lcv++) {
				String newFilePath = (String) data.get(lcv);
				System.out.println(lcv+": "+newFilePath);
			}
			return true;
		}
	}

}
