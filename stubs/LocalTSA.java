// Stand-in for a public timestamp authority (RFC 3161), for Deploy's code signing on this machine:
// jarsigner -tsa http://localhost:<port>/ sends its timestamp request here and gets a token signed
// by a self-signed TSA certificate made at start (jarsigner then warns that the TSA is not trusted).
// Start: java -cp "target/lib/*" stubs/LocalTSA.java [port]   (port 0 or none: a free port)
// It prints the URL to put in Deploy's Code Signing tab (signing.tsa).

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

public class LocalTSA {
   public static void main(String[] args) throws Exception {
      Security.addProvider(new BouncyCastleProvider());
      KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
      kpg.initialize(2048);
      KeyPair pair = kpg.generateKeyPair();
      X500Name name = new X500Name("CN=Local TSA stand-in");
      long now = System.currentTimeMillis();
      JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 86400000L),
            new Date(now + 3650L * 86400000L), name, pair.getPublic());
      builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
      X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
            builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));

      TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(
            new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", pair.getPrivate(), cert),
            new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)),
            new ASN1ObjectIdentifier("1.3.6.1.4.1.99999.1"));
      tokens.addCertificates(new JcaCertStore(List.of(cert)));
      TimeStampResponseGenerator responses = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED);
      AtomicLong serial = new AtomicLong(now);

      HttpServer server = HttpServer.create(new InetSocketAddress("localhost", args.length > 0 ? Integer.parseInt(args[0]) : 0), 0);
      server.createContext("/", exchange -> {
         byte[] reply;
         int status = 200;
         try {
            TimeStampRequest request = new TimeStampRequest(exchange.getRequestBody().readAllBytes());
            TimeStampResponse response;
            synchronized (responses) {
               response = responses.generate(request, BigInteger.valueOf(serial.incrementAndGet()), new Date());
            }
            reply = response.getEncoded();
            System.out.println("LocalTSA: stamped, status " + response.getStatus());
         } catch (Exception e) {
            System.out.println("LocalTSA: " + e);
            reply = e.toString().getBytes();
            status = 400;
         }
         exchange.getResponseHeaders().add("Content-Type", "application/timestamp-reply");
         exchange.sendResponseHeaders(status, reply.length);
         try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
         }
      });
      server.start();
      System.out.println("LocalTSA: http://localhost:" + server.getAddress().getPort() + "/");
   }
}
