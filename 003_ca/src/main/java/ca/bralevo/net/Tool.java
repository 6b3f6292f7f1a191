/*
 * Builds self-signed version-1 X.509 certificates over fresh EC key pairs, puts them with their
 * private keys into in-memory key stores, derives certificate-only trust stores, and writes or
 * reads such stores as files. calculateDate and calculateSerialNumber supply the validity window
 * and serial number to both trust-anchor builders. createKeyStore2 and createTrustStoreFrom add
 * file output on top of createKeyStore and createTrustStore. Most failures go to ExceptionHandler
 * and come back as null rather than being thrown, so callers check results for null.
 */
package ca.bralevo.net;

import ca.bralevo.ExceptionHandler;
import ca.bralevo.File;
import ca.bralevo.net.bc.EcDsaUtils;
import ca.bralevo.net.bc.PrivateCredential;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v1CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v1CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Key store, trust store and certificate helpers built on Bouncy Castle.
 */
public class Tool {
	/**
	 * Creating this instance when the class loads runs the constructor, so the "BC" and "BCJSSE"
	 * providers are registered before any static method names them.
	 */
	public static Tool instance = new Tool();

	// provider names
	public static final String BC = "BC",
	BCJSSE = "BCJSSE";
	public static final String JKS = "JKS", PKCS12 = "PKCS12", PKIX = "PKIX";
	public static final String TLS = "TLS";
	/**
	 * Seeded from the load time in milliseconds, so serial numbers differ from one run to the
	 * next; a base of 1000 yields 1000, then 1001, and so on.
	 */
	private static long serialNumberBase = System.currentTimeMillis();
	
	public Tool() {
		// Security.addProvider ignores a provider that is already installed, so building more Tool
		// objects does not register duplicates.
		Security.addProvider(new BouncyCastleProvider());
		Security.addProvider(new BouncyCastleJsseProvider());
	}
	/**
	 * Returns the current time, truncated to whole seconds, plus the given number of hours.
	 * @param hours
	 */
	public static Date calculateDate(int hours) {
			// Dividing by 1000 drops the milliseconds: 12,345,678 ms becomes 12,345 s; adding 744
			// hours (2,678,400 s) gives 2,690,745 s, returned as 2,690,745,000 ms. The
			// hours-to-seconds product is computed in int arithmetic, so hours must stay below
			// 596,524; 87600 gives 315,360,000.
			long time = System.currentTimeMillis()/1000;
			return new Date((time + (60 * 60 * hours)) * 1000);
		}
	
	public static synchronized BigInteger calculateSerialNumber()
	     {
	         // Post-increment returns the current value and then advances it; synchronized keeps
	         // two concurrent callers from receiving the same serial.
	         return BigInteger.valueOf(serialNumberBase++);
	     }
	/**
	 * certToJcaX509Holder
	 * encode Certificate into JcaX509CertificateHolder
	 * 
	 * @param cert
	 * @return JcaX509CertificateHolder
	 */
	public JcaX509CertificateHolder certToJcaX509Holder( X509Certificate cert) {
		JcaX509CertificateHolder holder = null;
		try {
			// Wraps the certificate's encoded form; if encoding fails, the handler is told and
			// null is returned.
			holder = new JcaX509CertificateHolder(cert);
		} catch (Exception e) {
			ExceptionHandler.handle("certToJcaX509Holder", "couldn't encode", e);
		}
		return holder;
	}
	/**
	 * certToX509Holder
	 * encode Certificate into JcaX509CertificateHolder
	 * 
	 * @param cert
	 * @return X509CertificateHolder
	 */
	public X509CertificateHolder certToX509Holder( X509Certificate cert) {
		JcaX509CertificateHolder holder = null;
		try {
			holder = new JcaX509CertificateHolder(cert);
		} catch (Exception e) {
			ExceptionHandler.handle("certToX509Holder", "couldn't encode", e);
		}
		// Returns null if encoding failed.
		return holder;
	}
	/**
	 * convertX509CertificateHolder
	 * returns a X509Certificate from a X509CertificateHolder
	 * 
	 * @param x509CertificateHolder
	 * @return X509Certificate
	 */
	public static X509Certificate convertX509CertificateHolder( X509CertificateHolder x509CertificateHolder ) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509", BC);
        
