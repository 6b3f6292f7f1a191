/*
 * Packs the current project's files into a numbered jar in a snapshots folder beside the projects
 * home. The constructor runs the steps in order: getNextIndex picks the next number,
 * getPackingList collects top-level files and then each top-level folder recursively, the
 * per-project folder is created if missing, and makeSnapshot writes the jar. Jar and class files,
 * the properties and security paths, and the exclusions listed in Deploy.properties are left out.
 */
package ca.bralevo.apps.deploy;

import ca.bralevo.File;
import ca.bralevo.JarWriter;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.Sort;
import ca.bralevo.StringTool;

import java.util.ArrayList;
import java.util.List;

public class MakeSnapshotFor {

	Properties properties = new Properties(ProjectPath.getTecPropsPath() + "MakeSnapshot.properties");



	public static String snapshotPath = ProjectPath.getProjectsHome();

	static {

		// Turns the projects home into a sibling folder path: /work/Projects/ becomes
		// /work/Projects.snapshots/.
		if (snapshotPath.endsWith(File.separator)) {
			snapshotPath = snapshotPath.substring(0, snapshotPath.length() - 1);
		}
		snapshotPath += ".snapshots" + File.separator;

	}
	String prjSnapshotsPath;

	String projectDir;
	Properties projectProps;

	JarWriter jarWriter = null;



	public MakeSnapshotFor() {

		projectDir = ProjectPath.instance.getProjectDir();
		projectProps = new Properties(ProjectPath.instance.getPropertiesPath() + "Deploy.properties");

		int nextIndex = getNextIndex(ProjectPath.instance);

		projectProps.getList(Data.PROJECT_PATHS_EXCLUDES);

		List<String> packingList = getPackingList();

		// Must be set before makeSnapshot, which writes the jar into this folder.
		prjSnapshotsPath = snapshotPath + ProjectPath.instance.getProjectDir() + File.separator;
		if (!new File(prjSnapshotsPath).exists()) {
			System.out.println("Making Dirs: " + prjSnapshotsPath);
			new File(prjSnapshotsPath).mkdirs();
		}

		makeSnapshot(ProjectPath.instance, nextIndex, packingList);

		System.out.println("MakeSnapshotFor: " + projectDir + " Next Index: " + (nextIndex + 1));

	}

