package ca.bralevo.apps._gui;

import ca.bralevo.apps._gui.renderer.AppAccessRenderer;
import ca.bralevo.apps._gui.renderer.FileAttributesRenderer;
import ca.bralevo.apps._gui.renderer.FileDateRenderer;
import ca.bralevo.apps._gui.renderer.FilePermissonsRenderer;
import ca.bralevo.apps._gui.renderer.FileSizeRenderer;
import ca.bralevo.apps._gui.renderer.FileTypeRenderer;
import ca.bralevo.apps._gui.renderer.ModifiableTextRenderer;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

/**
 * The file table of an EntriesPanel. Its models give each column a renderer class; the table
 * draws the column with one instance of that class. Server and path are read from the panel's
 * combo boxes and path field.
 */
public class FileEntriesTable extends JTable {
   String side;
   EntriesPanel panel;
   JComboBox<String> servers;
   JComboBox<String> roots;
   JTextField path;
   int[] widths;

   public FileEntriesTable(String side, EntriesPanel panel, JComboBox<String> servers, JComboBox<String> roots, JTextField path) {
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

   /**
    * The columns made again after a structure change keep the widths last set.
    */
   @Override
   public void createDefaultColumnsFromModel() {
      super.createDefaultColumnsFromModel();
      if(widths != null) {
         setColumnWidths(widths);
      }
   }

   public FileEntriesTableModel getBaseTableModel() {
      return (FileEntriesTableModel)getModel();
   }

   public int getColumnWidth(int col) {
      return getColumnModel().getColumn(col).getWidth();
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

   public FileEntriesTable getTable() {
      return this;
   }

   public String getSide() {
      return side;
   }

   public void setColumnWidth(int col, int width) {
      getColumnModel().getColumn(col).setPreferredWidth(width);
      getColumnModel().getColumn(col).setWidth(width);
   }

   public void setColumnWidths(int[] widths) {
      this.widths = widths;
      TableColumnModel columns = getColumnModel();
      for(int i=0; i<widths.length && i<columns.getColumnCount(); i++) {
         setColumnWidth(i, widths[i]);
      }
   }

   public void setSide(String side) {
      this.side = side;
   }
}
