package ca.bralevo.apps.security.pkitool;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ca.bralevo.apps.security.pkitool.gui.PKITool;

import java.io.File;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PKIToolTest {
   @TempDir
   Path dir;

   /** The self-signed path of the KeyStore menu, then Clipboard > Save > To File and Import (certificate and key). */
   @Test
   void selfSignedPairSavedExportedAsPemAndImported() throws Exception {
      File ksFile = dir.resolve("keystore.p12").toFile();
      Keystore keystore = new Keystore("ks", "PKCS12", ksFile, "storepass".toCharArray());
      KeyPair kp = keystore.generateKeyRSA2048("host", "keypass".toCharArray());
      X509Certificate cert = PKITool.getSelfSigned(kp, "CN=host,O=Example,C=CA");
      PKITool.saveAsymmetricKey(keystore.getKeyStore(), "host", kp.getPrivate(), "keypass".toCharArray(), new X509Certificate[] { cert });
      keystore.save("storepass".toCharArray());

      Keystore reopened = new Keystore("ks2", "PKCS12", ksFile, "storepass".toCharArray());
      assertEquals(java.util.List.of("host"), reopened.getKeyAliases());
      assertEquals("CN=host,O=Example,C=CA", reopened.getCertificate("host").getSubjectX500Principal().getName());

      File pem = dir.resolve("host.pem").toFile();
      PKITool.writePEMCertificate(reopened.getCertificate("host"), pem);
      Keystore truststore = new Keystore("ts", "JKS", dir.resolve("truststore.jks").toFile(), "trustpass".toCharArray());
      truststore.saveX509(PKITool.getX509(pem.getAbsolutePath()), "host");
      assertEquals(cert, truststore.getCertificate("host"));

      PKITool.writePrivateKey(reopened.getPrivate("host", "keypass".toCharArray()), dir.resolve("host.prv").toFile());
      PKITool.writePublicKey(reopened.getPublic("host", "keypass".toCharArray()), dir.resolve("host.pub").toFile());
      assertArrayEquals(kp.getPrivate().getEncoded(), PKITool.readPrivateKey(dir.resolve("host.prv").toFile()).getEncoded());
      assertArrayEquals(kp.getPublic().getEncoded(), PKITool.readPublicKey(dir.resolve("host.pub").toFile()).getEncoded());
   }

   /** Generate CSR reports "Bad password for alias" when the key pair comes back null. */
   @Test
   void wrongKeyPasswordGivesNoKeyPair() {
      Keystore keystore = new Keystore("ks", "JKS", dir.resolve("k.jks").toFile(), "storepass".toCharArray());
      KeyPair kp = keystore.generateKeyRSA2048("a", null);
      PKITool.saveAsymmetricKey(keystore.getKeyStore(), "a", kp.getPrivate(), "right".toCharArray(),
            new X509Certificate[] { PKITool.getSelfSigned(kp, "CN=a") });
      assertNull(PKITool.getKeyPair(keystore.getKeyStore(), "a", "wrong".toCharArray()));
   }
}
