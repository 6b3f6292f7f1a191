/*
 * Holds the metadata of one file path: size, app-level read/write/execute flags, last-modified
 * text, POSIX owner details or DOS attributes, and, for .java files, the package, whether a main
 * method is present, a matching .class flag and the project root. The three constructors fill
 * these fields from a comma-separated properties line, from a path alone, or from separate
 * property strings. Each one first calls _setPlatformData, which picks separators by whether the
 * path contains "/". For .java files with a client, doJavaComputations reads the source through
 * the client and derives pkg, hasMain, pkgPathPart and projectPath, which runJava later uses to
 * build and launch the class.
 */
package ca.bralevo;

import ca.bralevo.net.Client;
import ca.bralevo.time.Time;

import java.util.ArrayList;
import java.util.List;

public class FileEntry{

   Client       client;
   File         file;

   String       absPath;
   String       name;
   /**
    * Stays -1 when the size text is "" or cannot be parsed, and also for "GET" in the six-argument
    * constructor, which does not compute directory sizes.
    */
   long         sizeLong      = -1L;
   /**
    * Raw size text as received: a byte count, "GET" for a directory whose size must be computed,
    * or "".
    */
   String       sizeString;

   boolean      canRead       = false;
   boolean      canWrite      = false;
   boolean      canExecute    = false;

   String       lastModified;
   /**
    * Filled only for non-POSIX paths, from the owner string of the six-argument constructor.
    */
   String       dosAttrs      = "";

   /**
    * user, group and filePerms stay empty unless an owner string is parsed, so getPOSIXDetails
    * then returns ",,".
    */
   String       user          = "";
   String       group         = "";
   String       filePerms     = "";

   boolean      selected      = false;

   /**
    * Set by _setPlatformData from whether the path contains "/", and read before the owner string
    * is parsed.
    */
   boolean      isNix         = false;
   String       fileSeparator;
   char         fileSeparatorChar;
   String       pathSeparator;
   char         pathSeparatorChar;

   boolean      isDir         = false;

   /**
    * True only for directories checked through a client; it gates the search for a package path
    * part.
    */
   boolean      hasJava       = false;

   boolean      isJar         = false;
   boolean      isJava        = false;
   /**
    * Source lines of a .java file, replaced by doJavaComputations; empty until that runs.
    */
   List<String> lines         = new ArrayList<String>();
   boolean      hasMatchingClass = false;
   boolean      hasMain       = false; //If we get this info, we set hasMain=true.
   /**
   The java package is the dot package, e.g. com.foo.bar
   */
   String       pkg           = null;

   /**
   The String pkgPathPart is the part of the .java file absPath that is the cooresponding package part.
   */
   String       pkgPathPart   = null;

   /**
   The String projectPath is the part of the .java file absPath that comes before the package part.
   */
   String       projectPath   = null;

   public static boolean debug = false;

