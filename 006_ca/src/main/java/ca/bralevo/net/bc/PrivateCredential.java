package ca.bralevo.net.bc;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * A certificate with the private key of its public key.
 */
public class PrivateCredential {
   private final X509Certificate certificate;
   private final PrivateKey privateKey;

   public PrivateCredential(X509Certificate certificate, PrivateKey privateKey) {
      this.certificate = certificate;
      this.privateKey = privateKey;
   }

   public X509Certificate getCertificate() {
      return certificate;
   }

   public PrivateKey getPrivateKey() {
      return privateKey;
   }
}
