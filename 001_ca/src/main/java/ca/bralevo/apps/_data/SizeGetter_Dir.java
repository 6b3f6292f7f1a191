package ca.bralevo.apps._data;

import ca.bralevo.FileEntry;
import ca.bralevo.apps._gui.EntriesPanel;
import ca.bralevo.net.TLSClient;

/**
 * Thread that asks the server for one directory's total size; it starts itself when constructed.
 */
public class SizeGetter_Dir extends Thread {
   EntriesPanel entriesPanel;
   int index;
   String name;
   TLSClient client;
   long size;
   volatile boolean done = false;

   public SizeGetter_Dir(EntriesPanel entriesPanel, int index, FileEntry entry, TLSClient client) {
      this.entriesPanel = entriesPanel;
      this.index = index;
      this.name = entry.getName();
      this.client = client;
      start();
   }

   public String getEntryName() {
      return name;
   }

   public int getIndex() {
      return index;
   }

   public long getSize() {
      return size;
   }

   public boolean isDone() {
      return done;
   }

   @Override
   public void run() {
      String result = new TLSClient(client.getProperties()).getDirSize(name);
      if(entriesPanel.debugGetSizes) {
         System.out.println("SizeGetter_Dir.run: result: " + result);
      }
      // A null or FILE_NOT_FOUND reply leaves the size at 0.
      if(result != null && !result.equals("FILE_NOT_FOUND")) {
         size = Long.parseLong(result);
      }
      done = true;
   }
}