         /**
          * Parses a line of the form path,size,perms,lastModified,owner. This constructor does not
          * assign client, so client stays null throughout and every client-guarded step below is
          * passed over.
          */
         public
   FileEntry
   ( 
      String filePropertiesLine
   )
   {
      // Fields are read by position 0 to 4, so a line with fewer than five parts makes l.get fail.
      List<String> l = StringTool.explode( filePropertiesLine, "," );

      absPath = l.get( 0 );

      _setPlatformData( absPath );

      file        = new File( absPath );

      if( debug ){
         System.out.println( "FileEntry(0): AbsPath: "             + absPath );
      }
      sizeString     = l.get( 1 );

      // "GET" marks a directory whose size is summed by File.getDirSize; "" leaves sizeLong at -1.
      if( sizeString.equals( "GET" ) || sizeString.equals( "" ) ){
         if( sizeString.equals( "GET" ) ){
            isDir     = true;
            sizeLong  = File.getDirSize( absPath );
            sizeString = "" + sizeLong;
         }
      }else{
         try{
            sizeLong = Long.parseLong( sizeString );
         }catch( NumberFormatException nfe ){
            System.err.println( "FileEntry(0): Invalid sizeString: " + sizeString );
         }
      }

         String perms = l.get( 2 );

         // Matched case-sensitively here, so "RW-" gives read and write while "rw-" gives neither.
         canRead     = perms.contains( "R" );
         canWrite    = perms.contains( "W" );
         canExecute  = perms.contains( "X" );

         lastModified   = l.get( 3 );

         String owner        = l.get( 4 );
         StringTool.getUnwrapped( absPath );

         _setPlatformData( absPath );

         // Owner parts are dot-separated here because the whole line is already split on commas.
         // "u.g.rwxr-xr-x" gives user "u", group "g" and filePerms "rwxr-xr-x"; an owner with no
         // dot makes substring throw StringIndexOutOfBoundsException.
         if( isNix ){
            if( !owner.equals( "" ) ){
               user    = owner.substring( 0, owner.indexOf( "." ) );
               group   = owner.substring( owner.indexOf( ".", 1 ) + 1, owner.lastIndexOf("." ) );
               filePerms   = owner.substring( owner.lastIndexOf( "." ) + 1 );
            }
         }
         if( client != null ){
            isDir = client.isDir( absPath );
         }

         if( isDir && client != null ){
            hasJava = client.hasJava( absPath );
            if( hasJava ){
               pkgPathPart = getPackagePathPart( absPath );
            }
            if( debug ){
              System.err.println( "FileEntry(1): absPath: " + absPath + " pkgPathPart: " + pkgPathPart );
            }
         }
         // The extension flags are set even for entries parsed without a client.
         if( file.is( "jar" ) ){
            isJar = true;
         }
         if( file.is( "java" ) ){
            isJava = true;
            if( client != null ){
               hasMatchingClass = client.hasMatchingClass( absPath );
               doJavaComputations();
            }
         }

   }
   
  /**
  Use this constructor when only the path is known.
  @param client Client May be null.
  @param absPath String The absolute, unwrapped path.
  */
     public
   FileEntry
   (
      Client   client,
      String   absPath
   )
   {
      // Delegates with empty strings, so sizeLong stays -1, all permission flags are false and
      // user, group and DOS attributes are empty. The lines below then probe the path through the
      // client.
      this( client, absPath, "", "", "", "" );

       file = new File( absPath );
       this.absPath = absPath;

      _setPlatformData( absPath );


      // Without a client, isDir stays false.
      if( client != null ){
         isDir = client.isDir( absPath );
      }

      // isDir can only become true through the client above, so client is non-null inside this
      // branch.
      if( isDir ){
         hasJava = client.hasJava( absPath );
         if( hasJava ){
            // Takes the package path part from the first .java file found under this directory.
            pkgPathPart = getPackagePathPart( absPath );
         }
         if( debug ){
           System.err.println( "FileEntry(1): absPath: " + absPath + " pkgPathPart: " + pkgPathPart );
         }
      }
      if( file.is( "jar" ) ){
         isJar = true;
      }
      if( file.is( "java" ) ){
         isJava = true;
         if( client != null ){
            hasMatchingClass = client.hasMatchingClass( absPath );
            doJavaComputations();
         }
      }
   }

