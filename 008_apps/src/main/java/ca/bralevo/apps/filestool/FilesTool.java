/*
 * A two-pane Swing file manager in which each side is an EntriesPanel bound to a named TLSClient,
 * and dragging entries from one table onto the other copies them. Static launch starts a local TLS
 * server and fills the shared clients map with one client per server label. It then builds the
 * window on the Swing thread. Each pane's host, root and path are kept in the frame's properties
 * under keys built from host and side, and are restored and checked on startup. A drop becomes a
 * copy done by one client, a Put or Get between localhost and a remote host, or a Get into a local
 * temp directory followed by a Put when both sides are remote.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.Sort;
import ca.bralevo.StringTool;
import ca.bralevo.TecData;
import ca.bralevo.TextFile;
import ca.bralevo.apps._data.FileListTransferable;
import ca.bralevo.components.CommandInput;
import ca.bralevo.components.JobProgressDialog;
import ca.bralevo.components.ProgressDialog;
import ca.bralevo.components.TFrame;
import ca.bralevo.components.event.ProgressListener;
import ca.bralevo.net.NameService;
import ca.bralevo.net.TLSClient;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DropMode;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * The frame is the drop listener for both tables and the item listener for the Show Classes menu
 * item.
 */
public class FilesTool extends TFrame implements DropTargetListener, ItemListener
{
   /**
    * Set only by launch; it decides whether closing the frame exits the JVM or only disposes it.
    */
   public static boolean isStandalone = false;
   public static ProjectPath pp = new ProjectPath(FilesTool.class.getProtectionDomain());
   static LocalTLSServer localServer;

   /**
    * Assigned by createAndShowGUI; the progress dialogs use it as their owner.
    */
   public static FilesTool instance;
   public static ProgressDialog itemProgress;
   public static JobProgressDialog jobProgress;
   public static ProgressListener pl;

   Properties properties;

   JSplitPane split;
   EntriesPanel left;
   TLSClient lClient;
   EntriesPanel right;
   TLSClient rClient;
   DropTarget ldt, rdt;
   /**
    * Written by setDragSource and read by drop and doDrop, so it must be set before a drop arrives
    * or those methods fail on null.
    */
   public EntriesPanel dragSrc = null;
   public static CommandInput commandInput;

   /**
    * Keyed by server label and filled in launch; the first-run path of the constructor reads the
    * "localhost" entry from it.
    */
   public static Map<String,TLSClient> clients = new HashMap<String,TLSClient>();
   EntriesPanel lastDst = null;
   /**
    * Replaced with a new file on every drop; until then doLogAction prints to standard output.
    */
   public static TextFile log = null;

   
   JMenuBar menu = new JMenuBar();
   JCheckBoxMenuItem showClasses     = new JCheckBoxMenuItem("Show Classes");
   JMenu java  = new JMenu("Java");
   
