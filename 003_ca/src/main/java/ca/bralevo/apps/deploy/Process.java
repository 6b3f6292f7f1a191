/*
 * Builds a deployment archive for a project, optionally signs it with jarsigner, copies it to
 * local destinations and optionally uploads it to a remote host over TLS. All the work runs from
 * the constructor in a fixed order: leftover zipfstmp temp files are purged, a packing list is
 * gathered from the configured paths, a jar or a backup archive is written, and the jar may be
 * signed. After that, distribute and deployToRemoteHost run only if the failure field is still
 * empty. The failure text carries the outcome of signing into the distribution step. One progress
 * dialog shows progress for both packaging and upload.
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
import ca.bralevo.components.ProgressBarDialog;
import ca.bralevo.components.event.ProgressEvent;
import ca.bralevo.components.event.ProgressListener;
import ca.bralevo.net.PKIData;
import ca.bralevo.net.ServerOps;
import ca.bralevo.net.TLSClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class Process implements ProgressListener{
    /**
     * Static, so every Process shares it; each constructor call overwrites it with its
     * deployment's project path.
     */
    public static ProjectPath pp = null;
    boolean debug = true;
    boolean verbose = true;
    Deploy deployment;
    Properties properties;
    ProgressBarDialog progress;
    boolean attempt = true;
    /**
     * Empty means no failure so far. signJar, sign and deployToRemoteHost write to it, and the
     * constructor compares it with the empty string to decide whether to distribute.
     */
    String failure = "";
    int progressDots = 0;

    public Process(Deploy deployment){
        this.deployment = deployment;
        pp = deployment.getProjectPath();
        progress = new ProgressBarDialog(deployment.frame);
        properties = deployment.getProperties();

        System.out.println("Process():");
        
        // Runs before packing so that leftover zipfstmp*.tmp files under the jars path are gone.
        // The returned count is printed only when it is positive.
        int deletedMaybeExtractedJarFiles = deleteZipFSTMPFiles(pp.getJarsPath());
        if(deletedMaybeExtractedJarFiles > 0)
            System.out.println("Removed: " + deletedMaybeExtractedJarFiles + " : /jars/zipfstmp?????.tmp files.");

        properties.get(Data.PROJECT_PATH);

        // The directory is created up front because the archive path below is built by appending
        // the output filename to this path.
        String distributionPathString = StringTool.getUnwrapped(ProjectPath.getDistributionPath(pp));
        if(!new File(distributionPathString).exists())
            new File(distributionPathString).mkdirs();
        
        // The archive name comes from getOutput(), so construction loops here, printing on every
        // pass, until it is non-null.
        while(deployment.getOutput() == null)
            System.err.println("Waiting To Execute: Process(): getOutput() == null");
        
        String archive = distributionPathString + deployment.getOutput().getCurrentFilename();
        String signedArchive = "";
        
        Platform.sleep(250);
        
        // Writes either a jar or a backup archive at this path, depending on PROJECT_CREATE_JAR.
        buildDeployment(archive);

        Platform.sleep(250);
        
        // When signing is active, the signed copy gets its own filename in the distribution path.
        // Otherwise signedArchive stays empty, and that emptiness selects the unsigned archive
        // below.
        if(properties.getBoolean(Data.SIGNING_ACTIVE)){
            signedArchive = ProjectPath.getDistributionPath(pp) + deployment.getCodeSigning().getSignedFilename();
            Platform.sleep(250);
            signJar(archive, signedArchive);
            Platform.sleep(250);
        }
        
        // A non-empty failure skips both distribution and upload. After signing, it is empty only
        // if jarsigner's output contained "jar signed".
        if(!failure.equals("")){
            System.err.println("Failure: '" + failure + "'");
        }else{
            System.out.print("Distributing: ");
            if(signedArchive.equals("")){
                System.out.println(" normal: " + archive);
                distribute(archive);
            }else{
                System.out.println(" signed: " + signedArchive);
                distribute(signedArchive);
            }
            
            // The upload runs only after the local copies are made.
            if(properties.getBoolean(Data.REMOTE_ACTIVE) && attempt)
                deployToRemoteHost();
        }
        if(signedArchive.equals(""))
            System.out.println("Done: " + archive);
        else
            System.out.println("Done: " + signedArchive);
    }
    
    /**
     * Adds each listed path to the jar against one root and advances the dialog by at most one
     * percent per file. With size 10, i=1 gives 100 > 10, so threshold becomes 1; each later file
     * adds one more, ending at 9 before the final jump to 100. Requires a non-null progress
     * dialog, unlike backup.
     */
    public void addToProject(JarWriter jarWriter, String root, List<String> packingList){
        progress.setTitle("Packaging: 0%");
        progress.setPercent(0);
        progress.setVisible(true);
        
        int size = packingList.size();
        int threshold = 0;
        
        for(int i = 0; i < packingList.size(); i++){
            jarWriter.addFile(root, packingList.get(i));
            
            if(((i * 100) > ((threshold * size) + size))){
                threshold++;
                progress.setTitle("Packaging: " + threshold + "%");
                progress.setPercent(threshold);
            }
        }
        progress.setTitle("Packaging: 100%");
        progress.setPercent(100);
    }
	
    /**
     * Static variant used when no project jar is wanted. It passes each file's own parent
     * directory as the root, where addToProject passes one root for every file, and it accepts a
     * null progress dialog.
     */
    public static void backup(ProgressBarDialog progress, String root, List<String> packingList){
        System.out.println("Backing up...");
        JarOutputStream backupStream = null;
        int size = packingList.size();
        int threshold = 0;
        JarWriter jarWriter = new JarWriter(root);
        if(jarWriter != null){
            for(int i = 0; i < packingList.size(); i++){
                jarWriter.addFile(new java.io.File(packingList.get(i)).getParent(), packingList.get(i));

                if(((i * 100) > ((threshold * size) + size))){
                    threshold++;
                    if(progress != null){
                        progress.setTitle("Packaging: " + threshold + "%");
                        progress.setPercent(threshold);
                    }
                }
            }
            jarWriter.close();
        }
        if(progress != null){
            progress.setTitle("Packaging: 100%");
            progress.setPercent(100);
        }
        try{
            if(backupStream != null)
                backupStream.close();
        }catch(IOException ioex){
            System.err.println("Unable to close jar.");
        }	    
    }
    
    /**
     * Gathers the packing list and hands it to buildJar when PROJECT_CREATE_JAR is set. Otherwise
     * it writes a backup only when PROJECT_PATHS is non-empty, so with neither nothing is written.
     * The progress dialog is disposed afterwards either way.
     */
    public void buildDeployment(String _path){
        String unwrappedPath = StringTool.getUnwrapped(_path);

        boolean createProjectJar = (boolean) properties.getBoolean(Data.PROJECT_CREATE_JAR);
        String pathsForBackup = properties.get(Data.PROJECT_PATHS);
        System.out.println("BuildDeployment: " + unwrappedPath);
        // Creates the archive's enclosing directory first so the writer has somewhere to put the
        // file.
        if(!new File(unwrappedPath).getDeepestDirectory().exists())
            new File(unwrappedPath).getDeepestDirectory().mkdirs();
        
        List<String> packingList = getPackingList();
        
        System.out.print("Building: ");
        if(createProjectJar){
            System.out.println("project: " + pp.getProjectPath());
            buildJar(unwrappedPath, packingList);
        }else{
            if((pathsForBackup != null) && !pathsForBackup.equals("")){
                System.out.println("backup: " + unwrappedPath);
                backup(progress, unwrappedPath, packingList);
            }
        }
        if(progress != null)
            progress.dispose();
    }
    
    /**
     * The manifest is filled before any file is added. It gets the main class unless main.class is
     * the literal None, then each key and value pair from getManifest in listed order.
     */
    public void buildJar(String destinationPath, List<String> packingList){
        System.out.println("BuildJar: " + destinationPath);
        JarWriter jarWriter = new JarWriter(destinationPath);
        if(jarWriter != null){
            String mainClass = properties.get("main.class");
            if(debug)
                System.out.println("Using main class: " + mainClass);
            if(!mainClass.equals("None"))
                jarWriter.setMainClass(mainClass);

            List<String> manifestKeys = new ArrayList<String>();
            List<String> manifestValues = new ArrayList<String>();
            getManifest(manifestKeys, manifestValues);
            
            for(int i = 0; i < manifestKeys.size(); i++){
                jarWriter.addToManifest(manifestKeys.get(i), manifestValues.get(i));
            }
            
            System.out.println("Adding: from: " + properties.get(Data.PROJECT_PATH));
            addToProject(jarWriter, properties.get(Data.PROJECT_PATH), packingList);
            jarWriter.close();
        }
    }
    
    /**
     * Recursive. Deletes files in this directory whose name starts with zipfstmp and whose
     * extension is tmp, both case-insensitive, then descends into every subdirectory and adds
     * their counts. The counter increments before delete is called, so it reports matches rather
     * than confirmed deletions.
     */
    public static int deleteZipFSTMPFiles(String pathString){
        int counter = 0;
        List<File> files = File.getFiles(pathString);
        for(int i = 0; i < files.size(); i++){
            File file = files.get(i);
            if(file.getFilenameOnly().toLowerCase().startsWith("zipfstmp")){
                if(file.getExtension().toLowerCase().equals("tmp")){
                    counter++;
                    file.delete();
                }
            }
        }

        List<File> dirs = File.getDirs(pathString);
        if(dirs != null){
            for(int i = 0; i < dirs.size(); i++){
                counter += deleteZipFSTMPFiles(dirs.get(i).getAbsolutePath());
            }
        }
        
        return(counter);
    }
    
    /**
     * Checks the client keystore, truststore and both passwords, each failed check overwriting
     * failure, so the last problem found is the one recorded. With both stores missing, failure
     * ends as No Client TrustStore.
     */
    public void deployToRemoteHost(){
        TLSClient tlsClient = new TLSClient(properties);
        if(debug && verbose){
            System.out.println("Using Properties: " + properties.getPropertiesFilename());
            properties.print();
        }

        String keyStorePathString = properties.get(PKIData.REMOTE_KEYSTORE);
        String trustStorePathString = properties.get(PKIData.REMOTE_TRUSTSTORE);
        
        //Validate local keystores
        File keyStore = new File(keyStorePathString);
        if(!keyStore.exists()){
            System.err.println("Client keystore does not exist: " + keyStorePathString);
            failure = "No Client KeyStore";
        }
        File trustStore = new File(trustStorePathString);
        if(!trustStore.exists()){
            System.err.println("Client truststore does not exist: " + trustStorePathString);
            failure = "No Client TrustStore";
        }
        
        char[] keystorePassword = deployment.getRemote().getKeystorePassword();
        char[] truststorePassword = deployment.getRemote().getTruststorePassword();
        if((keystorePassword.length == 0) || (truststorePassword.length == 0)){
            System.err.println("One or more passwords for remote host security are empty.");
            failure = "Missing Password";
        }
        
        // A missing store or password stops the upload: the client cannot open its stores without
        // them.
        if(attempt && failure.equals("")){
            String distributionPath = ProjectPath.getDistributionPath(pp);

            if(properties.getBoolean(Data.REMOTE_ACTIVE)){
                progress.setVisible(true);
                Platform.sleep(250);
                progress.setTitle("Copying to remote...");
                Platform.sleep(250);
                
                // Registering this object lets TLSClient drive progressUpdated during the
                // transfer; it is removed again after process returns.
                tlsClient.addProgressListener(this);

                String signedName = "";
                
                // The uploaded name must match the file the constructor produced: the signed
                // filename when signing is active, else the output filename.
                if(properties.getBoolean(Data.SIGNING_ACTIVE))
                    signedName = deployment.getCodeSigning().getSignedFilename();
                else
                    signedName = deployment.getOutput().getCurrentFilename();

                String distribution = distributionPath + signedName;
                String remote = properties.get(Data.REMOTE_PATH) + signedName;

                // Both paths go through StringTool.getWrapped before being joined with spaces into
                // the single command string passed to process.
                String requestFileQuoted = StringTool.getWrapped(distribution);
                String responseFileQuoted = StringTool.getWrapped(remote);

                System.out.println("Process(): Uploading: " + responseFileQuoted);
                tlsClient.process(ServerOps.PUT_FILE + " " + requestFileQuoted + " " + responseFileQuoted);
                Platform.sleep(250);
                progress.setVisible(false);
                tlsClient.removeProgressListener(this);
            }
        }
    }
    
    /**
     * Copies the finished archive to the Downloads folder when copy.to.downloads is true, and to
     * each entry of copy.to.paths. Each destination file is deleted first, then copied with the
     * overwrite flag set. Entries are used as prefixes with no separator added, so /opt/dist/ and
     * app.jar give /opt/dist/app.jar.
     */
    public void distribute(String _path){
        if(progress != null)
            progress.setTitle("Copying...");
        File file = new File(_path);

        Boolean copyToDownloads = properties.getBoolean("copy.to.downloads");
        if((copyToDownloads != null) && copyToDownloads){
            System.out.println("ProjectPath.getDownloadsPath(): " + ProjectPath.getDownloadsPath());
            String dstString = ProjectPath.getDownloadsPath() +file.getName();
            File dstFile = new File(dstString);
            dstFile.delete(true);
            file.copyTo(ProjectPath.getDownloadsPath(), true);
        }
        
        List<String> paths = properties.getList("copy.to.paths");
        for(int i = 0; i < paths.size(); i++){
            String dstString = paths.get(i) + file.getName();
            File dstFile = new File(dstString);
            dstFile.delete(true);
            // A rejected destination is logged and the loop moves on to the next path.
            try{
                file.copyTo(paths.get(i), true);
            }catch(java.lang.IllegalArgumentException iaex){
                System.err.println("Process.distribute: " + iaex);
                iaex.printStackTrace();
                System.out.println("Process.distribute: dst: " + paths.get(i));
            }
        }
    }
    
    /**
     * Parses MANIFEST_ATTRIBUTES as comma-separated key:value entries, appending keys and values
     * to the caller's lists at matching indexes. For Sealed:true,X-Mode:a:b the keys are Sealed
     * and X-Mode and the values true and a:b, because each entry splits at its first colon. An
     * entry with no colon makes substring(0, -1) throw. Nothing is trimmed, so spaces after commas
     * stay in the keys.
     */
    public void getManifest(List<String> keys, List<String> values){
        String manifestString = properties.get(Data.MANIFEST_ATTRIBUTES);
        if((manifestString != null) && (manifestString.length() > 0)){
            StringBuffer rawManifest = new StringBuffer();
            List<String> attributes = new ArrayList<String>();
            for(int i = 0; i < manifestString.length(); i++){
                if(manifestString.charAt(i) == ',') {
                    attributes.add(rawManifest.toString());
                    rawManifest = new StringBuffer();
                }else{
                    rawManifest.append(manifestString.charAt(i));
                }
            }
            // Adds the text after the last comma, which the loop never flushes; a trailing comma
            // therefore yields an empty final entry.
            attributes.add(rawManifest.toString());
            for(int i = 0; i < attributes.size(); i++){
                int index = attributes.get(i).indexOf(":");
                keys.add(attributes.get(i).substring(0, index));
                values.add(attributes.get(i).substring(index + 1, attributes.get(i).length()));
            }
        }
    }
    
    /**
     * Builds the full list of files to pack from PROJECT_PATHS, falling back to the project path
     * when that list is empty. Plain files named directly come first, sorted. Then come the sorted
     * directories, each expanded recursively in turn. Exclusions and the include flags apply only
     * inside the directory walk, not to files listed directly.
     */
    public List<String> getPackingList(){
        boolean includeSources = properties.getBoolean(Data.PROJECT_INCLUDE_SOURCES);
        boolean includeClasses = properties.getBoolean(Data.PROJECT_INCLUDE_CLASSES);
        boolean includeJars = properties.getBoolean(Data.PROJECT_INCLUDE_JARS);
		
        List<String> pathsList = properties.getList(Data.PROJECT_PATHS);
        List<String> exclusionsList = properties.getList(Data.PROJECT_PATHS_EXCLUDES);
        List<String> resultsList = new ArrayList<String>();
        
        List<String> rootFilesList = new ArrayList<String>();
        if(pathsList.size() == 0)
            pathsList.add(pp.getProjectPath());
        
        for(int i = 0; i < pathsList.size(); i++){//Single Files
            File file = new File(pathsList.get(i));
            // zipfstmp*.tmp files are skipped even when listed directly, and a listed path that
            // does not exist after unwrapping is dropped.
            if(file.isFile()){
                if(file.getFilenameOnly().toLowerCase().startsWith("zipfstmp")){
                    if(file.getExtension().toLowerCase().equals("tmp")){
                        continue;
                    }
                }
                String path = StringTool.getUnwrapped(pathsList.get(i));
                
                if(new File(path).exists())
                    rootFilesList.add(path);
            }
        }
        
        List<String> sorted = Sort.sort(rootFilesList);
        for(int i = 0; i < sorted.size(); i++){
            resultsList.add(sorted.get(i));
        }
        
        List<String> rootDirsList = new ArrayList<String>();
        for(int i = 0; i < pathsList.size(); i++){//Directories
            File file = new File(pathsList.get(i));
            if(file.isDirectory()){
                rootDirsList.add(file.getUnwrapped());
                System.out.println("Adding to dirs: " + file.getUnwrapped());
            }
        }
        sorted = Sort.sort(rootDirsList);
        for(int i = 0; i < sorted.size(); i++){
            List<String> dirPackingList = getPackingList(sorted.get(i), exclusionsList, includeSources, includeClasses, includeJars);
            for(int i2 = 0; i2 < dirPackingList.size(); i2++){
                resultsList.add(dirPackingList.get(i2));
            }
        }
        
        return(resultsList);
    }

    /**
     * Walks rootDir depth-first, taking this directory's files first and then each subdirectory
     * that is not excluded. .DS_Store and zipfstmp*.tmp files are always skipped. .java, .class
     * and .jar files are kept only when their flag is true, and every other extension is kept. An
     * excluded directory drops its whole subtree.
     */
    public List<String> getPackingList(String rootDir, List<String> exclusionsList, boolean sources, boolean classes, boolean jars){
        List<File> filesList = File.getFiles(rootDir);
        List<File> dirsList = File.getDirs(rootDir);
        List<String> resultsList = new ArrayList<String>();

        if(filesList != null){
            for(File file: filesList){
                String path = file.getUnwrapped();

                if(!inList(exclusionsList, path)){
                    String ext = file.getExtension().toLowerCase();
                    
                    if(!path.endsWith(".DS_Store")){
                        if(file.getFilenameOnly().toLowerCase().startsWith("zipfstmp")){
                            if(ext.equals("tmp")){
                                continue;
                            }
                        }
                        if(ext.equals("java")){
                            if(sources)
                                resultsList.add(path);
                        }else if(ext.equals("class")){
                            if(classes)
                                resultsList.add(path);
                        }else if(ext.equals("jar")){
                            if(jars)
                                resultsList.add(path);
                        }else{
                            resultsList.add(path);
                        }
                    }
                }
            }
        }
        if(dirsList != null){
            for(File dir: dirsList){
                String path = dir.getUnwrapped();

                if(!inList(exclusionsList, path)){
                    List<String> files = getPackingList(path, exclusionsList, sources, classes, jars);
                    for(int i = 0; i < files.size(); i++){
                        resultsList.add(files.get(i));
                    }
                }
            }
        }
        
        return(resultsList);
    }
    
    public ProgressBarDialog getProgressBarDialog(){
        return(progress);
    }

    /**
     * Compares path with each entry after unwrapping it, by exact string equality. A listed parent
     * directory therefore does not match its files here; it is excluded when the walk reaches that
     * directory, which stops descent.
     */
    public boolean inList(List<String> list, String path){
        for(int i = 0; i < list.size(); i++){
            File file = new File(list.get(i));
            if(file.getUnwrapped().equals(path))
                return(true);
        }
        return(false);
    }

	@Override
    public void progressUpdated(ProgressEvent event){
        progress.setTitle("Copying... " + event.getPercent() + "%");
        progress.setPercent(event.getPercent());
    }

    /**
     * Shows a non-modal notice so this method keeps running while it is visible. It then checks,
     * in order, the store password, the keystore file and the key password. The first one missing
     * sets its own failure text, hides the notice and returns.
     */
    public void signJar(String archive, String signedArchive){
        System.out.println("Signing jar...");
        JDialog signingDialog = new JOptionPane("Signing Jar... Please wait.", JOptionPane.INFORMATION_MESSAGE)
                .createDialog(deployment.getTFrame(), "Signing...");
        signingDialog.setModal(false);
        signingDialog.setVisible(true);
        properties.get(Data.SIGNING_PREFIX);
        String tsaUrl = properties.get(Data.SIGNING_TSA);
        String keystorePath = properties.get(Data.SIGNING_KEYSTORE);

        char[] password = deployment.getCodeSigning().getPassword();
        // A missing keystore or an empty password returns without running jarsigner and sets
        // failure, so nothing is distributed.
        if(((password != null) && (password.length != 0))){
            File keystoreFile = new File(keystorePath);
            if(!keystoreFile.exists()){
                System.err.println("Signing keystore does not exist: " + keystorePath);
                failure = "No Signing KeyStore";
                signingDialog.setVisible(false);
                return;
            }

            String alias = properties.get(Data.SIGNING_ALIAS);
            char[] keyPassword = deployment.getCodeSigning().getKeyPassword();

            if((keyPassword != null) && (keyPassword.length != 0)){
                sign(archive, signedArchive, tsaUrl, keystorePath, password, alias, keyPassword);
                // clear the passwords from memory
                for(int i = 0; i < password.length; i++){
                    password[i] = '\0';
                }
                for(int i = 0; i < keyPassword.length; i++){
                    keyPassword[i] = '\0';
                }
                signingDialog.setVisible(false);
            }else{
                System.err.println("Signing key password is empty.");
                failure = "Missing Key Password";
                signingDialog.setVisible(false);
                return;
            }
		}else{
            System.err.println("Signing password is empty.");
            failure = "Missing Signing Password";
            signingDialog.setVisible(false);
            return;
        }
    }

    /**
     * Builds the jarsigner argument array: 11 entries to sign src in place when src equals dst, 13
     * when -signedjar writes a separate dst. Paths containing a space are wrapped in double quotes
     * before the comparison, so both sides are compared in the same form.
     */
    public void sign(String src, String dst, String tsaUrl, String keystorePath, char[] password, String alias, char[] keyPassword){
        if(src.contains(" ")){
            src = "\"" + src + "\"";
        }
        if(dst.contains(" ")){
            dst = "\"" + dst + "\"";
        }
        if(keystorePath.contains(" ")){
            keystorePath = "\"" +keystorePath + "\"";
        }
        
        System.out.println("SRC: " + src);
        System.out.println("DST: " + dst);
        
        String[] signingCommand = null;
        if(src.equals(dst)){
            signingCommand = new String[11];
        }else{
            signingCommand = new String[13];
        }
        
        signingCommand[0] = "jarsigner";
        signingCommand[1] = "-tsa";
        signingCommand[2] = tsaUrl;
        signingCommand[3] = "-keystore";
        signingCommand[4] = keystorePath;
        signingCommand[5] = "-storepass:env";
        StringBuffer passwordBuffer = new StringBuffer();
        for(int i = 0; i < password.length; i++){
            passwordBuffer.append(password[i]);
        }
        signingCommand[6] = "DEPLOY_STOREPASS";
        StringBuffer keyPasswordBuffer = new StringBuffer();
        for(int i = 0; i < keyPassword.length; i++){
            keyPasswordBuffer.append(keyPassword[i]);
        }
        signingCommand[7] = "-keypass:env";
        signingCommand[8] = "DEPLOY_KEYPASS";
        
        // Nulling the parameters drops only this method's references; signJar clears the arrays it
        // passed in after this returns.
        password = null;
        keyPassword = null;
        
        System.gc();
        
        // In-place form is src then alias. Otherwise it is -signedjar dst, then src, then alias,
        // with the alias always last.
        if(src.equals(dst)){
            signingCommand[9] = src;
            signingCommand[10] = alias;
        }else{
            signingCommand[9] = "-signedjar";
            signingCommand[10] = dst;
            signingCommand[11] = src;
            signingCommand[12] = alias;
        }
        
        // jarsigner reads the passwords from the environment variables named in signingCommand[6]
        // and [8], so they stay off its command line.
        SystemTool systemTool = new SystemTool();
        systemTool.environment.put(signingCommand[6], passwordBuffer.toString());
        systemTool.environment.put(signingCommand[8], keyPasswordBuffer.toString());
        List<SystemToken> results = systemTool.runForOutput(TypeToType.toString(signingCommand), debug);

        // All output is kept as the failure text unless it contains jarsigner's "jar signed"
        // message. Any other output stops distribution in the constructor.
        for(int i = 0; i < results.size(); i++){
            failure += results.get(i).getText();
        }

        if(failure.contains("jar signed")){
            failure = "";
            attempt = true;
        }
    }
}