  /**
  Use this constructor if you have the properties available.<br>
  Note: Takes a client because .java files are looked up via client.hasMatchingClass() and client.getFileLines().<br>
   @param client Client the client the FileEntry is attached to.
   @param absPath String the absolute, unwrapped File Path.
   @param sizeString String the number of bytes the File is, "GET" or "".
   @param permString String R=read, W=write, X=execute/navigate.
   @param lastModified String the last modified time of the File.
   @param ownerString String POSIX: "user,group,permissions"; otherwise the DOS attributes.
  */
  public
  FileEntry
    (
     Client client,
     String   absPath,

     String   sizeString,
     String   permString,
     String   lastModified,
     String   ownerString
    )
  {
    file        = new File( absPath );
    this.client        = client;
    this.absPath       = absPath;

    // Must run before the owner string is parsed, because isNix chooses how that string is split.
    _setPlatformData( absPath );


   if( debug ){
      System.out.println( "FileEntry(2): AbsPath: " + absPath );
   }
    this.sizeString    = sizeString;

    // Unlike the string-line constructor, "GET" does not trigger a directory size computation
    // here.
    if( !sizeString.equals( "GET" ) && !sizeString.equals( "" ) ){
      try{
         sizeLong = Long.parseLong( sizeString );
      }catch( NumberFormatException nfe ){
        System.err.println( "FileEntry(): Invalid sizeString: " + sizeString );
      }
    }

    // Upper-cased first, so "rw" and "RW" both set read and write.
    String       perms = permString.toUpperCase();
    canRead     = perms.contains( "R" );
    canWrite    = perms.contains( "W" );
    canExecute  = perms.contains( "X" );

      this.lastModified  = lastModified;

    String owner        = ownerString;
    StringTool.getUnwrapped( absPath );

      // Comma-separated here: "u,g,rwxr-xr-x" gives user "u", group "g" and filePerms "rwxr-xr-x".
      if( isNix ){
        if( !owner.equals( "" ) ){
          user    = owner.substring( 0, owner.indexOf( "," ) );
          group   = owner.substring( owner.indexOf( "," ) + 1, owner.lastIndexOf(",") );
          filePerms   = owner.substring( owner.lastIndexOf( "," ) + 1 );
        }
      }else{
        // On non-POSIX paths the whole owner string is kept as DOS attributes.
        dosAttrs   = owner;
      }

      // Java and jar detection is skipped for paths TecData reports as directories.
      if( ! TecData.isDir( absPath ) ){
         if( file.is( "jar" ) ){
            isJar = true;
         }
         if( file.is( "java" ) ){
            isJava = true;
            if( client != null ){
               hasMatchingClass = client.hasMatchingClass( absPath );
               doJavaComputations();
            }
         }

      }

  }
   //  End: FileEntry()
   
       public
   void _setPlatformData
   ( 
      String absPath
   )
   {
      // Decided by the path text, not by the running platform. "C:\\x\\y.txt" gives "\\" and ";",
      // and any path containing "/" counts as POSIX.
      isNix          = absPath.contains( "/" );
      if( isNix ){
         fileSeparator     = "/";
         fileSeparatorChar = '/';
         pathSeparator     = ":";
         pathSeparatorChar = ':';
      }else{
         fileSeparator     = "\\";
         fileSeparatorChar = '\\';
         pathSeparator     = ";";
         pathSeparatorChar = ';';
      }
   }

   //get methods for file capability/permission properties
         public boolean
   canRead()
   {
      return canRead;
   }

         public boolean
   canWrite()
   {
      return canWrite;
   }

         public boolean
   canExecute()
   {
      return canExecute;
   }

  /**
  Uses the File.getUnwrapped() and File.getFileNameOnly() to build the .class path and asks the client if it exists.
  @return Boolean returns null if the file is a directory.
  */
       private Boolean
   computeMatchingClass()
   {
      // Returns Boolean so that null can mean "not applicable" for directories, and true or false
      // otherwise.
      if( file.isDirectory() ){
         return null;
      }
      Boolean   answer  = null;
      // The .class path is the unwrapped path plus the bare file name plus ".class", and its
      // existence is checked through the client, so client must be non-null.
      File     dotClassFile   = new File( file.getUnwrapped() + file.getFileNameOnly() + ".class" );
      if( client.exists( dotClassFile.getAbsolutePath() ) ){
         answer = true;
      }else{
         answer = false;
      }
      return answer;
   }