   public FilesTool()
   {
      super(ProjectPath.getTecPropsPath()+"FilesTool"+File.separator+"FilesTool.properties", "FilesTool");
      setTitle("FilesTool");
      if(isStandalone)setExitOnClose(true);
      properties = getProperties();
      System.out.println("FilesTool: using properties: "+properties.getPropertiesFilename());
      setupGUI();

      menu.add(java);
      java.add(showClasses);
      // getBoolean gives null when the key is absent, so a new file defaults to showing classes
      // and writes true back.
      Boolean showClassesFlag = properties.getBoolean("show.classes");
      if(showClassesFlag==null)
      {
         showClassesFlag = true;
         properties.set("show.classes", showClassesFlag.booleanValue());
         showClasses.setSelected(true);
      }
      else
         showClasses.setSelected(showClassesFlag);
      showClasses.addItemListener(this);

      setJMenuBar(menu);

      // A newly created properties file means nothing is stored yet, so both panes start on
      // localhost.
      if(properties.wasCreated())
      {
         storeServer(left, "localhost");
         storeServer(right, "localhost");
         left.setServer("localhost");
         right.setServer("localhost");
         TLSClient lc = clients.get("localhost");
         // Roots and paths are stored only when the local server answers.
         if(Boolean.TRUE.equals(lc.canConnect()))
         {
            List roots = lc.getRoots();
            // The root letter is the first character of the first root string, so a root beginning
            // with C gives 'C'.
            char initialRoot = ((String)roots.get(0)).charAt(0);
            left.setRootsQuiet();
            storeRoot(left, initialRoot);
            right.setRootsQuiet();
            right.setRoot(((String)roots.get(0)).charAt(0));
            storeRoot(right, initialRoot);

            storePath(left, "");
            storePath(right, "");
         }
         // Entries are loaded in both branches, whether or not roots and paths were stored.
         left.getEntries();
         right.getEntries();
      }
      else
      {
         // With an existing file the stored host, root and path of each pane are restored and
         // checked against its server.
         retrieveAndValidateServerSettings();
         left.getEntries();
         right.getEntries();
      }
      // Listeners are added last, after both panes hold their startup settings.
      left.addListeners();
      right.addListeners();
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Only text from the command field or its Go button is handled. The prefix is matched on a
      // lower-case copy but cut from the original, so "Left: CMD: Dir" sends "Dir" to the left
      // client. Text without either prefix leaves c null and does nothing.
      if(e.getSource()==commandInput.getTextField() || e.getSource() == commandInput.getGoButton())
      {
         String cmd = commandInput.getText();
         String temp = cmd.toLowerCase();
         TLSClient c = null;
         String tempCmd = "";
         
         if(temp.startsWith("left: cmd: "))
         {
            tempCmd = cmd.substring("left: cmd: ".length());
            c = left.getClient();
         }
         else if(temp.startsWith("right: cmd: "))
         {
            tempCmd = cmd.substring("right: cmd: ".length());
            c = right.getClient();
         }
         if(c!=null)
         {   
            // Output is only printed to standard output, one numbered line each.
            List lines = c.getOutputLines(tempCmd);
            System.out.println("Got Lines: "+lines);
            for(int i=0; i<lines.size(); i++)
            {
               System.out.println(""+i+": "+(String)lines.get(i));
            }
         }
      }
   }

   @Override
   public void componentResized(ComponentEvent e)
   {
      super.componentResized(e);
      // Keeps the divider centred on every resize, as setupGUI does once at build time.
      split.setDividerLocation(getSize().width/2);
   }
   
   /**
    * Run through invokeLater from launch. The progress dialogs are made after the frame because it
    * is their owner.
    */
   public static void createAndShowGUI()
   {
      instance = new FilesTool();
      instance.setVisible(true);
      instance.toFront();
      itemProgress = new ProgressDialog(instance);
      jobProgress = new JobProgressDialog(instance);
   }

