package ca.bralevo.apps.filestool;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Picks the POSIX group of an entry from the groups its server knows; OK sets it on the server and
 * updates the entry's row.
 */
public class DialogSetPOSIXGroup extends JDialog implements ActionListener {
   EntriesPanel panel;
   FileEntry entry;
   JComboBox<String> groups = new JComboBox<String>();
   JPanel buttons = new JPanel(new FlowLayout());
   JButton cancel = new JButton("Cancel");
   JButton ok = new JButton("OK");

   public DialogSetPOSIXGroup(EntriesPanel panel, FileEntry entry) {
      this.panel = panel;
      this.entry = entry;
      setTitle("Group : " + entry.getDisplayName());
      setSize(360, 110);
      setLayout(new BorderLayout());
      for(String name : panel.getClient().getPOSIXGroups()) {
         groups.addItem(name);
      }
      groups.setSelectedItem(entry.getPOSIXGroup());
      add(groups, BorderLayout.CENTER);
      buttons.add(cancel);
      buttons.add(ok);
      add(buttons, BorderLayout.SOUTH);
      cancel.addActionListener(this);
      ok.addActionListener(this);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      setVisible(false);
      if(e.getSource() == ok && groups.getSelectedItem() != null) {
         String group = (String)groups.getSelectedItem();
         entry.setPOSIXGroup(group);
         panel.setPOSIXGroup(entry, group);
         panel.entryUpdated(entry);
      }
   }
}
