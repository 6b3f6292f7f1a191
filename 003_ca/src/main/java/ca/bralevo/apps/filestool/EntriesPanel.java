/*
 * Displays and manages one side of a two-pane remote file browser. Server and root combo boxes, a
 * path field with up and refresh buttons, and a table of entries are all read through a TLSClient.
 * Choosing a server builds the client from a per-server properties file, reloads the roots and
 * starts a DataGetterThread. Its listing comes back through dataRetrieved, which parses each line
 * into a FileEntry, chooses a POSIX or DOS table model and may start a directory size getter.
 * Mouse handlers navigate, open attribute dialogs and keep this side's server, root and path
 * stored in the app. setServer must give the panel a client before any listing, root or existence
 * call.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;
import ca.bralevo.TecData;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.net.NameService;
import ca.bralevo.net.PKIData;
import ca.bralevo.net.ServerOps;
import ca.bralevo.net.TLSClient;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EntriesPanel extends SizedPanel implements ActionListener, DataRetrievalListener, ListSelectionListener, MouseListener
{
   public static ProjectPath pp;
   public String side;

   FilesTool app;
   JScrollPane scroller;
   FileEntriesTable table;
   FileEntriesTableModel model;
   ListSelectionModel listSelectionModel;
   TLSClient client;
   /**
    * Filled by setServerLabels with unwrapped labels; setServer only accepts a server already in
    * this list.
    */
   JComboBox<String> servers=new JComboBox<String>();
   JComboBox<String> roots=new JComboBox<String>();
   JPanel pathLine=new JPanel(new BorderLayout(0,0));
   JTextField path=new JTextField(64);
   JPanel buttons=new JPanel(new FlowLayout(0,0,0));
   UpDirButton upDir;
   RefreshButton refresh;
   /**
    * Launcher started by the latest listing that held a directory; stopSizeGetter halts it before
    * the panel navigates away or replaces the client.
    */
   SizeGetterLauncher sizeGetter;

   boolean listenersAdded=false;

   boolean debug=false;
   /**
    * While true, action events from the roots combo are ignored, so roots filled in by code do not
    * start a second listing.
    */
   boolean quiet=false;

   /**
    * Row picked by the last right-click on column 0, kept for the Delete menu item.
    */
   FileEntry entry=null;
   JMenuItem delete=new JMenuItem("Delete");

   /**
    * Row under the last mouse press, reset to -1 on release; valueChanged starts its sync from
    * here when it is above zero.
    */
   int firstSelectedIndex=0;

   public EntriesPanel(FilesTool app, String side, int width, int height)
   {
    super(width, height);
    this.app=app;
    this.side=side;
    upDir=new UpDirButton(app.getProjectPath());
    refresh=new RefreshButton(app.getProjectPath());
    // The table receives the combos and path field as well, so it shares the same server, root and
    // path as this panel.
    table=new FileEntriesTable(side,this,servers,roots,path);
    table.setSide(side);
    model=table.getBaseTableModel();
    setupGUI();
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
    if(e.getSource()==servers)
    {
     // Root changes caused by switching servers must not run operateRoots as well. setRootsQuiet
     // also sets and then clears this flag itself.
     quiet=true;
     operateServers();
     quiet=false;
    }
    else if(e.getSource()==roots)
    {
     if(!quiet)
     {
      operateRoots();
     }
    }
    else if(e.getSource()==delete)
    {
     delete(entry);
    }
   }

   /**
    * Must run after the constructor, because setupGUI is what assigns listSelectionModel. Each
    * call registers every listener again.
    */
   public void addListeners()
   {
    servers.addActionListener(this);
    roots.addActionListener(this);
    roots.addMouseListener(this);
    path.addActionListener(this);
    table.addMouseListener(this);
    upDir.addMouseListener(this);
    refresh.addMouseListener(this);
    listSelectionModel.addListSelectionListener(this);
    delete.addActionListener(this);
   }

   @SuppressWarnings("unchecked")
   @Override
   public void dataRetrieved(DataRetrievalEvent event)
   {
    // The listing arrives on the getter's thread; the table and its model change on the event
    // thread.
    if(!SwingUtilities.isEventDispatchThread())
    {
     SwingUtilities.invokeLater(() -> dataRetrieved(event));
     return;
    }
    // The source is the table that was passed to DataGetterThread in getEntries.
    FileEntriesTable t=(FileEntriesTable)event.getSource();
    List<String> list=event.getResult();
    List<FileEntry> entries=new ArrayList<FileEntry>();
    String content=null;
    FileEntry entry;
    boolean hasDirectory=false;

    // A null list, an empty list or one starting with TEC_NULL counts as no listing, and the else
    // branch empties the base model.
    if((list!=null)&&(list.size()>=1)&&!list.get(0).equals(TecData.TEC_NULL))
    {
     for(int i=0;i<list.size();i++)
     {
      String[] temp=getNameAndRemainder(list.get(i));
      content=temp[1];
      List<String> tokens=StringTool.explode(content,',');
      // Dates contain commas, so six tokens t0..t5 become FileEntry(name,t0,t1,t2,"t3,t4,t5"). Any
      // other count uses t0..t3 directly and throws if there are fewer than four.
      if(tokens.size()==6)
      {
       int l=tokens.size();
       String date=tokens.get(l-3)+","+tokens.get(l-2)+","+tokens.get(l-1);
       entry=new FileEntry(temp[0],tokens.get(0),tokens.get(1),tokens.get(2),date);
      }
      else
      {
       entry=new FileEntry(temp[0],tokens.get(0),tokens.get(1),tokens.get(2),tokens.get(3));
      }
      if(entry.isDirectory())
      {
       hasDirectory=true;
      }
      entries.add(entry);
     }
     if(entries.size()>0)
     {
      // The first entry alone decides between POSIX and DOS columns for the whole listing.
      if(entries.get(0).isNix)
      {
       model=new FileEntriesTableModelPOSIX();
      }
      else
      {
       model=new FileEntriesTableModelDOS();
      }
      model.setSide(side);
      model.fireTableStructureChanged();
      model.setRowCount(0);
      for(int j=0;j<entries.size();j++)
      {
       model.addRow(entries.get(j));
      }
      // From here the model field points to the new model, which delete, mouseReleased and
      // updateEntry then use.
      t.setModel(model);
      t.setRowHeight(24);

      if(hasDirectory)
      {
       // Directory sizes are filled in afterwards by a separate thread that shares this panel's
       // client.
       sizeGetter=new SizeGetterLauncher(t,client);
       sizeGetter.start();
      }
     }
    }
    else
    {
     model=t.getBaseTableModel();
     model.setRowCount(0);
    }
   }

   public void delete(FileEntry e)
   {
    System.out.println("Deleting...");
    List<String> list=model.getSelection();
    for(int i=0;i<list.size();i++)
    {
     System.out.println("Deleting: "+list.get(i));
    }
   }

   public void deselectAll()
   {
    List<FileEntry> data=model.getEntries();
    for(int i=0;i<data.size();i++)
    {
     data.get(i).deselect();
    }
   }

   /**
    * Asks the server about one item and waits for the answer, then parses it in the same format as
    * dataRetrieved. The index is looked up by name before the query.
    */
   public void entryUpdated(FileEntry entry)
   {
    int index=model.indexOfName(entry.getName());
    FileEntry fe=null;
    client.process(ServerOps.LIST_ITEM+" "+entry.getName());
    client.getLast(ServerOps.LIST_ITEM);
    String[] temp=getNameAndRemainder(client.getItemData(entry.getName()));
    List<String> tokens=StringTool.explode(temp[1],',');
    if(tokens.size()==6)
    {
     int l=tokens.size();
     String date=tokens.get(l-3)+","+tokens.get(l-2)+","+tokens.get(l-1);
     fe=new FileEntry(temp[0],tokens.get(0),tokens.get(1),tokens.get(2),date);
    }
    else
    {
     fe=new FileEntry(temp[0],tokens.get(0),tokens.get(1),tokens.get(2),tokens.get(3));
    }
    // A first field of GET marks a directory whose size must be computed. The calling thread polls
    // every 125 ms until SizeGetter_Dir reports done.
    if(tokens.get(0).equals("GET"))
    {
     SizeGetter_Dir sg=new SizeGetter_Dir(index,fe,client);
     while(!sg.isDone())
     {
      Platform.sleep(125L);
     }
     fe.setSize(sg.getSize());
    }
    // When both panes show the same location, the app applies the new entry; otherwise only this
    // panel's row is replaced and repainted.
    if(app.leftEqualsRight())
    {
     app.updateEntries(fe);
    }
    else
    {
     model.setEntry(index,fe);
     model.fireTableRowsUpdated(index,index);
    }
   }

   public TLSClient getClient()
   {
    return client;
   }

   /**
    * A path that no longer exists is reset to the root and stored. If the root itself is gone, the
    * roots are reloaded from the server and the first character of the selected one is stored. The
    * listing is then fetched on a new thread, and its result comes back through dataRetrieved.
    */
   public final void getEntries()
   {
    if(!client.exists(StringTool.getWrapped(getSelectedPath())))
    {
     path.setText("");
     app.storePath(this,"");
     if(!client.exists(getRoot()))
     {
      setRootsQuiet();
      app.storeRoot(this,((String)roots.getSelectedItem()).charAt(0));
     }
    }
    new DataGetterThread(client,getSelectedPath(),table,this,false).start();
   }

   /**
    * Splits the value into groups of thousands by integer division from the largest group down,
    * joined with commas. For example, 1234567 gives m=1, k=234, u=567, that is "1,234,567".
    */
   public String getFormatted_Decimal(long longValue)
   {
    String result="";
    long l=longValue;

    long t=l/(long)Math.pow(1000.0,4.0);
    l=l-t*(long)Math.pow(1000.0,4.0);
    long g=l/(long)Math.pow(1000.0,3.0);
    l=l-g*(long)Math.pow(1000.0,3.0);
    long m=l/(long)Math.pow(1000.0,2.0);
    l=l-m*(long)Math.pow(1000.0,2.0);
    long k=l/1000;
    l=l-k*1000;
    long u=l;

    if(t>0) result+=t+",";
    if(g>0) result+=g+",";
    if(m>0) result+=m+",";
    if(k>0) result+=k+",";
    result+=u;

    return result;
   }

   public FileEntriesTableModel getModel()
   {
    return (FileEntriesTableModel)table.getModel();
   }

   /**
    * A name starting with a quote is kept with both quotes, and the remainder starts after the
    * comma that follows it. For example, "\"a b\",x,y" gives "\"a b\"" and "x,y". An unquoted name
    * ends at the first comma, and a line with no comma throws.
    */
   public static String[] getNameAndRemainder(String entry)
   {
    String name="";
    String remainder="";
    if(entry.trim().startsWith("\""))
    {
     name=entry.substring(0,entry.indexOf("\"",1)+1);
     remainder=entry.substring(name.length()+1);
    }
    else
    {
     name=entry.substring(0,entry.indexOf(","));
     remainder=entry.substring(name.length()+1);
    }
    return new String[]{name,remainder};
   }
   public Container getParentComponent()
   {
    return getParent();
   }

   public String getPath()
   {
    return path.getText();
   }

   /**
    * Resolves to FilesTool/<server>_client.properties under the tec properties directory,
    * unwrapped.
    */
   public String getPropertiesFilenameFor(String server)
   {
    return StringTool.getUnwrapped(ProjectPath.getTecPropsPath()+"FilesTool"+File.separator+server+"_client.properties");
   }

   /**
    * Reloads the roots from the client if none is selected. This can still return null when the
    * server reports no roots.
    */
   public String getRoot()
   {
    if(roots.getSelectedItem()==null)
    {
     setRootsQuiet();
    }
    return (String)roots.getSelectedItem();
   }

   public char getRootChar()
   {
    return getRoot().charAt(0);
   }

   /**
    * Joins the root and the relative path text, so "C:\\" and "dir\\" give "C:\\dir\\".
    */
   public String getSelectedPath()
   {
    return getRoot()+path.getText();
   }

   public String getServer()
   {
    return (String)servers.getSelectedItem();
   }

   public String getSide()
   {
    return side;
   }

   public FileEntriesTable getTable()
   {
    return table;
   }

   public TLSClient getTLSClient()
   {
    return client;
   }

   /**
    * '/' is matched alone, while any other character c is matched as "c:\\". For example, 'D' is
    * looked for as "D:\\".
    */
   public boolean hasRoot(char chr)
   {
    String root=""+chr;
    if(chr!='/')
    {
     root+=":\\";
    }
    for(int i=0;i<roots.getItemCount();i++)
    {
     if(roots.getItemAt(i).equals(root))
     {
      return true;
     }
    }
    return false;
   }

   /**
    * Branches are tried in order and only the first match runs. Right-click only opens the popup
    * on an already selected row in column 0.
    */
   public void mouseClicked(MouseEvent e)
   {
    int r=table.rowAtPoint(e.getPoint());
    int c=table.columnAtPoint(e.getPoint());

    FileEntriesTableModel m=table.getBaseTableModel();

    if((e.getSource()==table)&&(SwingUtilities.isRightMouseButton(e))&&(m.getEntry(r).isSelected()))
    {
     if(c==0)
     {
      entry=m.getEntry(r);
      showPopupMenu(e);
     }
    }
    else if(e.getSource()==upDir)
    {
     stopSizeGetter();
     upOne();
     app.storePath(this,getSelectedPath());
     getEntries();
    }
    else if(e.getSource()==refresh)
    {
     stopSizeGetter();
     getEntries();
    }
    else if((e.getSource()==table)&&(e.getClickCount()==2)&&(r>=0))
    {
     // View row to model row, since the table's row order may differ from the model's.
     r=table.convertRowIndexToModel(r);
     FileEntry entry=m.getEntry(r);
     if(c==0)
     {
      if(entry.isDirectory())
      {
       stopSizeGetter();
       System.err.println("panel.mc: Display: "+entry.getDisplayName());
       // Appends the directory name and its own separator, so "" with docs and "/" becomes
       // "docs/".
       path.setText(path.getText()+entry.getDisplayName()+entry.getFileSeparator());
       app.storePath(this,path.getText());
       getEntries();
      }
     }
    }
    else if((e.getSource()==table)&&(e.isControlDown()))
    {
     JDialog d;
     FileEntry entry=m.getEntry(table.convertRowIndexToModel(r));
     // Ctrl-click opens an editor by column: DOS column 4 for attributes; POSIX columns 4, 5 and 6
     // for owner, group and permissions.
     if((m instanceof FileEntriesTableModelDOS)&&(c==4))
     {
      d=new DialogSetDOSAttributes(this,entry);
      d.setLocationRelativeTo(app);
      d.setVisible(true);
     }
     else if(m instanceof FileEntriesTableModelPOSIX)
     {
      if(c==4)
      {
       d=new DialogSetPOSIXOwner(this,entry);
       d.setLocationRelativeTo(app);
       d.setVisible(true);
      }
      else if(c==5)
      {
       d=new DialogSetPOSIXGroup(this,entry);
       d.setLocationRelativeTo(app);
       d.setVisible(true);
      }
      else if(c==6)
      {
       d=new DialogSetPOSIXFilePermissions(this,entry);
       d.setLocationRelativeTo(app);
       d.setVisible(true);
      }
     }
    }
    else if((e.getSource()==roots)&&(SwingUtilities.isRightMouseButton(e)))
    {
     String usable=client.getUsableSpace((String)roots.getSelectedItem());
     // FILE_NOT_FOUND is the client's answer for an unknown root; any other answer is parsed as a
     // byte count and printed grouped.
     if(!usable.equals("FILE_NOT_FOUND"))
     {
      System.out.println(getFormatted_Decimal(Long.valueOf(usable)));
     }
    }
   }

   public void mouseEntered(MouseEvent e)
   {
   }

   public void mouseExited(MouseEvent e)
   {
   }

   public void mousePressed(MouseEvent e)
   {
    // Marks this panel as the source for a drag between the two panes.
    app.setDragSource(this);
    firstSelectedIndex=table.rowAtPoint(e.getPoint());
   }

   public void mouseReleased(MouseEvent e)
   {
    int r=table.rowAtPoint(e.getPoint());
    System.out.println("Selection.size: "+model.getSelection().size());
    // Without ctrl, a selection of exactly two entries shrinks to the single row under the release
    // point.
    if((!e.isControlDown())&&(model.getSelection().size()==2))
    {
     model.clearSelection();
     table.getBaseTableModel().getEntry(r).setSelected(true);
    }
    firstSelectedIndex=-1;
   }

   /**
    * Stores the newly chosen root, restores this side's stored path, clears that path if it no
    * longer exists and then lists it.
    */
   public void operateRoots()
   {
    stopSizeGetter();
    String r=(String)roots.getSelectedItem();
    app.storeRoot(this,r.charAt(0));
    setPath(app.getStoredPath(this));
    validatePath();
    getEntries();
   }

   public void operateServers()
   {
    stopSizeGetter();
    String s=(String)servers.getSelectedItem();
    // setServer replaces the client, so the roots reload below queries the newly chosen server.
    setServer(s);
    app.storeServer(this,s);
    setRootsQuiet();
    app.getStoredRoot(this);
    app.getStoredPath(this);
    validatePath();
    getEntries();
   }

   public void paint(Graphics g)
   {
    super.paint(g);
   }

   public void setDOSFileAttributes(FileEntry entry,String attribs)
   {
    client.setDOSFileAttributes(entry.getName(),attribs);
   }

   public void setPath(String path)
   {
    this.path.setText(path);
   }

   public void setPOSIXFilePermissions(FileEntry entry,String perms)
   {
    client.setPOSIXFilePermissions(entry.getName(),perms);
   }

   public void setPOSIXGroup(FileEntry entry,String group)
   {
    client.setPOSIXGroup(entry.getName(),group);
   }

   public void setPOSIXOwner(FileEntry entry,String owner)
   {
    client.setPOSIXOwner(entry.getName(),owner);
   }

   public void setRoot(char root)
   {
    if(root=='/')
    {
     roots.setSelectedItem("/");
    }
    else
    {
     roots.setSelectedItem(root+":\\");
    }
   }

   public void setRootsQuiet()
   {
    quiet=true;
    List<String> list=client.getRoots();
    if(roots.getItemCount()>0)
    {
     // Adding items to an emptied combo makes the first item the selection.
     roots.removeAllItems();
    }
    for(int i=0;i<list.size();i++)
    {
     roots.addItem(StringTool.getUnwrapped(list.get(i)));
    }
    roots.setSelectedItem(0);
    quiet=false;
   }

   /**
    * servers combo box must already be added before calling this method.
    */
   public void setServer(String server)
   {
    boolean found=false;

    // An IP address is turned into its name first, because the combo holds names.
    if(TecData.isIP(server))
    {
     server=NameService.getInstance().getByIP(server);
    }

    for(int i=0;i<servers.getItemCount();i++)
    {
     String item=servers.getItemAt(i);

     if(item.equals(server))
     {
      found=true;
      servers.setSelectedItem(server);
     }
    }
    if(!found) throw new IllegalArgumentException("Illegal Argument: not in list: EntriesPanel.setServer#servers: "+server);

    String address=null;
    InetAddress[] addrs;

    // localhost is used as is. A name that resolves, to one address or to several, is kept as the
    // name. An unknown host falls back to NameService, where an empty result means no address.
    if(server.equals("localhost"))
    {
     address="localhost";
    }
    else
    {
     try
     {
      addrs=java.net.InetAddress.getAllByName(server);
      if((addrs!=null)&&(addrs.length>=1))
      {
       address=server;
      }
     }
     catch(UnknownHostException uhe)
     {
      String ip=NameService.instance.getByName(server);
      if(!ip.equals(""))
      {
       address=ip;
      }
     }
    }

    // The client is only replaced when an address is found; otherwise the previous client stays in
    // use. The properties file is named after the address, which is the server name itself when it
    // resolves, or the IP from NameService when it does not.
    if(address!=null)
    {
     stopSizeGetter();
     String propsFilename=getPropertiesFilenameFor(address);
     Properties cp=new Properties(propsFilename);
     System.out.println("FilesTool: using properties for client: "+cp.getPropertiesFilename());
     client=new TLSClient(cp);
     app.storeServer(this,address);
     System.out.println("setServer: CanConnect: ("+cp.get(PKIData.REMOTE_HOST)+"): "+client.canConnect());
    }
    else
    {
     System.out.println("Unable to resolve to connection parameters: "+server);
    }

    app.getStoredRoot(this);
    app.getStoredPath(this);
   }

   public final void setServerLabels(List<String> list)
   {
    servers.removeAllItems();
    for(int i=0;i<list.size();i++)
    {
     String label=StringTool.getUnwrapped(list.get(i));
     servers.addItem(label);
    }
   }

   public void setSide(String side)
   {
    this.side=side;
   }

   /**
    * This method arranges all the GUI for the table
    */
   public void setupGUI()
   {
    JPanel top=new JPanel(new GridLayout(3,1));
    top.add(servers);
    top.add(roots);
    pathLine.add(path,BorderLayout.CENTER);
    buttons.add(upDir);
    buttons.add(refresh);
    pathLine.add(buttons,BorderLayout.EAST);
    top.add(pathLine);

    JPanel center=new JPanel(new BorderLayout(0,0));
    setLayout(new BorderLayout(0,0));
    add(top,BorderLayout.NORTH);
    add(center,BorderLayout.CENTER);
    validate();

    // Kept here so addListeners can register on it later.
    listSelectionModel=table.getSelectionModel();

    table.setFillsViewportHeight(true);

    scroller=new JScrollPane(table,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

    center.add(scroller,BorderLayout.CENTER);

    revalidate();
   }

   public void showPopupMenu(MouseEvent e)
   {
    // A new popup is built for each click, but the same Delete item, with its listener, is added
    // each time.
    JPopupMenu popup=new JPopupMenu();
    popup.add(delete);
    System.out.println("Table: "+table);
    popup.show(table,e.getX(),e.getY());
   }

   public void stopSizeGetter()
   {
    if(sizeGetter!=null)
    {
     sizeGetter.stopRunning();
    }
   }

   /**
    * Replaces the row whose name matches and repaints only that row.
    */
   public void updateEntry(FileEntry newEntry)
   {
    int index=model.indexOfName(newEntry.getName());
    model.setEntry(index,newEntry);
    model.fireTableRowsUpdated(index,index);
   }

   /**
    * The last character of the path is taken as the separator and one component is dropped. For
    * example, "a/b/" gives "a/", and "a/" gives "", which is the root.
    */
   public void upOne()
   {
    String oldPath=path.getText();
    if(oldPath.length()>0)
    {
     String separator=StringTool.getLastCharacter(oldPath);
     String temp=StringTool.rtrim(oldPath,1);
     if(temp.contains(separator)) // more than root dir
     {
      temp=temp.substring(0,temp.lastIndexOf(separator)+1);
      path.setText(temp);
     }
     else
     {
      path.setText("");
     }
    }
    app.storePath(this,path.getText());
   }

   public void validatePath()
   {
    // Unlike getEntries, this passes the path to exists without wrapping it.
    if(!client.exists(getSelectedPath()))
    {
     path.setText("");
     app.storePath(this,"");
    }
   }

   @Override
   public void valueChanged(ListSelectionEvent e)
   {
    ListSelectionModel lsm=(ListSelectionModel)e.getSource();
    // The model field now points to the base model, which replaces any listing model set by
    // dataRetrieved.
    model=table.getBaseTableModel();

    if(!lsm.getValueIsAdjusting())
    {
     int firstIndex;
     int lastIndex=lsm.getMaxSelectionIndex();

     // A press on row 0 gives no start row of its own, so the list's lowest selected index is used
     // instead.
     firstIndex=(firstSelectedIndex>0)?firstSelectedIndex:lsm.getMinSelectionIndex();

     // Nothing happens when no start row is known or the selection reaches past the model's last
     // row.
     if((firstIndex<0)||(lastIndex>=model.getRowCount()))
     {
      return;
     }
     else
     {
      for(int i=firstIndex;i<=lastIndex;i++)
      {
       FileEntry entry=model.getEntry(i);
       if(lsm.isSelectedIndex(i))
       {
        entry.setSelected(true);
        if(debug) System.out.println("EntriesPanel.valueChanged(): "+i+" : "+entry.getName()+" : "+entry.isSelected());
       }
       else
       {
        entry.setSelected(false);
       }
      }
      // Reached after a press on row 3 followed by clearing: firstIndex is 3 and lastIndex is -1,
      // so the loop is skipped and the model clears every entry.
      if(lsm.isSelectionEmpty())
      {
       model.clearSelection();
      }
     }
    }
   }
}