   /**
    * Performs an accepted drop of the dragged paths onto table, using dragSrc as the source pane
    * and the table's pane as the destination.
    */
   public void doDrop(DropTargetDropEvent dtde, FileEntriesTable table, List<String> list)
   {
      File.mkdirs(pp.getProjectPath()+"logs");
      // A new log under the project's logs directory is opened for each drop and is also set as
      // TLSClient's static log.
      log = new TextFile(File.getNextFileName(pp.getProjectPath()+"logs"+File.separator+"log.txt"), true);
      System.out.println("Using log: "+log.getAbsolutePath());

      EntriesPanel src = dragSrc;
      EntriesPanel dst = lastDst = table.getEntriesPanel();
      TLSClient c1 = src.getClient();
      TLSClient c2 = dst.getClient();
      // rowAtPoint gives -1 when the drop lands below the last row, which leaves fe null and onDir
      // false.
      int row = table.rowAtPoint(dtde.getLocation());
      int col = table.columnAtPoint(dtde.getLocation());
      TLSClient.log = log;

      doLogAction("Row: "+row+"Col: "+col);
      doLogAction("EntriesWindow.doDrop: src: "+dragSrc.getSide()+" : dst: "+table.getSide());
      boolean onDir = false;
      FileEntry fe = null;
      String onDirName = "";
      // Only a drop on column 0 of a directory row targets that directory, by adding its display
      // name and the destination separator to the panel's selected path.
      if(row>=0)
      {
         fe = table.getBaseTableModel().getEntry(row);
         if(col==0 && fe.isDirectory())onDir = true;
         if(col==0)onDirName = fe.getDisplayName();
      }
      if(fe!=null)doLogAction("Target: "+fe.getName());
      doLogAction("DropInDir: "+onDir+" Names: "+list);
      String dropBase = table.getEntriesPanel().getSelectedPath();
      if(onDir)
         dropBase += onDirName + c2.getFileSeparator();

      // The job size is the sum of the sizes the source client reports. For example 100 and 250
      // give 350, and a destination with 300 usable bytes at dropBase stops the drop with a
      // message before anything is copied.
      long total = 0;
      List sizes = c1.getSizes(list);
      for(int i=0; i<sizes.size(); i++)
         total += (Long)sizes.get(i);

      Long uSpace = Long.parseLong(c2.getUsableSpace(dropBase));
      if(uSpace<total)
      {
         Platform.message(this, "Not enough space on destination server.");
         return;
      }
      log.add("Job Size: "+total);
      if(dtde.getDropAction()==DnDConstants.ACTION_COPY || dtde.getDropAction()==DnDConstants.ACTION_MOVE)
      {
         // On the same server one client does the whole copy, with no transfer through this
         // machine.
         if(dragSrc.getServer().equals(table.getServer()))
         {
            String srcOutPath = dragSrc.getTable().getCurrentPath();
            String dstOutPath = table.getCurrentPath();
            String sep = c1.getFileSeparator();
   
            // Same folder and not onto a directory: each item is copied beside itself under the
            // next free name from the source client, since copying in place would hit the same
            // name.
            if(srcOutPath.equals(dstOutPath) && !onDir)
            {
               log.add("Copy into same directory, must increment");
               String dir;
               for(int i=0; i<list.size(); i++)
               {
                  
                  File file = new File(list.get(i));
                  if(TecData.isDir(file.getAbsolutePath()))
                  {
                     dir = StringTool.getWrapped(c1.getNextDirectoryName(list.get(i)));
                     log.add("FilesTool.copyDirectory: src: "+list.get(i)+" nextDir: "+dir);
                     c1.copyDirectory(list.get(i), dir);
                  }
                  else
                  {
                     String newFname = c1.getNextFileName(file.getAbsolutePath());
                     c1.copyFileToFile(list.get(i), newFname);
                  }
               }
               refresh();
            }
            else
            {
               // A different folder or a directory target: a directory goes into a subdirectory of
               // dropBase named after it, with a trailing separator, and a file goes straight into
               // dropBase.
               log.add("Copy into different outpath");
               for(int i=0; i<list.size(); i++)
               {
                  if(TecData.isDir(list.get(i)))
                  {
                     String dirPrefix = dropBase + new File(list.get(i)).getName() + c2.getFileSeparator();
                     c2.copyDirectory(list.get(i), StringTool.getWrapped(dirPrefix));
                  }
                  else
                     c2.copyFileToDir(list.get(i), StringTool.getWrapped(dropBase));
               }
               refresh();
            }
         }
         else if( (dragSrc.getServer().equals("localhost")) | (table.getServer().equals("localhost")) && (dtde.getDropAction()==DnDConstants.ACTION_COPY || dtde.getDropAction()==DnDConstants.ACTION_MOVE))
         {
            if(dragSrc.getServer().equals("localhost"))
            {
               Platform.message(this, "Put On");
               Put put = new Put(this, log, c2, dragSrc.getSelectedPath(), dragSrc.getSelectedPath(), list, total, dropBase);
               put.start();
            }
            else if(table.getServer().equals("localhost"))
            {
               Get get = new Get(this, log, c1, dragSrc.getSelectedPath(), dragSrc.getSelectedPath(), list, total, dropBase, c2.getFileSeparator());
               get.start();
            }
         }
         else if(!dragSrc.getServer().equals("localhost") && !table.getServer().equals("localhost"))
         {
            // Remote to remote goes through this machine: the temp folder is on the first local
            // root with room for the whole job.
            String tmpDir = getTempDir(clients.get("localhost"), total);
            // An empty string means no local root had enough usable space.
            if(tmpDir.equals(""))
            {
               System.err.println("DoDrop: error not enough space on local machine.");
               return;
            }
            File f = new File(tmpDir);
            f.mkdirs();
            // Lists where each item will land in the temp folder, namely tmpDir plus the item's
            // last name part, so the upload can find them once the download ends.
            List fileNames = new ArrayList();
            File temp;
            for(int i=0; i<list.size(); i++)
            {
               String nameOnly = new File(list.get(i)).getName();
               String fName = tmpDir + nameOnly;
               temp = new File(fName);
               fileNames.add(temp.getAbsolutePath());
               doLogAction("Adding: "+temp.getAbsolutePath());
            }
            String wrappedTmpDir = StringTool.getWrapped(tmpDir);
            String wrappedFromPath = StringTool.getWrapped(dragSrc.getSelectedPath());
            if(onDir)
            {
               Platform.message(this, "Remote/Remote Into");
               
               doLogAction("Getting to: "+tmpDir);
               Get g = new Get(this, null, c1, wrappedFromPath, wrappedFromPath, list, total, wrappedTmpDir, File.separator);
               g.start();
               // Effectively final copies, so the waiting thread below can capture them.
               String putBase = dropBase;
               long putTotal = total;
               // The upload waits for the download on its own thread, so the drop does not block.
               new Thread(() -> {
               while(!g.isDone())Platform.sleep(1000);
               doLogAction("Done getting...");

               // Must check to see if any of the elements in fileNames is a directory; sep must be added if it is.
               doLogAction("Validating TempNames...");
               List tmpNames = new ArrayList();
               for(int i=0; i<fileNames.size(); i++)
               {
                  File tmpFile = new File((String)fileNames.get(i));
                  // The separator is picked from the absolute path: '/' if it has one, otherwise a
                  // backslash. Directories that exist get a trailing separator and are wrapped;
                  // every other name is passed as its absolute path.
                  String sep = tmpFile.getAbsolutePath().contains("/") ? "/" : "\\";
                  if(tmpFile.exists() && tmpFile.isDirectory())
                  {
                     String temp1 = tmpFile.getUnwrapped();
                     if(!temp1.endsWith(sep))
                        temp1 += sep;
                     tmpNames.add(StringTool.getWrapped(temp1));
                  }
                  else
                     tmpNames.add(tmpFile.getAbsolutePath());
               }
               doLogAction("About to call Put: host: " + c2.getHostName()+" root: "+tmpDir+" names: "+tmpNames+" dst: "+putBase);

               // Uploads the staged items from the temp folder to the drop target on the
               // destination host.
               Put p = new Put(this, log, c2, wrappedTmpDir, StringTool.getWrapped(tmpDir), tmpNames, putTotal, StringTool.getWrapped(putBase));
               p.start();
               }).start();
            }
            else
            {
               Platform.message(this, "Remote/Remote");
               // Unlike the branch above, this Get gets the unwrapped selected path as its second
               // path and writes to the drop log.
               String dPath = dragSrc.getSelectedPath();
               
               Get g = new Get(this, log, c1, wrappedFromPath, dPath, list, total, wrappedTmpDir, File.separator);
               g.start();
               String putBase = dropBase;
               long putTotal = total;
               // Same wait-then-upload thread as above, polling the download once a second.
               new Thread(() -> {
               while(!g.isDone())Platform.sleep(1000);
               doLogAction("Done getting...");

               doLogAction("Validating TempNames...");
               List tmpNames = new ArrayList();  // Have to ensure last character of directory is sep
               for(int i=0; i<fileNames.size(); i++)
               {
                  File tmpFile = new File((String)fileNames.get(i));
                  String sep = tmpFile.getAbsolutePath().contains("/") ? "/" : "\\";
                  if(tmpFile.exists() && tmpFile.isDirectory())
                  {
                     String temp1 = tmpFile.getUnwrapped();
                     if(!temp1.endsWith(sep))
                        temp1 += sep;
                     tmpNames.add(StringTool.getWrapped(temp1));
                  }
                  else
                     tmpNames.add(tmpFile.getAbsolutePath());
               }
               doLogAction("About to call Put: host: " + c2.getHostName()+" root: "+tmpDir+" names: "+tmpNames+" dst: "+putBase);
               Put p = new Put(this, log, c2, wrappedTmpDir, StringTool.getWrapped(tmpDir), tmpNames, putTotal, StringTool.getWrapped(putBase));
               p.start();
               }).start();
            }
         }
         if(dtde.getDropAction()==DnDConstants.ACTION_MOVE)
         {
            System.out.println("FilesTool.doDrop: Deleting from src: "+dragSrc.getTable().getHost());
            for(int i=0; i<list.size(); i++)
               System.out.println(""+i+": "+list.get(i));
         }
         refresh();
      }
   }