       public void
   deselect()
   {
      selected = false;
   }
         public void
   doJavaComputations
   (
   )
   {
      // Reads the field through its getter, so the value set by the constructor's
      // client.hasMatchingClass call is kept.
      hasMatchingClass  = hasMatchingClass();
         lines       = new ArrayList<String>();
         // Requires a non-null client; the list it returns replaces the empty list above.
         lines       = client.getFileLines( absPath );

      // A first line equal to TecData.TEC_NULL is only logged and parsing continues. An empty list
      // would make get(0) throw.
      if( lines.get( 0 ).equals( TecData.TEC_NULL ) ){
         System.err.println( "Unexpected: Empty .java File: " + absPath );
      }

         String   unwrapped = file.getUnwrapped();
         for( int a = 0; a < lines.size(); a++ ){
            String sLine   = lines.get( a ).trim();
            // Only the first "package" line counts. "package ca.bralevo;" gives
            // "ca.bralevo".
            if( pkg == null && sLine.startsWith( "package" ) ){
               pkg  = sLine.substring( "package".length(), sLine.indexOf( ";" ) ).trim();
            }else if( !hasMain && sLine.startsWith( "public static void main(" ) ){
               hasMain = true;
            }
         }
      // For the default package the project root is the text before the first occurrence of the
      // file name: "/p/Foo.java" gives "/p/".
      if( pkg == null ){
         pkgPathPart  = "";
         pkg    = "";
         projectPath = unwrapped.substring( 0, unwrapped.indexOf( file.getName() ) );
      }else{
         pkgPathPart  = pkg;
         // The trailing separator keeps the match at a directory boundary. With "/" as separator,
         // "ca.bralevo" becomes "ca/bralevo/" and "ca" becomes "ca/".
         if( pkgPathPart.contains( "." ) ){
            //future programmer -- the 2nd arg is dots, last arg is slashes
            pkgPathPart = StringTool.replaceAll( pkg  + ".", ".", client.getFileSeparator() );
         }else{
            pkgPathPart += client.getFileSeparator();
         }
         if( unwrapped.contains( pkgPathPart ) ){
            // Cuts at the first occurrence. "/p/src/ca/bralevo/FileEntry.java" gives
            // "/p/src/".
            projectPath = unwrapped.substring( 0, unwrapped.indexOf( pkgPathPart ) );
         }else{
            // Falls back to the file's deepest directory when the package path does not occur in
            // the file path.
            projectPath = file.getDeepestDirectoryFile().getAbsolutePath();
         }
      }
         // Stored quoted; runJava unwraps it again before use.
         projectPath = StringTool.getDoubleQuoted( projectPath );
   }

         public String
   getAbsPath()
   {
      return file.getAbsolutePath();
   }

         public String
   getAbsolutePath()
   {
      return file.getAbsolutePath();
   }
         public String
   getAllButExtension()
   {
      // Cuts at the last dot, so "/p/a.tar.gz" gives "/p/a.tar". A path with no dot makes
      // substring throw.
      String previousRead = getUnwrapped();
      return previousRead.substring( 0, previousRead.lastIndexOf( "." ) );
   }

          public String
   getAppPermissions
   ()
   {
      // Same three-character form as the permission column of toString; read-only gives "R--".
      String perms = "";
      perms += ( canRead ? "R" : "-" );
      perms += ( canWrite ? "W" : "-" );
      perms += ( canExecute ? "X" : "-" );

      return perms;
   }

      public String
   getDisplayName()
   {
      String name;
      // A trailing separator marks a directory, whose display name is taken from the deepest
      // directory rather than from the file name.
      String lastOne = StringTool.getLastCharacter( file.getUnwrapped() );
      if( lastOne.equals( "/" ) | lastOne.equals( "\\" ) ){
         name   = file.getDeepestDirectoryFile().getName();
      }else{
         name  = file.getName();
      }
      return name;
   }

         public String
   getDOSFileAttributes()
   {
      return dosAttrs;
   }


   public String getExtension(){
      return file.getExtension();
   }

   /** @return File - the File which is wrapped in this class. */
       public File
   getFile
   ()
   {
      return file;
   }

   public String getFileSeparator()
   {
      return fileSeparator;
   }

   public char getFileSeparatorChar()
   {
      return fileSeparatorChar;
   }

