/*
 * Moves lists of entry names between components by drag and drop or by paste. A drag starts with
 * createTransferable, which wraps the source's selected names, and exportAsDrag, which records the
 * source component and, if it is Droppable, keeps it in droppable. importData later reads the
 * names back out of the transferable. On a drop into a table or list it hands them to that
 * recorded droppable, and on a paste it only prints them.
 */
package ca.bralevo.apps._data;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.TransferHandler;

public class FileListTransferHandler extends TransferHandler {
	JComponent comp;
	/**
	 * Null until a Droppable component starts a drag through this handler; while it is null, drops
	 * succeed without passing the names anywhere.
	 */
	Droppable droppable;
	boolean debug = false;
	
	public FileListTransferHandler() {
	}
	public boolean canImport(TransferHandler.TransferSupport support) {
		// Only the flavor is checked, so any drop location is accepted for a list of names.
		if(!support.isDataFlavorSupported(FileListTransferable.listFlavor)) {
			return false;
		}
		return true;
	}
	protected Transferable createTransferable(JComponent component) {
		if(debug)System.out.println("FileListTransferHandler.createTransferable");
		if (component instanceof ListOfStringProvider) {
			List<String> entries = ((ListOfStringProvider)component).getSelection();
        	return new FileListTransferable(entries);
		} else {
			return null;
		}
	}
	public void exportAsDrag(JComponent comp, InputEvent e, int action) {
		// Any action other than MOVE is reported as Copy.
		if(debug)System.out.println("FileListTransferHandler.exportAsDrag: " + ((action == MOVE) ? "Move" : "Copy"));
        super.exportAsDrag(comp, e, action);
        this.comp = comp;
        if(this.comp instanceof Droppable)droppable = (Droppable)comp;
        if(comp instanceof JTable) {
        	System.out.println("JTable");
        } else if(comp instanceof JList) {
        	System.out.println("JList");
        }
    }
	public void exportDone(JComponent component, Transferable transferable, int action) {
		if(debug)System.out.print("FileListTransferHandler.exportDone: ");
		if(component instanceof JTable) {
			System.out.println("JTable");
		} else if(component instanceof JList) {
        	System.out.println("JList");
		} else {
			System.out.println("JComponent: " + component);
		}
	}
	public int getSourceActions(JComponent component) {
		return COPY_OR_MOVE;
	}
	public boolean importData(TransferHandler.TransferSupport support) {
		if(debug) System.out.println("FileListTransferHandler.importData");
		List<String> entries = null;
		if(!canImport(support)) {
			return false;
		}
		Transferable transferable = support.getTransferable();
		try {
			entries = (List<String>) transferable.getTransferData(FileListTransferable.listFlavor);
			System.err.println("Data: " + entries);
		} catch (UnsupportedFlavorException ufe) {
			System.err.println("FileListTransferHandler,importData: unsupported data flavor");
			return false;
		} catch (IOException ieo) {
			System.err.println("importData: I/O exception");
			return false;
		}
		if(support.isDrop()) {
			// Table and list drops take the same path; any other drop location returns true
			// without calling doDrop.
			if (support.getDropLocation() instanceof JTable.DropLocation) {
				JTable.DropLocation dl = (JTable.DropLocation)support.getDropLocation();
				System.out.println("FileListTransferHandler.importData: Dropping into table(2): ");
				if(droppable != null) {
					droppable.doDrop(entries);
				}
				return true;
			}
			else if (support.getDropLocation() instanceof JList.DropLocation) {
				JList.DropLocation dl = (JList.DropLocation)support.getDropLocation();
				if(droppable != null) {
					droppable.doDrop(entries);
				}
				return true;
			}
			return true;
		}
		//Not a drop, so this is a paste.
		System.out.println("FileListTransferHandler.importData: Pasting into: ");
		// A paste only prints each name with its index; nothing is added to the component.
		for(int i=0; i<entries.size(); i++) {
			System.out.println(i + ": " + entries.get(i));
		}
		return true;
	}

}
