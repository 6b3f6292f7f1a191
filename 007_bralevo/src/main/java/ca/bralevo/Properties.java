/*
 * Stores string key/value pairs for a text file whose lines read "key: value", keeping them in two
 * parallel lists linked by index, and inherits java.util.Properties only for entries passed
 * through set. A file-backed instance reads its file when built, and set (unless told not to), the
 * deletes and reset rewrite the whole file from the lists. Instances opened on the same absolute
 * path are grouped in a static map. After one of them changes, setReload puts the others on the
 * static reloaders list, and their next get-style call rereads the file through checkReload. Typed
 * getters and setters convert numbers, booleans, colors, points and lists to and from the stored
 * text.
 */
package ca.bralevo;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

public class Properties extends java.util.Properties
{
public static final String SN=ca.bralevo.Properties.class.getSimpleName();
//******************************************************************************************

private static HashMap<String,List<Properties>> instances = new HashMap<String,List<Properties>>();
/**
 * Instances whose lists may be older than the file; each removes itself once read finishes.
 * setReload assigns a new list here rather than changing the old one in place.
 */
public static List<Properties> reloaders   = new ArrayList<Properties>();
/**
 * Always set to this by the constructors and returned by getSystem.
 */
java.util.Properties parent;
/**
 * Serialises file access on this instance so read and write do not overlap; it is per instance, so
 * two instances on one path do not share it.
 */
private final Object lock = new Object();
/**
 * debug traces parse, read and set to the console; verbose adds per-key tracing in set only when
 * debug is also on; debugWrite reports each successful write.
 */
boolean debug      = false;
boolean debugWrite = false;
boolean verbose    = false;
/**
 * Path of the backing file and also the key into instances; null for instances built from a line
 * list.
 */
String absPath;
/**
 * Set by setDelayWrite and cleared by each successful write; elsewhere in this class it is only
 * printed in debug mode.
 */
boolean delayWrite = false;

/**
 * Parallel to values: keys.get(i) names values.get(i), so every insertion, removal or swap must
 * change both lists at the same index.
 */
List<String> keys      = new ArrayList<String>();
List<String> values    = new ArrayList<String>();
/**
 * Becomes true once read finds the file missing, whether or not autoCreate then made it.
 */
boolean created  = false;
/**
 * Passed to read as showOutput by the file constructor.
 */
boolean output   = true;

/**
 * When true, read writes the current, possibly empty, lists to create a missing file.
 */
boolean autoCreate = true;

/**
 * Same as <code>Properties(file,false,true)</code>
 * @param file
 */
public Properties(File file)
//-----------------------------------------------------
   {
   this(file,false,true);
   }

/**
 * Same as <code>Properties(new File(filename),false,true)</code>
 * @param filename
 */
public Properties(String filename)
//--------------------------------------------------------------
   {
   this(new File(filename),false,true);
   }

/**
 * Builds the properties from the given lines instead of a file
 * @param content
 * @param output
 */
public Properties(List<String> content,boolean output)
//-----------------------------------------------------
   {
   // absPath is still null here, so this instance is registered under the null key with every
   // other list-built instance, and no file is ever read.
   _doInstanceAddition();
   parent=this;
   this.output=output;

   for (int i=0;i<content.size();i++)
      {
      // Each line goes through parse, so a repeated key keeps its first position and takes the
      // last value.
      parse(content.get(i));
      }
   }

/**
 * Per instance, not static: gets the path only when this instance is the first registered for it.
 */
public List<String> instanceNames = new ArrayList<String>();
private final void _doInstanceAddition()
{
List<Properties> list = null;
// A new path gets a fresh list holding only this instance; otherwise this instance joins the
// existing list, and the put below stores that same list object back.
if (!instances.containsKey(absPath))
   {
   instanceNames.add(absPath);
   list = new ArrayList<Properties>();
   list.add(this);
   }
else
   {
   list = instances.get(absPath);
   list.add(this);
   }
instances.put(absPath,list);
}


public Properties(File file,boolean output,boolean autoCreate)
//-----------------------------------------------------
   {
   parent=this;
   // absPath must be set before registration so the instance is grouped under its own path; read
   // runs last, once output and autoCreate are in place.
   absPath=file.getAbsolutePath();
   _doInstanceAddition();
   this.output=output;
   this.autoCreate=autoCreate;
   read(output);
   }

/**
 * If <code>debug</code> is set to <code>true</code>, then this method
 * prints the keys and values to the debugging terminal.
 */
public void checkDebugPrint()
//---------------------------
   {
   if (debug)
      {
      System.out.println("--------------------------------------------");
      print();
      System.out.println("--------------------------------------------");
      }
   }

/**
 * Check to see if <code>this</code> instance should be reloaded.
 * If so, then the file is read again.
 */
public void checkReload()
//-------------------------------------------------------
   {
   // Only an instance flagged by a sibling's setReload rereads. read(false) merges the file into
   // the current lists without clearing them, so keys gone from the file stay in memory until
   // reload.
   if (_isReloader())
      {
      read(false);
      _removeReloader(this);
      }
   }

/**
 * Compares by identity, so another instance on the same path does not count.
 */
private boolean _isReloader()
   {
   for (int i=0;i<reloaders.size();i++)
      if (reloaders.get(i)==this)
         return true;
   return false;
   }

/**
 * setReload skips instances already listed, so one removal per instance is enough.
 */
private static void _removeReloader(Properties target)
   {
   for (int i=0;i<reloaders.size();i++)
      if (reloaders.get(i)==target)
         {
         reloaders.remove(i);
         return;
         }
   }

public void clearCreated()
//--------------------------------------------
   {
   created = false;
   }

/**
 * Finds the variable named <code>key</code> and deducts it by the given
 * <code>integer</code> value.
 * @param key The key to deduct
 * @param value The amount to deduct it
 */
public void decrement(String key, int value)
//-----------------------------------------------------
   {
   String v = this.get(key);
   // A missing key counts as 0, so decrement("n",3) on an absent key stores "-3"; a non-numeric
   // value makes parseInt throw NumberFormatException. set already writes the file and flags
   // siblings.
   int n = v==null ? 0 : Integer.parseInt(v);
   set(key,n-value);
   setReload();
   }

public boolean deleteByKey(String name)
//-------------------------------------------------
   {
   int idx = this.getKeyIndex(name);
   if (idx >= 0)
      {
      // Both lists lose the same index to stay aligned; a copy placed in the inherited table by
      // set remains there.
      keys.remove(idx);
      values.remove(idx);
      write();
      setReload();
      return true;
      }
   else
      {
      return false;
      }
   }

public boolean deleteByValue(String name)
//-------------------------------------------------
   {
   setReload();
   // Only the first entry whose value equals name is removed, as found by the front-to-back scan
   // of getValueIndex.
   int idx = this.getValueIndex(name);
   if (idx >= 0)
      {
      keys.remove(idx);
      values.remove(idx);
      write();
      setReload();
      return true;
      }
   else
      {
      return false;
      }
   }

public void deleteFile()
//--------------------------------------------
   {
   // Only the file goes; the lists and registry entry stay, so a later write creates the file
   // again.
   new File(absPath).delete();
   }

/**
 * @param key
 * @return the value referenced by <code>key</code>
 */
public String get(String key)
//-------------------------------------------------------
{
String s = null;
// Rereads first if flagged, then returns the value of the first equal key, or null when absent.
checkReload();
for (int i=0;i<keys.size();i++)
   {
   // If search matches current key
   if (keys.get(i).equals(key))
   {
   s=values.get(i);
   break;
   }
   }
return s;
}

public String get(int key)
//-------------------------------------------------------
   {
   String s = null;
   // Numeric keys are stored as text, so get(7) finds the key "7".
   String k = ""+key;
   checkReload();
   for (int i=0;i<keys.size();i++)
      {
      // If search matches current key
      if (keys.get(i).equals(k))
         {
         s=values.get(i);
         break;
         }
      }
   return s;
   }

public String getAbsPath()
//--------------------------------------------
{
return absPath;
}

public Boolean getBoolean(String key)
//--------------------------------------------
   {
   String v = get(key);
   if (v != null)
      {
      // Case-insensitive: "True" and "FALSE" parse, while other text such as "yes" gives null, as
      // does a missing key.
      if (v.toUpperCase().equals("TRUE"))
         return true;
      else if (v.toUpperCase().equals("FALSE"))
         return false;
      }
   return null;
   }

public Boolean getBooleanOrFalse(String key)
//-------------------------------------------------
   {
   Boolean b = false;
   String v = get(key);
   if (v != null)
      {
      // Boolean.parseBoolean is true only for "true" ignoring case, so a present value like "yes"
      // gives false.
      b=Boolean.parseBoolean(v);
      }
   return b;
   }

public Boolean getBooleanOrTrue(String key)
//-------------------------------------------------
   {
   Boolean b = true;
   String v = get(key);
   if (v != null)
      {
      // A present value still becomes false unless it reads true; only a missing key keeps the
      // default true.
      b=Boolean.parseBoolean(v);
      }
   return b;
   }

public java.awt.Color getColor(String key)
//-------------------------------------------------------
   {
   String v = get(key);
   if (v == null)
      return null;

   int r,g,b,a;
   int i1,i2,i3;
   int i1_,i2_,i3_;
   // Expects the form written by set(String,Color), e.g. "Color[10,20,30,255]": start is 6 and the
   // first comma at 8 gives r from 6 to 8, "10"; commas at 11 and 14 give g "20" and b "30"; a
   // runs from 15 to length-1, 18, dropping the "]", giving "255". Text of another shape makes
   // parseInt or substring throw.
   int start=v.indexOf("[")+1;
   i1=start;
   i1_=v.indexOf(",") + 1;
   i2=i1_;
   i2_=v.indexOf(',',i2+1) + 1;
   i3 =i2_;
   i3_=v.indexOf(",",i3+1) + 1;
   int end=v.length()-1;

   r=Integer.parseInt(v.substring(start,i1_-1));
   g=Integer.parseInt(v.substring(i2,i2_-1));
   b=Integer.parseInt(v.substring(i3,i3_-1));
   a=Integer.parseInt(v.substring(i3_,end));

   java.awt.Color color = new java.awt.Color(r,g,b,a);

   return color;
   }

public List<String> getCSV(String key)
//--------------------------------------------
   {
      // A missing key leaves v null and the loop then throws NullPointerException, so callers need
      // the key present.
      String v = get(key);

      StringBuffer sb = new StringBuffer();
      List<String> items = new ArrayList<String>();
      int mode=0;

      for (int i=0;i<v.length();i++)
         {
         char c = v.charAt(i);
         // mode 0 is outside quotes and 1 inside; characters outside quotes, such as the
         // separating commas, are dropped, and each closing quote emits the collected text. For
         // "a","b c" the result is [a, b c]; text after an unclosed quote is discarded.
         if (c == '"' && mode==0)
            mode=1;
         else if (mode!=0 && c != '"')
            {
            sb.append(c);
            }
         else if (mode >= 1 && c=='"')
            {
            items.add(sb.toString());
            sb = new StringBuffer();
            mode=0;
            }
         }

      return items;
   }

public double getDouble(String key)
//-------------------------------------------------------
{
String v = get(key);
// A missing key passes null, and Double.parseDouble then throws NullPointerException.
return Double.parseDouble(v);
}

/**
 * @return the filename associated with this instance of Properties
 */
public String getFilename()
//--------------------------------------------
   {
   return absPath;
   }

public Integer getInt(String key)
//-------------------------------------------------------
   {
   String v = get(key);
   if (v==null)
      return null;
   // Integer.valueOf throws NumberFormatException for non-numeric text such as "1.5".
   return Integer.valueOf(v);
   }

public int getIntOrZero(String key)
//--------------------------------
   {
   String s = get(key);
   if (s==null)
      return 0;
   else
      return Integer.parseInt(s);
   }

/**
 *
 * @param index
 * @return the key at <code>index</code>
 */
public String getKey(int index)
//-------------------------------------------------------
   {
   checkReload();
   // Throws IndexOutOfBoundsException outside 0..size-1. Order follows the file until set adds a
   // new key, which resorts every key ignoring case.
   return keys.get(index);
   }

/**
 *
 * @return keys
 */
public List<String> getKeys()
//-------------------------------------------------------
   {
   checkReload();
   // Returns the live list, so a caller's changes alter this instance directly without writing the
   // file or flagging siblings.
   return keys;
   }

public int getKeyIndex(String key)
//-------------------------------------------------------
   {
   checkReload();
   for (int i=0;i<keys.size();i++)
   {
   if (  keys.get(i).equals(key))
   {
   return i;
   }
   }
   return -1;
   }

/**
 * Converts the output of <code>get</code> to a <code>List<String></code>
 * @param key
 * @return
 */
public List<String> getList(String key)
//-------------------------------------------------------
   {
   String v = get(key);
   // Missing and empty values both give an empty list; otherwise StringTool.explode is called with
   // ',' as separator.
   if (v==null || v.equals(""))
      return new ArrayList<String>();
   return StringTool.explode(v,',');
   }

public Long getLong(String key)
//-------------------------------------------------------
{
String v = get(key);
if (v!=null)
   return Long.valueOf(v);
return null;
}

public Integer getIntOr0(String key)
//-------------------------------------------------------
   {
   Integer I = getInt(key);
   if (I==null)
      {
      return 0;
      }
   return I;
   }

/**
 *
 * @param includeSystem
 * @return sorted <code>List<String></code> of Properties Key value pairs.
 * Each entry is colon delimited.
 */
public List<String> getOutputList(boolean includeSystem)
//--------------------------------------------------------------
   {
   checkReload();

   List<String> output = new ArrayList<String>();

   if (includeSystem)
      {
      // System properties are added first, but the final sort mixes them with this instance's
      // entries by text.
      Enumeration list = System.getProperties().keys();
      while (list.hasMoreElements())
         {
         String name = (String)list.nextElement();
         // line.separator is escaped so each entry stays on one line: a value of \r\n becomes the
         // four characters \\r\\n.
         if (name.equals("line.separator"))
            {
            String s = System.getProperty(name),r="";
            if (s.equals("\n"))
               r="\\n";
            else if (s.equals("\r\n"))
               r="\\r\\n";
            else
               {
               r=StringTool.replaceAll(s,'\n',"\\n");
               r=StringTool.replaceAll(r,'\r',"\\r");
               }

            output.add(name+": "+r);
            }
         else
            {
            output.add(name+": "+System.getProperty(name));
            }
         }
      }
   for (int i=0;i<keys.size();i++)
      {
      output.add(keys.get(i)+": "+values.get(i));
      }

   output=Sort.sort(output);
   return output;
   }

public Point getPoint(String key)
//--------------------------------------------
{
String s = get(key);
// Splits at the first comma: "3,4" gives px "3" and py "4", both passed as text to the Point
// constructor; a value without a comma gives null.
if (s != null && s.contains(","))
   {
   String px=s.substring(0,s.indexOf(","));
   String py=s.substring(s.indexOf(",")+1);
   Point p = new Point(px,py);
   return p;
   }
else
   {
   return null;
   }
}

/**
 * @return an output <code>String</code> representing the content of this instance of Properties
 */
public String getPrintOutput()
//--------------------------------------------
   {
   String out = "";

   checkReload();
   for (int i=0;i<keys.size();i++)
      {
      // No separator goes between entries, unlike print, which puts each on its own line.
      out+=i+": Key: "+keys.get(i)+": Value: "+values.get(i);
      }

   return out;
   }

@Override
public String getProperty(String key)
//-------------------------------------------------------
   {
   // parse fills only the lists, not the inherited table, so keys read from the file but never
   // passed to set return null here while get finds them.
   checkReload();
   return super.getProperty(key);
   }

@Override
public String getProperty(String key,String def)
//-------------------------------------------------------
   {
   checkReload();
   return super.getProperty(key,def);
   }

public List<String> getSorted(boolean includeSystem)
//-------------------------------------------------------
   {
   return Sort.getSorted(getOutputList(includeSystem));
   }

/**
 * @return the parent Properties object
 */
public java.util.Properties getSystem()
//-------------------------------------------------------
   {
   // parent is always this, so the result is this instance seen as java.util.Properties.
   return parent;
   }

public TColor getTColor(String key)
//-------------------------------------------------------
{
java.awt.Color C = getColor(key);
// A missing key stores TecData.DEFAULT_COLOR under it, which writes the file so the default
// persists; an unparseable value throws inside getColor instead of reaching this branch.
if (C==null)
   {
   set(key,TecData.DEFAULT_COLOR);
   return new TColor(TecData.DEFAULT_COLOR);
   }
else
   return new TColor(C);
}

/**
 *
 * @param index
 * @return the value at position <code>index</code>
 */
public String getValue(int index)
//-------------------------------------------------------
   {
   checkReload();
   return values.get(index);
   }

/**
 *
 * @return values
 */
public List<String> getValues()
//-------------------------------------------------------
   {
   checkReload();
   // Also the live list; changes must keep it aligned with getKeys by index.
   return values;
   }

public int getValueIndex(String val)
//-------------------------------------------------------
   {
   checkReload();
   for (int i=0;i<values.size();i++)
   {
   // Returns the first matching index; a null val never matches and gives -1.
   if (values.get(i).equals(val))
   {
   return i;
   }
   }
   return -1;
   }

public boolean hasKey(String key)
//------------------------------------------------
   {
   // Both go through the getters, so any pending reread happens first.
   return getKeys().contains(key);
   }

public boolean hasValue(String value)
//------------------------------------------------
   {
   return getValues().contains(value);
   }

/**
 * The opposite function of <code>decrement</code>
 * @param key
 * @param value
 */
public void increment(String key, int value)
//-----------------------------------------------------
   {
   String v = this.get(key);
   // Mirrors decrement with the sign flipped: a missing key starts at 0.
   int n = v==null ? 0 : Integer.parseInt(v);
   set(key,n+value);
   setReload();
   }

/**
 * Increments the value referenced by <code>key</code>
 * @param obj
 * @param key The key used to reference the <code>long</code> <code>string</code>
 */
public void incrementLongString(Object obj,String key)
//-----------------------------------------------------
   {
   String v = this.get(key);
   // The stored text, null if the key is absent, goes to StringTool.incrementLongString and the
   // result is stored.
   v=StringTool.incrementLongString(v);
   set(key,v);
   setReload();
   }

public Boolean isStandalone()
//-------------------------------------------------------
   {
   // Returns null when standalone is missing or is not true or false in any case.
   if (getBoolean("standalone") != null)
      return getBoolean("standalone");
   else
      return null;
   }

public static void main(String[] args)
//-----------------------------------------------------
   {
   // Opens a file with output and autoCreate on, so a missing file and its directory get created,
   // then prints every entry including system properties.
   Properties pp = new Properties( new File("\"C:\\Users\\user\\Documents\\tecreations\\properties\\JavaLauncher_Apps.properties\"") ,true,true);
   System.out.println("Props: exists: "+new File(pp.getFilename()) );

   Print.listString(pp.getSorted(true));
   }

/**
 * Splits <code>str</code> at the first ": " into key and value and stores them.
 * If <code>str</code> has no ": ", the key is empty.
 * @param str
 */
public void parse(String str)
//-----------------------------------------------------
   {
   // Splits at the first ": ": "name: Bob" gives key "name" and value "Bob", and "a: b: c" gives
   // key "a" and value "b: c". The value is trimmed, the key is not.
   String key="",value="";
   if (str.contains(": "))
      key=str.substring(0, str.indexOf(": ") );

   try {
   // For an empty str the start index works out to 1 and substring throws, so the catch stores an
   // empty key with an empty value, appended without the duplicate check.
   value=str.substring( str.indexOf(": ") + 2 ).trim();
   if (debug)
      System.out.println("Parse: '"+str+"' : key: '"+key+"' : value: '"+value+"'");

      // An existing key keeps its position and takes the new value; this path returns before
      // setReload, so only new keys flag siblings.
      for (int i=0;i<keys.size();i++)
      {
      if ( keys.get(i).equals(key) )
      {
      values.set( i , value );
      return;
      }
   }

   keys.add(key);
   values.add( value );

   } catch (StringIndexOutOfBoundsException SIOOBe) {
   keys.add(key);
   values.add("");
   }

   // Runs for each new key added while reading a file, flagging every sibling instance on the same
   // path.
   setReload();
   }

/**
 * Prints the contained <code>List<String></code>'s of Properties Keys and Values
 * @see getPrintOutput()
 */
public void print()
//-----------------------------------------------------
   {
   checkReload();
   for (int i=0;i<keys.size();i++)
      {
      System.out.println(i+": Key: "+keys.get(i)+": Value: "+values.get(i));
      }
   }

/**
 * Read the file <code>absPath</code> and populate the keys and values <code>List&lt;String&gt;</code>'s.
 * If the file does not exist and <code>autoCreate</code> is set, then create it.
 */
public synchronized void read(boolean showOutput)
//-----------------------------------------------------
   {
   if (debug)
      System.out.println("Reading properties file: '"+absPath+"'");
   // The directory given by getDeepestDirectoryFile is made with mkdirs when absent, and the
   // message shows the mkdirs result.
   File pp = new File(absPath).getDeepestDirectoryFile();
   if (!pp.exists())
   {
   System.out.print("Creating parent directory: "+pp+" : "+pp.mkdirs()+" : Parent: "+pp.getAppPermissionsString());
   System.out.println();
   }
   if (!new File(absPath).exists())
   {
   // With autoCreate the current lists are written, which on first construction makes an empty
   // file; created is set either way, so wasCreated reports that the file was missing.
   if (autoCreate)
      write();
   created=true;
   }

   if (new File(absPath).exists())
   {
   synchronized (lock)
   {
   LineNumberReader reader = null;
   try {
   // Holding lock while reading keeps a write on this instance from interleaving with it.
   reader = new LineNumberReader(new FileReader(StringTool.getUnwrapped(absPath)));

   try {
   String s="";
   int i=0;
   while(s!=null)
      {
      s=reader.readLine();
      if (s==null)
        {
        break;
        }
      // Lines starting with # and blank lines are skipped; they are also lost at the next write,
      // which emits only key: value lines.
      if (s.startsWith("#") || s.trim().equals(""))
        continue;
      parse(s);
      }

   // Read errors are printed rather than thrown, keeping whatever lines were parsed before the
   // failure; an unreadable path is reported the same way.
   reader.close();

   } catch (IOException IOe) {System.out.println("IO Exception: reading: "+absPath);}

   } catch (FileNotFoundException FNFe) {System.err.println("Properties: read: Unable to read file: "+absPath);}
   }
   }

   // Clearing the flag here means any reread, including the one in the constructor, counts as up
   // to date.
   _removeReloader(this);
   }

public void reload()
//-------------------------------------------------------
   {
   // Unlike checkReload, the lists are replaced first, so keys no longer in the file disappear.
   keys=new ArrayList<String>();
   values=new ArrayList<String>();
   read(false);
   }

public void reset()
//-----------------------------------------------------
   {
   // The file is rewritten empty; the inherited table is left as it is.
   keys=new ArrayList<String>();
   values=new ArrayList<String>();
   write();
   setReload();
   }

public void reverse()
//-----------------------------------------------------
{
// Builds reversed copies so keys and values stay paired; nothing is written, and the next new key
// passed to set sorts the order again.
List<String> k = new ArrayList<String>();
List<String> v = new ArrayList<String>();

for (int i=keys.size()-1;i>=0;i--)
   {
   k.add( keys.get(i) );
   v.add( values.get(i) );
   }

keys = k;
values=v;

}

/**
 * Replaces/adds the value reference by <code>key</code>.  If <code>key</code> does not yet exist, it creates it.
 * Then, this method writes the updated configuration to disk.
 * @param key
 * @param value
 */
public void set(String key, String value)
//-----------------------------------------------------
   {
   set(key,value,true);
   }

public void set(String key, String value,boolean write)
//-----------------------------------------------------
   {
   // A null value is stored as the text "null", so get never returns null for a key that was set.
   if (value == null)
      {
      value="null";
      }

   int idx=0;
   boolean found=false;
   // Linear search for the first equal key; idx stays 0 when nothing matches but is only used when
   // found is true.
   for (int i=0;i<keys.size();i++)
      {
      if (debug && verbose)
         System.out.println("Checking["+i+"/"+keys.size()+"]  : key: "+key+" value: "+value+" keys[i]: "+keys.get(i)+" values[i]: "+values.get(i));
      if ( keys.get(i).equals(key) )
         {
         idx=i;
         found=true;
         break;
         }
      }

   if (debug)
      System.out.println("delayWrite: "+delayWrite);


   if (found)
      {
      values.set( idx , value );
      // The inherited table is updated too, the only way entries reach getProperty.
      super.put(key,value);
      }
   else
      {
      keys.add(key);
      values.add( value );
      super.put(key,value);
      // Only new keys trigger a sort; changing a value keeps every position.
      sortByKeys();
      }

   // With write false the change stays in memory, yet siblings are still flagged and may reread a
   // file that lacks it.
   if (write)
      write();
   setReload();
   }

/**
 * Stores "TRUE" or "FALSE", which getBoolean reads back.
 */
public void set(String key, boolean bool)
//-------------------------------------------
   {
   set(key,String.valueOf(bool).toUpperCase());
   }

public void set(String key, char c)
//----------------------------------------------------
   {
   set(key,String.valueOf(c));
   }

public void set(String key, byte val)
//-------------------------------------------
   {
   set(key,String.valueOf(val));
   }

public void set(String key, int i)
//-------------------------------------------
   {
   set(key,String.valueOf(i));
   }

public void set(String key, short s)
//-------------------------------------------------------
   {
   set(key,String.valueOf(s));
   }


public void set(String key, long l)
//-------------------------------------------------------
   {
   set(key,String.valueOf(l));
   }

public void set(String key, float f)
//-------------------------------------------------------
   {
   set(key,String.valueOf(f));
   }

public void set(String key, double d)
//-------------------------------------------------------
   {
   set(key,String.valueOf(d));
   }

/**
 * Produces Color[r,g,b,a], e.g. Color[10,20,30,255], the form getColor parses.
 */
public void set(String key, java.awt.Color color)
//-------------------------------------------------------
   {
   set(key,"Color["+color.getRed()+","+color.getGreen()+","+color.getBlue()+","+color.getAlpha()+"]");
   }

/**
 * Joins elements with commas and no spaces, the same result as setEnumeration; an empty
 * enumeration stores an empty string.
 */
public void set(String key, Enumeration<String> e)
//-------------------------------------------------------
   {
   String s="";

   while (e.hasMoreElements())
   {
   s+=e.nextElement();
   if (e.hasMoreElements())
      s+=",";
   }
   set(key,s);
   }

public void set(String key, List<String> ar)
//-------------------------------------------------------
   {
   String s="";
   // Commas join the items, so [a, b] stores "a,b"; an empty list stores "", which getList turns
   // back into an empty list.
   if (!ar.isEmpty())
   {
   String u;
   int i;
   for (i=0;i<ar.size()-1;i++)
      {
      u=ar.get(i);
      u+=",";
      s+=u;
      }
   s+=ar.get(ar.size()-1);
   }
   set(key,s);
   }

public void setEnumeration(String key, Enumeration<String> e)
//-------------------------------------------------------
   {
   String s="";
   while (e.hasMoreElements())
   {
   s+=e.nextElement();
   if (e.hasMoreElements())
      s+=",";
   }
   set(key,s);
   }

public void set(String key, char[] ar)
//-------------------------------------------------------
   {
   // Characters are concatenated without separators.
   StringBuffer s=new StringBuffer();
   int i;
   for (i=0;i<ar.length;i++)
      {
      s.append(ar[i]);
      }
   set(key,s.toString());
   }

public void setColors(String key, List<java.awt.Color> values)
//-------------------------------------------------------
   {
   // Colors are joined by "; " using String.valueOf; the last one is appended after the loop, so
   // the list must be non-empty or get(-1) throws.
   String s="";

   int i;
   for (i=0;i<values.size()-1;i++)
      {
      s+=String.valueOf(values.get(i)) + "; ";
      }
   s += String.valueOf(values.get(values.size()-1));

   set(key,s);
   }

public void set(String key, Point value)
//-------------------------------------------------------
   {
   set(key,value.toString());
   }

public void setCreated(boolean created)
//-------------------------------------------------------
   {
   this.created = created;
   }

public void setCSV(String key, List<String> ar)
//--------------------------------------------
   {
   int i;
   String s,p="";
   for (i=0;i<ar.size();i++)
   {
   s=ar.get(i);
   // An item is quoted only if it neither starts nor ends with a quote, so [a, "b"] stores
   // "a","b", the text getCSV splits.
   if ( !s.startsWith("\"") && !s.endsWith("\"") )
      {
      p+="\""+s+"\"";
      }
   else
      {
      p+=s;
      }
   if (i<ar.size()-1)
      p+=",";
   }

   set(key,p);
   }

public void setDebug(boolean debug)
//--------------------------------------------
{
this.debug=debug;
}

public void setDelayWrite(boolean b)
//-------------------------------------------------------
   {
   this.delayWrite=b;
   }

public void setDelayWrite()
//-------------------------------------------------------
   {
   this.delayWrite=true;
   }

public void setFilename(String absPath)
//-------------------------------------------------------
   {
   // The registry entry under the old path is kept; only the path field changes before the lists
   // are cleared and the new file is read.
   this.absPath=absPath;
   reload();
   }

public void setListOfPoint(String key, List<Point> points)
//-------------------------------------------------------
   {
   String s="";

   // An empty list stores nothing and keeps the old value, unlike the three-argument form, which
   // stores an empty string.
   if (points.size() <= 0)
   return;

   int i;
   for (i=0;i<points.size()-1;i++)
      {
      s+=String.valueOf(points.get(i)) + "; ";
      }
   s += String.valueOf(points.get(points.size()-1));

   set(key,s);
   }

/**
 * updateFile is passed on to set, so false changes only memory.
 */
public void setListOfPoint(String key, List<Point> points,boolean updateFile)
//-------------------------------------------------------
   {
   String s="";

   if (points.size() > 0)
      {
      int i;
      for (i=0;i<points.size()-1;i++)
         {
         s+=String.valueOf(points.get(i)) + "; ";
         }
      s += String.valueOf(points.get(points.size()-1));
      }

   set(key,s,updateFile);
   }

/**
 * Sets the members of the <code>List&lt;Properties&gt;</code> <code>reloaders</code> accordingly.
 */
public void setReload()
//-------------------------------------------------------
   {
   // Copies the current reloaders, then adds each instance on the same path that is neither this
   // one nor already listed. With A, B and C on one path and none listed, A.setReload leaves [B,
   // C]; B's next get then rereads and removes B.
   String name = absPath;
   List<Properties> inst = new ArrayList<Properties>();
   List<Properties> all = new ArrayList<Properties>();
   inst = instances.get(name);

   Properties p;
   int i;

   for (i=0;i<reloaders.size();i++)
      {
      all.add(reloaders.get(i));
      }

   // A path with no registry entry adds nobody.
   if (inst==null)
      inst = new ArrayList<Properties>();

   for (i=0;i<inst.size();i++)
      {
      p=inst.get(i);
      if (!(p._isReloader() || p==this))
      {
         all.add(p);
      }
      }
   // A new list object is assigned, so holders of the old reference do not see the additions.
   reloaders = all;
   }

/**
 * Sorts the keys, with their values, ignoring case.
 */
public void sortByKeys()
//--------------------------------------------
{
// Bubble sort: passes repeat until one makes no swap, and each swap moves a key and its value
// together. Keys are compared ignoring case, so "b", "A" becomes "A", "b".
boolean done=false;
String key,value;
int i;
while (!done)
{
done=true;
for (i=0;i<keys.size()-1;i++)
   {
   if ( keys.get(i).compareToIgnoreCase( keys.get(i+1) ) > 0)
   {
   done=false;
   key=keys.get(i);
   value =values.get(i);
   keys.set(i,keys.get(i+1));
   values.set(i, values.get(i+1) );
   keys.set(i+1,key);
   values.set(i+1,value);
   }
   }
   }
}

/**
 * @return a String of key:value groupings, commonly referred to as properties.
 */
@Override
public String toString()
//--------------------------------------------
   {
   // Reads the lists directly without checkReload, so it may show entries older than the file.
   String s = "Properties: "+getFilename()+"\n";
   for (int i=0;i<keys.size();i++)
      {
      s+="Key: "+keys.get(i)+"  Value: "+values.get(i)+"\n";
      }
   return s;
   }

public boolean wasCreated()
//-------------------------------------------------------
   {
   return created;
   }

/**
 * Write the keys and values to the disk.
 */
public void write()
//-------------------------------------------------------
   {
   synchronized (lock)
   {
   PrintWriter writer = null;
   try {
   // PrintWriter truncates an existing file or creates a missing one; a missing directory makes it
   // throw FileNotFoundException, an IOException caught below.
   writer = new PrintWriter( StringTool.getUnwrapped(absPath));

   for (int i=0;i<keys.size();i++)
   {
      // Only key: value lines are written, in list order, which parse reads back.
      writer.println(keys.get(i)+": "+values.get(i));
   }
   writer.flush();
   writer.close();
   // Cleared only on success; on failure delayWrite keeps its value.
   delayWrite=false;
   if (debugWrite)
      System.out.println("Properties: Wrote: "+absPath);
   } catch (IOException IOe) {
   System.out.println("Unable to create/open: "+absPath);
   }
   }
   }

}
