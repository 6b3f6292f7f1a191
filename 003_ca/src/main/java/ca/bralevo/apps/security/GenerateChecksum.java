/*
 * Computes a file's message digest with a named JCA algorithm and prints it as lowercase hex from
 * the command line; getHash resolves the algorithm and getChecksum streams the file through it.
 */
package ca.bralevo.apps.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GenerateChecksum
{
  public static String getHash(String algName, String file)
  {
    MessageDigest md;
    String hashStr = "";

    md = null;
    try
    {
      // An unknown algorithm name makes getInstance throw, and the method then returns the empty
      // string.
      md = MessageDigest.getInstance(algName);

      hashStr = getChecksum(file, md);
    }
    catch (NoSuchAlgorithmException e)
    {
      System.out.println("No Such Algorithm: " + algName + " : " + e);
    }

    return hashStr;
  };

  public static String getChecksum(String file, MessageDigest md)
  {
    StringBuilder result = new StringBuilder();

    try (DigestInputStream dis = new DigestInputStream(new FileInputStream(file), md))
    {
      // Every byte read passes through the DigestInputStream, so draining the stream feeds the
      // whole file into md.
      while (dis.read() != -1)
      {
      }
      ;

      for (byte b : dis.getMessageDigest().digest())
      {
        // Each byte becomes two hex digits, so the 32 bytes of SHA-256 give 64 characters.
        result.append(String.format("%02x", b));
      }
    }
    catch (IOException e)
    {
      System.out.println("IO Exception: " + e);
    }

    return result.toString();
  }

  /**
   *
   * @param args - String Array of parameters from command line
   */
  public static void main(String[] args)
  {
    // args: an algorithm and a file, e.g. SHA-256 notes.txt
    if (args.length != 2)
    {
      System.out.println("usage: java GenerateChecksum algorithm file");
      return;
    }
    System.out.println(getHash(args[0], args[1]));
  }

}
