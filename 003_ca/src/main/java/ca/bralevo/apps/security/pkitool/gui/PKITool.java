package ca.bralevo.apps.security.pkitool.gui;

import ca.bralevo.apps.security.pkitool.BasicPEMWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * Static key store, key, certificate and PEM helpers behind the PKI tool's dialogs. Failures are
 * printed and give null (or an empty list), except where a caller catches the exception itself.
 */
public class PKITool {
   static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
   static final long VALIDITY_MS = 365L * 24 * 60 * 60 * 1000;

   static {
      Security.addProvider(new BouncyCastleProvider());
   }

   /**
    * Loads the store at file with storePass, or, when the file does not exist, makes an empty
    * store of ksType and writes it there. Null on a wrong password or an unreadable file.
    */
   public static KeyStore getOrCreateKeystore(String ksType, File file, char[] storePass) {
      try {
         KeyStore keystore = KeyStore.getInstance(ksType);
         if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
               keystore.load(in, storePass);
            }
         }
         else {
            keystore.load(null, storePass);
            saveKeyStore(keystore, file, storePass);
         }
         return keystore;
      }
      catch (Exception e) {
         System.err.println("PKITool.getOrCreateKeystore: " + file + ": " + e);
         return null;
      }
   }

   public static void saveKeyStore(KeyStore keystore, File file, char[] pass) throws Exception {
      try (OutputStream out = new FileOutputStream(file)) {
         keystore.store(out, pass);
      }
   }

   public static KeyPair generateKeyPair(String algorithm, int bits) {
      try {
         KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
         generator.initialize(bits);
         return generator.generateKeyPair();
      }
      catch (Exception e) {
         System.err.println("PKITool.generateKeyPair: " + algorithm + " " + bits + ": " + e);
         return null;
      }
   }

   /**
    * A certificate for keyPair's public key, signed by its own private key, with dn as subject and
    * issuer, valid from now for one year.
    */
   public static X509Certificate getSelfSigned(KeyPair keyPair, String dn) {
      try {
         X500Principal name = new X500Principal(dn);
         long now = System.currentTimeMillis();
         JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now),
               new Date(now + VALIDITY_MS), name, keyPair.getPublic());
         X509CertificateHolder holder = builder.build(new JcaContentSignerBuilder(SIGNATURE_ALGORITHM).build(keyPair.getPrivate()));
         return new JcaX509CertificateConverter().getCertificate(holder);
      }
      catch (Exception e) {
         System.err.println("PKITool.getSelfSigned: " + dn + ": " + e);
         return null;
      }
   }

   public static PKCS10CertificationRequest getPKCS10CertificationRequest(KeyPair keyPair, X500Principal subject) throws Exception {
      return new JcaPKCS10CertificationRequestBuilder(subject, keyPair.getPublic())
            .build(new JcaContentSignerBuilder(SIGNATURE_ALGORITHM).build(keyPair.getPrivate()));
   }

   public static String certificationRequestToPEM(PKCS10CertificationRequest csr) throws IOException {
      StringWriter text = new StringWriter();
      try (JcaPEMWriter writer = new JcaPEMWriter(text)) {
         writer.writeObject(csr);
      }
      return text.toString();
   }

   /**
    * Null when pem is null or holds no PEM block. A PEM block of another kind (a request, a key)
    * throws ClassCastException.
    */
   public static X509Certificate getPEMStringAsX509(String pem) {
      if (pem == null) {
         return null;
      }
      try (PEMParser parser = new PEMParser(new StringReader(pem))) {
         X509CertificateHolder holder = (X509CertificateHolder) parser.readObject();
         return holder == null ? null : new JcaX509CertificateConverter().getCertificate(holder);
      }
      catch (ClassCastException e) {
         throw e;
      }
      catch (Exception e) {
         System.err.println("PKITool.getPEMStringAsX509: " + e);
         return null;
      }
   }

   /**
    * Reads a certificate file, PEM or DER. Null when it can't be read.
    */
   public static X509Certificate getX509(String path) {
      try (InputStream in = new FileInputStream(path)) {
         return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
      }
      catch (Exception e) {
         System.err.println("PKITool.getX509: " + path + ": " + e);
         return null;
      }
   }

   public static X509Certificate getX509(KeyStore keystore, String alias) {
      try {
         return (X509Certificate) keystore.getCertificate(alias);
      }
      catch (Exception e) {
         System.err.println("PKITool.getX509: " + alias + ": " + e);
         return null;
      }
   }

   public static X509Certificate[] getX509CertificateChain(KeyStore keystore, String alias) {
      try {
         Certificate[] chain = keystore.getCertificateChain(alias);
         if (chain == null) {
            return null;
         }
         X509Certificate[] x509s = new X509Certificate[chain.length];
         for (int i = 0; i < chain.length; i++) {
            x509s[i] = (X509Certificate) chain[i];
         }
         return x509s;
      }
      catch (Exception e) {
         System.err.println("PKITool.getX509CertificateChain: " + alias + ": " + e);
         return null;
      }
   }

   /**
    * Every alias in the store; empty when the store is null or not loaded.
    */
   public static List<String> getAliases(KeyStore keystore) {
      try {
         return Collections.list(keystore.aliases());
      }
      catch (Exception e) {
         System.err.println("PKITool.getAliases: " + e);
         return new ArrayList<String>();
      }
   }

   /**
    * Null when the alias holds no private key or the password is wrong.
    */
   public static PrivateKey getPrivateKey(KeyStore keystore, String alias, char[] password) {
      try {
         Key key = keystore.getKey(alias, password);
         return key instanceof PrivateKey ? (PrivateKey) key : null;
      }
      catch (Exception e) {
         System.err.println("PKITool.getPrivateKey: " + alias + ": " + e);
         return null;
      }
   }

   /**
    * The public key of the alias's certificate. For a key entry the password must open the key.
    */
   public static PublicKey getPublicKey(KeyStore keystore, String alias, char[] password) throws Exception {
      if (keystore.isKeyEntry(alias)) {
         keystore.getKey(alias, password);
      }
      return keystore.getCertificate(alias).getPublicKey();
   }

   /**
    * Null when the alias has no private key and certificate or the password is wrong.
    */
   public static KeyPair getKeyPair(KeyStore keystore, String alias, char[] password) {
      PrivateKey privateKey = getPrivateKey(keystore, alias, password);
      X509Certificate cert = getX509(keystore, alias);
      if (privateKey == null || cert == null) {
         return null;
      }
      return new KeyPair(cert.getPublicKey(), privateKey);
   }

   public static void saveAsymmetricKey(KeyStore keystore, String alias, PrivateKey key, char[] keyPass, X509Certificate[] chain) {
      try {
         keystore.setKeyEntry(alias, key, keyPass, chain);
      }
      catch (Exception e) {
         System.err.println("PKITool.saveAsymmetricKey: " + alias + ": " + e);
      }
   }

   public static void saveX509(KeyStore keystore, String alias, X509Certificate cert) {
      try {
         keystore.setCertificateEntry(alias, cert);
      }
      catch (Exception e) {
         System.err.println("PKITool.saveX509: " + alias + ": " + e);
      }
   }

   public static void deleteAlias(KeyStore keystore, String alias) {
      try {
         keystore.deleteEntry(alias);
      }
      catch (Exception e) {
         System.err.println("PKITool.deleteAlias: " + alias + ": " + e);
      }
   }

   public static void writePEMCertificate(X509Certificate cert, File file) {
      BasicPEMWriter writer = new BasicPEMWriter().openPEMOut(file).appendCert(cert).close();
      if (!writer.getStatus().equals("GOOD")) {
         System.err.println(writer.getStatus());
      }
   }

   /**
    * A PEM block as JcaPEMWriter writes it: "RSA PRIVATE KEY" for an RSA key.
    */
   public static void writePrivateKey(PrivateKey key, File file) throws IOException {
      writePEM(key, file);
   }

   /**
    * X.509 SubjectPublicKeyInfo, as a "PUBLIC KEY" PEM block.
    */
   public static void writePublicKey(PublicKey key, File file) throws IOException {
      writePEM(key, file);
   }

   static void writePEM(Key key, File file) throws IOException {
      // A null key fails here, before the file is made.
      java.util.Objects.requireNonNull(key, "no key");
      try (JcaPEMWriter writer = new JcaPEMWriter(new FileWriter(file))) {
         writer.writeObject(key);
      }
   }

   /**
    * Reads a PEM private key as writePrivateKey writes it (or an "RSA PRIVATE KEY" block). Null
    * when it can't be read or is not RSA.
    */
   public static RSAPrivateKey readPrivateKey(File file) {
      try (PEMParser parser = new PEMParser(new FileReader(file))) {
         Object o = parser.readObject();
         PrivateKeyInfo info = o instanceof PEMKeyPair ? ((PEMKeyPair) o).getPrivateKeyInfo() : (PrivateKeyInfo) o;
         return (RSAPrivateKey) new JcaPEMKeyConverter().getPrivateKey(info);
      }
      catch (Exception e) {
         System.err.println("PKITool.readPrivateKey: " + file + ": " + e);
         return null;
      }
   }

   /**
    * Reads a "PUBLIC KEY" PEM block as writePublicKey writes it. Null when it can't be read or is
    * not RSA.
    */
   public static RSAPublicKey readPublicKey(File file) {
      try (PEMParser parser = new PEMParser(new FileReader(file))) {
         return (RSAPublicKey) new JcaPEMKeyConverter().getPublicKey((SubjectPublicKeyInfo) parser.readObject());
      }
      catch (Exception e) {
         System.err.println("PKITool.readPublicKey: " + file + ": " + e);
         return null;
      }
   }
}
