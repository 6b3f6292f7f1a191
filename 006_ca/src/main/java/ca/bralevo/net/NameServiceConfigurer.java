package ca.bralevo.net;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.TFrame;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Window that shows the NameService entries (label: IPv4 address) and adds or removes them; each
 * change is written to NameService.properties at once.
 */
public class NameServiceConfigurer extends TFrame {
   /**
    * The NameService's own store, shared with NameServiceConfigurer_AddHost.
    */
   public static Properties properties = NameService.instance.getProperties();

   DefaultListModel<String> entries = new DefaultListModel<String>();
   JList<String> list = new JList<String>(entries);
   JButton add = new JButton("Add Host...");
   JButton remove = new JButton("Remove");
   JButton close = new JButton("Close");

   public NameServiceConfigurer() {
      super(new Properties(ProjectPath.getTecPropsPath() + "NameServiceConfigurer.properties"), "NameServiceConfigurer");
      setTitle("NameService: " + properties.getPropertiesFilename());
      add(new JScrollPane(list), "Center");
      JPanel buttons = new JPanel(new FlowLayout());
      buttons.add(add);
      buttons.add(remove);
      buttons.add(close);
      add(buttons, "South");
      add.addActionListener(this);
      remove.addActionListener(this);
      close.addActionListener(this);
      fill();
   }

   void fill() {
      entries.clear();
      for (String key : properties.getKeys())
         entries.addElement(key + ": " + properties.get(key));
   }

   @Override
   public void actionPerformed(ActionEvent ae) {
      if (ae.getSource() == add) {
         NameServiceConfigurer_AddHost dialog = new NameServiceConfigurer_AddHost(this);
         boolean[] ok = { false };
         dialog.ok.addActionListener(e -> ok[0] = true);
         dialog.setVisible(true); // Modal: returns once Ok or Cancel hides it.
         if (ok[0] && !dialog.getHost().trim().isEmpty())
            properties.set(dialog.getHost().trim(), dialog.getIP().trim());
         fill();
      } else if (ae.getSource() == remove && list.getSelectedIndex() >= 0) {
         properties.deleteByKey(properties.getKeys().get(list.getSelectedIndex()));
         fill();
      } else if (ae.getSource() == close) {
         setVisible(false);
      }
   }
}