         public String
   getLastModified()
   {
      // Formats the stored lastModified text, while toString formats the file's own lastModified
      // value instead.
      return Time.longToYMD_HMS( lastModified );
   }

         public String
   getName
   ()
   {
      return file.getName();
   }

         public String
   getPackage()
   {
      return pkg;
   }
         public String
   getPackagePathPart()
   {
      return pkgPathPart;
   }
   
   public String
   getPackagePathPart( String dirPath ){
      // Falls back to this entry's own pkgPathPart when no .java file is found under dirPath.
      FileEntry fe = getFirstJavaFileEntry( dirPath );
      return ( fe == null ) ? pkgPathPart : fe.getPackagePathPart();
   }
   /**
    * Depth-first in listing order. A subdirectory without a Java file does not end the search;
    * later siblings are still looked at.
    */
   public FileEntry
   getFirstJavaFileEntry( String dirPath ){
      // Returns null when the listing is null, and also when no .java file exists anywhere below
      // dirPath.
      List<File> lff = ( new File( dirPath ) ).tecGetListFiles();
      if( lff == null ){
         return null;
      }
      for( int a = 0; a < lff.size(); a++ ){
         if( lff.get( a ).getExtension().equals( "java" ) ){
            // Builds the result with the path-only constructor, which runs doJavaComputations when
            // a client is set, so the returned entry carries its package path part.
            return( new FileEntry( client, lff.get( a ).getAbsolutePath() ) );
         }else if( lff.get( a ).isDirectory() ){
            FileEntry fe = getFirstJavaFileEntry( lff.get( a ).getAbsolutePath() );
            if( fe != null ){
               return fe;
            }
         }
      }
      return null;
   }

   /**
    * Column index for a table view. 0 is the name, 1 the size (so "-1" when unknown), 2 the
    * permissions and 3 the date; 4 is the user or the DOS attributes, 5 the group, and any other
    * value gives the POSIX file permissions.
    */
   public String getPart( int param ){
      if( param == 0 ){
         return getDisplayName();
      }else if( param == 1 ){
         return "" + sizeLong;
      }else if( param == 2 ){
         return getAppPermissions();
      }else if( param == 3 ){
         return getLastModified();
      }else if( param == 4 ){
         if( absPath.contains( "/" ) ){
            return getPOSIXUser();
         }else{
            return getDOSFileAttributes();
         }
      }else if( param == 5 ){
         return getPOSIXGroup();
      }
      return getPOSIXFilePermissions();
   }

   public String getPathSeparator()
   {
      return pathSeparator;
   }

   public char getPathSeparatorChar()
   {
      return pathSeparatorChar;
   }

   public String getPkgPathPart(){
      return pkgPathPart;
   }

       public String
   getPOSIXDetails
   ()
   {
      return getPOSIXUser() + "," + getPOSIXGroup() + "," + getPOSIXFilePermissions();
   }

       public String
   getPOSIXFilePermissions
   ()
   {
      return filePerms;
   }

       public String
   getPOSIXGroup
   ()
   {
      return group;
   }

       public String
   getPOSIXUser
   ()
   {
      return user;
   }

   public String getProjectPath(){
      return projectPath;
   }

   public boolean getSelected(){
      return selected;
   }

   public long getSizeLong(){
      return sizeLong;
   }

   public String getSizeString(){
      return sizeString;
   }

   public String getToExtension(){
      // Same cut at the last dot as getAllButExtension, taken directly from the wrapped file.
      return file.getUnwrapped().substring( 0, file.getUnwrapped().lastIndexOf( "." ) );
   }

       public String
   getUnwrapped()
   {
      return file.getUnwrapped();
   }

       public boolean
   has
   ( 
      String extension
   )
   {
      // Checks for a sibling file with another extension on the local file system, not through the
      // client; "/p/A.java" with "class" checks "/p/A.class".
      File f = new File( getToExtension() + "." + extension );
      return f.exists();
   }

       public boolean
   hasFileDotClass()
   {
      return has( "class" );
   }

