/*
 * Registers the Bouncy Castle JCE and JSSE providers once, through a static instance, and builds
 * self-signed EC certificates and key stores with them. Each credential builder generates an EC
 * key pair and signs a version-1 root certificate with SHA256withECDSA. createKeyStore puts that
 * certificate and private key under one alias in a fresh in-memory store. createKeyStore2 and
 * createTrustStoreFrom then create parent directories and write a store to disk. Most failures are
 * passed to ExceptionHandler and turned into a null return rather than thrown.
 */
package ca.bralevo.net;

import ca.bralevo.ExceptionHandler;
import ca.bralevo.File;
import ca.bralevo.ProjectPath;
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

public class SecurityTool
{
	public static SecurityTool instance;
	public static final String BC = "BC";
	public static final String BCJSSE = "BCJSSE";
	public static final String 		JKS = "JKS";
	public static final String 		PKCS12 = "PKCS12";
	public static final String 		PKIX = "PKIX";
	public static final String 		TLS = "TLS";
	/**
	 * Static fields initialize in text order, so the constructor runs before serialNumberBase is
	 * set, which is harmless because it only registers providers. Calling any static method first
	 * initializes the class, so "BC" is registered before the lookups below use it.
	 */
	static
	{
		instance = new SecurityTool();
		
	}
	/**
	 * Seeded with the class-load time in milliseconds and raised by one per certificate, so
	 * serials issued within one run are distinct.
	 */
	private static long serialNumberBase = System.currentTimeMillis();
	
