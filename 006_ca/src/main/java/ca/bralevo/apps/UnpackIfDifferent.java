/*
 * Unpacks the jars inside a bundle jar only when needed. That is when the unpack folder is
 * missing, when an expected jar is absent from jarsPath, or when one differs in size. The checks
 * run in that order, and each is skipped once an earlier one has decided to unpack.
 */
package ca.bralevo.apps;

import ca.bralevo.File;
import ca.bralevo.JarReader;
import ca.bralevo.components.ProgressDialog;
import ca.bralevo.lang.java.AllJarsEqualSize;
import ca.bralevo.lang.java.AllJarsExist;

public class UnpackIfDifferent
{
  public static final String SN = UnpackIfDifferent.class.getSimpleName();
  
  public UnpackIfDifferent(String jarPath, String jarsPath, boolean debug)
  {
    boolean needToUnpack = false;
    
         // jDir is the bundle jar file itself, and it is handed to both checks.
         File jDir = new File(jarPath);
    JarReader jr   = new JarReader(jarPath); 
    String np      = jr.getBralevoUnpackPath();
         File nd   = new File(np);
    
    if(!nd.exists())
    {
      doLogAction("UnpackIfDifferent: Non-existent path: " + np);
      doLogAction("UnpackIfDifferent: Attempting to create.");
      nd.mkdirs();
      needToUnpack = true;
    }
    
    // The flag is set on the class, so it applies to every AllJarsExist use in the process.
    AllJarsExist.debug = debug;
    
    if(!needToUnpack)
    {
      AllJarsExist aje = new AllJarsExist(jDir, jarsPath);
      if(!aje.isTrue())
      {
        doLogAction("UnpackIfDifferent: AllJarsExist(): somethings missing.");
        needToUnpack = true;
      }
    }
    
    if(!needToUnpack)
    {
      AllJarsEqualSize aees = new AllJarsEqualSize(jDir, jarsPath);
      if(!aees.isTrue())
      {
        doLogAction("UnpackIfDifferent: AllJarsEqualSize(): somethings changed size.");
        needToUnpack = true;
      }
    }
    
    if(needToUnpack)
    {
      jr.unpackJarsForBralevo(ProgressDialog.INSTANCE);
    }
    else
    {
      doLogAction("UnpackIfDifferent: equal.");
    }
  }
  
  public void doLogAction(String text)
  {
    System.out.println(SN + ".doLogAction: " + text);
  }  
  
}