   /**
    * Writes to the current drop log when one is open, otherwise to standard output.
    */
   public void doLogAction(String action)
   {
      if(log!=null)
      {
         log.add(action);
      }
      else
         System.out.println(action);
   }

   /**
    * The drag callbacks are empty; all checks are made in drop.
    */
   @Override
   public void dragEnter(DropTargetDragEvent dtde)
   {
   }

   @Override
   public void dragExit(DropTargetEvent dte)
   {
   }

   @Override
   public void dragOver(DropTargetDragEvent dtde)
   {}

   /**
    * Decides whether to accept a drop and passes accepted ones to doDrop. Extra checks apply only
    * when the source and target show the same server and path. There a drop onto a dragged
    * directory's own row is refused, and so is a MOVE onto a file row or a non-name column.
    */
   @Override
   public void drop(DropTargetDropEvent dtde)
   {
      boolean accept = true;
      FileEntriesTable targetTable = (FileEntriesTable) dtde.getDropTargetContext().getComponent();
      
      try
      {
         Transferable list = dtde.getTransferable();
         DataFlavor[] flavors = list.getTransferDataFlavors();
         FileEntriesTable srcTable = dragSrc.getTable();

         // Only the first flavor equal to the file-list flavor is used; if none matches, or the
         // drop is refused, the drop is rejected.
         for(int i=0; i<flavors.length; i++)
         {
            if (flavors[i].equals(FileListTransferable.listFlavor))
            {
               List dropList = (List)list.getTransferData(flavors[i]);

               //If the source table is the same as the drop table then check for move to itself
               //May also need tp check for putting files over existing files

               if(srcTable.getServer().equals(targetTable.getServer()) && srcTable.getCurrentPath().equals(targetTable.getCurrentPath()))
               {
                  int row = targetTable.rowAtPoint(dtde.getLocation());
                  int col = targetTable.columnAtPoint(dtde.getLocation());
                  FileEntriesTableModel targetModel = targetTable.getBaseTableModel();

                  // Row -1 is empty space below the rows, so the drop is accepted and doDrop
                  // copies the items under new names.
                  if(row==-1)
                     accept = true;
                  else
                  {
                     FileEntry fe = targetModel.getEntry(row);

                     if(col==0 && fe.isDirectory())
                     {
                        // inList uses exact string equality between the entry name and each
                        // dragged item.
                        if (inList(fe.getName(), dropList))
                           accept = false;
                     }
                     else
                     {
                        //May also need tp check for putting files over existing files
                        if (dtde.getDropAction()==DnDConstants.ACTION_MOVE)
                           accept = false;
                     }
                  }
               }
               if (accept)
               {
                  // The drop is accepted before the copy starts, and dropComplete is reported only
                  // if doDrop returns without throwing.
                  dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                  doDrop(dtde, targetTable, dropList);
                  dtde.dropComplete(true);
                  return;
               }
            }
         }
         dtde.rejectDrop();
      }
      catch (Exception e){e.printStackTrace();}
   }

