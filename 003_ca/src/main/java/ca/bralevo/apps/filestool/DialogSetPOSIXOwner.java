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
 * Picks the POSIX owner of an entry from the owners its server knows; OK sets it on the server and
 * updates the entry's row.
 */
public class DialogSetPOSIXOwner extends JDialog implements ActionListener {
   EntriesPanel panel;
   FileEntry entry;
   JComboBox<String> owners = new JComboBox<String>();
   JPanel buttons = new JPanel(new FlowLayout());
   JButton cancel = new JButton("Cancel");
   JButton ok = new JButton("OK");

   public DialogSetPOSIXOwner(EntriesPanel panel, FileEntry entry) {
      this.panel = panel;
      this.entry = entry;
      setTitle("Owner : " + entry.getDisplayName());
      setSize(360, 110);
      setLayout(new BorderLayout());
      for(String name : panel.getClient().getPOSIXUsers()) {
         owners.addItem(name);
      }
      owners.setSelectedItem(entry.getPOSIXOwner());
      add(owners, BorderLayout.CENTER);
      buttons.add(cancel);
      buttons.add(ok);
      add(buttons, BorderLayout.SOUTH);
      cancel.addActionListener(this);
      ok.addActionListener(this);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      setVisible(false);
      if(e.getSource() == ok && owners.getSelectedItem() != null) {
         String owner = (String)owners.getSelectedItem();
         entry.setPOSIXOwner(owner);
         panel.setPOSIXOwner(entry, owner);
         panel.entryUpdated(entry);
      }
   }
}