        // Round-trips through the DER bytes with the BC certificate factory; unlike the helpers
        // around it, this throws on failure instead of returning null.
        return (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(x509CertificateHolder.getEncoded()));
    }
    
	/**
	 * createBCTrustAnchor
	 *
	 * @param keyPair
	 * @param algorithm
	 * @return X509CertificateHolder encapsulating a bouncy castle x509 trust anchor
	 */
	public static X509CertificateHolder createBCTrustAnchor(KeyPair keyPair, String algorithm) throws Exception {
		// The same name serves as issuer and subject, which is what makes the certificate
		// self-signed.
		X500Name x500Name = new X500NameBuilder(BCStyle.INSTANCE)
		        .addRDN(BCStyle.C, "AU")
		        .addRDN(BCStyle.ST, "Victoria")
		        .addRDN(BCStyle.L, "Melbourne")
		        .addRDN(BCStyle.O, "The Legion of the Bouncy Castle")
		        .addRDN(BCStyle.CN, "Demo Root Certificate")
		       .build();
		// A version-1 builder is used, so the certificate carries no extensions.
		X509v1CertificateBuilder generator = new JcaX509v1CertificateBuilder(x500Name, calculateSerialNumber(),
				// valid for 744 hours (31 days)
				calculateDate(0), calculateDate(744),
		        x500Name, keyPair.getPublic());
		// Signed with the pair's own private key through BC; the algorithm must suit the key type,
		// for example "SHA256withECDSA" for an EC pair.
		return generator.build(new JcaContentSignerBuilder(algorithm).setProvider(BC).build(keyPair.getPrivate()));
	}
	/**
	 * produces an in-memory keystore holding a key entry with a new EC key pair
	 * and its self-signed certificate.
	 * 
	 * @param type
	 * @param domain alias of the key entry
	 * @param password
	 */
	public static KeyStore createKeyStore( String type, String domain,  char[] password) {
		KeyStore ks = null;
		PrivateCredential x = null; 
		try {
			// Each call creates a new key pair and certificate, so two stores built with the same
			// alias hold different keys.
			x = createSelfSignedCredentials();
		} catch (Exception e) {
			ExceptionHandler.handle("createKeyStore: " + type + ": " + domain, "createSelfSignedCertificate", e);
			return null;
		}
		try {ks = KeyStore.getInstance(type); }
		catch (Exception e) {ExceptionHandler.handle("createKeyStore " + type + ": " + domain, "getting instance", e); return null; }
		// Loading with a null stream initializes an empty store, which must happen before
		// setKeyEntry can add anything.
		try {ks.load(null, null); }
		catch (Exception e) {
			if (e instanceof FileNotFoundException || e instanceof IOException) ExceptionHandler.handleIO("createKeyStore " + type + ": " + domain, "loading keystore", e);
			else ExceptionHandler.handleIO("createKeyStoreFor: " + domain, "security", e);
			return null;
			}
		try {
		// The chain holds one certificate, the self-signed one; password protects only this entry.
		// If adding the entry fails, the store is still returned without it.
		ks.setKeyEntry(domain, x.getPrivateKey(), password, new Certificate[]{ x.getCertificate() });
		}
		catch (Exception e) {ExceptionHandler.handleIO("createKeyStore " + type + ": " + domain, "security", e); } 
		return ks;
	}
	/**
	 * creates a keystore using createKeyStore, and stores it to a file.
	 * 
	 * @param type
	 * @param alias
	 * @param keyPassword
	 * @param keyStoreFileName
	 * @param storePassword
	 */
	public static KeyStore createKeyStore2(String type, String alias, char[] keyPassword, String keyStoreFileName,  char[] storePassword) {
		// keyPassword protects the key entry and storePassword protects the written file.
		java.security.KeyStore ks = createKeyStore(type, alias, keyPassword);
		FileOutputStream out = null;
		try {
			File f = new File(keyStoreFileName);
			// Parent directories are created first so the output stream can be opened in a new
			// location.
			f.getDeepestDirectory().mkdirs();
			out = new FileOutputStream(f.getJavas());
		} catch (FileNotFoundException e1) {
			System.out.println("createKeyStore2: unable to open output: " + e1);
			return null;
		}
		try {
			// Any failure while writing returns null before the flush and close below are reached.
			ks.store(out, storePassword);
		}
		catch (IOException e) {
			ExceptionHandler.handleIO("createKeyStore2: " + alias, "writing keystore", e);
			return null;
		}
		catch (Exception e) {
			ExceptionHandler.handle("createKeyStore2: " + alias, "security", e);
			return null;
		}
		try {
			out.flush();
			out.close();
		} catch (IOException e1) {
			ExceptionHandler.handleIO("createKeyStore2: " + alias, "flush/close", e1);
		}
		return ks;
	}
	/**
	 * A new EC key pair with a self-signed bouncy castle trust anchor certificate.
	 *
	 * @return PrivateCredential
	 */
	public static PrivateCredential createSelfSignedCredentials() throws Exception {
		X509Certificate x = null;
		KeyPair ecPair = null;
		JcaX509CertificateConverter converter = new JcaX509CertificateConverter().setProvider( BC );
		// The certificate's public key comes from this same pair, so the private key and
		// certificate stored together match.
		ecPair = EcDsaUtils.generateECKeyPair();
		x = converter.getCertificate(createBCTrustAnchor(ecPair,  "SHA256withECDSA"));
		PrivateCredential cred = new PrivateCredential(x, ecPair.getPrivate());
		return cred;
	}
	/**
	 * Self-signed root certificate valid for 87600 hours (ten years).
	 *
	 * @param keyPair
	 * @param signatureAlgorithm
	 * @return X509CertificateHolder
	 */
	public static X509CertificateHolder createBralevoTrustAnchor(KeyPair keyPair, String signatureAlgorithm) throws Exception {
		X500Name x500Name = new X500NameBuilder(BCStyle.INSTANCE)
		        .addRDN(BCStyle.C, "CA")
		        .addRDN(BCStyle.ST, "Example Province")
		        .addRDN(BCStyle.L, "Exampleville")
		        .addRDN(BCStyle.O, "Example Organization")
		        .addRDN(BCStyle.CN, "Default Root Certificate")
		       .build();
		// 87600 hours is 3650 days, about ten years.
		X509v1CertificateBuilder generator = new JcaX509v1CertificateBuilder(x500Name, calculateSerialNumber(),
				calculateDate(0), calculateDate(87600),
		        x500Name, keyPair.getPublic());
		return generator.build(new JcaContentSignerBuilder(signatureAlgorithm).setProvider(BC).build(keyPair.getPrivate()));
	}
	/**
	 * Create trust store holding the certificates of the given key store
	 * 
	 * @param type
	 * @param keyStore
	 */
	public static KeyStore createTrustStore(String type, KeyStore keyStore ) {
		KeyStore trustStore = null;
		try {
		trustStore = KeyStore.getInstance(type);
		}
		catch (Exception e) {ExceptionHandler.handle("createTrustStore", "couldn't create keystore", e); return null; }
		try {
			// An empty store must be initialized before certificate entries can be set.
			trustStore.load(null, null);
		}
		catch (Exception e) {
			if (e instanceof IOException) ExceptionHandler.handleIO("createTrustStore", "reading keystore", e);
			else ExceptionHandler.handle("createTrustStore", "security", e);
			return null;
		}
		try {
			// For a key entry, getCertificate returns the first certificate of its chain, so only
			// public certificates are copied, each under its original alias, and no private keys.
			Enumeration<String> esm = keyStore.aliases();
			String alias = null;
			while (esm.hasMoreElements()) {
				alias = esm.nextElement();
				trustStore.setCertificateEntry(alias, keyStore.getCertificate(alias));
			}
		} catch (KeyStoreException e1) {
			// Entries copied before the KeyStoreException are kept and the store is still
			// returned.
			System.err.println("createTrustStore(5): unable to retrieve aliases: " + e1);
		}
		return trustStore;
	}
	/**
	 * createTrustStoreFrom
	 * new trust store that is a copy of the keyStore, written to a file
	 * @param type
	 * @param keyStore
	 * @param fileName
	 * @param password
	 */
	public static KeyStore createTrustStoreFrom( String type, KeyStore keyStore, String fileName, char[] password ) {
		// Builds the certificate-only copy first, then writes it under the given password.
		KeyStore trustStore = createTrustStore(type, keyStore);
		FileOutputStream fos = null; 
		File outputFile = new File(fileName);
		try {
			// Creates missing parent directories so the trust store can be written to a new path.
			outputFile.getDeepestDirectory().mkdirs();
			fos = new FileOutputStream(outputFile.getJavas());
		} catch (FileNotFoundException e1) { System.err.println("createTrustStoreFrom: file not found: " + fileName); return null; }
		try {
			trustStore.store(fos, password);
			}
		catch (Exception e) { 
			if (e instanceof IOException) ExceptionHandler.handleIO("createTrustStoreFrom", "writing keystore", e);
			else ExceptionHandler.handle("createTrustStoreFrom", "security", e);
			return null;
			}
		try { fos.flush(); fos.close(); } 
		catch (IOException e) {ExceptionHandler.handleIO("createTrustStoreFrom", "flushing/closing", e); }
		return trustStore;
	}
	/**
	 * some getters
	 * @param x509CertificateHolder
	 * @return
	 */
	public BasicConstraints getBasicConstraints(X509CertificateHolder x509CertificateHolder) {
		// Each getter parses one extension type out of the holder's extension set.
		return BasicConstraints.fromExtensions(x509CertificateHolder.getExtensions());
	}
	public ExtendedKeyUsage getExtendedKeyUsage(X509CertificateHolder x509CertificateHolder) {
		return ExtendedKeyUsage.fromExtensions(x509CertificateHolder.getExtensions());
	}
	public KeyUsage getKeyUsage(X509CertificateHolder x509CertificateHolder) {
		return KeyUsage.fromExtensions(x509CertificateHolder.getExtensions());
	}
	/**
	 * Produce a self-signed certificate for a new EC key pair.
	 *
	 * @return X509Certificate
	 */
	public X509Certificate getTecSigned() {
		KeyPairGenerator kpg = null;
		try { kpg = KeyPairGenerator.getInstance("EC", BC); }
		catch (NoSuchAlgorithmException e) { System.err.println("getTecSigned: no such algorithm: " + e); }
		catch (NoSuchProviderException e) { System.err.println("getTecSigned: no such provider: " + BC + " : " + e); }
		KeyPair kp = kpg.generateKeyPair();
		X509CertificateHolder trustAnchor = null;
		// Uses the ten-year root builder; if it fails, trustAnchor stays null, the conversion
		// below fails as well, and null is returned.
		try { trustAnchor = createBralevoTrustAnchor(kp, "SHA256withECDSA"); } 
		catch (Exception e) {ExceptionHandler.handle("getTecSigned", "couldn't create trustCert", e); }
		return holderToCert(trustAnchor);
	}
	/**
	 * convert an X509CertificateHolder to an X509Certificate
	 *
	 * @param holder
	 * @return
	 */
	public X509Certificate holderToCert( X509CertificateHolder holder ) {
		X509Certificate cert = null;
		// The converter is set to BC so the resulting certificate object comes from the same
		// provider that built the holder.
		try { cert = new JcaX509CertificateConverter().setProvider( BC ).getCertificate( holder ); }
		catch (Exception e) { ExceptionHandler.handle( "holderToCert", e ); }
		return cert;
	}
	/**
	 * opens/reads KeyStore into an object.
	 * 
	 * @param ksType
	 * @param keyStoreFileName
	 * @param password
	 * @return KeyStore
	 */
	public static KeyStore openKeyStore( String ksType, String keyStoreFileName, char[] password ) {
		FileInputStream fis = null;
		KeyStore ks2 = null;
		try {
			fis = new FileInputStream(keyStoreFileName);
		} catch (IOException e) {
			ExceptionHandler.handleIO("openKeyStore", "opening", e);
			return null;
		}
		try {
			// On a load failure the error is reported and the unloaded instance is still returned,
			// or null if getInstance itself failed.
			ks2 = KeyStore.getInstance(ksType);
			// password is passed to load, so the store's integrity is checked with it.
			ks2.load(fis, password);
		} catch (FileNotFoundException e) {
			ExceptionHandler.handleIO("openKeyStore", "not found: " + keyStoreFileName, e);
		}
		catch (IOException e) { ExceptionHandler.handleIO("openKeyStore", "loading", e); } 
		catch (Exception e) {ExceptionHandler.handle("openKeyStore", "security", e); }
		// Reached on every path after the file opened, so the stream is closed even when loading
		// failed.
		try { fis.close(); } 
		catch (IOException e) {ExceptionHandler.handleIO("openKeyStore", "closing", e); }
		return ks2;
	}
	/**
	 * open a trust store. no password
	 * 
	 * @param ksType
	 * @param trustStoreFileName
	 * @return TrustStore
	 */
	public static KeyStore openTrustStore( String ksType, String trustStoreFileName ) {
		FileInputStream fis = null;
		KeyStore ks2 = null;
		try {
			fis = new FileInputStream(trustStoreFileName);
		} catch (IOException e) {
			ExceptionHandler.handleIO("openKeyStore", "opening", e);
			return null;
		}
		try {
			ks2 = KeyStore.getInstance(ksType);
			// A null password loads the entries without checking the store's integrity.
			ks2.load(fis, null);
		} catch (FileNotFoundException e) {
			ExceptionHandler.handleIO("openKeyStore", "not found: " + trustStoreFileName, e);
			// Unlike openKeyStore, every load failure here returns null.
			return null;
		}
		catch (IOException e) {
			ExceptionHandler.handleIO("openKeyStore", "opening", e);
			return null;
		} 
		catch (Exception e) { ExceptionHandler.handle("openKeyStore", "security", e); return null; }
		try { fis.close(); 
		} catch (IOException e) {
			ExceptionHandler.handleIO("openKeyStore", "closing", e);
		}
		return ks2;
	}
}