       public boolean
   hasFileDotJava()
   {
      return file.is( "java" );
   }

         public boolean
   hasJava_Recurse
   (
      String dirPath
   )
   {
         // Subdirectories are searched in listing order. One without Java files does not end
         // the search.
         File[] files = new File( dirPath ).tecListFiles();
         if( files != null ){
            for( int a = 0; a < files.length ; a++ ){
               if( files[ a ].isDirectory() ){
                  if( hasJava_Recurse( files[ a ].getAbsolutePath() ) ){
                     return true;
                  }
               }else if( files[ a ].is( "java" ) || files[ a ].is( "class" ) ){
                  return true;
               }
            }
         }
      return false;
   }

   /*Will not be correct if isClassFile() is true.*/
       public boolean
   hasMain
   ()
   {
      return hasMain;
   }

   /*Will not be correct if isClassFile() is true.*/
       public boolean
   hasMatchingClass
   ()
   {
      return hasMatchingClass;
   }

       public boolean
   isClassFile
   ()
   {
      return file.getExtension().equals( "class" );
   }

   /** @return boolean - returns true if the unwrapped path ends with a file separator. */
       public boolean
   isDirectory
   ()
   {
      // A purely textual test, independent of the isDir field, which is set from the client or
      // from "GET".
      String a_unwrapped = file.getUnwrapped();
      if( a_unwrapped.endsWith( "\\" ) || a_unwrapped.endsWith( "/" )  ){
         return true;
      }
      return false;
   }

       public boolean
   isFile
   ()
   {
      return !isDirectory();
   }
       public boolean
   isJar
   ()
   {  
      // Re-checks the extension each time instead of returning the isJar field.
      return file.is( "jar" );
   }
        public boolean
   isJava
   ()
   {
      return file.is( "java" );
   }

       public boolean
   isNix
   ()
   {
      return isNix;
   }
   
       public boolean
   isSelected
   ()
   {
      return selected;
   }

       public boolean
   isSet
   ( 
      int index
   )
   {
      // Indices follow the getPart columns: 2 is read, 3 is write and 4 is execute, so isSet(3)
      // returns canWrite. Anything outside 2 to 4 throws.
      if( index < 2 | index > 4 ){
         throw new IllegalArgumentException( "FileEntry.isSet(): Out Of Range: 2-4. : Submitted: " + index );
      }
      if( index == 2 ){
         return canRead();
      }else if( index == 3 ){
         return canWrite();
      }
      return canExecute();
   }

   /** Uses file extension to determine if the file is a text file. */
       public boolean
   isText
   ()
   {
      // Compares the extension exactly as getExtension returns it, so a different letter case may
      // fail to match.
      String   ext   = file.getExtension();
      if( ext.equals( "c" ) )           { return true; }
      if( ext.equals( "cpp" ) )         { return true; }
      if( ext.equals( "html" ) )        { return true; }
      if( ext.equals( "java" ) )        { return true; }
      if( ext.equals( "php" ) )         { return true; }
      if( ext.equals( "pl" ) )          { return true; }
      if( ext.equals( "properties" ) )  { return true; }
      if( ext.equals( "py" ) )          { return true; }
      if( ext.equals( "sh" ) )          { return true; }
      if( ext.equals( "txt" ) )         { return true; }
      if( ext.equals( "xml" ) )         { return true; }

      return false;
   }

       public boolean
   isWin
   ()
   {
      // Reflects the platform of the running JVM, which can differ from the path-based isNix for
      // paths received from a client.
      return Platform.isWin();
   }

      public static void
   main
   (
      String []   args
   )
   {
   }

         public void
   printSourceLines
   (
   )
   {
      // Prints nothing until doJavaComputations has filled lines.
      for( int a = 0; a < lines.size(); a++ ){
         System.out.println( lines.get( a ) );
      }
   }