   @Override
   public void dropActionChanged(DropTargetDragEvent dtde){}

   /**
    * Appends the absolute paths of all files under dir, depth first. Each folder's files go in
    * sorted order before its subfolders, also sorted. For a, with b.txt, a.txt and sub/c.txt, the
    * order is a.txt, b.txt, c.txt. A path that cannot be listed adds nothing.
    */
   public void getFileList(List<String> list, String dir)
   {
      File dirf = new File(dir);
      File[] files = dirf.listFiles();
      if(files == null) return;
      List files1 = new ArrayList();
      List dirs1 = new ArrayList();
      for(int i=0; i<files.length; i++)
      {
         // Anything that is not a regular file is treated as a folder; listFiles then returns null
         // for it and the recursion adds nothing.
         if(files[i].isFile())files1.add(files[i].getAbsolutePath());
         else
            dirs1.add(files[i].getAbsolutePath());
      }
      files1 = Sort.sort(files1);
      dirs1  = Sort.sort(dirs1);
      for(int i=0; i<files1.size(); i++)
         list.add( (String)files1.get(i) );
      for(int i=0; i<dirs1.size(); i++)
         getFileList(list, (String)dirs1.get(i));
   }

   public EntriesPanel getLeft()
   {
      return left;
   }

   public JobProgressDialog getJobProgressDialog()
   {
      return jobProgress;
   }

