package ca.bralevo.apps.filestool;

import ca.bralevo.StringTool;
import ca.bralevo.TextFile;
import ca.bralevo.components.event.ProgressListener;
import ca.bralevo.net.TLSClient;

import java.util.List;

import javax.swing.JDialog;

/**
 * Uploads local files and directories (names ending with a separator) to the host behind
 * dstClient, into its directory dst, on its own thread. One name shows the app's progress dialog,
 * several its job progress dialog; the panels are refreshed when all is sent.
 */
public class Put extends Thread {
   FilesTool app;
   TextFile log;
   TLSClient dstClient;
   String root;
   List<String> names;
   long size;
   String dst;

   public Put(FilesTool app, TextFile log, TLSClient dstClient, String root, String srcPath, List<String> names, long size, String dst) {
      this.app = app;
      this.log = log;
      this.dstClient = dstClient;
      this.root = root;
      this.names = names;
      this.size = size;
      this.dst = StringTool.getUnwrapped(dst);
      dstClient.setLog(log);
      doLogAction("Put: host: "+dstClient.getHostName()+" size: "+size+" root: "+root+" src: "+srcPath+" dst: "+dst+" names("+names.size()+"): "+names);
   }

   void doLogAction(String line) {
      if(log != null)
         log.add(line);
      else System.out.println(line);
   }

   @Override
   public void run() {
      JDialog dialog = (app == null) ? null : (names.size() == 1) ? app.getProgressDialog() : app.getJobProgressDialog();
      ProgressListener pl = (ProgressListener)dialog;
      if(app != null) {
         app.setProgress(pl);
         dialog.setTitle("Put: "+names.size()+" item(s) to "+dstClient.getHostName());
         dialog.setVisible(true);
      }
      String separator = dstClient.getFileSeparator();
      String dstDir = dst.endsWith(separator) ? dst : dst + separator;
      dstClient.mkdirs(dstDir);
      dstClient.startJob(size);
      for(String name : names) {
         String n = StringTool.getUnwrapped(name);
         java.io.File f = new java.io.File(n);
         if(n.endsWith("/") || n.endsWith("\\")) {
            doLogAction("Put: putDirectory: src: "+n+" dst: "+dstDir);
            dstClient.putDirectory(log, root, f.getName(), f.getParent(), dstDir, pl);
         }
         else {
            doLogAction("Put: putFile: src: "+n+" dst: "+dstDir+f.getName());
            dstClient.putFile(log, n, dstDir+f.getName(), pl);
         }
      }
      if(app != null) {
         dialog.setVisible(false);
         app.refresh();
      }
   }
}