	/**
	 * Scans for files named projectDir_N without extension and returns the highest N plus one. For
	 * example, p_3.jar and Snapshot's p_7_date_time.jar give 8, and an empty or missing folder gives
	 * 1. A non-numeric N makes Integer.parseInt throw.
	 */
	public int getNextIndex(ProjectPath projectPath) {

		projectDir = projectPath.getProjectDir();
		String prefix = projectDir + "_";
		String snapshotPath = StringTool.getUnwrapped(ProjectPath.getProjectsHome());
		if ((snapshotPath.endsWith("/")) || (snapshotPath.endsWith("\\"))) {
			snapshotPath = snapshotPath.substring(0, snapshotPath.length() - 1);
		}
		snapshotPath += ".snapshots" + File.separator + projectDir + File.separator;
		int index = 0;
		String filename, suffix;

		File[] files = new File(snapshotPath).listFiles();

		// The snapshot directory does not exist yet on the first run.
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					filename = files[i].getFileNameOnly();
					if (filename.startsWith(prefix)) {
						suffix = filename.substring(prefix.length());
						index = Math.max(Integer.parseInt(suffix.split("_")[0]), index);
					}
				}
			}
		}

		return index + 1;
	}

	/**
	 * Returns the project's top-level files first, sorted, then the contents of each top-level
	 * folder in sorted folder order. The properties and security paths are excluded here even when
	 * Deploy.properties does not list them.
	 */
	public List<String> getPackingList() {

		List<String> list = new ArrayList<String>();
		list.add(ProjectPath.getProjectPath());
		List<String> excludeList = projectProps.getList(Data.PROJECT_PATHS_EXCLUDES);
		List<String> unwrappedExclusions = new ArrayList<String>();


		for (int i = 0; i < excludeList.size(); i++) {
			unwrappedExclusions.add(StringTool.getUnwrapped(excludeList.get(i)));
		}
		if(!inList(unwrappedExclusions, StringTool.getUnwrapped(ProjectPath.instance.getPropertiesPath()))) {
			unwrappedExclusions.add(ProjectPath.instance.getPropertiesPath());
		}
		if(!inList(unwrappedExclusions, StringTool.getUnwrapped(ProjectPath.instance.getSecurityPath()))) {
			unwrappedExclusions.add(ProjectPath.instance.getSecurityPath());
		}
		List<String> packingList = new ArrayList<String>();

		File[] projectFiles = new File(ProjectPath.getProjectPath()).listFiles();
		List<String> topFiles = new ArrayList<String>();
		List<String> topDirs = new ArrayList<String>();

		// A top-level entry is excluded only when its unwrapped path exactly matches an exclusion.
		for (int i = 0; i < projectFiles.length; i++) {
			if (inList(unwrappedExclusions, projectFiles[i].getUnwrapped())) {
				continue;
			}
			if (projectFiles[i].isFile()) {
				String extension = projectFiles[i].getExtension();
				if ((!extension.equals("jar")) && (!extension.equals("class"))) {
					topFiles.add(projectFiles[i].getUnwrapped());
				}
			}
			else {
				topDirs.add(projectFiles[i].getUnwrapped());
			}
		}

		topFiles = Sort.sort(topFiles);
		for (int i = 0; i < topFiles.size(); i++) {
			packingList.add(topFiles.get(i));
		}

		topDirs = Sort.sort(topDirs);
		List<String> partialList;

		for (int i = 0; i < topDirs.size(); i++) {
			// The recursion receives the configured excludeList rather than unwrappedExclusions,
			// so the properties and security paths added above are excluded only at the top level.
			partialList = getPackingList(topDirs.get(i), excludeList, true, false, false);
			for (int j = 0; j < partialList.size(); j++) {
				packingList.add(partialList.get(j));
			}
		}

		return packingList;
	}

	/**
	 * Collects paths depth-first, listing each folder's files before its subfolders' contents. An
	 * excluded folder prunes its whole subtree. The three flags are passed on unchanged to each
	 * recursive call.
	 */
	public List<String> getPackingList(
	        String path,
	        List<String> excludeList,
	        boolean topLevel,
	        boolean excludeHidden,
	        boolean excludeEmpty) {

		List<File> files = File.getFiles(path);
		List<File> dirs = File.getDirs(path);

		List<String> packingList = new ArrayList<String>();

		if (files != null) {
			String filePath;
			String extension;

			for (File file : files) {
				filePath = file.getUnwrapped();
				if (!inList(excludeList, filePath)) {

					extension = file.getExtension().toLowerCase();

					// ** OSX Cruft Ejector **
					if (filePath.endsWith(".DS_Store")) {
						continue;
					}
					// Also drops files named zipfstmp*.tmp, with the name and extension matched
					// case-insensitively.
					if ((file.getFilenameOnly().toLowerCase().startsWith("zipfstmp")) && (extension.equals("tmp"))) {
						continue;
					}

					// Class and jar files are left out at every depth, matching the top-level
					// filter.
					if (extension.equals("class")) {
						continue;
					}
					if (extension.equals("jar")) {
						continue;
					}
					packingList.add(filePath);
				}
			}
		}

		if (dirs != null) {
			String dirPath;
			List<String> partialList;
			for (File dir : dirs) {
				dirPath = dir.getUnwrapped();
				if (!inList(excludeList, dirPath)) {
					partialList = getPackingList(dirPath, excludeList, topLevel, excludeHidden, excludeEmpty);
					for (int i = 0; i < partialList.size(); i++) {
						packingList.add(partialList.get(i));
					}
				}
			}
		}

		return packingList;

	}

	/**
	 * Unwraps each stored entry through ca.bralevo.File and compares strings exactly, so the
	 * caller must pass a path already in unwrapped form.
	 */
	public boolean inList(List<String> list, String pathFilename) {

		for (int i = 0; i < list.size(); i++) {
			File inListFile = new File(list.get(i));
			if (inListFile.getUnwrapped().equals(pathFilename)) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Entry point; the constructor performs the whole snapshot.
	 */
	public static void main(String[] args) {
		new MakeSnapshotFor();
	}

	/**
	 * Writes projectDir_index.jar into prjSnapshotsPath, e.g. project app with index 4 gives
	 * app_4.jar. Each listed path goes to addFile together with the project path, and the jar is
	 * closed after the last entry.
	 */
	public void makeSnapshot(ProjectPath instance, int index, List<String> packingList) {

		String snapshotName = instance.getProjectDir() + "_" + index + ".jar";
		System.out.println("makeSnapshot: " + snapshotName);

		jarWriter = new JarWriter(prjSnapshotsPath + snapshotName);

		if ((jarWriter != null)) {
			System.out.println("Adding: from: " + ProjectPath.getProjectPath());
			for (int i = 0; i < packingList.size(); i++) {
				System.out.println("List(" + i + "): " + packingList.get(i));
				jarWriter.addFile(ProjectPath.getProjectPath(), packingList.get(i));
			}

			jarWriter.close();
		}
	}
}
