/*
 * Writes X.509 certificates as PEM blocks to a file through Bouncy Castle's JcaPEMWriter, using
 * chained calls. openPEMOut must come first, since the other methods use the writer it creates;
 * then come the appends, then close. Errors are never thrown: each one overwrites status, which
 * getStatus reports and which stays "GOOD" only if nothing failed.
 */
package ca.bralevo.apps.security.pkitool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.KeyPair;
import java.security.cert.Certificate;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.util.io.pem.PemObject;

public class BasicPEMWriter
{
  public static final String className = "BasicPEMWriter";
  PrintWriter out = null;
  JcaPEMWriter pemWriter;
  String status = "GOOD";

  public BasicPEMWriter()
  {
  }

  public BasicPEMWriter openPEMOut(File outPEMFile)
  {
    try
    {
      out = new PrintWriter(new FileWriter(outPEMFile));
    }
    catch (FileNotFoundException e)
    {
      status = className + ": Invalid path: " + outPEMFile.getAbsolutePath();
    }
    catch (IOException e)
    {
      status = className + ": Unable to create: " + outPEMFile.getAbsolutePath();
    }
    // If the file could not be opened, output goes to an in-memory buffer so later calls still
    // run, while status keeps the reason.
    if (out == null)
    {
      out = new PrintWriter(new StringWriter());
    }
    pemWriter = new JcaPEMWriter(out);
    return this;
  } 

  public BasicPEMWriter appendCert(Certificate cert)
  {
    try
    {
      // The certificate's DER encoding is wrapped in a CERTIFICATE block, and a blank line follows
      // whether or not the write succeeded.
      pemWriter.writeObject(new PemObject("CERTIFICATE", cert.getEncoded()));
    }
    catch (Exception e)
    {
      status = className + ".appendCert: Exception: " + e;
    }
    emptyLine();
    return this;
  }
  
  public BasicPEMWriter appendKey(KeyPair keyPair, String password)
  {
    return this;
  }  
  
  public BasicPEMWriter close()
  {
    try
    {
      pemWriter.flush();
      pemWriter.close();
      out.close();
    }
    catch (IOException e)
    {
      status = className + ".close: " + e;
    }
    return this;
  }
  
  public BasicPEMWriter emptyLine()
  {
    try
    {
      pemWriter.write(System.getProperty("line.separator"));
    }
    catch (IOException e)
    {
      status = className + ".emptyLine: " + e;
    }
    return this;
  }
  
  public String getStatus()
  {
    return status;
  }  
}
