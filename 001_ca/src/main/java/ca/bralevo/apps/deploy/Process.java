/*
 * Builds a jar or plain archive from a project's configured paths, optionally signs it with the
 * JDK's jarsigner, copies the result to local folders and optionally uploads it to a remote host
 * through a TLS client. The constructor runs the whole pipeline synchronously in a fixed order:
 * clean temp files, build, sign, distribute, upload. Each step reads its settings from the shared
 * Properties and from the Deploy window's panels. The failure string and the attempt flag are the
 * state that links the steps, and one ProgressDialog is reused for packing, copying and uploading.
 * The class also implements ProgressListener, so progress callbacks can drive that dialog.
 */
package ca.bralevo.apps.deploy;

import ca.bralevo.File;
import ca.bralevo.JarWriter;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.Sort;
import ca.bralevo.StringTool;
import ca.bralevo.SystemToken;
import ca.bralevo.SystemTool;
import ca.bralevo.TypeToType;
import ca.bralevo.components.ProgressDialog;
import ca.bralevo.components.event.ProgressListener;
import ca.bralevo.net.PKIData;
import ca.bralevo.net.TLSClient;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class Process implements ProgressListener
{
	/**
	 * Static, and overwritten by every new Process, so getPackingList reads the project of the
	 * most recently constructed Process.
	 */
	public static ProjectPath pp = null;
	boolean debug = true;
	boolean verbose = true;

	Deploy deployment;
	Properties properties;
	ProgressDialog progress;
	
	/**
	 * Starts true and is set true again after a successful signing; the remote upload runs only
	 * while it is true.
	 */
	boolean attempt = true;
	
	/**
	 * An empty string means no step has failed so far; any other text is a human-readable reason.
	 */
	String failure = "";
	
	int progressDots = 0;
	
	/**
	 * The dist folder of the project Deploy was given, taken once: classes that load later may
	 * point the shared ProjectPath elsewhere.
	 */
	String distributionPath;
	
	/**
	 * Does all the work before returning: by the time construction finishes, the archive is built,
	 * signed if enabled, and copied or uploaded unless a step failed.
	 */
	public Process(Deploy deployment)
	{
		this.deployment = deployment;
		pp = deployment.getProjectPath();
		progress = new ProgressDialog(deployment.frame);
		progress.setLocationRelativeTo(deployment.frame);
		properties = deployment.getProperties();
		System.out.println("Process():");
		
		// Clears leftover zipfstmp*.tmp files from the jars folder tree first; the count is only
		// logged.
		int i = Process.deleteZipFSTMPFiles(pp.getJarsPath());
		if (i > 0)
			System.out.println("Removed: " + i + " : /jars/zipfstmp?????.tmp files.");
		
		properties.get(Data.PROJECT_PATH);
		
		distributionPath = pp.getDistPath();
		String unwrapped = StringTool.getUnwrapped(distributionPath);
		
		File currentPath = new File(unwrapped);
		// Creates the dist folder when absent, so the writer has somewhere to put the archive.
		if (!currentPath.exists())
			new File(unwrapped).mkdirs();

		// Polls Deploy until its output settings exist, because the archive name on the next line
		// comes from them.
		while (deployment.getOutput() == null) // wait until the output settings are available
		{
			System.err.println("Waiting To Execute: Process(): getOutput() == null");
		}
		
		// Plain concatenation, so the unwrapped dist path must end with a separator; for example
		// /proj/dist/ plus app.jar gives /proj/dist/app.jar.
		String jarPath = unwrapped + deployment.getOutput().getCurrentFilename();
		// Stays empty unless signing is active, and its emptiness later selects which file is
		// distributed and reported.
		String signedPath = ""; 
		
		Platform.sleep(250);
		buildDeployment(jarPath);

		Platform.sleep(250);
		if (properties.getBoolean(Data.SIGNING_ACTIVE))
		{
			// Built from the stored dist path rather than its unwrapped form, and placed beside
			// the unsigned archive.
			signedPath = distributionPath + deployment.getCodeSigning().getSignedFilename();
			Platform.sleep(250);
			signJar(jarPath, signedPath);
			Platform.sleep(250);
		}

		// A non-empty failure skips both local distribution and the remote upload; signJar() and
		// sign() are what fill it.
		if (!failure.equals(""))
		{
			System.err.println("Failure: '" + failure + "'");
		}
		else
		{
			System.out.print("Distributing: ");
			
			if (signedPath.equals(""))
			{
				System.out.println(" normal: " + jarPath);
				distribute(jarPath);
			}
			else
			{
				System.out.println(" signed: " + signedPath);
				distribute(signedPath);
			}
			// The upload needs both the remote setting and the attempt flag.
			if (properties.getBoolean(Data.REMOTE_ACTIVE))
			{
				if (attempt == true)
				{
					deployToRemoteHost();
				}
			}
		}

		// Reports the final artifact name even when a failure stopped distribution.
		if (signedPath.equals(""))
		{
			System.out.println("Done: " + jarPath);
		}
		else
		{
			System.out.println("Done: " + signedPath);
		}
	}

	/**
	 * Percent is taken before each file is counted: with 4 paths the dialog shows 0, 25, 50, 75,
	 * then 100 after the loop. An empty list skips the loop, so no division by zero occurs, and
	 * the dialog jumps straight to 100.
	 */
	public void addToProject(JarWriter jarWriter, String rootPath, List<String> pathsToWrite)
	{
		progress.setTitle("Packaging: 0 %");
		progress.setPercent(0);
		progress.setVisible(true);
		for (int i = 0; i < pathsToWrite.size(); i++)
		{
			jarWriter.addFile(rootPath, pathsToWrite.get(i));
			int percentage = (int)(((double)i / pathsToWrite.size()) * 100.0);
			progress.setTitle("Packaging: " + percentage + " %");
			progress.setPercent(percentage);
		}
		progress.setTitle("Packaging: 100 %");
		progress.setPercent(100);
	}
	
	/**
	 * Static, so a caller can pass its own dialog; each path is added with its own parent folder
	 * as the root, unlike buildJar, which uses one project root for every file.
	 */
	public static void backup(ProgressDialog progress, String targetJarPath, List<String> paths)
	{
		System.out.println("Backing up...");	
		JarWriter writer = new JarWriter(targetJarPath);
		if (writer != null)
		{
			for (int i = 0; i < paths.size(); i++)
			{
				String parent = new java.io.File(paths.get(i)).getParent();
				String src = paths.get(i);
				String dst = parent;
				writer.addFile(dst, src);
				
				int percentage = (int)(((double)i / paths.size()) * 100.0);
				progress.setTitle("Packaging: " + percentage + " %");
				progress.setPercent(percentage);
			}
		}
		if (progress != null)
		{
			progress.setTitle("Packaging: 100 %");
			progress.setPercent(100);
		}
		
		// The writer is closed only after every path has been added.
		writer.close();
	}
	
	/**
	 * PROJECT_CREATE_JAR picks a jar with a manifest; otherwise a plain archive is written through
	 * backup.
	 */
	public void buildDeployment(String targetPath)
	{
		String target = StringTool.getUnwrapped(targetPath);
		boolean jar = properties.getBoolean(Data.PROJECT_CREATE_JAR);
		String paths = properties.get(Data.PROJECT_PATHS);
		
		System.out.println("BuildDeployment: " + target);

		File dirPathOnly = new File(target);
		dirPathOnly = dirPathOnly.getDeepestDirectory();
		dirPathOnly.mkdirs();
		
		List<String> pathsToWrite = getPackingList();
		
		System.out.print("Building target: " + target);
		
		if (jar)
		{
			buildJar(target, pathsToWrite);
		}
		else
		{
			// In non-jar mode an empty PROJECT_PATHS writes nothing, even though getPackingList
			// would have fallen back to the project folder.
			if ((paths == null) || (paths.equals("")))
			{
			}
			else
			{
				System.out.println("backup: " + target);
				backup(progress, target, pathsToWrite);
			}
		}
		
		// Disposes the dialog after packing; the copy and upload steps later call setVisible on
		// the same object again.
		if (progress != null)
			progress.dispose();
	}
	
	public void buildJar(String targetPath, List<String> paths)
	{
		System.out.println("BuildJar: " + targetPath);
		JarWriter jarWriter = new JarWriter(targetPath);
		if (jarWriter != null)
		{
			// The value None means no Main-Class is set; any other value goes into the manifest as
			// the entry point.
			String mainClass = properties.get("main.class");
			if (debug)
				System.out.println("Using main class: " + mainClass);
			
			if (!mainClass.equals("None"))
			{
				jarWriter.setMainClass(mainClass);
			}
			List<String> attributes = new ArrayList<>();
			List<String> values = new ArrayList<>();
			
			// Attributes and values come back as parallel lists, so index j pairs a name with its
			// value.
			getManifest(attributes, values);
			for (int j = 0; j < attributes.size(); j++)
			{
				jarWriter.addToManifest(attributes.get(j), values.get(j));
			}
			
			String path = properties.get(Data.PROJECT_PATH);
			System.out.println("Adding: from: " + path);
			addToProject(jarWriter, path, paths);
			
			jarWriter.close();
		}
	}
	
	/**
	 * Recursive walk: matches on name prefix and extension ignoring case, so ZipFsTmp123.TMP
	 * counts. The result of delete is not checked, so a file is counted even if it stays.
	 */
	public static int deleteZipFSTMPFiles(String path)
	{
		int total = 0;
		
		List<File> files = File.getFiles(path);
		
		for (int i = 0; i < files.size(); i++)
		{
			File f = files.get(i);
			String filenameOnly = f.getFilenameOnly().toLowerCase();
			String ext = f.getExtension().toLowerCase();
			if (filenameOnly.startsWith("zipfstmp") && (ext.equals("tmp")))
			{
				total++;
				f.delete();
			}
		}
		
		List<File> dirs = File.getDirs(path);
		if (dirs != null)
		{
			for (int i = 0; i < dirs.size(); i++)
			{
				File f = dirs.get(i);
				String absolutePath = f.getAbsolutePath();
				total += deleteZipFSTMPFiles(absolutePath);
			}
		}
		
		return total;
	}
	
	/**
	 * Checks stores and password before connecting; each missing item overwrites failure, so when
	 * several are missing the last one found is the reason kept.
	 */
	public void deployToRemoteHost()
	{
		if (debug && verbose)
			System.out.println("Using Properties: " + properties.getPropertiesFilename());
		
		String clientKeystoreFilename = properties.get(PKIData.REMOTE_KEYSTORE);
		String clientTruststoreFilename = properties.get(PKIData.REMOTE_TRUSTSTORE);
		
		File clientKeystore = new File(clientKeystoreFilename);
		File clientTruststore = new File(clientTruststoreFilename);
		
		if (clientKeystore.exists() == false)
		{
			System.err.println("Client keystore does not exist: " + clientKeystoreFilename);
			failure = "No Client KeyStore";
		}
		if (clientTruststore.exists() == false)
		{
			System.err.println("Client truststore does not exist: " + clientTruststoreFilename);
			failure = "No Client TrustStore";
		}
		
		// Comes from the Remote panel, not from the properties file.
		char[] password = deployment.getRemote().getKeystorePassword();
		if (password.length == 0)
		{
			System.err.println("One or more passwords for remote host security are empty.");
			failure = "Missing Password";
			System.out.print("Keystore Pass: ");
			System.out.print(password);
		}

		// A missing store or password stops the upload: the client cannot open its stores without
		// them.
		if (attempt && failure.equals(""))
		{
			// The client opens its key store with the password typed in Remote; it is held in
			// memory for the upload only, as make.secure may keep it out of the file.
			String storedPassword = properties.get(PKIData.REMOTE_KEYSTORE_PASSWORD);
			properties.set(PKIData.REMOTE_KEYSTORE_PASSWORD, new String(password), false);
			TLSClient client = new TLSClient(properties);
			if (properties.getBoolean(Data.REMOTE_ACTIVE))
			{
				Platform.sleep(250);
				String filename;
		
				if (properties.getBoolean(Data.SIGNING_ACTIVE))
					filename = deployment.getCodeSigning().getSignedFilename();
				else
					filename = deployment.getOutput().getCurrentFilename();
				
				// Uploads the signed file when signing is active, otherwise the plain archive; the
				// destination name equals the local one under REMOTE_PATH.
				String src = distributionPath + filename;
				String dst = properties.get(Data.REMOTE_PATH) + filename;
				
				String luq = StringTool.getDoubleQuoted(src);
				String ruq = StringTool.getDoubleQuoted(dst);

				System.out.println("Process(): Uploading: " + ruq);
				
				client.startJob(new File(luq).length());
		
				progress.setVisible(true);

				progress.setTitle("Copying to remote...");
				client.startJob(new File(luq).length());
				client.putFile(null, luq, ruq, progress);
				
				Platform.sleep(250);

				progress.setVisible(false);

				client.removeProgressListener(this);
			}
			// Puts back the value read before the upload, so the typed password sits in properties
			// only while the client is built and the transfer runs.
			properties.set(PKIData.REMOTE_KEYSTORE_PASSWORD, storedPassword, false);
		}
	}
	
	/**
	 * Each destination is built as folder plus file name, so every configured folder must end with
	 * a separator. An existing copy is deleted before copying.
	 */
	public void distribute(String source)
	{
		if (progress != null)
			progress.setTitle("Copying...");
		
		File srcFile = new File(source);
		
		// Copies to the downloads folder only when this setting is true.
		Boolean co2dlds = properties.getBoolean("copy.to.downloads");
		if (co2dlds != null)
		if (co2dlds == true)
		{
			System.out.println("ProjectPath.getDownloadsPath(): " + ProjectPath.getDownloadsPath());
			String sz = ProjectPath.getDownloadsPath() + srcFile.getName();
			File dFile = new File(sz);
			dFile.delete(true);
			srcFile.copyToDir(ProjectPath.getDownloadsPath(), true);
		}
		
		List<String> paths = properties.getList("copy.to.paths");
		for (int i = 0; i < paths.size(); i++)
		{
			String szDst = paths.get(i) + srcFile.getName();
			File dFile = new File(szDst);
			dFile.delete(true);
			// A bad destination is logged and skipped, and the loop continues with the remaining
			// folders.
			try
			{
				srcFile.copyToDir(paths.get(i), true);
			}
			catch (IllegalArgumentException e)
			{
				System.err.println("Process.distribute: " + e);
				e.printStackTrace();
				System.out.println("Process.distribute: dst: " + paths.get(i));
			}
		}
	}
	
	public void getManifest(List<String> attributes, List<String> values)
	{
		String manifest = properties.get(Data.MANIFEST_ATTRIBUTES);
		if ((manifest != null) && (manifest.length() > 0))
		{
			StringBuffer sb = new StringBuffer();
			List<String> atts = new ArrayList<String>();
			
			for (int i = 0; i < manifest.length(); i++)
			{
				char c = manifest.charAt(i);
				if (c == ',')
				{
					String szAtt = sb.toString();
					atts.add(szAtt);
					sb = new StringBuffer();
				}
				else 
					sb.append(c);
			}
			String szAtt = sb.toString();
			atts.add(szAtt);
			
			for (int i = 0; i < atts.size(); i++)
			{
				int indexOfColon = atts.get(i).indexOf(":");
				String att = atts.get(i).substring(0, indexOfColon);
				String val = atts.get(i).substring(indexOfColon + 1, atts.get(i).length());
				
				attributes.add(att);
				values.add(val);
			}
		}
	}

	/**
	 * Loose files named directly in PROJECT_PATHS come first, sorted, then the contents of each
	 * listed folder, with folders in sorted order. Excludes and the source, class and jar filters
	 * apply only inside folders, so a top-level .java file is packed regardless of includeSources.
	 */
	public List<String> getPackingList()
	{
		boolean includeSources = properties.getBoolean(Data.PROJECT_INCLUDE_SOURCES);
		boolean includeClasses = properties.getBoolean(Data.PROJECT_INCLUDE_CLASSES);
		boolean includeJars = properties.getBoolean(Data.PROJECT_INCLUDE_JARS);
		List<String> paths = properties.getList(Data.PROJECT_PATHS);
		List<String> excludes = properties.getList(Data.PROJECT_PATHS_EXCLUDES);
		
		List<String> packingList = new ArrayList<>();
		
		List<String> files = new ArrayList<>();
    	
		// With no configured paths, the whole project folder is packed.
		if (paths.size() == 0)
		{
			paths.add(pp.getProjectPath());
		}
		
    	for (int i = 0; i < paths.size(); i++)
    	{
    		File f = new File(paths.get(i));
    		if (f.isFile())
    		{
    			String filenameOnly = f.getFilenameOnly().toLowerCase();
    			String ext = f.getExtension().toLowerCase();
    			
    			// skip zipfs temp files
    			if (!(filenameOnly.startsWith("zipfstmp")) || !(ext.equals("tmp")))
    			{
    				String s = paths.get(i);
    	    		s = StringTool.getUnwrapped(s);
    	    		
    	    		// only add files that still exist
    	    		if (new File(s).exists())
    	    		{
    	    			files.add(s);
    	    		}
    			}
    		}
    	}
		
		List<String> sortedFiles = Sort.sort(files);
		for (int i = 0; i < sortedFiles.size(); i++)
		{
			packingList.add(sortedFiles.get(i));
		}
		
    	List<String> dirs = new ArrayList<>();
    	for (int i = 0; i < paths.size(); i++)
    	{
    		File f = new File(paths.get(i));
    		if (f.isDirectory())
    		{
    			dirs.add(f.getUnwrapped());
    			System.out.println("Adding to dirs: " + f.getUnwrapped());
    		}
    		
    	}
    	
    	List<String> sortedDirs = Sort.sort(dirs);
    	for (int i = 0; i < sortedDirs.size(); i++)
    	{
        	List<String> dirFiles = getPackingList(sortedDirs.get(i), excludes, includeSources, includeClasses, includeJars);
    		
    		for (int j = 0; j < dirFiles.size(); j++)
    		{
    			packingList.add(dirFiles.get(j));
    		}
    	}
        
        return packingList;
	}
	
	/**
	 * Recursive walk of one folder: its files are listed before its subfolders, with files in the
	 * order File.getFiles returns them, unsorted. Excludes are compared with the full unwrapped
	 * path, so excluding a folder prunes its whole subtree. Other files go in unless they are
	 * .DS_Store, zipfs temp files, or a .java, .class or .jar whose include flag is off.
	 */
	public List<String> getPackingList(String srcPath, List<String> excludes, boolean includeSources, boolean includeClasses, boolean includeJars)
	{
		List<File> files = File.getFiles(srcPath);
		List<File> dirs =  File.getDirs(srcPath);
		List<String> packingList = new ArrayList<>();
		
		if (files != null)
		{
			for (File file : files) 
			{
				String path = file.getUnwrapped();
				if (!inList(excludes, path))
				{
					String ext = file.getExtension().toLowerCase();

					// Case-sensitive, unlike the extension tests around it.
					if (!path.endsWith(".DS_Store"))
					{
						String filenameOnly = file.getFilenameOnly().toLowerCase();
						if (!(filenameOnly.startsWith("zipfstmp")) || !(ext.equals("tmp")))
						{
							if (ext.equals("java"))
							{
								if (includeSources)
								{
									packingList.add(path);
								}
							}
							else if (ext.equals("class"))
							{
								if (includeClasses)
								{
									packingList.add(path);
								}
							}
							else if (ext.equals("jar"))
							{
								if (includeJars)
								{
									packingList.add(path);
								}
							}
							else
							{
								packingList.add(path);
							}
						}
					}
				}
			}
		}
		
		if (dirs != null)
		{
			for (File dir : dirs)
			{
				String path = dir.getUnwrapped();
				if (!inList(excludes, path))
				{
					List<String> dirFiles = getPackingList(path, excludes, includeSources, includeClasses, includeJars);
					for (int j = 0; j < dirFiles.size(); j++)
					{
						packingList.add(dirFiles.get(j));
					}
				}	
			}
		}
		
		return packingList;
	}

	public ProgressDialog getProgressBarDialog()
	{
		return progress;
	}
	
	/**
	 * Whole-string match ignoring case, with no prefix matching; files below an excluded folder
	 * are left out only because the walk never enters that folder.
	 */
	public boolean inList(List<String> list, String s)
	{
		for (int i = 0; i < list.size(); i++)
		{
			if (list.get(i).equalsIgnoreCase(s))
				return true;
		}
		return false;
	}

	/**
	 * Item and title text both go to the dialog title; setJob and updateJob do nothing.
	 */
	@Override
	public void setItem(String s)
	{
		progress.setTitle(s);
	}

	@Override
	public void setJob(String s)
	{
	}

	@Override
	public void setTitle(String s)
	{
		progress.setTitle(s);
	}

	/**
	 * Shows a non-modal notice while signing. The store password, keystore file and key password
	 * are checked in that order, and each check hides the notice before returning.
	 */
	public void signJar(String src, String dst)
	{
			System.out.println("Signing jar...");
			
			JOptionPane pane = new JOptionPane("Signing Jar... Please wait.", JOptionPane.INFORMATION_MESSAGE);
			JDialog dialog = pane.createDialog(deployment.getTFrame(),"Signing...");
			dialog.setModal(false);
			dialog.setVisible(true);
			
			properties.get(Data.SIGNING_PREFIX);
			String tsa = properties.get(Data.SIGNING_TSA);
			String keystore = properties.get(Data.SIGNING_KEYSTORE);
			
			char[] keystorePassword = deployment.getCodeSigning().getPassword();
			// Each missing input returns early without calling sign(), and sets failure so nothing
			// is distributed.
			if (keystorePassword == null || keystorePassword.length == 0)
			{
				System.err.println("Signing password is empty.");
				failure = "Missing Signing Password";
				dialog.setVisible(false);
				return;
			}
			
			File keystoreFile = new File(keystore);
			if (keystoreFile.exists() == false)
			{
				System.err.println("Signing keystore does not exist: " + keystore);
				failure = "No Signing KeyStore";
				dialog.setVisible(false);
				return;
			}
			
			String alias = properties.get(Data.SIGNING_ALIAS);
			
			char[] keypw = deployment.getCodeSigning().getKeyPassword();
			if ((keypw == null) || (keypw.length == 0))
			{
				System.err.println("Signing key password is empty.");
				failure = "Missing Key Password";
				dialog.setVisible(false);
				return;
			}
			
			sign(src, dst, tsa, keystore, keystorePassword, alias, keypw);

			// clear the passwords
			for (int i = 0; i < keystorePassword.length; i++)
			{
				keystorePassword[i] = 0;
			}
			
			for (int i = 0; i < keypw.length; i++)
			{
				keypw[i] = 0;
			}
			
			dialog.setVisible(false);;
	}

	@Override
	public void toFront()
	{
		progress.toFront();
	}
	
	/**
	 * Paths containing spaces are wrapped in double quotes. Signing in place gives 11 arguments:
	 * jarsigner, -tsa, tsa, -keystore, keystore, -storepass:env, DEPLOY_STOREPASS, -keypass:env,
	 * DEPLOY_KEYPASS, src, alias. Otherwise -signedjar dst is inserted before src, giving 13.
	 */
	public void sign(String src, String dst, String tsa, String keystore, char[] storepass, String alias, char[] keypw)
	{
		if (src.contains(" "))
			src = "\"" + src + "\"";
		if (dst.contains(" "))
			dst = "\"" + dst + "\"";
		if (keystore.contains(" "))
			keystore = "\"" + keystore + "\"";
		
		System.out.println("SRC: " + src);
		System.out.println("DST: " + dst);
		
		String[] args;
		
		// Both paths were quoted by the same rule, so a path equals itself after quoting and
		// in-place signing is still detected.
		if (src.equals(dst))
			args = new String[11];
		else
			args = new String[13];
		
		// Uses the jarsigner under the running Java installation's java.home.
		args[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "jarsigner";
		args[1] = "-tsa";
		args[2] = tsa;
		args[3] = "-keystore";
		args[4] = keystore;
		args[5] = "-storepass:env";
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < storepass.length; i++)
		{
			sb.append(storepass[i]);
		}
		args[6] = "DEPLOY_STOREPASS";
		
		StringBuffer sb2 = new StringBuffer();
		for (int i = 0; i < keypw.length; i++)
		{
			sb2.append(keypw[i]);
		}

		args[7] = "-keypass:env";
		args[8] = "DEPLOY_KEYPASS";

		// Clears only the local parameters; the caller's arrays keep the characters until signJar
		// zeroes them.
		storepass = null;
		keypw = null;
		System.gc();
		
		if (src.equals(dst))
		{
			args[9] = src;
			args[10] = alias;
		}
		else
		{
			args[9] = "-signedjar";
			args[10] = dst;
			args[11] = src;
			args[12] = alias;
		}
		
		SystemTool tool = new SystemTool();
		// jarsigner reads the passwords from the environment variables named in args[6] and
		// args[8], so they stay off its command line.
		tool.environment.put(args[6], sb.toString());
		tool.environment.put(args[8], sb2.toString());
		// All command output is appended to failure. It is cleared, and the run counted as
		// successful, only when the output contains "jar signed". Any other text blocks
		// distribution.
		List<SystemToken> tokens = tool.runForOutput(TypeToType.toString(args), debug);
		for (int i = 0; i < tokens.size(); i++)
		{
			failure += tokens.get(i).getText();
		}
		
		if (failure.contains("jar signed"))
		{
			failure = "";
			attempt = true;
		}
	}

	/**
	 * The job value is passed to updateJob, which does nothing, so only the item percent reaches
	 * the dialog.
	 */
	@Override
	public void update(int job, int item)
	{
		updateJob(job);
		updateItem(item);
	}

	@Override
	public void updateItem(int i)
	{
		// Shows, for example, Copying... 42% in the title and sets the bar to 42.
		progress.setTitle("Copying... " + i + "%");
		progress.setPercent(i);
	}

	@Override
	public void updateJob(int i)
	{
	}
}
