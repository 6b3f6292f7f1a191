/*
 * Archives a project's source tree into a numbered jar under a .snapshots folder beside the
 * projects home. The constructor resolves the project folder and creates its snapshot folder. It
 * then picks the next free number from existing snapshot names, collects files with getPackingList
 * while skipping build, log and excluded folders, and writes them with makeSnapshot. The excludes
 * come from Deploy.properties and are matched as exact paths.
 */
package ca.bralevo.apps.deploy;

import ca.bralevo.File;
import ca.bralevo.JarWriter;
import ca.bralevo.Pair;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.StringTool;
import ca.bralevo.time.TimsTime;

import java.util.ArrayList;
import java.util.List;

public class Snapshot
{
  Properties properties;
  public static String snapshotPath;
  String prjSnapshotsPath;
  String projectDir;
  Properties projectProps;
  boolean withTime = false;
  static {
    snapshotPath = ProjectPath.getProjectsHome();
    snapshotPath = snapshotPath.substring(0, snapshotPath.length()-1);
    snapshotPath += ".snapshots"+File.separator;
  }

  public Snapshot(String what, boolean w)
  {
    properties = new Properties(ProjectPath.getTecPropsPath()+"Snapshot.properties");
    withTime = w;
    projectDir = ProjectPath.instance.getProjectDirName(what);
    projectProps = new Properties(ProjectPath.getPropertiesPath()+"Deploy.properties");
    List excludes = projectProps.getList(Data.PROJECT_PATHS_EXCLUDES);
    prjSnapshotsPath = snapshotPath+projectDir+File.separator;
    File f = new File(prjSnapshotsPath);
    if (!f.exists()) {
      System.out.println("Making Snapshots Path: "+prjSnapshotsPath);
      (new File(prjSnapshotsPath)).mkdirs();
    }    
    int nextIndex = getNextIndex(projectDir);
    
    List list = getPackingList(what, excludes);

    makeSnapshot(what, projectDir, nextIndex, list);
  }

  /**
   * Scans the project's snapshot folder for files named projectDir_N.jar or
   * projectDir_N_date_time.jar and returns the highest N plus one, or 1 when none exist. With
   * app_3.jar and app_7_x_y.jar present, it returns 8. Any file starting with projectDir_ must
   * have a number at that position, or parseInt throws.
   */
  public int getNextIndex(String projectDir)
  {
    String ssPath = StringTool.getUnwrapped(ProjectPath.getProjectsHome());

    // Unlike the static block, this strips a trailing separator only when one is present.
    if (ssPath.endsWith("/") || ssPath.endsWith("\\")) {
      ssPath = ssPath.substring(0, ssPath.length()-1);
    }
    ssPath += ".snapshots"+File.separator+projectDir+File.separator;
    
    int pdlen = projectDir.length();
    int index = 0;
    int max = 0;
    File f = new File(ssPath);
    File[] files = f.tecListFiles();
    for(int i=0;i<files.length;i++) {
      if (files[i].isFile()) {
        String fname = files[i].getName();
        if (fname.startsWith(projectDir+"_")) {
          if (fname.indexOf("_", pdlen+1)==-1) {
            index = Integer.parseInt(fname.substring(pdlen+1, fname.indexOf(".", pdlen+1)));
          } else {
            index = Integer.parseInt(fname.substring(pdlen+1, fname.indexOf("_", pdlen+1)));
          }
          max = Math.max(index, max);
        }
      }
    }
    return max+1;
  }

  /**
   * Returns the absolute paths of files under path. It skips anything inside a logs folder,
   * .DS_Store, and jar, class and zip files. It does not descend into logs, dist, jars, properties
   * or security folders (in any case) or into an excluded directory.
   */
  public List<String> getPackingList(String path, List<String> excludes) {
    List list = new ArrayList();
    String sep = File.separator;

    Pair pair = new Pair(new File(path).tecListFiles());
    List dirs = pair.getDirs();
    List files = pair.getFiles();
    for (int i=0;i<files.size();i++) {
      File f = (File)files.get(i);
      String str = f.getAbsolutePath();
      String ext = f.getExtension().toLowerCase();
      boolean inList = false;
      if (str.indexOf(sep+"logs"+sep)==-1) {
      } else continue;
      if (f.getName().equals(".DS_Store")) continue;
      if (ext.equals("jar")) continue;
      if (ext.equals("class")) continue;
      if (ext.equals("zip")) continue;
      list.add(str);
    }
    for (int i=0;i<dirs.size();i++) {
      File f = (File)dirs.get(i);
      String name = f.getName();
      if (!name.equalsIgnoreCase("logs") &&
          !name.equalsIgnoreCase("dist") &&
          !name.equalsIgnoreCase("jars") &&
          !name.equalsIgnoreCase("properties") &&
          !name.equalsIgnoreCase("security")) {
        if (inList(excludes, f.getUnwrapped())) continue;
        List l = getPackingList(f.getAbsolutePath(), excludes);
        for (int j=0;j<l.size();j++) {
          list.add((String)l.get(j));
        }
      }
    }
    return list;
  }

  /**
   * Matches only exact paths after unwrapping each entry; unlike Process.inList, there are no
   * wildcards.
   */
  public boolean inList(List<String> list, String path) {
    for (int i=0;i<list.size();i++) {
      if ((new File(list.get(i))).getUnwrapped().equals(path)) {
        return true;
      }
    }
    return false;
  }

  public static void main(String[] args)
  {
    new Snapshot(ProjectPath.getProjectPath(), true);
  }


  /**
   * Names the jar projectDir_N, adding _date_time when withTime is set, and adds each listed file
   * relative to path in the project's snapshot folder.
   */
  public void makeSnapshot(String path, String projectDir, int nextIndex, List<String> list)
  {
    TimsTime tt = null;

    String snapshot = projectDir+"_"+nextIndex;

    if (withTime) {
      tt = new TimsTime();
      snapshot += "_"+tt.getDate()+"_"+tt.getTimeForFilename();
    }

    snapshot += ".jar";
    
    System.out.println("Snapshot.makeSnapshot: "+prjSnapshotsPath+snapshot);
    JarWriter jarWriter = new JarWriter(prjSnapshotsPath+snapshot);
    if (jarWriter!=null) {
      for (int j=0;j<list.size();j++) {
        jarWriter.addFile(path, list.get(j));
      }
      jarWriter.close();
    } else {
      System.err.println("Snapshot.makeSnapshot: jarWriter is null");
    }
    System.out.println("Next Index: "+(nextIndex+1));
  }

}
