/*
 * Turns caught exceptions into error strings that start with "ERR> ", built from a caller prefix,
 * an optional extra detail and the exception. handle also prints a line to stderr and covers file,
 * IO and security exception types. handleIO covers only file and IO exceptions and prints nothing
 * except an optional stack trace. The shorter overloads pass false for stackTrace, and the
 * two-argument handle passes an empty extra.
 */
package ca.bralevo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;

import org.bouncycastle.operator.OperatorCreationException;

public class ExceptionHandler
{
  public static String handle(String prefix, String extra, Exception e)
  {
    return handle(prefix, extra, e, false);
  }

  public static String handleIO(String prefix, String extra, Exception e)
  {
    return handleIO(prefix, extra, e, false);
  }

  public static String handle(String prefix, Exception e)
  {
    return handle(prefix, "", e, false);
  }
  
  /**
   * The type tests run in order and the first match is used; an exception of none of these types
   * gives an empty message. The stderr line and the returned text can differ. For a
   * FileNotFoundException with prefix "Load" and extra "a.txt", stderr gets "Load: file not found:
   * a.txt : " plus the exception, while the result is "ERR> Load: a.txt : " plus the exception. An
   * empty extra drops both the extra and its " : ".
   */
  public static String handle(String prefix, String extra, Exception e, boolean stackTrace)
  {
    String msg = "";
    
    if (e instanceof CertificateException)
    {
      System.err.println(prefix + ": " + (extra.equals("") ? "" : extra + " : ") + (CertificateException)e);
      msg += "ERR> " + prefix + ": " + (extra.equals("") ? "" : extra + " : ") + (CertificateException)e;
    }
    else if (e instanceof CertificateEncodingException)
    {
      System.err.println(prefix + ": " + (extra.equals("") ? "" : extra + " : ") + (CertificateEncodingException)e);
      msg += "ERR> " + prefix + ": " + (extra.equals("") ? "" : extra + " : ") + (CertificateEncodingException)e;
    }
    else if (e instanceof FileNotFoundException)
    {
      System.err.println(prefix + ": file not found: " + (extra.equals("") ? "" : extra + " : ") + (FileNotFoundException)e);
      msg += "ERR> " + prefix + ": " + (extra.equals("") ? "" : extra + " : ") + (FileNotFoundException)e;
    }
    else if (e instanceof GeneralSecurityException)
    {
      System.err.println(prefix + ": " + (extra.equals("") ? "" : extra + " : ") + (GeneralSecurityException)e);
      msg += "ERR> " + prefix + ": " + (extra.equals("") ? "" : extra + " : ") + (GeneralSecurityException)e;
    }
    else if (e instanceof IOException)
    {
      System.err.println(prefix + ": io exception: " + (extra.equals("") ? "" : extra + " : ") + (IOException)e);
      msg += "ERR> " + prefix + ": " + (extra.equals("") ? "" : extra + " : ") + (IOException)e;
    }
    else if (e instanceof KeyStoreException)
    {
      System.err.println(prefix + ": " + (extra.equals("") ? "" : extra + " : ") + (KeyStoreException)e);
      msg += "ERR> " + prefix + ": " + (extra.equals("") ? "" : extra + " : ") + (KeyStoreException)e;
    }
    else if (e instanceof NoSuchAlgorithmException)
    {
      System.err.println(prefix + ": io exception: " + (extra.equals("") ? "" : extra + " : ") + (NoSuchAlgorithmException)e);
      msg += "ERR> " + prefix + ": " + (extra.equals("") ? "" : extra + " : ") + (NoSuchAlgorithmException)e;
    }
    else if (e instanceof NoSuchProviderException)
    {
      System.err.println(prefix + " : " + (extra.equals("") ? "" : extra + " : ") + (NoSuchProviderException)e);
      msg += "ERR> " + prefix + ": " + (extra.equals("") ? "" : extra + " : ") + (NoSuchProviderException)e;
    }
    else if (e instanceof OperatorCreationException)
    {
      System.err.println(prefix + " : " + (extra.equals("") ? "" : extra + " : ") + (OperatorCreationException)e);
      msg += "ERR> " + prefix + ": " + (extra.equals("") ? "" : extra + " : ") + (OperatorCreationException)e;
    }
    
    // With stackTrace set, the trace is printed to stderr whichever branch matched, even when none
    // did.
    if (stackTrace)
    {
      e.printStackTrace();
      msg += e.getStackTrace();
    }
    
    return msg;
  }
  
  /**
   * FileNotFoundException is tested before IOException because it is a subclass and would
   * otherwise take the IO branch. For prefix "Save", extra "out.txt" and a not-found exception,
   * the result is "ERR> Save: file not found: out.txt". Any exception that is not an IOException
   * gives an empty string.
   */
  public static String handleIO(String prefix, String extra, Exception e, boolean stackTrace)
  {
    String msg = "";
    if (e instanceof FileNotFoundException)
    {
      // the message ends in "(Access is denied)" when the file exists but can't be opened
      if (e.getMessage().contains("Access is denied"))
      {
        msg += "ERR> " + prefix + " : access denied : " + extra;
        if (stackTrace)
        {
          e.printStackTrace();
        }
      }
      else
      {
        msg += "ERR> " + prefix + ": file not found: " + extra;
        if (stackTrace)
        {
          e.printStackTrace();
          msg += e.getStackTrace();
        }
      }
    }
    else if (e instanceof IOException)
    {
      msg += "ERR> " + prefix + ": io exception: " + extra + " : " + (IOException)e;
      if (stackTrace)
      {
        e.printStackTrace();
        msg += e.getStackTrace();
      }
    }
    
    return msg;
  }

}
