/*
 * Fills in directory sizes for a file table in the background. The run method starts one
 * SizeGetter_Dir per directory row. It then polls the getters until all are done or stopRunning is
 * called. Each finished size is written into the entry and the table model on the event thread,
 * and column 1 of that row is repainted. The overridden start sets running first, so the loop only
 * runs when the thread was launched through it.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.net.TLSClient;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class SizeGetterLauncher extends Thread {
  FileEntriesTable table;

  FileEntriesTableModel model;

  TLSClient client;

  boolean running = false;

  public SizeGetterLauncher(FileEntriesTable table, TLSClient client) {
    this.model = table.getBaseTableModel();
    this.client = client;
    this.table = table;
  }

  public void run() {

    List sizeGetters = new ArrayList();
    List entries = model.getEntries();
    String fs = client.getFileSeparator();
    for (int i = 0; i < entries.size(); i++) {
      FileEntry entry = (FileEntry) entries.get(i);
      if (entry.isDirectory()) {
        // Each SizeGetter_Dir starts its own thread in its constructor, so all directory queries
        // run at the same time.
        SizeGetter_Dir sizeGetter = new SizeGetter_Dir(i, entry, client);
        sizeGetters.add(sizeGetter);
      }
    }


    while (sizeGetters.size() > 0 && running) {
      // Walking the list backwards lets finished getters be removed inside the loop without
      // skipping the one after them.
      for (int i = sizeGetters.size()-1; i >=0 ; i--){
        SizeGetter_Dir sg = (SizeGetter_Dir)sizeGetters.get(i);
        if (sg.isDone() && running) {
          int idx = sg.getIndex();
          FileEntry entry = model.getEntryByName(sg.getEntryName());
          // The table reads the model on the event thread, so the size goes in there.
          SwingUtilities.invokeLater(() -> {
            entry.setSize(sg.getSize());
            model.setSize(idx, sg.getSize());
            model.fireTableCellUpdated(idx, 1);
          });
          sizeGetters.remove(sg);
        }
      }
    }
    



  }

  /**
   * running must be true before the thread starts, or the polling loop in run would exit at once.
   */
  public void start() {
    running = true;
    super.start();
  }

  public void stopRunning() {
    running = false;
  }
}
