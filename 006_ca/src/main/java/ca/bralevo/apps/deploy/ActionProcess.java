/*
 * Runs a whole deployment from its constructor. It deletes stray zipfstmp temp files, builds the
 * output as a jar or a plain archive from a packing list, and signs it with jarsigner when signing
 * is on. It then copies the result to the downloads folder and any configured paths, and may
 * upload it to a remote host through a Client. The fields failure and attempt carry outcome
 * between steps: a non-empty failure after building and signing skips copying and uploading. The
 * class also acts as the ProgressListener that forwards progress to its single ProgressDialog.
 */
package ca.bralevo.apps.deploy;

import ca.bralevo.ExceptionHandler;
import ca.bralevo.File;
import ca.bralevo.JarWriter;
import ca.bralevo.Pair;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;
import ca.bralevo.SystemToken;
import ca.bralevo.SystemTool;
import ca.bralevo.TypeToType;
import ca.bralevo.components.ProgressDialog;
import ca.bralevo.components.event.ProgressListener;
import ca.bralevo.net.Client;
import ca.bralevo.net.NoTLSConnectionException;
import ca.bralevo.net.PKIData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class ActionProcess
	implements ProgressListener
{
	/**
	 * Used as the prefix of the location passed to ExceptionHandler.
	 */
	public static final String SN=ActionProcess.class.getSimpleName();
	boolean debug=true,verbose=true;
	Deploy deployment;
	Properties properties;
	ProgressDialog progress;
	/**
	 * Gates the remote upload together with remote.active; a successful signing sets it to true
	 * again.
	 */
	boolean attempt=true;
	/**
	 * An empty string means no step has failed. Signing and remote checks write a message here,
	 * and sign also appends all jarsigner output before deciding.
	 */
	String failure="";
	int progressDots=0;
	Client client;
	/**
	 * All work happens in this constructor, in a fixed order: clean up, build, sign, copy, then
	 * upload. Each step reads what the one before it produced: the file at dst or signed, and the
	 * failure field.
	 */
	public ActionProcess(Deploy deployment) {
		this.deployment=deployment;
		progress=new ProgressDialog(deployment.frame);
		progress.setLocationRelativeTo(deployment.frame);
		properties=deployment.getProperties();
		properties.read(false);
		System.err.println("Process():");
		// Scans the jars tree and then the downloads tree recursively; only a non-zero count is
		// reported.
		int count=deleteZipFSTMPFiles(ProjectPath.getJarsPath());
		if (count > 0)
			System.out.println("Removed: "+count+" : "+ProjectPath.PROJECT_DIR+"/jars/zipfstmp?????.tmp files.");
		count=deleteZipFSTMPFiles(ProjectPath.getDownloadsPath());
		if (count > 0)
			System.out.println("Removed: downloads: "+count+" : zipfstmp?????.tmp files.");
		String path=properties.get(Data.PROJECT_PATH);
		path=StringTool.getUnwrapped(ProjectPath.getDistPath());
		File dstFile=new File(path);
		if (!dstFile.exists())
			dstFile.mkdirs();
		// Busy-waits, printing on every pass, until the deployment has an output selected, because
		// the target filename comes from it.
		while (deployment.getOutput()==null)
			System.err.println("Waiting To Execute: Process(): getOutput() == null");
		String dst=path+deployment.getOutput().getCurrentFilename();
		String signed="";
		Platform.sleep(250);
		buildDeployment(dst);
		Platform.sleep(250);
		// signed stays empty unless signing is active. Below, an empty signed selects the unsigned
		// dst for copying and for the final message.
		if (properties.getBoolean(Data.SIGNING_ACTIVE)) {
			signed=ProjectPath.getDistPath()+deployment.getCodeSigning().getSignedFilename();
			Platform.sleep(250);
			signJar(dst,signed);
			Platform.sleep(250);
		}
		// Here failure can only come from signJar or sign, so a failed signing stops both copying
		// and the remote upload.
		if (!failure.equals(""))
			System.err.println("Failure: '"+failure+"'");
		else {
			System.out.print("Distributing: ");
			if (signed.equals("")) {
				System.out.println(" normal: "+dst);
				distribute(dst);
			}
			else {
				System.out.println(" signed: "+signed);
				distribute(signed);
			}
			// A missing remote.active property gives null, which is treated the same as false.
			Boolean remote=properties.getBoolean(Data.REMOTE_ACTIVE);
			if (remote!=null && remote==true && attempt==true)
				deployToRemoteHost();
			else
				System.out.println("Not deploying: active: "+remote+" attempt: "+attempt);
		}
		if (signed.equals(""))
			System.out.println("Done: "+dst);
		else
			System.out.println("Done: "+signed);
	}
	/**
	 * Unlike setItem below, this sets the dialog's item text rather than its title.
	 */
	@Override
	public void addItem(String s) {
		progress.setItem(s);
	}
	/**
	 * Each file is added under base, which is the project path. The progress value is taken before
	 * the file counts as done, so with 4 files it reads 0, 25, 50, 75, and then 100 after the
	 * loop.
	 */
	public void addToProject(JarWriter writer,String base,List<File> files) {
		progress.setTitle("Packaging: "+0+" %");
		progress.setPercent(0);
		progress.setVisible(true);
		for (int i=0; i < files.size(); i++) {
			writer.addFile(base,files.get(i));
			int percent=(int)(i*1.0/files.size()*100);
			progress.setTitle("Packaging: "+percent+" %");
			progress.setPercent(percent);
		}
		progress.setTitle("Packaging: 100 %");
		progress.setPercent(100);
	}
	/**
	 * Writes the listed files into a JarWriter at dst. Unlike buildJar, it adds no manifest or
	 * main class, and each file is added relative to its own parent directory rather than the
	 * project root.
	 */
	public static void backup(ProgressDialog progress,String dst,List<File> files) {
		System.out.println("Backing up...");
		JarOutputStream jos=null;
		JarWriter writer=new JarWriter(dst);
		if (writer==null)
			;
		else {
			for (int i=0; i < files.size(); i++) {
				writer.addFile((files.get(i)).getParent(),files.get(i));
				int percent=(int)(i*1.0/files.size()*100.0);
				progress.setTitle("Packaging: "+percent+" %");
				progress.setPercent(percent);
			}
			writer.close();
		}
		if (progress!=null) {
			progress.setTitle("Packaging: 100 %");
			progress.setPercent(100);
		}
		try {
			if (jos!=null)
				jos.close();
		}
		catch(IOException ioe) {
			System.err.println("Unable to close jar.");
		}
	}
	/**
	 * Three outcomes: with jar creation on, it builds a jar. With it off and include paths set, it
	 * writes a backup archive. With it off and no include paths, nothing is written. The file-type
	 * flags come from the deployment, not from the properties.
	 */
	public void buildDeployment(String dst) {
		String dstPath=StringTool.getUnwrapped(dst);
		boolean createJar=properties.getBoolean(Data.PROJECT_CREATE_JAR);
		String paths=properties.get(Data.PROJECT_PATHS_INCLUDES);
		System.out.println("BuildDeployment: "+dstPath);
		// Makes sure the directory that will hold the output file exists before a writer opens it.
		File dstFile=new File(dstPath).getDeepestDirectoryFile();
		dstFile.mkdirs();
		List includes=properties.getList(Data.PROJECT_PATHS_INCLUDES);
		List excludes=properties.getList(Data.PROJECT_PATHS_EXCLUDES);
		GetPackingList pack=new GetPackingList(new File(properties.get(Data.PROJECT_PATH)),includes,excludes,deployment.getIncludeSources(),deployment.getIncludeClasses(),deployment.getIncludeUnspecified(),deployment.getIncludeJars());
		List files=pack.getPackingList();
		System.out.println("Building target: "+dstPath);
		if (!createJar) {
			if (paths==null || paths.equals(""))
				;
			else {
				System.out.println("backup: "+dstPath);
				backup(progress,dstPath,files);
			}
		}
		else
			buildJar(dstPath,files);
		// The dialog is disposed of here, but it is shown again later for copying and uploading.
		if (progress!=null)
			progress.dispose();
	}
	/**
	 * Writes the main class and any manifest attributes before adding files, then closes the
	 * writer so the jar is complete before signing reads it.
	 */
	public void buildJar(String target,List<File> packingList) {
		System.out.println("BuildJar: "+target);
		JarWriter writer=new JarWriter(target);
		if (writer!=null) {
			String mainClass=properties.get("main.class");
			if (debug)
				System.out.println("Using main class: "+mainClass);
			// The value "None" means the jar gets no main class.
			if (!mainClass.equals("None"))
				writer.setMainClass(mainClass);
			List<String> atts=new ArrayList(),vals=new ArrayList();
			getManifest(atts,vals);
			for (int i=0; i < atts.size(); i++)
				writer.addToManifest(atts.get(i),vals.get(i));
			System.out.println("Adding: from: "+properties.get(Data.PROJECT_PATH));
			addToProject(writer,properties.get(Data.PROJECT_PATH),packingList);
			writer.close();
		}
	}
	/**
	 * Counts and deletes files whose name starts with "zipfstmp" and whose extension is "tmp",
	 * ignoring case; for example, "ZIPFSTMP42.TMP" matches. It recurses into every subdirectory
	 * and returns the total for the whole tree. A match is counted whether or not the delete
	 * succeeds.
	 */
	public static int deleteZipFSTMPFiles(String path) {
		Pair pair=new Pair(path);
		List<File> dirs=pair.getDirs();
		List<File> files=pair.getFiles();
		int count=0;
		for (int i=0; i < files.size(); i++) {
			File f=files.get(i);
			if (f.getFilenameOnly().toLowerCase().startsWith("zipfstmp") && f.getExtension().toLowerCase().equals("tmp")) {
				count++;
				f.delete();
			}
		}
		if (dirs!=null)
			for (int i=0; i < dirs.size(); i++)
				count+=deleteZipFSTMPFiles((dirs.get(i)).getAbsolutePath());
		return count;
	}
	public void deployToRemoteHost() {
		String clientKeyStore=properties.get(PKIData.REMOTE_KEYSTORE);
		String clientTrustStore=properties.get(PKIData.REMOTE_TRUSTSTORE);
		// A store path is checked only when its property is set. Each failed check overwrites
		// failure, so only the last message remains.
		if (clientKeyStore!=null && !new File(clientKeyStore).exists()) {
			System.err.println("Client keystore does not exist: "+clientKeyStore);
			failure="Process.deployToRemoteHost: No Client KeyStore";
		}
		if (clientTrustStore!=null && !new File(clientTrustStore).exists()) {
			System.err.println("Client truststore does not exist: "+clientTrustStore);
			failure="Process.deployToRemoteHost: No Client TrustStore";
		}
		// The Client is still built after a failed check above, but the upload below runs only if
		// failure is empty.
		char[] remotePassword=deployment.getRemote().getKeystorePassword();
		if (remotePassword.length==0) {
			System.err.println("Process.deployToRemoteHost: Empty keystore_pass.");
			failure="Process.deployToRemoteHost: Missing keystore Password";
		}
		try {
			client=new Client(properties,true,remotePassword);
		}
		catch (NoTLSConnectionException ntce) {
			ExceptionHandler.handle(SN+".deployToRemoteHost","constructing Client",ntce,true);
		}
		if (debug && verbose)
			System.out.println("Process.deployToRemoteHost: Using Properties: "+properties.getFilename());
		if (attempt && failure.equals("")) {
			String dst=ProjectPath.getDistPath();
			if (properties.getBoolean(Data.REMOTE_ACTIVE)) {
				Platform.sleep(250);
				String filename="";
				// Chooses the same file that was copied locally: the signed name when signing is
				// active, otherwise the output name, both taken from the dist path.
				if (properties.getBoolean(Data.SIGNING_ACTIVE))
					filename=deployment.getCodeSigning().getSignedFilename();
				else
					filename=deployment.getOutput().getCurrentFilename();
				String from=dst+filename;
				String to=properties.get(Data.REMOTE_PATH)+filename;
				// Both paths are wrapped in double quotes before being passed to processPut.
				from=StringTool.getDoubleQuoted(from);
				to=StringTool.getDoubleQuoted(to);
				System.out.println("Process.deployToRemoteHost: Uploading: "+to);
				progress.setPercent(0);
				progress.setVisible(true);
				progress.setTitle("Copying to remote...");
				client.processPut(from,to,new File(from).length());
				Platform.sleep(250);
				progress.setVisible(false);
				System.out.println("Process.deployToRemoteHost: Done.");
			}
			else
				System.err.println("Process.deployToRemoteHost: remote.active: false");
		}
		else
			System.err.println("Process.deployToRemoteHost: attempt: "+attempt);
	}
	/**
	 * For downloads and for each path in copy.to.paths, any existing file with the same name is
	 * deleted first and the source is then copied in.
	 */
	public void distribute(String src) {
		if (progress!=null)
			progress.setTitle("Copying...");
		File srcFile=new File(src);
		Boolean copyToDownload=properties.getBoolean("copy.to.downloads");
		if (copyToDownload!=null && copyToDownload) {
			System.out.println("ProjectPath.getDownloadsPath(): "+ProjectPath.getDownloadsPath());
			// The target name is the folder path joined directly to the file name, with no
			// separator added.
			String dst=ProjectPath.getDownloadsPath()+srcFile.getName();
			(new File(dst)).delete(true);
			srcFile.copyToDir(ProjectPath.getDownloadsPath(),progress);
		}
		// An IllegalArgumentException from one destination is logged, and copying continues with
		// the next path.
		List<String> copyToPaths=properties.getList("copy.to.paths");
		for (int i=0; i < copyToPaths.size(); i++) {
			String dst=copyToPaths.get(i)+srcFile.getName();
			(new File(dst)).delete(true);
			try {
				srcFile.copyToDir(copyToPaths.get(i),progress);
			}
			catch(IllegalArgumentException iae) {
				System.err.println("Process.distribute: "+iae);
				iae.printStackTrace();
				System.out.println("Process.distribute: dst: "+copyToPaths.get(i));
			}
		}
	}
	/**
	 * Parses "Name:Value" pairs separated by commas into two parallel lists. For example,
	 * "Built-By:me,Sealed:true" gives atts [Built-By, Sealed] and vals [me, true]. Only the first
	 * colon splits a pair, so values may contain colons but not commas, and spaces are kept. A
	 * pair with no colon makes substring throw StringIndexOutOfBoundsException.
	 */
	public void getManifest(List<String> atts,List<String> vals) {
		String command=properties.get(Data.MANIFEST_ATTRIBUTES);
		if (command!=null && command.length()>0) {
			StringBuffer sbuf=new StringBuffer();
			List<String> commands=new ArrayList();
			for (int i=0; i < command.length(); i++) {
				if (command.charAt(i)==',') {
					commands.add(sbuf.toString());
					sbuf=new StringBuffer();
				}
				else
					sbuf.append(command.charAt(i));
			}
			// Adds the text after the last comma, so n commas always give n+1 pairs.
			commands.add(sbuf.toString());
			for (int i=0; i < commands.size(); i++) {
				int index=commands.get(i).indexOf(":");
				atts.add(commands.get(i).substring(0,index));
				vals.add(commands.get(i).substring(index+1,commands.get(i).length()));
			}
		}
	}
	/**
	 * Same packing list as buildDeployment, but the file-type flags come from the properties and
	 * the root comes from the deployment's JPO project path.
	 */
	public List<File> getPackingList() {
		boolean isSource=properties.getBoolean(Data.PROJECT_INCLUDE_SOURCES);
		boolean isClass=properties.getBoolean(Data.PROJECT_INCLUDE_CLASSES);
		boolean isUnspecified=properties.getBoolean(Data.PROJECT_INCLUDE_UNSPECIFIED);
		boolean isJar=properties.getBoolean(Data.PROJECT_INCLUDE_JARS);
		List includes=properties.getList(Data.PROJECT_PATHS_INCLUDES);
		List excludes=properties.getList(Data.PROJECT_PATHS_EXCLUDES);
		GetPackingList pack=new GetPackingList(new File(deployment.getJPO().getProjectPath()),includes,excludes,isSource,isClass,isUnspecified,isJar);
		return pack.getPackingList();
	}
	/**
	 * Walks path recursively and returns unwrapped path strings. First, patterns ending in '*' are
	 * tested as prefixes; then inList tests every pattern form.
	 */
	public List<String> getPackingList(String path,List<String> includePaths,List<String> excludePaths,boolean includeSources,boolean includeClasses,boolean includeJars,boolean includeImage) {
		Pair pair=new Pair(path);
		List<File> files=pair.getFiles();
		List<File> dirs=pair.getDirs();
		List packingList=new ArrayList();
		if (files!=null) {
			for (File file:files) {
				String fileWrapped=file.getUnwrapped();
				boolean excluded=false;
				for (int i=0; i < excludePaths.size(); i++) {
					excluded=false;
					String path1=(excludePaths.get(i));
					if (path1.endsWith("*"))
						excluded=fileWrapped.startsWith(path1.substring(0,path1.length()-1));
					if (excluded)
						break;
				}
				// Of the flags, only includeJars false drops a file. Every other file that passes
				// the exclusion checks reaches a branch that adds it.
				if (excluded)
					;
				else if (inList(excludePaths,fileWrapped))
					;
				else {
					String ext=file.getExtension().toLowerCase();
					if (includeSources && ext.equals("java"))
						packingList.add(fileWrapped);
					else if (includeClasses && ext.equals("class"))
						packingList.add(fileWrapped);
					else if (!includeJars && ext.equals("jar"))
						;
					else if (includeJars && ext.equals("jar"))
						packingList.add(fileWrapped);
					else if (includeImage && isImage(ext))
						packingList.add(fileWrapped);
					else if (inList(excludePaths,fileWrapped))
						;
					else
						packingList.add(fileWrapped);
				}
			}
		}
		// A directory matched by inList is skipped with its whole subtree; otherwise its results
		// are appended after this directory's files.
		if (dirs!=null) {
			for (File dir:dirs) {
				String dirWrapped=dir.getUnwrapped();
				if (inList(excludePaths,dirWrapped))
					;
				else {
					List subList=getPackingList(dirWrapped,includePaths,excludePaths,includeSources,includeClasses,includeJars,includeImage);
					for (int j=0; j < subList.size(); j++)
						packingList.add((String)subList.get(j));
				}
			}
		}
		return packingList;
	}
	public ProgressDialog getProgressBarDialog() {
		return progress;
	}
	/**
	 * Matches value against patterns in four forms. "*.ext" matches by suffix, so "*.class"
	 * matches "A.class". "prefix*" matches by prefix. "*mid*" matches if value contains mid.
	 * Anything else must equal value, ignoring case. Only the last form ignores case.
	 */
	public static boolean inList(List<String> list,String value) {
		for (int i=0; i < list.size(); i++) {
			String test=list.get(i);
			if (test.startsWith("*.")) {
				if (value.endsWith(test.substring(2)))
					return true;
			}
			else if (list.get(i).endsWith("*") && !(test.length()>1 && test.startsWith("*"))) {
				if (value.startsWith(test.substring(0,test.length()-1)))
					return true;
			}
			else if (list.get(i).startsWith("*") && list.get(i).endsWith("*")) {
				if (value.contains(test.substring(1,test.length()-1)))
					return true;
			}
			else if (list.get(i).equalsIgnoreCase(value))
				return true;
		}
		return false;
	}
	/**
	 * Accepts the extension with or without a leading dot and in any case, so ".PNG" counts. Only
	 * png, jpg and gif qualify.
	 */
	public static boolean isImage(String ext) {
		ext=ext.toLowerCase();
		if (ext.startsWith("."))
			ext=ext.substring(1);
		if (ext.equals("png") || ext.equals("jpg") || ext.equals("gif"))
			return true;
		return false;
	}
	/**
	 * Prints the trim that inList uses for "*mid*" patterns: "*test*" becomes "test".
	 */
	public static void main(String[] args) {
		System.out.println("test: "+"*test*".substring(1,"*test*".length()-1));
	}
	/**
	 * Both setItem and setTitle set the dialog title.
	 */
	@Override
	public void setItem(String item) {
		progress.setTitle(item);
	}
	@Override
	public void setJob(String job) {
	}
	@Override
	public void setTitle(String title) {
		progress.setTitle(title);
	}
	/**
	 * Shows a non-modal notice while signing runs. An empty store password, a missing keystore
	 * file or an empty key password each sets failure, hides the notice and returns without
	 * signing. That failure makes the constructor skip copying and uploading.
	 */
	public void signJar(String src,String dst) {
		System.out.println("Signing jar...");
		String message="Signing Jar... Please wait.";
		JDialog dlg=(new JOptionPane(message,JOptionPane.INFORMATION_MESSAGE)).createDialog(deployment.getTFrame(),"Signing...");
		dlg.setModal(false);
		dlg.setVisible(true);
		String prefix=properties.get(Data.SIGNING_PREFIX);
		String tsa=properties.get(Data.SIGNING_TSA);
		String keystore=properties.get(Data.SIGNING_KEYSTORE);
		char[] keystoreP=deployment.getCodeSigning().getPassword();
		if (keystoreP==null || keystoreP.length==0) {
			System.err.println("Signing password is empty.");
			failure="Process.signJar: Empty signing password";
			dlg.setVisible(false);
			return;
		}
		if (!new File(keystore).exists()) {
			System.err.println("Signing keystore does not exist: "+keystore);
			failure="Process.signJar: No signing keystore";
			dlg.setVisible(false);
			return;
		}
		String alias=properties.get(Data.SIGNING_ALIAS);
		char[] keyP=deployment.getCodeSigning().getKeyPassword();
		if (keyP==null || keyP.length==0) {
			System.err.println("Signing key password is empty.");
			failure="Process.signJar: Empty signing key password";
			dlg.setVisible(false);
			return;
		}
		sign(src,dst,tsa,keystore,keystoreP,alias,keyP);
		// Overwrites the password arrays returned by getCodeSigning with '\0' once jarsigner has
		// run.
		for (int i=0; i < keystoreP.length; i++)
			keystoreP[i]='\0';
		for (int i=0; i < keyP.length; i++)
			keyP[i]='\0';
		dlg.setVisible(false);
	}
	@Override
	public void toFront() {
		progress.toFront();
	}
	/**
	 * Paths containing spaces are wrapped in quotes. The command always has 9 leading entries:
	 * jarsigner, -tsa, tsa, -keystore, keystore, -storepass:env, DEPLOY_STOREPASS, -keypass:env,
	 * DEPLOY_KEYPASS. Signing in place adds src and alias for 11 entries. Otherwise it adds
	 * -signedjar, dst, src and alias for 13.
	 */
	public void sign(String src,String dst,String tsa,String keystore,char[] storepass,String alias,char[] keypass) {
		if (src.contains(" "))
			src="\""+src+"\"";
		if (dst.contains(" "))
			dst="\""+dst+"\"";
		if (keystore.contains(" "))
			keystore="\""+keystore+"\"";
		System.out.println("SRC: "+src);
		System.out.println("DST: "+dst);
		String[] command;
		if (src.equals(dst))
			command=new String[11];
		else
			command=new String[13];
		int i=0;
		command[i]="jarsigner";
		i++;
		command[i]="-tsa";
		i++;
		command[i]=tsa;
		i++;
		command[i]="-keystore";
		i++;
		command[i]=keystore;
		i++;
		command[i]="-storepass:env";
		i++;
		// The password characters are copied into Strings only so they can be placed in the child
		// process environment.
		StringBuffer sbuf_store=new StringBuffer();
		for (int j=0; j < storepass.length; j++)
			sbuf_store.append(storepass[j]);
		command[i]="DEPLOY_STOREPASS";
		i++;
		StringBuffer sbuf_key=new StringBuffer();
		for (int j=0; j < keypass.length; j++)
			sbuf_key.append(keypass[j]);
		command[i]="-keypass:env";
		i++;
		command[i]="DEPLOY_KEYPASS";
		String storepassValue=sbuf_store.toString(), keypassValue=sbuf_key.toString();
		i++;
		sbuf_store=sbuf_key=null;
		System.gc();
		if (src.equals(dst)) {
			command[i]=src;
			i++;
			command[i]=alias;
		}
		else {
			command[i]="-signedjar";
			i++;
			command[i]=dst;
			i++;
			command[i]=src;
			i++;
			command[i]=alias;
		}
		List<SystemToken> output;
		SystemTool tool=new SystemTool();
		// jarsigner reads the passwords from these environment variables, so they stay off its
		// command line.
		tool.environment.put("DEPLOY_STOREPASS",storepassValue);
		tool.environment.put("DEPLOY_KEYPASS",keypassValue);
		output=tool.runForOutput(TypeToType.toString(command),debug);
		// All jarsigner output is appended to failure, and only output containing "jar signed"
		// clears it. failure must be empty on entry for a success to be recognised.
		for (int j=0; j < output.size(); j++)
			failure+=output.get(j).getText();
		if (failure.contains("jar signed")) {
			failure="";
			attempt=true;
		}
	}
	@Override
	public void update(int job,int item) {
		updateJob(job);
		updateItem(item);
	}
	@Override
	public void update(String title,int job,int item) {
		progress.setTitle(title);
		updateJob(job);
		updateItem(item);
	}
	/**
	 * Treats the item value as a percentage for both the title and the bar.
	 */
	@Override
	public void updateItem(int item) {
		progress.setTitle("Copying... "+item+"%");
		progress.setPercent(item);
	}
	/**
	 * Job progress is ignored, so both update methods only affect the item display.
	 */
	@Override
	public void updateJob(int job) {
	}
}
