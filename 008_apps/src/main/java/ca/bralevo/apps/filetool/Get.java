/*
 * Downloads one or more named remote entries through a TLSClient into a local destination
 * directory on its own thread, showing progress while it works. The constructor hands the log to
 * the client and resolves the destination to an absolute path. run creates that local directory,
 * then takes one of two paths: a single name uses a ProgressDialog, and several names use a
 * JobProgressDialog whose title comes from getDirsAndFiles and getItemCount. Names whose unwrapped
 * form ends in "/" or "\" are fetched with getDirectory, and all others with getFile. Callers poll
 * isDone, which turns true only after run finishes its last refresh.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.File;
import ca.bralevo.Pair;
import ca.bralevo.Platform;
import ca.bralevo.StringTool;
import ca.bralevo.TextFile;
import ca.bralevo.components.JobProgressDialog;
import ca.bralevo.components.ProgressDialog;
import ca.bralevo.net.TLSClient;

import java.util.List;

public class Get extends Thread {

	FileTool app;
	TextFile log;
	TLSClient client;
	String root;
	String srcPath;
	List<String> names;
	Long size;
	String dstPath;
	String unwrappedDst;
	String targetSeparator;

	/**
	 * The field is volatile so a polling thread sees the write made at the end of run.
	 */
	volatile boolean done = false;

	public Get(FileTool app, TextFile log, TLSClient client, String root, String srcPath, List<String> names, long size, String dst, String targetSeparator) {
		this.app = app;
		this.log = log;
		client.setLog(log);
		doLogAction("Get: host: "+client.getHostName()+" size: "+size+" dst: "+dst+" names("+names.size()+"): "+names);
		this.client = client;
		this.root = root;
		this.srcPath = srcPath;
		this.names = names;
		this.size = size;
		// The destination is resolved once; each file's target is built by appending its name to
		// unwrappedDst and wrapping the result again.
		dstPath = new File(dst).getAbsolutePath();
		this.targetSeparator = targetSeparator;
		unwrappedDst = StringTool.getUnwrapped(dstPath);
	}

	public void doLogAction(String line) {
		if(log != null)
			log.add(line);
		else System.out.println(line);
	}

	/**
	 * A name counts as a directory when its unwrapped form ends in a separator, and as a file
	 * otherwise; for example ["a/", "b.txt", "c.txt"] gives Pair(1, 2).
	 */
	public Pair getDirsAndFiles(List<String> names) {
		int dirs = 0;
		int files = 0;
		String n;
		for(int i=0; i<names.size(); i++) {
			n = names.get(i);
			n = StringTool.getUnwrapped(n);
			if(n.endsWith("/") || n.endsWith("\\")) {
				dirs++;
			}
			else files++;
		}

		Pair p = new Pair(dirs, files);
		return p;
	}

	/**
	 * Builds the title suffix from the counts; Pair(1, 2) gives " 1 Directory  and 2 Files", and
	 * Pair(2, 0) gives " 2 Directories ".
	 */
	public String getItemCount(Pair pair) {
		String s = "";

		int dirs = (Integer)pair.getLeft();
		int files = (Integer)pair.getRight();

		if(dirs > 0) { //Start with the dirs.
			if(dirs > 1)
				s += (" "+dirs+" Directories ");
			else s += " 1 Directory ";
			if(files > 0) {
				if(files > 1) 
					s += (" and "+files+" Files");
				else s += " and 1 File";				
			}
		}
		else { //No dirs.
			s += (" "+files+" Files");
		}
		return s;
	}

	public boolean isDone() {
		return done;
	}

	public void run() {

		new File(dstPath).mkdirs();

		if(names.size() == 1) {
			String n = names.get(0);
			File f = new File(n);
			String unwrapped = f.getUnwrapped();
			if(unwrapped.endsWith("/") || unwrapped.endsWith("\\")) {

				ProgressDialog pd = app.getProgressDialog();

				if(app != null)
					app.setProgress(pd);

				pd.setVisible(true);

				doLogAction("Get: getDirectory(1): size: "+size+" src: "+srcPath+" dst: "+dstPath);

				// keep the original trailing separator on the directory name
				char last = unwrapped.charAt(unwrapped.length()-1);
				String dirName = f.getName()+last;

				// startJob receives the total size before the directory transfer; the single-file
				// branch below makes no startJob call.
				client.startJob(size);
				client.setLog(log);
				client.getDirectory(root, dirName, srcPath, dstPath, targetSeparator, pd);

				pd.setVisible(false);
			}
			else {
				ProgressDialog pd = app.getProgressDialog();

				if(app != null)
					app.setProgress(pd);

				String dst = StringTool.getWrapped(unwrappedDst+f.getName());

				pd.setVisible(true);

				doLogAction("Get: getFile(1): src: "+n+" dst: "+dst);

				client.getFile(log, n, dst, pd);

				pd.setVisible(false);
			}
		}
		else {
			JobProgressDialog jpd = app.getJobProgressDialog();

			if(app != null)
				app.setProgress(jpd);

			jpd.setVisible(true);

			// Pauses 250 ms after the dialog is shown and before the job starts.
			Platform.sleep(250);

			// One startJob call covers the whole batch, so every name in the loop below shares a
			// single total.
			client.startJob(size);

			jpd.setTitle("Get:"+getItemCount(getDirsAndFiles(names)));

			doLogAction("Get: names: "+names);
			for(int i=0; i<names.size(); i++) {
				String n = names.get(i);
				File f = new File(names.get(i));
				String unwrapped = f.getUnwrapped();
				if(unwrapped.endsWith("/") || unwrapped.endsWith("\\")) {

					char last = unwrapped.charAt(unwrapped.length()-1);

					doLogAction("Get: getDirectory(2) root: "+root+" src: "+srcPath+" dst: "+dstPath);

					String dirName = f.getName()+last;
					client.setLog(log);
					jpd.setJob("Directory: "+f.getName());
					client.getDirectory(root, dirName, srcPath, dstPath, targetSeparator, jpd);

				}
				else {
					String dst = StringTool.getWrapped(unwrappedDst+f.getName());

					doLogAction("Get: getFile(2) src: "+n+" dst: "+dst);

					jpd.setJob("File: "+unwrapped);
					client.getFile(log, n, dst, jpd);
					// The app is refreshed after each file; directory transfers in this loop are
					// not followed by a refresh.
					if(app != null)
						app.refresh();
				}

			}
			jpd.setVisible(false);
		}
		if(app != null)
			app.refresh();

		// This is set only after every transfer and the final refresh have returned.
		done = true;
	}

}
