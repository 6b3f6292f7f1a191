/*
 * Swing transfer handler that moves lists of names between components using FileListTransferable's
 * list flavor. A drag starts from a component implementing ListOfStringProvider, whose current
 * selection becomes the transferred data, and both copy and move are offered. On import only that
 * flavor is accepted and the names are read out. Any drop then returns true after checking whether
 * it landed on a table or a list, and a paste prints each name with its index.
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

  /**
   * Set by exportAsDrag to the component the latest drag started from.
   */
  JComponent comp;

  boolean debug = false;

  public FileListTransferHandler() {
  }

  @Override
  public boolean canImport(TransferHandler.TransferSupport support) {
    // Only the custom list flavor is accepted; data in any other flavor is refused.
    if (!support.isDataFlavorSupported(FileListTransferable.listFlavor)) {
      return false;
    }

    return true;
  }

  @Override
  protected Transferable createTransferable(JComponent comp) {
    if (debug) {
      System.out.println("FileListTransferHandler.createTransferable");
    }

    // Any other component yields null, which Swing treats as nothing to transfer, so no drag
    // begins.
    if (comp instanceof ListOfStringProvider) {
      List<String> selectedNames = ((ListOfStringProvider) comp).getSelection();
      return new FileListTransferable(selectedNames);
    }

    return null;
  }

  public void exportAsDrag(JComponent comp, InputEvent event, int action) {
    if (debug)
      System.out.println("FileListTransferHandler.exportAsDrag: " + (action == TransferHandler.MOVE ? "Move" : "Copy"));
    // The component is recorded only after the superclass has started the export.
    super.exportAsDrag(comp, event, action);
    this.comp = comp;
    if (comp instanceof JTable) {
      System.out.println("JTable");
    } else if (comp instanceof JList) {
      System.out.println("JList");
    }
  }

  @Override
  public void exportDone(JComponent comp, Transferable transferable, int action) {
    if (debug) {
      System.out.print("FileListTransferHandler.exportDone: ");
    }

    if (comp instanceof JTable) {
      System.out.println("JTable");
    } else if (comp instanceof JList) {
      System.out.println("JList");
    } else {
      System.out.println("JComponent: " + comp);
    }

  }

  @Override
  public int getSourceActions(JComponent component) {
    // Both actions are offered; the drop target and the user's modifier keys decide which one
    // takes place.
    return COPY | MOVE;
  }

  @Override
  public boolean importData(TransferHandler.TransferSupport support) {
    if (debug) {
      System.out.println("FileListTransferHandler.importData");
    }

    List<String> names = null;

    // Checked again here so a call that did not go through canImport still rejects other flavors.
    if (!canImport(support)) {
      return false;
    }

    try {
      Transferable transferable = support.getTransferable();

      // Unchecked cast: the list flavor is expected to carry a List of String.
      names = (List<String>) transferable.getTransferData(FileListTransferable.listFlavor);
      System.err.println("Data: " + names);
    } catch (UnsupportedFlavorException ufe) {
      System.err.println("FileListTransferHandler,importData: unsupported data flavor");
      return false;
    } catch (IOException ieo) {
      System.err.println("importData: I/O exception");
      return false;
    }

    // Drops and pastes both end with true once the names are read; only the paste prints them,
    // numbered from 0.
    if (support.isDrop()) {
      if (support.getDropLocation() instanceof JTable.DropLocation) {
        JTable.DropLocation dropLoc = (JTable.DropLocation) support.getDropLocation();
        System.out.println("FileListTransferHandler.importData: Dropping into table(2): ");
        return true;
      } else if (support.getDropLocation() instanceof JList.DropLocation) {
        JList.DropLocation dropLoc = (JList.DropLocation) support.getDropLocation();
        return true;
      }
      return true;
    } else {
      System.out.println("FileListTransferHandler.importData: Pasting into: ");
      for (int i = 0; i < names.size(); i++) {
        System.out.println(i + ": " + names.get(i));
      }

      return true;
    }
  }

}
