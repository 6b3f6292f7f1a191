/*
 * Wraps a java.security.KeyStore obtained from PKITool.getOrCreateKeystore, together with its
 * file, an id and the store password. Lookups delegate to the KeyStore or to PKITool, and they
 * report failures by printing and returning null, false or a shorter list instead of throwing.
 * Certificate imports change only the in-memory store; nothing reaches the file until save is
 * called with a password.
 */
package ca.bralevo.apps.security.pkitool;

import ca.bralevo.Platform;
import ca.bralevo.apps.security.pkitool.gui.DNParser;
import ca.bralevo.apps.security.pkitool.gui.PKITool;

import java.io.File;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class Keystore
{
  boolean debug = false;
  String id;
  KeyStore keystore;
  File file;
  /**
   * The caller's array itself is kept, so erasePass and getPass act on the same chars the caller
   * holds.
   */
  char[] storePass;

  public Keystore(String id, String ksType, File file, char[] storePass)
  {
    // Debug output masks the password, printing only whether it is null.
    if (debug == true)
    {
      System.out.println("ID: " + id);
      System.out.println("Type: " + ksType);
      System.out.println("File: " + file);
      System.out.println("Pass: " + (storePass == null ? "null" : "********"));
    }

    this.id = id;
    this.keystore = PKITool.getOrCreateKeystore(ksType, file, storePass);
    // A null result is reported in a message, but the object is still built with keystore left
    // null.
    if (this.keystore == null)
    {
      Platform.message(null, "Unable to GetOrCreateKeystore");
    }
    this.file = file;
    this.storePass = storePass;
  }

  /**
   * Zeroes the stored array in place; because it is the caller's own array, their copy is wiped
   * too, and later getPass calls return zeros.
   */
  public void erasePass()
  {
    for (int i = 0; i < this.storePass.length; i++)
    {
      this.storePass[i] = (char) 0;
    }
  }

  /**
   * Returns a new RSA pair from PKITool; nothing is added to the keystore.
   */
  public KeyPair generateKeyRSA2048(String alias, char[] password)
  {
    return PKITool.generateKeyPair("RSA", 2048);
  }

  public KeyPair generateKeyRSA4096(String alias, char[] password)
  {
    return PKITool.generateKeyPair("RSA", 4096);
  }

  public X509Certificate getCertificate(String alias)
  {
    return PKITool.getX509(this.keystore, alias);
  }

  public String getID()
  {
    return this.id;
  }

  /**
   * The alias checks only print warnings and do not stop the lookup. KeyStore.getKey returns null
   * for a missing alias, and a wrong password or an uninitialized store throws, which is caught so
   * that null is returned.
   */
  public Key getKey(String alias, char[] password)
  {
    Key key = null;

    try
    {
      if (this.keystore.containsAlias(alias) == false)
      {
        System.out.println("Alias does not exist");
      }

      if ((this.keystore.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class) == false) && (this.keystore.entryInstanceOf(alias, KeyStore.SecretKeyEntry.class) == false))
      {
        System.out.println("Alias has no key.");
      }

      key = this.keystore.getKey(alias, password);
    }
    catch (Exception e)
    {
      System.out.println("getKey: Exception: " + e);
    }

    return key;
  }

  public String getId()
  {
    return this.id;
  }

  public String getPath()
  {
    return this.file.getAbsolutePath();
  }

  public char[] getPass()
  {
    return this.storePass;
  }

  /**
   * Keeps only trusted-certificate entries from PKITool.getAliases; an alias whose check throws is
   * skipped after a message.
   */
  public List<String> getCertificateAliases()
  {
    List<String> aliases = new ArrayList<>();
    List<String> list = PKITool.getAliases(this.keystore);

    for (int i = 0; i < list.size(); i++)
    {
      try
      {
        if (this.keystore.isCertificateEntry(list.get(i)) == true)
        {
          aliases.add(list.get(i));
        }
      }
      catch (KeyStoreException e)
      {
        System.out.println("KeyStoreException: " + e);
      }
    }

    return aliases;
  }

  /**
   * Same filtering as getCertificateAliases, but for key entries, private or secret.
   */
  public List<String> getKeyAliases()
  {
    List<String> aliases = new ArrayList<>();
    List<String> list = PKITool.getAliases(this.keystore);

    for (int i = 0; i < list.size(); i++)
    {
      try
      {
        if (this.keystore.isKeyEntry(list.get(i)) == true)
        {
          aliases.add(list.get(i));
        }
      }
      catch (KeyStoreException e)
      {
        System.out.println("KeyStoreException: " + e);
      }
    }

    return aliases;
  }

  public KeyStore getKeyStore()
  {
    return this.keystore;
  }

  public PrivateKey getPrivate(String alias, char[] password)
  {
    return PKITool.getPrivateKey(this.keystore, alias, password);
  }

  public PublicKey getPublic(String alias, char[] password)
  {
    PublicKey pk = null;
    try
    {
      pk = PKITool.getPublicKey(this.keystore, alias, password);
    }
    catch (Exception e)
    {
      System.out.println("While attempting to get public key: " + e);
    }

    return pk;
  }

  /**
   * Case-sensitive exact match against the list from PKITool.getAliases.
   */
  public boolean hasAlias(String alias)
  {
    List<String> list = PKITool.getAliases(this.keystore);

    for (int i = 0; i < list.size(); i++)
    {
      if (list.get(i).equals(alias) == true)
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Stores the certificate under its subject CN in lower case; for example, a subject of
   * CN=Example Root,O=Org gives the alias "example root". An existing trusted-certificate entry
   * with that alias is replaced, and if the alias names a key entry, KeyStore throws and false is
   * returned.
   */
  public boolean importX509AsCN(X509Certificate cert)
  {
    String x500Name = cert.getSubjectX500Principal().getName();

    DNParser dn = new DNParser(x500Name);
    String cn = dn.get("CN");

    try
    {
      this.keystore.setCertificateEntry(cn.toLowerCase(), cert);
    }
    catch (KeyStoreException e)
    {
      return false;
    }

    return true;
  }

  /**
   * Follows the same overwrite rules as importX509AsCN, but uses the caller's alias exactly as
   * given.
   */
  public boolean saveX509(X509Certificate cert, String alias)
  {
    try
    {
      this.keystore.setCertificateEntry(alias, cert);
    }
    catch (KeyStoreException e)
    {
      return false;
    }

    return true;
  }

  /**
   * Returns null rather than false when the KeyStore throws, so callers can tell an error from a
   * non-key entry; unboxing that result straight into a boolean would throw.
   */
  public Boolean isKeyEntry(String alias)
  {
    Boolean truthValue = null;

    try
    {

      truthValue = this.keystore.isKeyEntry(alias);
    }
    catch (KeyStoreException k)
    {

    }

    return truthValue;
  }

  /**
   * Null when the KeyStore throws, as in isKeyEntry.
   */
  public Boolean isCertificateEntry(String alias)
  {
    Boolean truthValue = null;

    try
    {
      truthValue = this.keystore.isCertificateEntry(alias);
    }
    catch (KeyStoreException k)
    {

    }

    return truthValue;
  }

  /**
   * Prints key aliases first, then certificate aliases, each tagged with this store's id.
   */
  public void list()
  {
    List keys = this.getKeyAliases();
    List certs = this.getCertificateAliases();

    for (int i = 0; i < keys.size(); i++)
    {
      System.out.println("ID: " + this.id + "  Key : " + (String) keys.get(i));
    }

    for (int i = 0; i < certs.size(); i++)
    {
      System.out.println("ID: " + this.id + "  Cert: " + (String) certs.get(i));
    }
  }

  /**
   * Prints each certificate in the chain stored with a key entry, using its toString form.
   */
  public void listChain(String alias)
  {
    Certificate[] chain = null;

    try
    {
      chain = this.keystore.getCertificateChain(alias);
    }
    catch (KeyStoreException k)
    {
      System.out.println("No chain found for alias: " + alias);
    }

    // no chain exists for unknown aliases or on failure
    if (chain != null)
    {
      for (Certificate c : chain)
      {
        System.out.println(c.toString());
      }
    }
  }

  public void save(char[] pass)
  {
    try
    {
      // Uses the given password rather than the stored one; failure is reported on stderr and in a message.
      PKITool.saveKeyStore(this.keystore, this.file, pass);
    }
    catch (Exception e)
    {
      System.err.println("Unable to save Keystore with id: " + this.id);
      Platform.message(null, "Unable to save Keystore with id: " + this.id + "\n" + e);
    }
  }

  /**
   * Replaces the id returned by getID and getId and printed by list.
   */
  public void setId(String alias)
  {
    this.id = alias;
  }
}
