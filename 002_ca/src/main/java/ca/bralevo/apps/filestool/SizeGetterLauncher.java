/*
 * Works out the sizes of the directory rows in a file table on a background thread and writes each
 * result back into the table. The run loop starts one SizeGetter thread per directory entry, each
 * with its own PKIClient, then polls them until every getter finishes or stopRunning clears the
 * running flag. Each finished size is pushed into the entry and the model on the Swing event
 * thread.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.net.PKIClient;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class SizeGetterLauncher extends Thread
{
   FileEntriesTable   table;
   FileEntriesTableModel  model;
   PKIClient client;
   /**
    * Cleared by stopRunning; both the polling loop and the per-getter check test it, so no further
    * results are applied once it is false.
    */
   boolean running = false;
   
   public SizeGetterLauncher(FileEntriesTable table, PKIClient client)
   {
      this.model = table.getBaseTableModel();
      this.client = client;
      this.table = table;
   }
   
   @Override
   public void run()
   {
      // Holds the SizeGetters still running; each is removed once its size has been applied.
      List list = new ArrayList();
      List<FileEntry> entries = model.getEntries();
      client.getFileSeparator();
      for (int x=0; x < entries.size(); x++)
      {
         FileEntry entry = entries.get(x);
         if (entry.isDirectory())
         {
            // x is the entry's row in the model, which is later used as the row to update; each
            // getter gets a new PKIClient built from the shared client's properties.
            SizeGetter sg = new SizeGetter(x, entry, new PKIClient(client.getProperties()));
            sg.start();
            list.add(sg);
         }
      }

      // Busy-polls without sleeping until the list empties or the launcher is stopped.
      while ((list.size() > 0)&running)
      {
         // Walks backwards so removing a finished getter does not shift the ones not yet checked.
         for (int i=list.size()-1; i >=0; i--)
         {
            SizeGetter sg = (SizeGetter)list.get(i);
            if (sg.isDone()&running)
            {
               int index = sg.getIndex();
               // The entry is found by name, while the row is the model index recorded at launch.
               FileEntry entry = model.getEntryByName(sg.getEntryName());
               // The table reads the model on the event thread, so the size goes in there.
               SwingUtilities.invokeLater(() -> {
                 entry.setSize(sg.getSize());
                 model.setSize(index, sg.getSize());
                 model.fireTableCellUpdated(index, 1);
               });
               list.remove(sg);
            }
         }
      }
   }
   
   @Override
   public void start()
   {
      // Must be set before the thread starts; otherwise the polling loop would see false and skip
      // every result.
      running = true;
      super.start();
   }
   
   public void stopRunning()
   {
      running = false;
   }
   
}
