/*
 * Reads a Java source file and returns the package name from its first line that mentions
 * "package" in any letter case, or "" when no line does.
 */
package ca.bralevo.lang.java;

import ca.bralevo.ProjectPath;
import ca.bralevo.TextFile;

import java.util.List;

public class GetPackage {
	
	public GetPackage() {
		
	}
	
	public String getPackage(String path) {
		TextFile file = new TextFile(path);
		List<String> lines = file.getLines();
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).toLowerCase().contains("package")) {
				String packageName = lines.get(i);
				int semiIndex = packageName.indexOf(";");  
				// Takes the text between index 7 and the first ';': "package a.b;" gives " a.b",
				// trimmed to "a.b".
				packageName = packageName.substring(7, semiIndex);
				packageName = packageName.trim();
				return packageName;
			}
		}
		return "";
	}
	
	public static void main(String[] args) {
		ProjectPath projectPath = new ProjectPath(GetPackage.class.getProtectionDomain());
		GetPackage getter = new GetPackage();
		String path = "F:\\projects\\tec8\\ca\\tecreations\\net\\DeployLocal.java";
		String packName = getter.getPackage(path);
		System.out.println("Package: '" + packName + "'");
	}
	
}