   public ProgressDialog getProgressDialog()
   {
      return itemProgress;
   }

   public String getProjectPath()
   {
      return pp.getProjectPath();
   }

   /**
    * Each client reads its own file, named after its properties tag with a "_client.properties"
    * suffix, in the FilesTool properties folder.
    */
   public static Properties getPropertiesFor(String name)
   {
      return new Properties(FilesTool.getPropertiesFilenameForClient(name));
   }

   public static String getPropertiesFilenameForClient(String clientName)
   {
      return ProjectPath.getTecPropsPath()+"FilesTool"+File.separator+clientName+"_client.properties";
   }

   public EntriesPanel getRight ()
   {
      return right;
   }

   /**
    * The label list starts with "localhost", adds a room label when the local address matches one
    * of two fixed values, and ends with a fixed remote host.
    */
   public static List<String> getServerLabels()
   {
      NameService ns = NameService.getInstance();
      List labels = new ArrayList();
      labels.add("localhost");
      
      String localhostAddr = ns.getLocalhostIPAddress();
      if(localhostAddr.equals("192.168.1.49"))
         labels.add("Living Room");
      if(localhostAddr.equals("192.168.1.139"))
         labels.add("Office");

      labels.add("bralevo.ca");
      return labels;
   }

   /**
    * Returns "l" when the panel matches the left pane in server, root and path, so a right pane
    * showing the same place also gives "l".
    */
   public String getSide(EntriesPanel panel)
   {
      if(panel.getServer().equals(left.getServer()) &&
         panel.getRoot().equals(left.getRoot()) &&
         panel.getPath().equals(left.getPath()))return "l";
      return "r";
   }

   /**
    * The path key is server, side, root letter and ".path", for example "localhost.l.C.path". A
    * missing key is stored and returned as an empty path.
    */
   public String getStoredPath(EntriesPanel panel)
   {
      String dontCare = "-999";
      String path = dontCare;
      if(panel==left)
         path = properties.get(left.getServer()+".l."+left.getRootChar()+".path");
      else
         path = properties.get(right.getServer()+".r."+right.getRootChar()+".path");
      if(path==null)
      {
         System.out.println("StoredPath == null: "+((panel==left)?"left":"right"));
         path = "";
         storePath(panel, path);
      }
      return path;
   }

   /**
    * The root key is server, side and ".root". When it is missing, the panel loads its roots, and
    * its current root is stored and used. The return is the first character of the value.
    */
   public char getStoredRoot(EntriesPanel panel)
   {
      String dontCare = "-999";
      String r = dontCare;
      
      if(panel==left)
         r = properties.get(left.getServer()+".l.root");
      else
         r = properties.get(right.getServer()+".r.root");

      if(r==null)
      {
         if(panel==left)
         {
            left.setRootsQuiet();
            r = left.getRoot();
         }
         else
         {
            right.setRootsQuiet();
            r = right.getRoot();
         }
         storeRoot(panel, r.charAt(0));
      }
      return r.charAt(0);
   }

