/*
 * Builds a project's deployment jar, optionally signs it with jarsigner, copies the result to
 * local folders and uploads it to a remote host. The constructor runs the whole sequence in order:
 * it purges leftover zipfstmp temp files, waits for the output settings, calls buildDeployment,
 * calls signJar when signing is active, and then calls distribute and deployToRemoteHost. The
 * shared failure field carries errors between steps: signJar, sign and deployToRemoteHost write to
 * it, and the constructor distributes only while it is empty. The attempt flag separately gates
 * the remote upload.
 */
package ca.bralevo.apps.deploy;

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
import ca.bralevo.net.Client;
import ca.bralevo.net.NoTLSConnectionException;
import ca.bralevo.net.PKIData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class Process
{
  public static final String SN = Process.class.getSimpleName();

  /**
   * debug turns on the main-class log line and is passed to the jarsigner run; only together with
   * verbose does it log the properties file name.
   */
  boolean debug = true;
  boolean verbose = true;

  Deploy deployment;
  Properties properties;
  /**
   * Gates the remote upload: it starts true, is cleared in deployToRemoteHost when no Client
   * exists, and is set again after a successful signing.
   */
  boolean attempt = true;
  /**
   * An empty string means no step has failed; signJar, sign and deployToRemoteHost store a message
   * here, and the constructor skips distribution when it is not empty.
   */
  String failure = "";
  /**
   * Created in deployToRemoteHost; it stays null if the Client constructor throws
   * NoTLSConnectionException.
   */
  Client client;


  public Process(Deploy deploy)
  {
    deployment = deploy;
    properties = deployment.getProperties();
    properties.read(false);

    System.err.println("Process():");

    // Recursively removes zipfstmp*.tmp files left under the jars and downloads folders before a
    // new jar is written.
    int ndeleted = deleteZipFSTMPFiles(ProjectPath.getJarsPath());
    if (ndeleted>0) {
      System.out.println("Removed: "+ndeleted+" : "+ProjectPath.PROJECT_DIR+"/jars/zipfstmp?????.tmp files.");
    }
    ndeleted = deleteZipFSTMPFiles(ProjectPath.getDownloadsPath());
    if (ndeleted>0) {
      System.out.println("Removed: downloads: "+ndeleted+" : zipfstmp?????.tmp files.");
    }

    String projectName = properties.get(Data.PROJECT_NAME);
    // From here projectName is the unwrapped dist directory, which is created if absent and
    // prefixes the deploy file name.
    projectName = StringTool.getUnwrapped(ProjectPath.getDistPath());
    File f = new File(projectName);
    if(!f.exists()) {
      f.mkdirs();
    }
 
    // Spins without pausing until the Deploy object supplies its output settings, logging on every
    // pass.
    while (deploy.getOutput()==null) {
      System.err.println("Waiting To Execute: Process(): getOutput() == null");
    }
    String deployPath = projectName+deploy.getOutput().getCurrentFilename();
    String signedPath = "";
    Platform.sleep(250);
    buildDeployment(deployPath);
    Platform.sleep(250);
    // When signing is active, the signed copy goes to the dist folder under the code-signing file
    // name; signJar reports problems only through failure.
    if (properties.getBoolean(Data.SIGNING_ACTIVE)==true) {
      signedPath = ProjectPath.getDistPath() + deploy.getCodeSigning().getSignedFilename();
      Platform.sleep(250);
      signJar(deployPath, signedPath);
      Platform.sleep(250);
    }
    //When both are checked, it must take the signed final file.

    if (!failure.equals("")) {
      System.err.println("Failure: '"+failure+"'");
    } else {
      System.out.print("Distributing: ");
      if (signedPath.equals("")) {
        System.out.println(" normal: "+deployPath);
        distribute(deployPath);
      } else {
        System.out.println(" signed: "+signedPath);
        distribute(signedPath);
      }

      Boolean deploy2Remote = properties.getBoolean(Data.REMOTE_ACTIVE);
      // deploy2Remote is null when the property is absent, which counts as inactive.
      if (deploy2Remote != null && deploy2Remote.booleanValue() && attempt) {
        deployToRemoteHost();
      } else {
        System.err.println("Not deploying: active: "+deploy2Remote+" attempt: "+attempt);
      }
    }

    if (signedPath.equals("")) {
      System.out.println("Done: "+deployPath);
    } else {
      System.out.println("Done: "+signedPath);
    }

  }


  /**
   * Adds each packing-list file to the jar relative to from, updating the shared progress dialog.
   * The percentage is taken before the file is counted, so with 4 files it shows 0, 25, 50 and 75,
   * then the fixed 100 after the loop; an empty list goes straight to 100.
   */
  public void addToProject(JarWriter jarWriter, String from, List<File> what)
  {
    int i = 0;
    double pct = 0;
    int lastPct = 0;

    ProgressDialog.INSTANCE.setTitle("Packaging: 0%");
    ProgressDialog.INSTANCE.setPercent(0);
    ProgressDialog.INSTANCE.setVisible(true);
    for(i=0;i<what.size();i++) {
      jarWriter.addFile(from, what.get(i));
      pct = (double)i / (double)what.size() * 100d;
      lastPct = (int)pct;
      ProgressDialog.INSTANCE.setTitle("Packaging: "+lastPct+"%");
      ProgressDialog.INSTANCE.setPercent((int)pct);

    }
    ProgressDialog.INSTANCE.setTitle("Packaging: 100%");
    ProgressDialog.INSTANCE.setPercent(100);
    ProgressDialog.INSTANCE.setVisible(false);
  }

  /**
   * Writes the files into a jar at target without a manifest, passing each file's own parent
   * directory as its base rather than the project path, and reports progress in a new dialog owned
   * by the deployment frame.
   */
  public void backup(String target, List<File> files)
  {
    double pct = 0;
    int lastPct = 0;
    System.out.println("Backing up...");

    ProgressDialog pd = new ProgressDialog(deployment.getTFrame());
    pd.setTitle("Packaging: 0%");
    pd.setPercent(0);
    pd.setVisible(true);

    JarOutputStream jar = null;


    JarWriter jarWriter = new JarWriter(target); 

    int i = 0;
    if(jarWriter != null) {
      for(i=0;i<files.size();i++) {
        jarWriter.addFile(files.get(i).getParent(), files.get(i));
        pct = (double)i / (double)files.size() * 100d;
        lastPct = (int)pct;
        pd.setTitle("Packaging: "+lastPct+"%");
        pd.setPercent((int)pct);
      }
      jarWriter.close();
    }

    if (pd!=null) {
      pd.setTitle("Packaging: 100%");
      pd.setPercent(100);
    }


    try {
      if (jar!=null) jar.close();
    } catch(IOException x) {
      System.err.println("Unable to close jar.");
    }

  }

  /**
   * Collects the packing list and writes target either as a jar with a manifest when
   * PROJECT_CREATE_JAR is set, or otherwise as a plain backup archive.
   */
  public void buildDeployment(String target)
  {
    String tgt = StringTool.getUnwrapped(target);
    String deployJar = tgt;
    boolean createJar = properties.getBoolean(Data.PROJECT_CREATE_JAR);
    Object obj = properties.get(Data.PROJECT_PATHS_INCLUDES);
    String incl = "";
    // incl holds the raw includes value only when the property is stored as a single string;
    // otherwise it stays empty and no backup is written below.
    if (obj instanceof String) {
      incl = (String)obj;
    }
    System.out.println("BuildDeployment: "+tgt);

    // Creates the directory part of the target path before any writer opens it.
    new File(deployJar).getDeepestDirectoryFile().mkdirs();


    // The files/folders to be included and excluded.
    // Each individual file or directory is an entry.
    List includes = properties.getList(Data.PROJECT_PATHS_INCLUDES);
    List excludes = properties.getList(Data.PROJECT_PATHS_EXCLUDES);
    // Each include and exclude entry is resolved through ProjectPath.getActual before matching.
    List pIncludes = preprocess(includes);
    List pExcludes = preprocess(excludes);

   
    // The packing list is rooted at the project directory named by PROJECT_NAME and filtered by
    // the deployment's include switches.
    GetPackingList gpl = new GetPackingList( new File(ProjectPath.getProjectPath(properties.get(Data.PROJECT_NAME))),
           pIncludes,
           pExcludes,
           deployment.getIncludeSources(),
           deployment.getIncludeClasses(),
           deployment.getIncludeUnspecified(),
           deployment.getIncludeJars());
    
    List files = gpl.getPackingList();
    System.out.println("Building target: "+tgt);
    if (createJar) {
      buildJar(tgt, files); 
    } else { 
      // Without jar creation, the backup runs only when an includes string is configured.
      if(incl != null && !incl.equals("")) {
        System.out.println("backup: "+tgt);
        backup(tgt, files);
      }  
    }

  }

  /**
   * Builds an executable jar: it sets Main-Class from main.class unless that value is "None",
   * copies the manifest attributes, and then adds the packing list relative to the project path.
   */
  public void buildJar(String target, List<File> packingList)
  {

    System.out.println("BuildJar: "+target);
    JarWriter jarWriter = new JarWriter(target);
    if (jarWriter != null) {
      // Main Class
      String className = properties.get("main.class");
      if (debug)System.out.println("Using main class: "+className);
      if (!className.equals("None")) {
        jarWriter.setMainClass(className);
      }
      List keys = new ArrayList();
      List values = new ArrayList();
      getManifest(keys, values);
      for (int i=0;i<keys.size();i++) {
        jarWriter.addToManifest((String)keys.get(i), (String)values.get(i));
      }

      String from = properties.get(Data.PROJECT_NAME);
      System.out.println("Adding: from: "+from);
      addToProject(jarWriter, ProjectPath.getProjectPath(from), packingList);
      jarWriter.close();
    }
  }

  /**
   * Recursively deletes files whose name starts with zipfstmp and whose extension is tmp, ignoring
   * case, and returns how many matched. The count is raised before each delete, so it counts
   * matches rather than confirmed deletions.
   */
  public static int deleteZipFSTMPFiles(String path)
  {
    Pair pair = new Pair(path);
    List dirs = pair.getDirs();
    List files = pair.getFiles();
    int nDeleted = 0;
    for (int i=0;i<files.size();i++) {
      File f = (File)files.get(i);
      if (f.getFilenameOnly().toLowerCase().startsWith("zipfstmp") && f.getExtension().toLowerCase().equals("tmp")) {
        nDeleted++;
        f.delete();
      }
    }
    if (dirs!=null) {
      for (int i=0;i<dirs.size();i++) {
        // Each subdirectory is searched the same way and its count added.
        nDeleted += deleteZipFSTMPFiles(((File)dirs.get(i)).getAbsolutePath());
      }
    }
    return nDeleted;
  }

  /**
   * A missing keystore, missing truststore or empty password sets the failure text and skips the
   * upload. The upload is also skipped when the Client constructor leaves client null, which
   * clears attempt.
   */
  public void deployToRemoteHost()
  {
    String clientKeystore = ProjectPath.getActual(properties.get(PKIData.REMOTE_KEYSTORE));
    String clientTruststore = ProjectPath.getActual(properties.get(PKIData.REMOTE_TRUSTSTORE));
    File f = null;
    // A missing store only sets failure; the method carries on, and the check before the upload
    // sees the message.
    if(clientKeystore != null) {
      f = new File(clientKeystore);
      if (!f.exists()) {
        System.err.println(SN+".deployToRemoteHost: Client keystore does not exist: "+clientKeystore);
        failure = SN+".deployToRemoteHost:  No Client KeyStore";
      }
    }

    if(clientTruststore != null) {
      f = new File(clientTruststore);
      if(!f.exists()) {
        System.err.println(SN+".deployToRemoteHost: Client truststore does not exist: "+clientTruststore);
        failure = SN+".deployToRemoteHost:  No Client TrustStore";
      }
    }

    char[] keystore_pass = deployment.getRemote().getKeystorePassword();
    if (keystore_pass.length == 0) {
      System.err.println(SN+".deployToRemoteHost:  Empty keystore_pass.");
      failure = SN+".deployToRemoteHost:  Missing keystore Password";
    }
    
    // The Client is built even when a check above failed; a NoTLSConnectionException is logged
    // with its properties file name and leaves client unassigned.
    try {
      client = new Client(properties, true, keystore_pass);
    } catch(NoTLSConnectionException ntc) {
      System.out.println(SN+".deployToRemoteHost:  "+ntc.getPropertiesFilename());
    }

    if (client == null) attempt = false;
    if (debug && verbose) {
      System.out.println(SN+".deployToRemoteHost:  Using Properties: "+properties.getFilename());
    }
    if (attempt && failure.equals("")) {
      String path = ProjectPath.getDistPath();
      Boolean activeBool = properties.getBoolean(Data.REMOTE_ACTIVE);
      // activeBool is unboxed directly, so REMOTE_ACTIVE must be set here; the constructor calls
      // this only after checking it.
      if (activeBool.booleanValue()) {

        String src  = null;
        Platform.sleep(250);
        Boolean signActive = properties.getBoolean(Data.SIGNING_ACTIVE);
        if (signActive.booleanValue()) {
          src  = path+deployment.getCodeSigning().getSignedFilename();
        } else {
          src  = path+deployment.getOutput().getCurrentFilename();
        }
        // The remote path keeps the part of src after the dist folder: with dist /p/dist/, src
        // /p/dist/app.jar and REMOTE_PATH /srv/, dst is /srv/app.jar.
        String dst  = properties.get(Data.REMOTE_PATH)+src.substring(path.length());
        
        src = StringTool.getDoubleQuoted(src);
        dst = StringTool.getDoubleQuoted(dst);
        
        System.out.println(SN+".deployToRemoteHost:  Uploading: "+dst);
        client.processPUT(src, dst, (new File(src)).length());
        System.out.println(SN+".deployToRemoteHost:  Done.");
      } else { 
        System.err.println(SN+".deployToRemoteHost:  remote.active: false");
      }
    } else {
      System.err.println(SN+".deployToRemoteHost:  attempt: "+attempt);
    }
  }

  /**
   * Copies the finished jar to the downloads folder when copy.to.downloads is true, and to every
   * folder listed in copy.to.paths, deleting any same-named file first.
   */
  public void distribute(String deployPath)
  {
    File src = new File(deployPath);
    Boolean copy2Downloads = properties.getBoolean("copy.to.downloads");
    if (copy2Downloads != null && copy2Downloads.booleanValue()) {
System.out.println("ProjectPath.getDownloadsPath(): "+ProjectPath.getDownloadsPath());
      String dDst = ProjectPath.getDownloadsPath()+src.getName();
      new File(dDst).delete(true);
      src.copyToDir(ProjectPath.getDownloadsPath(), null);
    }
    List dests = (List)properties.getList("copy.to.paths");
    for (int i=0;i<dests.size();i++) {
      // Each copy.to.paths entry is joined directly to the file name, so entries need a trailing
      // separator for the delete to reach the old copy.
      String dst = (String)dests.get(i)+src.getName();
      
      File d = new File(dst);
      d.delete(true);
      // An IllegalArgumentException from one destination is logged, and the loop moves on to the
      // next one.
      try {
        src.copyToDir((String)dests.get(i), null);
      } catch(IllegalArgumentException x) {
        System.err.println("Process.distribute: "+x);
        x.printStackTrace();
        System.out.println("Process.distribute: dst: "+(String)dests.get(i));        
      }
    }
  }

  /**
   * Parses MANIFEST_ATTRIBUTES as comma-separated key:value pairs into the parallel keys and
   * values lists, splitting each pair at its first colon. For "Built-By:me,X-Ref:a:b" the keys are
   * Built-By and X-Ref and the values are me and a:b. Spaces are kept, and an entry without a
   * colon makes substring(0, -1) throw.
   */
  public void getManifest(List<String> keys, List<String> values)
  {
    String line = properties.get(Data.MANIFEST_ATTRIBUTES);
    if (line != null && line.length()>0) {
      //split to 'key:value'
      //split each 'key:value' by ':'  
      StringBuffer buf = new StringBuffer();
      List lines = new ArrayList();
      for (int i=0;i<line.length();i++) {
        if (line.charAt(i)==',') {
          lines.add(buf.toString());
          buf = new StringBuffer();
        } else {
          buf.append(line.charAt(i));
        }
      }
      // Adds the text after the last comma, which the loop never flushes.
      lines.add(buf.toString());
      int x = -1;
      for (int j=0;j<lines.size();j++) {
        x = ((String)lines.get(j)).indexOf(":");
        keys.add(((String)lines.get(j)).substring(0,x));
        values.add(((String)lines.get(j)).substring(x+1, ((String)lines.get(j)).length()));
      }
    }
  }

  /**
   * Builds the packing list from the project root reported by getJPO, using the include switches
   * from the properties and the raw include and exclude entries, which are not passed through
   * preprocess as they are in buildDeployment.
   */
  public List<File> getPackingList()
  {
    boolean includeSrc = properties.getBoolean(Data.PROJECT_INCLUDE_SOURCES);
    boolean includeClasses = properties.getBoolean(Data.PROJECT_INCLUDE_CLASSES);
    boolean includeUnspecified = properties.getBoolean(Data.PROJECT_INCLUDE_UNSPECIFIED);
    boolean includeJars = properties.getBoolean(Data.PROJECT_INCLUDE_JARS);
    List includes = properties.getList(Data.PROJECT_PATHS_INCLUDES);
    List excludes = properties.getList(Data.PROJECT_PATHS_EXCLUDES);
    GetPackingList gpl = new GetPackingList(new File(deployment.getJPO().getProjectPath()),
            includes,
            excludes,
            includeSrc,
            includeClasses,
            includeUnspecified,
            includeJars);
    List packingList = gpl.getPackingList();
    return packingList;
  }

  /**
   * Walks path recursively and returns the unwrapped paths of the files that pass the exclude
   * patterns, with each directory's files listed before its subdirectories' results.
   */
  public List<String> getPackingList(String path, List<String> includes, List<String> excludes, boolean includeSrc, boolean includeClasses, boolean includeJars, boolean includeImages)
  {
    Pair pr = new Pair(path);
    List files = pr.getFiles();
    List dirs = pr.getDirs();
    boolean inList = false;
    List<String> packingList = new ArrayList();
    String str = null;

    if (files != null) {
      File f;
      for (int i=0;i<files.size();i++) {
        f = (File)files.get(i);
        str = f.getUnwrapped();
        inList = false;
        // First pass: any exclude ending in * is tried as a plain prefix; inList is reset for each
        // entry, and the loop stops at the first hit.
        for (int j=0;j<excludes.size();j++) {
          inList = false;
          String exclude = excludes.get(j);
          if (exclude.endsWith("*")) {
            exclude = exclude.substring(0, exclude.length()-1);
            inList = str.startsWith(exclude);
          }
          if (inList) break;
        }
        // A file excluded by the prefix pass or by any inList pattern is skipped.
        if (inList || inList(excludes, str)) continue;
        
        String xt = f.getExtension().toLowerCase();
        boolean isImage = isImage(xt);
        // Only the jar switch removes files: a .java file with includeSrc false, or a .class file
        // with includeClasses false, still falls to the last branch and is added, since excluded
        // files never reach it.
        if (includeSrc && xt.equals("java")) {
          packingList.add(str);
        } else if (includeClasses && xt.equals("class")) {
          packingList.add(str);
        } else if (!includeJars && xt.equals("jar")) {
          continue;
        } else if (includeJars && xt.equals("jar")) {
          packingList.add(str);
        } else if (includeImages && isImage) {
          packingList.add(str);
        } else if (!inList(excludes, str)) {
          packingList.add(str);
        }
      }
    }
    if (dirs != null) {
      File f;
      for (int i=0;i<dirs.size();i++) {
        f = (File)dirs.get(i);
        str = f.getUnwrapped();
        // Excluded directories are not descended into.
        if (!inList(excludes, str)) {
          List temp = getPackingList(str, includes, excludes, includeSrc, includeClasses, includeJars, includeImages);
          for (int j=0;j<temp.size();j++) {
            packingList.add((String)temp.get(j));
          }
        }
      }
    }
    return packingList;
  }

  /**
   * Returns true when incl matches any entry, tried in this order: *.ext as a suffix, *middle* as
   * a substring, prefix* as a prefix, and otherwise a case-insensitive exact match. The suffix
   * test drops the dot, so *.tmp also matches foo.xtmp. A lone * reaches the prefix branch with an
   * empty prefix and matches everything, while *abc without a trailing star is compared literally.
   */
  public static boolean inList(List<String> includes, String incl)
  {

    for (int i=0;i<includes.size();i++) {
      String raw = includes.get(i);
      if (raw.startsWith("*.")) { // Extension
        String ext = raw.substring(2);
        if (incl.endsWith(ext)) {
          return true;
        }
      } else if(raw.length()>1 && includes.get(i).startsWith("*") && includes.get(i).endsWith("*")) {
        String middle = raw.substring(1, raw.length()-1);
        if (incl.contains(middle)) {
          return true;
        }
      } else if(includes.get(i).endsWith("*")) {
        String beginning = raw.substring(0, raw.length()-1);
        if (incl.startsWith(beginning)) {
          return true;
        }
      } else if (includes.get(i).equalsIgnoreCase(incl)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Accepts an extension with or without a leading dot, in any case; only png, jpg and gif count,
   * so jpeg does not.
   */
  public static boolean isImage(String ext)
  {
    String e = ext.toLowerCase();
    if (ext.startsWith(".")) {
      e = e.substring(1);
    }
    if (e.equals("png") || e.equals("jpg") || e.equals("gif")) {
      return true;
    }
    return false;
  }

  /**
   * Prints the text that the *middle* branch of inList extracts: for *test* it is test.
   */
  public static void main(String[] args)
  {
    String test = "*test*";
    System.out.println("test: "+test.substring(1, test.length()-1));
  }

  /**
   * Returns a new list with every entry resolved by ProjectPath.getActual; the input list is not
   * modified.
   */
  public List<String> preprocess(List<String> list) {
    List newList = new ArrayList();
    for (int i=0;i<list.size();i++) {
      newList.add(ProjectPath.getActual(list.get(i)));
    }
    return newList;
  }

  /**
   * Shows a non-modal wait dialog and checks the keystore password, the keystore file and the key
   * password in that order. At the first gap it stores a failure message, hides the dialog and
   * returns without calling sign.
   */
  public void signJar(String in, String out)
  {
    System.out.println("Signing jar...");
    JOptionPane jop = new JOptionPane("Signing Jar... Please wait.", JOptionPane.INFORMATION_MESSAGE);
    JDialog jd = jop.createDialog(deployment.getTFrame(), "Signing...");
    jd.setModal(false);
    jd.setVisible(true);

    String prefix = properties.get(Data.SIGNING_PREFIX);
    String tsa = properties.get(Data.SIGNING_TSA);
    String keystore = properties.get(Data.SIGNING_KEYSTORE);
    char[] keystorepass = deployment.getCodeSigning().getPassword();
    if (keystorepass==null || keystorepass.length==0) {
      System.err.println("Signing password is empty.");
      failure = SN+".signJar: Missing keystore Password";
      jd.setVisible(false);
      return;
    }
    File f = new File(keystore);
    if (!f.exists()) {
      System.err.println("Signing keystore does not exist: "+keystore);
      failure = SN+".signJar: No Signing KeyStore";
      jd.setVisible(false);
      return;
    }
    String alias = properties.get(Data.SIGNING_ALIAS);
    char[] keypass = deployment.getCodeSigning().getKeyPassword();
    if (keypass==null || keypass.length==0) {
      System.err.println("Signing key password is empty.");
      failure = SN+".signJar: Missing key Password";
      jd.setVisible(false);
      return;
    }
    sign(in, out, tsa, keystore, keystorepass, alias, keypass);
    // After signing, the password arrays received from the code-signing settings are overwritten
    // with zeros.
    for (int i=0;i<keystorepass.length;i++) {
      keystorepass[i] = 0;
    }
    for (int i=0;i<keypass.length;i++) {
      keypass[i] = 0;
    }
    jd.setVisible(false);
  }

  /**
   * Runs jarsigner as an external command with a timestamp authority, signing deploy into signed,
   * or signing in place when both paths are equal.
   */
  public void sign(String deploy, String signed, String tsa, String keystore, char[] keystorepass, String alias, char[] keypass) 
  {
    // Paths containing spaces are wrapped in double quotes, and the equality tests below compare
    // the quoted forms.
    if (deploy.contains(" ")) {
      deploy = "\""+deploy+"\"";
    }
    if (signed.contains(" ")) {
      signed = "\""+signed+"\"";
    }
    if (keystore.contains(" ")) {
      keystore = "\""+keystore+"\"";
    }
    System.out.println("SRC: "+deploy);
    System.out.println("DST: "+signed);
    String[] cmdArray = null;
    // In-place signing needs 11 arguments; a separate output adds -signedjar and its path for 13.
    // Either way the input jar and the alias come last.
    if (deploy.equals(signed)) {
      cmdArray = new String[11];
    } else {
      cmdArray = new String[13];
    }
    cmdArray[0] = "jarsigner";
    cmdArray[1] = "-tsa";
    cmdArray[2] = tsa;
    cmdArray[3] = "-keystore";
    cmdArray[4] = keystore;
    cmdArray[5] = "-storepass:env";
    StringBuffer buf = new StringBuffer();
    for (int i=0;i<keystorepass.length;i++) {
      buf.append(keystorepass[i]);
    }
    cmdArray[6] = "DEPLOY_STOREPASS";
    String storepassValue = buf.toString();
    buf = new StringBuffer();
    for (int i=0;i<keypass.length;i++) {
      buf.append(keypass[i]);
    }
    cmdArray[7] = "-keypass:env";
    cmdArray[8] = "DEPLOY_KEYPASS";
    String keypassValue = buf.toString();
    buf = null;

    System.gc();
    if (deploy.equals(signed)) {
      cmdArray[9] = deploy;
      cmdArray[10] = alias;
    } else {
      cmdArray[9] = "-signedjar";
      cmdArray[10] = signed;
      cmdArray[11] = deploy;
      cmdArray[12] = alias;
    }
    SystemTool st = new SystemTool();
    // jarsigner reads the passwords from the environment variables named in cmdArray[6] and [8],
    // so they stay off its command line.
    st.environment.put(cmdArray[6], storepassValue);
    st.environment.put(cmdArray[8], keypassValue);
    List outputLines = st.runForOutput(TypeToType.toString(cmdArray), debug);
    for (int i=0;i<outputLines.size();i++) {
      // All jarsigner output is appended to failure. Success is only recognised when the combined
      // text contains "jar signed", so failure must be empty when this method is entered.
      failure += ((SystemToken)outputLines.get(i)).getText();
    }
    // On success, failure is cleared and attempt raised so the constructor goes on to distribute
    // and upload; otherwise failure keeps the jarsigner output as its message.
    if (failure.contains("jar signed")) {
      failure = "";
    	attempt = true;
    }
  }



}