	/**
	 * Security.addProvider returns -1 and changes nothing if a provider with that name is already
	 * installed, so building more instances does not add duplicates.
	 */
	public SecurityTool()
	{
		Security.addProvider(new BouncyCastleProvider());
		Security.addProvider(new BouncyCastleJsseProvider());
	}
	/**
	 * Truncates the current time to whole seconds, then adds the hours as seconds; for example, 24
	 * hours adds 86,400 seconds. The int product hoursInFuture*3600 stays in range only for
	 * hoursInFuture up to 596,523.
	 */
	public static Date calculateDate(int hoursInFuture)
	{
		long secs = System.currentTimeMillis() / 1000;
		return new Date((secs + (hoursInFuture * 60 * 60)) * 1000);
	}
	/**
	 * Synchronized so that two threads cannot read the same value before the post-increment.
	 */
	public static synchronized BigInteger calculateSerialNumber()
	{
		return BigInteger.valueOf(serialNumberBase++);
	}
	/**
	 * Wraps a JCA certificate as a Bouncy Castle holder; on an encoding failure the handler is
	 * called and null is returned.
	 */
	public JcaX509CertificateHolder certToJcaX509Holder(X509Certificate cert)
	{
		JcaX509CertificateHolder holder = null;
		try{
			holder = new JcaX509CertificateHolder(cert);
		}
		catch(Exception exc){
			ExceptionHandler.handle("certToJcaX509Holder", "couldn't encode", exc, true);
		}
		return holder;
	}
	public org.bouncycastle.cert.X509CertificateHolder certToX509Holder(X509Certificate cert)
	{
		JcaX509CertificateHolder holder = null;
		try{
			holder = new JcaX509CertificateHolder(cert);
		}
		catch(Exception exc){
			ExceptionHandler.handle("certToX509Holder", "couldn't encode", exc, true);
		}
		return holder;
	}
	/**
	 * Re-parses the holder's DER encoding with the BC certificate factory to get a JCA
	 * certificate.
	 */
	public static X509Certificate convertX509CertificateHolder(X509CertificateHolder certHolder) throws Exception
	{
		CertificateFactory cf = CertificateFactory.getInstance("X.509", BC);

		return (X509Certificate) cf.generateCertificate(
				new ByteArrayInputStream(certHolder.getEncoded()));
	}
	/**
	 * Subject and issuer are the same name, so the result is self-signed. It is valid from now
	 * until 24*31 = 744 hours, that is 31 days, ahead.
	 */
	public static X509CertificateHolder createBCTrustAnchor(KeyPair rootPair, String signatureAlgorithm)
			throws Exception
	{
		X500Name rootDn = new X500NameBuilder(BCStyle.INSTANCE)
				.addRDN(BCStyle.C, "AU")
				.addRDN(BCStyle.ST, "Victoria")
				.addRDN(BCStyle.L, "Melbourne")
				.addRDN(BCStyle.O, "The Legion of the Bouncy Castle")
				.addRDN(BCStyle.CN, "Demo Root Certificate")
				.build();

		return new JcaX509v1CertificateBuilder(
				rootDn, calculateSerialNumber(),
				calculateDate(0), calculateDate(24 * 31),
				rootDn, rootPair.getPublic())
				.build(new JcaContentSignerBuilder(signatureAlgorithm).setProvider(BC).build(rootPair.getPrivate()));
	}
	/**
	 * sign selects the bralevo name over the Bouncy Castle demo name. Returns null if the
	 * credential, instance or load step fails. If setKeyEntry fails, the empty store is still
	 * returned.
	 */
	public static KeyStore createKeyStore(String type, String alias, char[] password, boolean sign)
	{
		KeyStore ks = null;
		PrivateCredential credential = null;
		try
		{
			if(sign)
				credential = createTecSelfSignedCredentials();
			else
				credential = createSelfSignedCredentials();
		}
		catch(Exception omg)
		{
			ExceptionHandler.handle("createKeyStore: "+type+": "+alias, "createSelfSignedCertificate", omg, true);
			return null;
		}
		try{
			ks = KeyStore.getInstance(type);
		}
		catch(Exception exc){
			ExceptionHandler.handle("createKeyStore "+type+": "+alias, "getting instance", exc, true);
			return null;
		}
		try{
			// Loading with a null stream initializes an empty store; setKeyEntry on an
			// uninitialized store throws KeyStoreException.
			ks.load(null, null);
		}
		catch(Exception f)
		{
			if((f instanceof FileNotFoundException) || (f instanceof IOException))
				ExceptionHandler.handleIO("createKeyStore "+type+": "+alias, "loading keystore", f, true);
			else
				ExceptionHandler.handleIO("createKeyStoreFor: "+alias, "security", f, true);
			return null;
		}
		try{
			// The chain holds only the one self-signed certificate, and password protects this
			// private-key entry.
			ks.setKeyEntry(alias, credential.getPrivateKey(), password, new java.security.cert.Certificate[]{credential.getCertificate()});			
		}
		catch(Exception x){
			ExceptionHandler.handleIO("createKeyStore "+type+": "+alias, "security", x, true);
		}
		return ks;
	}
	/**
	 * The store is written with outPassword as the file's integrity password, while password
	 * protects the key entry inside. Returns null if the output file cannot be opened or the store
	 * cannot be written; a flush or close failure is only reported, and the store is still
	 * returned.
	 */
	public static KeyStore createKeyStore2(String type, String alias, char[] password, String keyStorePath, char[] outPassword, boolean sign)
	{
		KeyStore ks = createKeyStore(type, alias, password, sign);
		FileOutputStream fos = null;
		try{
			File f = new File(keyStorePath);
			File parent = f.getDeepestDirectory();
			parent.mkdirs();
			fos = new FileOutputStream(f.getJavas());
		}
		catch(FileNotFoundException fnf){
			System.out.println("createKeyStore2: unable to open output: "+fnf);
			return null;
		}
		try{
			ks.store(fos, outPassword);
		}
		catch(IOException ioe){
			ExceptionHandler.handleIO("createKeyStore2: "+alias, "writing keystore", ioe, true);
			return null;
		}
		catch(Exception exc){
			ExceptionHandler.handle("createKeyStore2: "+alias, "security", exc, true);
			return null;
		}
		try{
			fos.flush();
			fos.close();
		}
		catch(IOException ioe){
			ExceptionHandler.handleIO("createKeyStore2: "+alias, "flush/close", ioe, true);
		}
		return ks;
	}
	/**
	 * Same steps as createTecSelfSignedCredentials except for the certificate's subject name and
	 * its 31-day validity.
	 */
	public static PrivateCredential createSelfSignedCredentials() throws Exception
	{
		JcaX509CertificateConverter converter = new JcaX509CertificateConverter().setProvider(BC);

		KeyPair pair = EcDsaUtils.generateECKeyPair();
		X509Certificate cert = converter.getCertificate(createBCTrustAnchor(pair, "SHA256withECDSA"));

		return new PrivateCredential(cert, pair.getPrivate());
	}
	/**
	 * The key pair comes from EcDsaUtils, and the certificate is the ten-year bralevo root signed
	 * by that pair's own private key.
	 */
	public static PrivateCredential createTecSelfSignedCredentials() throws Exception
	{
		JcaX509CertificateConverter converter = new JcaX509CertificateConverter().setProvider(BC);

		KeyPair pair = EcDsaUtils.generateECKeyPair();
		X509Certificate cert = converter.getCertificate(createBralevoTrustAnchor(pair, "SHA256withECDSA"));

		return new PrivateCredential(cert, pair.getPrivate());
	}
	/**
	 * Builds one set of credentials and discards it, then writes a JKS file named bralevo.jks
	 * under the documents path, using the same password for the key entry and for the file.
	 */
	public static void main(String[] args)
	{
		String password = "CHANGE_ME";
		char[] pwd = password.toCharArray();
		try{			
			createTecSelfSignedCredentials();
			createKeyStore2("JKS", "bralevo", pwd, ProjectPath.getDocumentsPath()+"bralevo.jks", pwd, true);			
		}
		catch(Exception exc){
			exc.printStackTrace();
		}
	}
	/**
	 * The validity is 24*365*10 = 87,600 hours, which ignores leap days.
	 */
	public static X509CertificateHolder createBralevoTrustAnchor(KeyPair rootPair, String signatureAlgorithm)
			throws Exception
	{
		X500Name rootDn = new X500NameBuilder(BCStyle.INSTANCE)
				.addRDN(BCStyle.C, "CA")
				.addRDN(BCStyle.ST, "Alberta")
				.addRDN(BCStyle.L, "Heisler")
				.addRDN(BCStyle.O, "bralevo")
				.addRDN(BCStyle.CN, "Default Root Certificate")
				.build();

		return new JcaX509v1CertificateBuilder(
				rootDn, calculateSerialNumber(),
				calculateDate(0), calculateDate(24 * 365 * 10),
				rootDn, rootPair.getPublic())
				.build(new JcaContentSignerBuilder(signatureAlgorithm).setProvider("BC").build(rootPair.getPrivate()));
	}
	/**
	 * Copies each alias of ks as a certificate-only entry. For a key entry, getCertificate returns
	 * the first certificate of its chain, so private keys are never copied. If listing aliases
	 * fails, the store is returned with whatever entries were added so far.
	 */
	public static KeyStore createTrustStore(String type, KeyStore ks)
	{
		KeyStore ts = null;
		try{
			ts = KeyStore.getInstance(type);
		}
		catch(Exception x){
			ExceptionHandler.handle("createTrustStore", "couldn't create keystore", x, true);
			return null;
		}
		try{
			ts.load(null, null);
		}
		catch(Exception exc){
			if(exc instanceof IOException)
				ExceptionHandler.handleIO("createTrustStore", "reading keystore", exc, true);
			else
				ExceptionHandler.handle("createTrustStore", "security", exc, true);
			return null;
		}
		try{
			for(Enumeration e = ks.aliases(); e.hasMoreElements();){
				String alias = (String)e.nextElement();
				Certificate cert = ks.getCertificate(alias);
				ts.setCertificateEntry(alias, cert);
			}
		}
		catch(KeyStoreException x){
			System.err.println("createTrustStore(5): unable to retrieve aliases: "+x);
		}
		return ts;
	}
	/**
	 * Same write sequence as createKeyStore2: create directories, open the file, store with
	 * password, then flush and close. A failure before the write returns null.
	 */
	public static KeyStore createTrustStoreFrom(String type, KeyStore ks, String keyStorePath, char[] password)
	{
		KeyStore ts = createTrustStore(type, ks);
		FileOutputStream fos = null;
		File f = new File(keyStorePath);
		try{
			f.getDeepestDirectory().mkdirs();
			fos = new FileOutputStream(f.getJavas());
		}
		catch(FileNotFoundException fnf){
			System.err.println("createTrustStoreFrom: file not found: "+keyStorePath);
			return null;
		}
		try{
			ts.store(fos, password);
		}
		catch(Exception x){
			if(x instanceof IOException)
				ExceptionHandler.handleIO("createTrustStoreFrom", "writing keystore", x, true);
			else
				ExceptionHandler.handle("createTrustStoreFrom", "security", x, true);
			return null;
		}
		try{
			fos.flush();
			fos.close();
		}
		catch(IOException ioe){
			ExceptionHandler.handleIO("createTrustStoreFrom", "flushing/closing", ioe, true);
		}
		return ts;
	}
	/**
	 * These three read extensions from the holder; a version-1 certificate built by this class
	 * carries no extensions.
	 */
	public BasicConstraints getBasicConstraints(X509CertificateHolder certHolder)
	{
		return BasicConstraints.fromExtensions(certHolder.getExtensions());
	}
	public ExtendedKeyUsage getExtendedKeyUsage(X509CertificateHolder certHolder)
	{
		return ExtendedKeyUsage.fromExtensions(certHolder.getExtensions());
	}
	public KeyUsage getKeyUsage(X509CertificateHolder certHolder)
	{
		return KeyUsage.fromExtensions(certHolder.getExtensions());
	}
	/**
	 * Unlike the credential builders, the key pair here comes from BC's "EC" generator with its
	 * default parameters rather than from EcDsaUtils.
	 */
	public X509Certificate getTecSigned()
	{
		KeyPairGenerator keyPairGenerator = null;
		try{
			keyPairGenerator = KeyPairGenerator.getInstance("EC", BC);
		}
		catch(NoSuchAlgorithmException nsa){
			System.err.println("getTecSigned: no such algorithm: "+nsa);
		}
		catch(NoSuchProviderException ns){
			System.err.println("getTecSigned: no such provider: "+BC+" : "+ns);
		}
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        
        X509CertificateHolder trustCert = null;
        X509Certificate cert = null;
		try {
			trustCert = createBralevoTrustAnchor(keyPair, "SHA256withECDSA");
		}
		catch(Exception exc){
			ExceptionHandler.handle("getTecSigned", "couldn't create trustCert", exc, true);
		}
        cert = holderToCert(trustCert);
        return cert;
	}
	/**
	 * Returns null after reporting if conversion fails.
	 */
	public X509Certificate holderToCert(X509CertificateHolder holder)
	{
		X509Certificate cert = null;
		try{
			cert = new JcaX509CertificateConverter().setProvider( BC ).getCertificate(holder);
		}
		catch(Exception exc){
			ExceptionHandler.handle("holderToCert", exc);
		}
		return cert;
	}
	/*
	 * Throws IllegalArgumentException for a missing path; returns null if the file can't be opened.
	 */
	public static KeyStore openKeyStore(String type, String cacertsPath, char[] password) throws Exception
	{
		// Rejects null, empty, or nonexistent paths before any stream is opened.
		if(cacertsPath==null || cacertsPath.equals("") || !new ca.bralevo.File(cacertsPath).exists())
			throw new IllegalArgumentException("invalid path: '"+cacertsPath+"'");
		FileInputStream in = null;
		try{
			 in = new FileInputStream(cacertsPath);
		}
		catch(IOException x){
			ExceptionHandler.handleIO("openKeyStore", "open: "+cacertsPath, x, true);
			return null;
		}
        // Errors from getInstance or load propagate to the caller, unlike the open failure above.
        KeyStore ks = KeyStore.getInstance(type);
		// The password is passed to load, so the store's integrity is checked with it.
		ks.load(in, password);
		// The stream is closed only after a successful load.
		try{
			in.close();
		}
		catch(IOException x){
			ExceptionHandler.handleIO("openKeyStore", "writing: closing", x, true);
		}
		return ks;
	}
	/**
	 * Returns null after reporting if the file cannot be opened or loaded.
	 */
	public static KeyStore openTrustStore(String type, String path)
	{
		FileInputStream in = null;
		try 
		{
			in = new FileInputStream(path);
		} 
		catch (IOException x) 
		{
			ExceptionHandler.handleIO("openTrustStore", "opening", x, true);
			return null;
		}
		KeyStore ks = null;
		try {
			ks = KeyStore.getInstance(type);
			// A null password means KeyStore.load performs no integrity check, so the store's
			// contents are read without verification.
			ks.load(in, null);
		} 
		catch(FileNotFoundException e)
		{
			ExceptionHandler.handleIO("openKeyStore", "not found: "+path, e, true);
			return null;
		}
		catch (IOException e) 
		{
			ExceptionHandler.handleIO("openKeyStore", "opening", e, true);
			return null;
		} 
		catch (Exception e)
		{
			ExceptionHandler.handle("openKeyStore", "security", e, true);
			return null;
		}
		try
		{
			in.close();
		}
		catch(IOException x)
		{
			ExceptionHandler.handleIO("openKeyStore", "closing", x, true);
		}
		return ks;
	}
}
