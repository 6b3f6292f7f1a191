/*
 * Registers the Bouncy Castle security provider each time an instance is constructed.
 */
package ca.bralevo.apps.security.pkitool;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CodeController
{
  public CodeController()
  {
    Security.addProvider(new BouncyCastleProvider());
  }
}
