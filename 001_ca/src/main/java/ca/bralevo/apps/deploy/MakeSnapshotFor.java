/*
 * Packs a project's source tree into a numbered jar in a snapshot folder beside the projects home.
 * Constructing the class does all the work. It reads the project's Deploy.properties and picks the
 * next index from the jar names already in the snapshot folder. It then builds a sorted packing
 * list that skips excluded paths and built artifacts, creates the folder if needed and writes the
 * jar. The constructor fills projectProps before getPackingList and prjSnapshotsPath before
 * makeSnapshot, so that order must hold.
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
	Properties properties = new Properties(ProjectPath.getTecPropsPath()+"MakeSnapshot.properties");
	ProjectPath pp;
	
	public static String snapshotPath;
	
	String prjSnapshotsPath;
	String projectDir;
	Properties projectProps;
	JarWriter jarWriter = null;
	
	static {
		// Strips one trailing separator and appends .snapshots, so a home of /work/projects/ gives
		// /work/projects.snapshots/, a sibling folder rather than a child; each project then gets
		// its own subfolder in it.
		snapshotPath = ProjectPath.getProjectsHome();
		if(snapshotPath.endsWith(File.separator)) {
			snapshotPath = snapshotPath.substring(0,snapshotPath.length()-1);
		}
		snapshotPath += ".snapshots"+File.separator;
	}
	
	public MakeSnapshotFor(ProjectPath pp) {
		this.pp = pp;
		
		projectDir = pp.getProjectDir();

		projectProps = new Properties(pp.getPropertiesPath()+"Deploy.properties");
		
		int nextIndex = getNextIndex(pp);
		projectProps.getList(Data.PROJECT_PATHS_EXCLUDES);
		
		List<String> packingList = getPackingList();
		
		prjSnapshotsPath = snapshotPath+pp.getProjectDir()+File.separator;

		if(!new File(prjSnapshotsPath).exists()) {
			System.out.println("Making Dirs: "+prjSnapshotsPath);
			new File(prjSnapshotsPath).mkdirs();
		}

		makeSnapshot(pp,nextIndex,packingList);
		
		System.out.println("MakeSnapshotFor: "+projectDir+" Next Index: "+(nextIndex+1));
	}
	
	/**
	 * Returns one more than the largest N among files named projectDir_N in the project's snapshot
	 * folder, or 1 when none exist; with app_1 and app_3 present the result is 4. The text after
	 * the prefix must parse as an int or parseInt throws. It rebuilds the folder path itself,
	 * accepting either slash as the trailing separator.
	 */
	public int getNextIndex(ProjectPath pp) {
		projectDir = pp.getProjectDir();
		int lastIndex = 0;
		
		String snapshotPath = StringTool.getUnwrapped(ProjectPath.getProjectsHome());
		if(snapshotPath.endsWith("/") || snapshotPath.endsWith("\\")) {
			snapshotPath = snapshotPath.substring(0,snapshotPath.length()-1);
		}
		snapshotPath += ".snapshots"+File.separator+projectDir+File.separator;

		File[] snapshots = new File(snapshotPath).listFiles();
		// the snapshots directory does not exist yet before the first snapshot
		if(snapshots != null) {
			for(int s = 0; s < snapshots.length; ++s) {
				if(snapshots[s].isFile()) {
					String filenameOnly = snapshots[s].getFileNameOnly();
					if(filenameOnly.startsWith(projectDir+"_")) {
						String indexStr = filenameOnly.substring((projectDir+"_").length());
						int index = Integer.parseInt(indexStr);
						lastIndex = Math.max(index,lastIndex);
					}
				}
			}
		}
		
		return lastIndex+1;
	}
	
	/**
	 * Returns the sorted root files first, then the contents of each root subfolder, gathered
	 * recursively and in sorted folder order. At the root, jar and class files are skipped by
	 * exact extension, and the properties and security paths are always excluded.
	 */
	public List<String> getPackingList() {
		boolean recurse = true;
		boolean excludeLogsDir = false;
		boolean excludePropertiesDir = false;
		
		List<String> packingList = new ArrayList<String>();

		String projectPath = pp.getProjectPath();
		packingList.add(projectPath);
		
		List<String> projectPathsExcludes = projectProps.getList(Data.PROJECT_PATHS_EXCLUDES);
		List<String> projectPathsExcludesCleared = new ArrayList<String>();

		for(int e = 0; e < projectPathsExcludes.size(); ++e) {
			projectPathsExcludesCleared.add(StringTool.getUnwrapped(projectPathsExcludes.get(e)));
		}
		
		// Excludes are unwrapped first because inList unwraps only the list entries, never the
		// value it searches for.
		if(!inList(projectPathsExcludesCleared,StringTool.getUnwrapped(pp.getPropertiesPath()))) {
			projectPathsExcludesCleared.add(pp.getPropertiesPath());
		}
		
		if(!inList(projectPathsExcludesCleared,StringTool.getUnwrapped(pp.getSecurityPath()))) {
			projectPathsExcludesCleared.add(pp.getSecurityPath());
		}
		
		List<String> pathsToInclude = new ArrayList<String>();
		
		File[] projectFiles = new File(pp.getProjectPath()).listFiles();
		List<String> files = new ArrayList<String>();
		List<String> dirs = new ArrayList<String>();

		for(int l = 0; l < projectFiles.length; ++l) {
			if(!inList(projectPathsExcludesCleared,projectFiles[l].getUnwrapped())) {
				if(projectFiles[l].isFile()) {
					String extension = projectFiles[l].getExtension();
					if(!extension.equals("jar") && !extension.equals("class")) {
						files.add(projectFiles[l].getUnwrapped());
					}
				} else {
					dirs.add(projectFiles[l].getUnwrapped());
				}
			}
		}

		files = Sort.sort(files);
		for(int i = 0; i < files.size(); ++i) {
			pathsToInclude.add(files.get(i));
		}
		
		dirs = Sort.sort(dirs);
		for(int i = 0; i < dirs.size(); ++i) {
			// Subfolders receive the excludes as read from Deploy.properties, so the two paths
			// added above are filtered at the root level only.
			List<String> dirPathsToInclude = getPackingList(dirs.get(i),projectPathsExcludes,recurse,excludeLogsDir,excludePropertiesDir);
			for(int d = 0; d < dirPathsToInclude.size(); ++d) {
				pathsToInclude.add(dirPathsToInclude.get(d));
			}
		}
		
		return pathsToInclude;
	}
	
	/**
	 * Collects every file under dirPath depth first, skipping excluded paths, .DS_Store,
	 * zipfstmp*.tmp files, and class or jar files, comparing names and extensions in lowercase.
	 * Every subfolder not in excludePaths is descended into, and the three flags are passed down
	 * unchanged. A null listing adds nothing.
	 */
	public List<String> getPackingList(String dirPath, List<String> excludePaths, boolean recurse,boolean excludeLogsDir, boolean excludePropertiesDir) {
		List<File> fles = File.getFiles(dirPath);
		List<File> dirs = File.getDirs(dirPath);
		
		List<String> filesToInclude = new ArrayList<String>();
		
		if(fles != null) {
			for(File fle : fles) {
				String unwrapped = fle.getUnwrapped();
				if(!inList(excludePaths,unwrapped)) {
					String extension = fle.getExtension().toLowerCase();
					String filenameOnly = fle.getFilenameOnly().toLowerCase();
					if(!unwrapped.endsWith(".DS_Store")) {
						if(!(filenameOnly.startsWith("zipfstmp") && extension.equals("tmp"))) {
							if(!extension.equals("class") && !extension.equals("jar")) {
								filesToInclude.add(unwrapped);
							}
						}
					}
				}
			}
		}
		
		if(dirs != null) {
			for(File dir : dirs) {
				String unwrapped = dir.getUnwrapped();
				if(!inList(excludePaths,unwrapped)) {
					List<String> dirFiles = getPackingList(unwrapped,excludePaths,recurse,excludeLogsDir,excludePropertiesDir);
					
					for(int s = 0; s < dirFiles.size(); ++s) {
						filesToInclude.add(dirFiles.get(s));
					}
				}
			}
		}
		
		return filesToInclude;
	}
	
	/**
	 * Linear search that unwraps each list entry before comparing, so findThis must already be
	 * unwrapped to match.
	 */
	public boolean inList(List<String> files,String findThis) {
		for(int i = 0; i < files.size(); ++i) {
			File file = new File(files.get(i));
			if(file.getUnwrapped().equals(findThis)) {
				return true;
			}
		}
		return false;
	}
	
	public static void main(String[] args) {
		String arg = "";
		
		// The project is located from the protection domain of this class, that is, from where
		// this code was loaded.
		ProjectPath pp = new ProjectPath(MakeSnapshotFor.class.getProtectionDomain());
		System.out.println("Constructed ProjectPath: "+pp.getProjectPath());

		MakeSnapshotFor msf = new MakeSnapshotFor(pp);
	}

	/**
	 * Writes projectDir_N.jar into prjSnapshotsPath, adding each packing-list path with the
	 * project path as base, then closes the writer to finish the jar.
	 */
	public void makeSnapshot(ProjectPath pp, int nextIndex, List<String> packingList) {
		String jarName = pp.getProjectDir()+"_"+nextIndex+".jar";
		System.out.println("makeSnapshot: "+jarName);
		jarWriter = new JarWriter(prjSnapshotsPath+jarName);
		if(jarWriter != null) {
			System.out.println("Adding: from: "+pp.getProjectPath());
			for(int i = 0; i < packingList.size(); ++i) {
				jarWriter.addFile(pp.getProjectPath(),packingList.get(i));
			}
			jarWriter.close();
		}
	}
}
