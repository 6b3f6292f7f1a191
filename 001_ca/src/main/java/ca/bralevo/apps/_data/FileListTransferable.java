package ca.bralevo.apps._data;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries the names (full paths) of dragged file entries, in the one flavor listFlavor.
 */
public class FileListTransferable implements Transferable {
   public static final DataFlavor listFlavor = new DataFlavor(List.class, "File List");

   List<String> names;

   public FileListTransferable(List<String> names) {
      this.names = new ArrayList<String>(names);
   }

   public static DataFlavor getListFlavor() {
      return listFlavor;
   }

   @Override
   public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
      if(!isDataFlavorSupported(flavor)) {
         throw new UnsupportedFlavorException(flavor);
      }
      return names;
   }

   @Override
   public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[] { listFlavor };
   }

   @Override
   public boolean isDataFlavorSupported(DataFlavor flavor) {
      return listFlavor.equals(flavor);
   }
}