   /**
    * The hosts are kept under "l.host" and "r.host". A missing value gives "localhost" but is not
    * written back.
    */
   public String getStoredServer(EntriesPanel panel)
   {
      String dontCare = "-999";
      String s = dontCare;
      
      if(panel==left)
         s = properties.get("l.host");
      else
         s = properties.get("r.host");

      if(s==null)s = "localhost";
      return s;
   }

   /**
    * Checks the client's roots in order and returns root plus "temp" plus the client's separator
    * for the first root whose usable space is at least size. For example, roots with 10 and 500
    * free bytes and a size of 100 pick the second root. It returns an empty string when none fits.
    */
   public String getTempDir(TLSClient c, long size)
   {
      String path = "";
      List roots = c.getRoots();
      long usable = 0L;
      // The loop stops as soon as a path is found.
      for(int i=0; path.equals("") && i<roots.size(); i++)
      {
         String r = StringTool.getUnwrapped((String)roots.get(i));
         usable = Long.parseLong(c.getUsableSpace((String)roots.get(i)));
         if(usable>=size)
            path = r+"temp"+c.getFileSeparator();
      }
      return path;
   }

   public TLSClient getTLSClient(String name)
   {
      return clients.get(name);
   }

   public boolean inList(String file, List<String> list)
   {
      for (int i=0; i < list.size(); i++)
      {
         if ( list.get(i).equals(file))
            return true;
      }
      return false;
   }

   public boolean isShowClasses()
   {
      return showClasses.isSelected();
   }

   /**
    * Only the Show Classes item triggers a reload of both panes, but the flag is saved on every
    * item event.
    */
   @Override
   public void itemStateChanged(ItemEvent e)
   {
      if(e.getSource()==showClasses)
      {
         refresh();
      }
      properties.set("show.classes", showClasses.isSelected());
   }

   /**
    * The order matters: the local server starts first, then one client per server label is made
    * from that label's properties tag, and only then is the GUI built on the Swing thread.
    */
   public static void launch()
   {
      isStandalone = true;
      NameService ns = NameService.instance;
      startServer();
      if(ns.getProperties().wasCreated())
      {
      }
        
      List serverLabels = getServerLabels();
      for(int i=0; i<serverLabels.size(); i++)
      {
         String propsTag = ns.getPropertiesTag((String)serverLabels.get(i));
         FilesTool.clients.put((String)serverLabels.get(i), new TLSClient(FilesTool.getPropertiesFor(propsTag)));
      }
      SwingUtilities.invokeLater(()-> { createAndShowGUI(); });
   }

   /**
    * True only when both panes show the same server, root and path.
    */
   public boolean leftEqualsRight()
   {
      if(left.getServer().equals(right.getServer()) &&
         left.getRoot().equals(right.getRoot()) &&
         left.getPath().equals(right.getPath()))return true;
      return false;
   }

   public static void main(String[] args)
   {
      FilesTool.launch();
   }

   public void refresh()
   {
      left.getEntries();
      right.getEntries();
   }

   /**
    * Both panes are restored the same way: stored host, its client, its roots, then the stored
    * root letter. If the server has no such root, the pane's own root is stored with an empty
    * path. Otherwise the stored path is restored, and it is reset to empty when the client says it
    * no longer exists.
    */
   public void retrieveAndValidateServerSettings()
   {
      String propName = getStoredServer(left);
      left.setServer(propName);
      lClient = left.getTLSClient();
      left.setRootsQuiet();
      char sChar = getStoredRoot(left);
      left.setRoot(sChar);
      if(!left.hasRoot(sChar))
      {
         storeRoot(left, left.getRootChar());
         storePath(left, "");
      }
      else
      {  // Find out if currPath still exists.  If not set to empty.
         String path = getStoredPath(left);
         left.setPath(path);
         if(!lClient.exists(left.getSelectedPath()))storePath(left, "");
      }
      
      propName = getStoredServer(right);
      right.setServer(propName);
      rClient = right.getTLSClient();
      right.setRootsQuiet();
      sChar = getStoredRoot(right);
      right.setRoot(sChar);
      if(!right.hasRoot(sChar))
      {
         storeRoot(right, right.getRootChar());
         storePath(right, "");
      }
      else
      {  // Find out if currPath still exists.  If not set to empty.
         String path = getStoredPath(right);
         right.setPath(path);
         if(!rClient.exists(right.getSelectedPath()))storePath(right, "");
      }
   }

