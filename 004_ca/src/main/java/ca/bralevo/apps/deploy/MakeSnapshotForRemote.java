/*
 * Packs a project's source tree into a numbered snapshot jar, then uploads the project's
 * distribution jar to a remote server over TLS. The constructor does the snapshot work. It reads a
 * per-project counter, collects the packing list with the two getPackingList methods, writes the
 * jar through makeSnapshot, and then stores the incremented counter. The top-level getPackingList
 * filters the project root's own entries; the recursive overload walks each kept subdirectory.
 * main runs the constructor first and only then issues the remote commands.
 */
package ca.bralevo.apps.deploy;

import ca.bralevo.File;
import ca.bralevo.JarWriter;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.Sort;
import ca.bralevo.StringTool;
import ca.bralevo.net.ServerOps;
import ca.bralevo.net.TLSClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a snapshot jar of the project minus excluded directories like properties
 * and security, then sends the project jar to the remote server.
 */
public class MakeSnapshotForRemote {

	/**
	 * Holds one snapshot counter per project across runs.
	 */
	Properties	properties		= new Properties(ProjectPath.getTecPropsPath() +  "MakeSnapshot.properties");

	ProjectPath	pp;

	public static String	snapshotPath;
	String						prjSnapshotsPath;
	String						projectDir;
	Properties					projectProps;


	static {
		// The snapshot folder is a sibling of the projects home, e.g. "/home/u/projects/" becomes
		// "/home/u/projects.snapshots/".
		snapshotPath = ProjectPath.getProjectsHome();
		if (snapshotPath.endsWith(File.separator)) {
			snapshotPath = snapshotPath.substring(0, snapshotPath.length() -1);
		}
		snapshotPath += ".snapshots" + File.separator;
	}
	

	JarWriter		jarWriter	= null;

	
	/**
	 * Constructor
	 * 
	 * @param pp
	 */
	public MakeSnapshotForRemote(ProjectPath pp) {

		this.pp = pp;


		projectDir = pp.getProjectDir();

		projectProps = new Properties(pp.getPropertiesPath() + "Deploy.properties");

		// The counter key joins the projects home, "$TEC$" and the project directory name, so each
		// project keeps its own sequence.
		int idx = properties.getIntOrZero(ProjectPath.getProjectsHome() + "$TEC$" + projectDir);
		
		projectProps.getList(Data.PROJECT_PATHS_EXCLUDES);

		List<String> packingList = getPackingList();

		prjSnapshotsPath = snapshotPath + pp.getProjectDir() + File.separator;
		// Each project gets its own subfolder under the snapshot folder, created before the jar is
		// written into it.
		if (!new File(prjSnapshotsPath).exists()) {
			System.out.println("Making Dirs: " + prjSnapshotsPath);
			new File(prjSnapshotsPath).mkdirs();
		}

		// The jar is written before the counter is bumped, so a first run produces name_0.jar and
		// stores 1 as the next index.
		makeSnapshot(pp, idx, packingList);

		idx++;

		properties.set(ProjectPath.getProjectsHome() + "$TEC$" + pp.getProjectDir(), idx);

		System.out.println("MakeSnapshotFor: " + projectDir + " Next Index: " + idx);
	}


	/**
	 * Retrieves a list of every file from top of tree (Proj. root) on, that isn't a
	 * CLASS or JAR file and isn't excluded.
	 * 
	 * @return List<String> A list of pathnames (files).
	 */
	public List<String> getPackingList() {

		List<String>	packingList;
		File[]			dirList;
		List<String>	subDirPathList;
		boolean			runnable		= true;
		
		List<String> projExcludes = new ArrayList();
		projExcludes.add(ProjectPath.getProjectPath());

		// Add the props and security dirs, Grab up excludes.
		List<String> propsAryList = projectProps.getList(Data.PROJECT_PATHS_EXCLUDES);
		// Excludes from Deploy.properties are unwrapped so they compare equal to the unwrapped
		// paths that inList is given.
		List<String> tmpExcludes = new ArrayList();
		for (int a = 0; a < propsAryList.size(); a ++) {
			tmpExcludes.add(StringTool.getUnwrapped(propsAryList.get(a)));
		}
		// The properties and security directories are always excluded at the top level, added only
		// when not already listed.
		if (!inList(tmpExcludes, pp.getPropertiesPath()))
			tmpExcludes.add(pp.getPropertiesPath());
		if (!inList(tmpExcludes, pp.getSecurityPath()))
			tmpExcludes.add(pp.getSecurityPath());

		packingList	= new ArrayList();
		dirList 		= new File(ProjectPath.getProjectPath()).listFiles();

		String subPathStr;
		List<String> files = new ArrayList();
		List<String> dirs = new ArrayList();
		
		
		// Only the project root's direct entries are checked against tmpExcludes here; jar and
		// class files are dropped by exact lower-case extension.
		for (int a =0; a < dirList.length; a++) {

			subPathStr = dirList[a].getUnwrapped();

			if (inList(tmpExcludes, subPathStr)) {
				continue;
			}

			if (dirList[a].isFile()) {
				String ext = dirList[a].getExtension();
				if (ext.equals("jar") || ext.equals("class"))
					continue;
				files.add(dirList[a].getUnwrapped());
			} else {
				dirs.add(dirList[a].getUnwrapped());
			}
		}
		
		
		// Top-level files come first in sorted order, followed by each sorted directory's
		// contents.
		List<String> sortedFiles = Sort.sort(files);
		for (int a = 0; a < sortedFiles.size(); a++) {
			packingList.add(sortedFiles.get(a));
		}
		
		List<String> sortedDirs = Sort.sort(dirs);
		for (int a = 0; a < sortedDirs.size(); a++) {
			// Subdirectories are walked with the raw property list, so entries added only to
			// tmpExcludes are not applied below the root.
			subDirPathList = getPackingList(sortedDirs.get(a), propsAryList, runnable, false, false);
			for (int b = 0; b < subDirPathList.size(); b++) {
					packingList.add(subDirPathList.get(b));
			}
		}
		
		return packingList;
	}
	


