package ca.bralevo.apps.filestool;

import ca.bralevo.apps.filestool.renderer.AppAccessRenderer;
import ca.bralevo.apps.filestool.renderer.FileAttributesRenderer;
import ca.bralevo.apps.filestool.renderer.FileDateRenderer;
import ca.bralevo.apps.filestool.renderer.FilePermissonsRenderer;
import ca.bralevo.apps.filestool.renderer.FileSizeRenderer;
import ca.bralevo.apps.filestool.renderer.FileTypeRenderer;
import ca.bralevo.apps.filestool.renderer.ModifiableTextRenderer;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The file table of an EntriesPanel. Its models give each column a renderer class; the table draws
 * the column with one instance of that class. Server and path are read from the panel's combo boxes
 * and path field. It starts with an empty DOS model until the first listing picks DOS or POSIX.
 */
public class FileEntriesTable extends JTable {
   String side;
   EntriesPanel panel;
   JComboBox<String> servers;
   JComboBox<String> roots;
   JTextField path;

   public FileEntriesTable(String side, EntriesPanel panel, JComboBox<String> servers, JComboBox<String> roots, JTextField path) {
      super(new FileEntriesTableModelDOS());
      this.side = side;
      this.panel = panel;
      this.servers = servers;
      this.roots = roots;
      this.path = path;
      setDefaultRenderer(FileTypeRenderer.class, new FileTypeRenderer());
      setDefaultRenderer(FileSizeRenderer.class, new FileSizeRenderer());
      setDefaultRenderer(AppAccessRenderer.class, new AppAccessRenderer());
      setDefaultRenderer(FileDateRenderer.class, new FileDateRenderer());
      setDefaultRenderer(FileAttributesRenderer.class, new FileAttributesRenderer());
      setDefaultRenderer(ModifiableTextRenderer.class, new ModifiableTextRenderer());
      setDefaultRenderer(FilePermissonsRenderer.class, new FilePermissonsRenderer());
   }

   public FileEntriesTableModel getBaseTableModel() {
      return (FileEntriesTableModel)getModel();
   }

   /**
    * The folder the panel shows: its root plus its path.
    */
   public String getCurrentPath() {
      return panel.getSelectedPath();
   }

   public EntriesPanel getEntriesPanel() {
      return panel;
   }

   public String getHost() {
      return getServer();
   }

   public String getServer() {
      return (String)servers.getSelectedItem();
   }

   public String getSide() {
      return side;
   }

   public void setSide(String side) {
      this.side = side;
   }
}
