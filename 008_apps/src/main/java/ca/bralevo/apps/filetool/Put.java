/*
 * Uploads one or more local entries to a remote destination through a TLSClient on its own thread,
 * showing progress while it works. run first asks the client to create the remote destination. A
 * single name uses a ProgressDialog, and several names use a JobProgressDialog titled from
 * getDirsAndFiles and getItemCount. Names ending in a separator go through putDirectory with their
 * deepest directory's name, and all others go through putFile. Unlike Get, this class has no done
 * flag.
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

public class Put extends Thread {

	FileTool app;
	TextFile log;
	TLSClient dstClient;
	String root;
	List<String> names;
	Long size;
	String dstPath;
	String unwrappedDst;

	public Put(FileTool app, TextFile log, TLSClient dstClient, String root, String srcPath, List<String> names, Long size, String dst) {
		this.app = app;
		this.log = log;
		dstClient.setLog(log);
		doLogAction("Put: host: "+dstClient.getHostName()+" size: "+size+" root: "+root+" dst: "+dst+" names("+names.size()+"): "+names);
		this.root = root;
		this.dstClient = dstClient;
		this.names = names;
		this.size = size;
		dstPath = new File(dst).getAbsolutePath();
		unwrappedDst = StringTool.getUnwrapped(dstPath);
	}

	public void doLogAction(String line) {
		if(log != null)
			log.add(line);
		else System.out.println(line);
	}

	/**
	 * Classifies names exactly as Get does and also logs the running totals; for example ["x/",
	 * "y"] logs dirs 1 files 0, then dirs 1 files 1.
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
			doLogAction("Name: "+names.get(i)+" dirs: "+dirs+" files: "+files);
		}

		Pair p = new Pair(dirs, files);
		return p;
	}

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

	public void run() {
		// The destination directory is created on the remote side through the client, not on the
		// local disk.
		dstClient.mkdirs(dstPath);

		if(names.size() == 1) {
			String n = names.get(0);
			// The name is unwrapped before the separator test, and f is built from the unwrapped
			// form.
			n = StringTool.getUnwrapped(n);
			File f = new File(n);

			if(n.endsWith("/") || n.endsWith("\\")) {
				ProgressDialog pd = app.getProgressDialog();

				if(app != null)
					app.setProgress(pd);

				pd.setTitle("Put: 1 Directory: "+f.getName());
				pd.setVisible(true);

				doLogAction("Put: putDirectory(1): size: "+size+" root: "+root+" src: "+n+" dst: "+dstPath);

				dstClient.startJob(size);
				// The directory is sent under its deepest directory's name plus the local
				// File.separator, with root passed as both the root and the source base.
				String deepestName = f.getDeepestDirectory().getName()+File.separator;
				dstClient.putDirectory(log, root, deepestName, root, StringTool.getWrapped(dstPath), pd);
				pd.setVisible(false);
			}
			else {
				ProgressDialog pd = app.getProgressDialog();

				if(app != null)
					app.setProgress(pd);

				String dst = StringTool.getWrapped(unwrappedDst+f.getName());

				pd.setVisible(true);

				doLogAction("Put: putFile(1): src: "+n+" dst: "+dst);

				dstClient.putFile(log, n, dst, pd);

				pd.setVisible(false);
			}
		}
		else {
			JobProgressDialog jpd = app.getJobProgressDialog();

			if(app != null)
				app.setProgress(jpd);

			jpd.setVisible(true);

			Platform.sleep(250);

			// A single startJob call covers every item in the batch.
			dstClient.startJob(size);

			jpd.setTitle("Put:"+getItemCount(getDirsAndFiles(names)));

			for(int i=0; i<names.size(); i++) {
				String n = names.get(i);
				File f = new File(names.get(i));
				String unwrapped = f.getUnwrapped();
				// This is computed for every name, files included, before the directory test; for
				// directories it serves as the source base, the absolute path of the parent of f's
				// deepest directory.
				String deepestDirAbsolutePathMinusLastDir = f.getDeepestDirectory().getParent().getAbsolutePath();
				
				if(unwrapped.endsWith("\\") || unwrapped.endsWith("/")) {
					doLogAction("Put: putDirectory(2) root: "+root+" src: "+deepestDirAbsolutePathMinusLastDir+" dst: "+dstPath);

					String deepestName = f.getDeepestDirectory().getName()+File.separator;
					jpd.setJob("Directory: "+f.getName());
					dstClient.putDirectory(log, root, deepestName, deepestDirAbsolutePathMinusLastDir, dstPath, jpd);
					if(app != null)
						app.refresh();

				}
				else {
					String dst = StringTool.getWrapped(unwrappedDst+f.getName());

					doLogAction("Put: putFile(2) src: "+n+" dst: "+dst);

					jpd.setJob("File: "+f.getName());
					dstClient.putFile(log, n, dst, jpd);
					// Each item, whether directory or file, is followed by a refresh.
					if(app != null)
						app.refresh();
				}
			}

			jpd.setVisible(false);
		}
		if(app != null)
			app.refresh();

		app.refresh();
	}
}