   public void setDragSource(EntriesPanel panel)
   {
      dragSrc = panel;
   }

   public void setProgress(ProgressListener listener)
   {
      pl = listener;
   }

   /**
    * Each table exports its selection through a FileListTransferHandler and takes drops through a
    * DropTarget that reports to this frame.
    */
   public void setupDND()
   {
      FileEntriesTable leftTable = left.getTable();
      FileEntriesTable rightTable = right.getTable();

      leftTable.setDragEnabled(true);
      rightTable.setDragEnabled(true);
      leftTable.setTransferHandler(new FileListTransferHandler(leftTable));
      rightTable.setTransferHandler(new FileListTransferHandler(rightTable));
      leftTable.setDropMode(DropMode.ON_OR_INSERT_ROWS);
      rightTable.setDropMode(DropMode.ON_OR_INSERT_ROWS);
      ldt = new DropTarget(leftTable, this);
      rdt = new DropTarget(rightTable, this);
   }

   /**
    * Builds the split, the command bar and drag and drop. The split is validated before the
    * divider is set, so getSize gives the frame's width.
    */
   public void setupGUI()
   {
      split = new JSplitPane();
      List serverLabels = getServerLabels();
      left = new EntriesPanel(this, "LEFT", 1, 1);
      left.setServerLabels(serverLabels);
      right = new EntriesPanel(this, "RIGHT", 1, 1);
      right.setServerLabels(serverLabels);
      
      split.setLeftComponent(left);
      split.setRightComponent(right);
      add(split, BorderLayout.CENTER);

      validate();
      split.setDividerLocation(getSize().width/2);

      commandInput = new CommandInput(this);
      add(commandInput, BorderLayout.SOUTH);
      commandInput.getTextField().addActionListener(this);
      commandInput.getGoButton().addActionListener(this);
      // Same choice as in the constructor: exit when run standalone, otherwise dispose.
      setDefaultCloseOperation(isStandalone ? EXIT_ON_CLOSE : DISPOSE_ON_CLOSE);
      setupDND();
   }

   /**
    * Any failure to build the server is taken to mean one is already running, and only a message
    * is printed.
    */
   public static void startServer()
   {
      String propsFile = ProjectPath.getTecPropsPath()+"FilesTool"+File.separator+"LocalTLSServer.properties";
      Properties properties = new Properties(propsFile);
      try{localServer = new LocalTLSServer(properties);}
      catch(Exception e){System.out.println("Server already running...");}
   }

   public void storePath(EntriesPanel panel, String path)
   {
      // A leading '/' is dropped before storing, so "/home/x" is stored as "home/x".
      if(path.startsWith("/"))path = path.substring(1);
      if(panel==left)
         properties.set(left.getServer()+".l."+left.getRootChar()+".path", path);
      else
         properties.set(right.getServer()+".r."+right.getRootChar()+".path", path);
   }

   /**
    * The root letter is stored under the pane's current server, so the server must be set first.
    */
   public void storeRoot(EntriesPanel panel, char r)
   {
      if(panel==left)
         properties.set(left.getServer()+".l.root", r);
      else
         properties.set(right.getServer()+".r.root", r);
   }

   /**
    * Hosts are stored per side only, not per server.
    */
   public void storeServer(EntriesPanel panel, String s)
   {
      if(panel==left)
         properties.set("l.host", s);
      else
         properties.set("r.host", s);
   }
   
   /**
    * The same entry is given to both panes to update.
    */
   public void updateEntries(FileEntry fe)
   {
      left.updateEntry(fe);
      right.updateEntry(fe);
   }

   /**
    * Brings the progress listener's window forward whenever the frame is activated, so it does not
    * stay hidden behind the frame.
    */
   @Override
   public void windowActivated(WindowEvent e)
   {
      if(pl!=null)pl.toFront();
   }
}
