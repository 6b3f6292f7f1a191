package ca.bralevo.lang.java;

import ca.bralevo.File;

import java.util.List;

public class ReduceJars {

	GetJarFiles filesGetter;
	GetJarsByVersion getterByVersion;
	
	/**
	 * Deletes every project jar whose absolute path is not in GetJarsByVersion's list. Only the
	 * newest version of each artifact survives, and the results of delete are not checked.
	 */
	public ReduceJars(String projectDirectoryName) {
		filesGetter = new GetJarFiles(projectDirectoryName);
		getterByVersion = new GetJarsByVersion(projectDirectoryName);
		List<File> alljars = filesGetter.getFiles();
		List<File> keepem = getterByVersion.getFiles();
		int containsJar = 0;
		for (int i = 0; i < alljars.size(); i++) {
			containsJar = 0;
			for (int j = 0; j < keepem.size(); j++) {
				if (keepem.get(j).getAbsolutePath().equals(alljars.get(i).getAbsolutePath())) {
					containsJar = 1;
					break;
				}
			}
			if (containsJar == 0) {
				alljars.get(i).delete();
			}
		}
	}
		
	public static void main(String[] args) {
		ReduceJars reducer = new ReduceJars("auth-server-5");
	}
	
}