	/**
	 * Obtains a List of files starting at dirPath and moves down the tree from
	 * there.
	 * 
	 * @param dirPath           String Location in file system to start at.
	 * @param excludeDirList    List<String>
	 * @return List<String> A list of pathnames (files) recursively obtained.
	 */
	public List<String> getPackingList(String dirPath, List<String> excludeDirList, boolean doDataCompress,
			boolean showEntriesAsAdded, boolean showEntriesAsWritten) {

		List<String>	returnList	= new ArrayList();
		List<File>		dirs;
		List<File>		files;

		files		= File.getFiles(dirPath);
		dirs		= File.getDirs(dirPath);

		// A null listing is treated as an empty directory.
		if (files != null) {
			for (File file : files) {
				String fullPath = file.getUnwrapped();
				if ( inList(excludeDirList, fullPath) )
					continue;
				String extension = file.getExtension().toLowerCase();
				// Finder metadata, zipfstmp*.tmp scratch files, and class and jar files are
				// skipped; the extension is lower-cased first.
				if (	fullPath.endsWith(".DS_Store")
					|| (file.getFilenameOnly().toLowerCase().startsWith("zipfstmp") && extension.equals("tmp"))	
					|| extension.equals("class")
					|| extension.equals("jar")
					) 
					continue;
				returnList.add(fullPath);
			}
		}

		if (dirs != null) {
			for (File dir : dirs) {
				String dirStr = dir.getUnwrapped();
				if ( inList(excludeDirList, dirStr) )
					continue;
				
				// Each directory's files are listed before its subdirectories, depth first, in the
				// order the listing returns.
				List<String> subDirList = getPackingList(dirStr, excludeDirList, doDataCompress, showEntriesAsAdded, showEntriesAsWritten);
				for (int a = 0; a < subDirList.size(); a++) {
					returnList.add(subDirList.get(a));
				}
			}
		}
		return returnList;
	}
	
	
	/**
	 * Each list entry is unwrapped before an exact string comparison, so str must already be in
	 * unwrapped form.
	 */
	public boolean inList(List<String> list, String str) {
		for (int b = 0; b < list.size(); b++) {
			if (new File(list.get(b)).getUnwrapped().equals(str)) {
				return true;
			}
		}
		return false;
	}
	
	
	public static void main(String[] args) {
		
		String datStamp = "";
		
		// The project location is derived from where this class was loaded from.
		ProjectPath pp = new ProjectPath(MakeSnapshotForRemote.class.getProtectionDomain());
		System.out.println("Constructed ProjectPath: " + ProjectPath.getProjectPath());
		
		Snapshots snapshots = new Snapshots();
		MakeSnapshotForRemote msfr = new MakeSnapshotForRemote(pp);
		
		// Connection settings for the upload come from their own properties file under the tec
		// properties path.
		TLSClient client = new TLSClient(new Properties(ProjectPath.getTecPropsPath() + "properties" + File.separator + "MakeSnapshotForRemote.properties"));

		
		String remoteDir = "/var/www/docs-site.example/ca/bralevo/documentation.snapshots/";
		
		// The remote directory is created before the put, which copies dist/<project>.jar under
		// the same name.
		client.process(ServerOps.MKDIRS + " " + remoteDir);
		client.process(ServerOps.PUT_FILE + " " + pp.getDistPath() + pp.getProjectDir() + ".jar " + remoteDir + pp.getProjectDir() + ".jar");

		System.exit(0);
	}

	
	/**
	 * Reusable method for getting on with the process of creating a snapshot.
	 * 
	 * @param pp
	 * @param idx
	 * @param packingList
	 */
	public void makeSnapshot(ProjectPath pp, int idx, List<String> packingList) {

		// The index from the constructor names the jar, e.g. index 3 gives <project>_3.jar.
		String outputName = pp.getProjectDir() + "_" + idx + ".jar";

		System.out.println("makeSnapshot: " + outputName);
		jarWriter = new JarWriter(prjSnapshotsPath + outputName);
		
		if (jarWriter != null) {
			System.out.println("Adding: from: " + ProjectPath.getProjectPath());
			for (int a = 0; a < packingList.size(); a++) {
				// Every entry is added against the project root, and the jar is closed only after
				// the whole list is written.
				jarWriter.addFile(ProjectPath.getProjectPath(), packingList.get(a));
			}
			jarWriter.close();
		}
	}
}