         public void
   runJava
   (
      String javaArgs
   )
   {
      new SystemTool();
      // Needs projectPath set by doJavaComputations. Uses a local unquoted project path rather
      // than the quoted field.
      String   projectPath = StringTool.getUnwrapped( this.projectPath );
      // Package "ca.bralevo" with file FileEntry.java gives "ca.bralevo.FileEntry"; the default
      // package gives just "FileEntry".
      String   className   = pkg.equals( "" ) ? file.getFileNameOnly() : pkg + "." + file.getFileNameOnly();
      // Without a client the class is spawned locally through TecData.st; otherwise the client
      // executes it.
      if( client == null ){
         TecData.st.spawnJava( projectPath, className, javaArgs, debug );
      }else{
         client.execSpawnJava( projectPath, className, javaArgs );
      }
   }

   public void setDOSFileAttributes( String DOSFileAttributes )
   {
      dosAttrs = DOSFileAttributes;
   }

   public void setExecutable( boolean canExecute ){
      this.canExecute = canExecute;
   }
   public void setExecutable( String canExecuteString ){
      // Only "1" or "true" in any letter case sets the flag; any other text, such as "yes", clears
      // it.
      if( canExecuteString.equals( "1" ) | canExecuteString.toLowerCase().equals( "true" ) ){
         canExecute = true;
      }else{
         canExecute = false;
      }
   }

   public void setLastModified( long lastModified )
   {
      // Stored as decimal text, the same form the constructors keep.
      this.lastModified = "" + lastModified;
   }
   public void setLastModified( String lastModified )
   {
      this.lastModified = lastModified;
   }

   public void setName( String name )
   {
      // Not read by getName, which always takes the name from the wrapped file.
      this.name = name;
   }

         public void
   setPOSIXUser
   (
      String a_user
   )
   {
      user  = a_user;
   }

         public void
   setPOSIXGroup
   (
      String a_group
   )
   {
      group = a_group;
   }

         public void
   setPOSIXFilePermissions
   (
      String a_filePerms
   )
   {
      filePerms   = a_filePerms;
   }

   public void setReadable( boolean canRead )
   {
      this.canRead = canRead;
   }
       public void
   setReadable
   (
      String canReadString
   )
   {
      if( canReadString.equals( "1" ) | canReadString.toLowerCase().equals( "true" ) ){
         canRead = true;
      }else{
         canRead = false;
      }
   }

   public void setSelected( boolean selected )
   {
      this.selected = selected;
   }

   public void setSizeLong( long sizeLong )
   {
      // Keeps sizeLong and sizeString in step.
      this.sizeLong = sizeLong;
      this.sizeString = "" + sizeLong;
   }

   public void setSizeString( String sizeString )
   {
      this.sizeString = sizeString;
      // Unlike the constructors, "GET" or "" here throws NumberFormatException from parseLong.
      this.sizeLong = Long.parseLong( sizeString );
   }

   public void setWritable( boolean canWrite )
   {
      this.canWrite = canWrite;
   }
       public void
   setWritable
   (
      String canWriteString
   )
   {
      if( canWriteString.equals( "1" ) | canWriteString.toLowerCase().equals( "true" ) ){
         canWrite = true;
      }else{
         canWrite = false;
      }
   }

       @Override
       public String
   toString()
   {
      String result = "";

      // Writes path, size, permission flags and date, then the POSIX details joined by commas or
      // the DOS attributes.
      result += absPath + ",";
      result += sizeLong + ",";
      
         result += canRead ? "R" : "-";
         result += canWrite ? "W" : "-";
         result += canExecute ? "X" : "-";

      result += ",";

         // Uses the live file's modification time rather than the stored lastModified text.
         result += Time.longToYMD_T_HMS( Long.toString( file.lastModified() ) ) + ",";

      if( isNix ){
         result += getPOSIXDetails();
      }else{
         result += getDOSFileAttributes();
      }
      // The Java suffix is added only for entries whose constructor set isJava.
      if( isJava ){
         result += " Java[ class:" + hasMatchingClass + " main: " + hasMain + "]";
      }

      return result;
   }

// End: Class::FileEntry
}
