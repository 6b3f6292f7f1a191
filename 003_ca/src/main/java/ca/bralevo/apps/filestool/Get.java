package ca.bralevo.apps.filestool;

import ca.bralevo.StringTool;
import ca.bralevo.TextFile;
import ca.bralevo.components.event.ProgressListener;
import ca.bralevo.net.TLSClient;

import java.util.List;

import javax.swing.JDialog;

/**
 * Downloads files and directories (names ending with a separator) of the host behind client, found
 * in srcPath, into the local directory dst, on its own thread; isDone tells when all is here. One
 * name shows the app's progress dialog, several its job progress dialog.
 */
public class Get extends Thread {
   FilesTool app;
   TextFile log;
   TLSClient client;
   String root;
   String srcPath;
   List<String> names;
   long size;
   String dst;
   String targetSeparator;
   volatile boolean done = false;

   public Get(FilesTool app, TextFile log, TLSClient client, String root, String srcPath, List<String> names, long size, String dst, String targetSeparator) {
      this.app = app;
      this.log = log;
      this.client = client;
      this.root = root;
      this.srcPath = srcPath;
      this.names = names;
      this.size = size;
      this.dst = StringTool.getUnwrapped(dst);
      this.targetSeparator = targetSeparator;
      client.setLog(log);
      doLogAction("Get: host: "+client.getHostName()+" size: "+size+" src: "+srcPath+" dst: "+dst+" names("+names.size()+"): "+names);
   }

   void doLogAction(String line) {
      if(log != null)
         log.add(line);
      else System.out.println(line);
   }

   public boolean isDone() {
      return done;
   }

   @Override
   public void run() {
      JDialog dialog = (app == null) ? null : (names.size() == 1) ? app.getProgressDialog() : app.getJobProgressDialog();
      ProgressListener pl = (ProgressListener)dialog;
      if(app != null) {
         app.setProgress(pl);
         dialog.setTitle("Get: "+names.size()+" item(s) from "+client.getHostName());
         dialog.setVisible(true);
      }
      String dstDir = dst.endsWith(targetSeparator) ? dst : dst + targetSeparator;
      new java.io.File(dstDir).mkdirs();
      client.startJob(size);
      for(String name : names) {
         String n = StringTool.getUnwrapped(name);
         if(n.endsWith("/") || n.endsWith("\\")) {
            String dirName = new java.io.File(n).getName() + n.charAt(n.length()-1);
            doLogAction("Get: getDirectory: src: "+srcPath+dirName+" dst: "+dstDir);
            client.getDirectory(root, dirName, srcPath, dstDir, targetSeparator, pl);
         }
         else {
            String fileName = new java.io.File(n).getName();
            doLogAction("Get: getFile: src: "+n+" dst: "+dstDir+fileName);
            client.getFile(log, n, dstDir+fileName, pl);
         }
      }
      if(app != null) {
         dialog.setVisible(false);
         app.refresh();
      }
      done = true;
   }
}
