package ca.bralevo.net.bc;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;

/**
 * EC key pairs for the ECDSA certificates of the key stores (Bouncy Castle provider "BC", which
 * SecurityTool and Tool register).
 */
public class EcDsaUtils {

   /**
    * A new key pair on the P-256 curve.
    */
   public static KeyPair generateECKeyPair() throws GeneralSecurityException {
      KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
      generator.initialize(new ECGenParameterSpec("P-256"));
      return generator.generateKeyPair();
   }
}
