/*
 * Stand-in for the release download server that apps.Online, apps.DownloadCurrentJars and
 * apps.GetJarsForVersion name (files.example/releases/, downloads.example/dist/), which can't be
 * reached from here. It serves over HTTPS, on this machine, the release made from the Maven build:
 *   <version>.jar       target/tec8.jar, with the dependency jars of target/lib/ under jars/
 *   <version>_jars.jar  the dependency jars of target/lib/ under jars/
 * under any path (GET and HEAD), with Last-Modified = the file's time. The release files are made
 * in <release dir> when missing or older than the build; touch one to make the release newer.
 * It writes <release dir>/release-trust.p12 (password changeit), the trust store for its own
 * self-signed certificate (localhost, 127.0.0.1).
 *
 *   java stubs/ReleaseServer.java <build dir, e.g. target> <release dir> [port 8443] [version jethro]
 *
 * Point the programs at it in ~/Documents/bralevo/properties/Online.properties:
 *   releases: localhost:8443/releases/
 *   dist: localhost:8443/dist/
 * and start them with -Djavax.net.ssl.trustStore=<release dir>/release-trust.p12
 * -Djavax.net.ssl.trustStorePassword=changeit
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReleaseServer {

   static final char[] PASS = "changeit".toCharArray();

   public static void main(String[] args) throws Exception {
      File build = new File(args[0]);
      File dir = new File(args[1]);
      int port = args.length > 2 ? Integer.parseInt(args[2]) : 8443;
      String version = args.length > 3 ? args[3] : "jethro";
      dir.mkdirs();

      File[] libs = new File(build, "lib").listFiles((d, n) -> n.endsWith(".jar"));
      File program = new File(build, "tec8.jar");
      make(new File(dir, version + ".jar"), program, libs);
      make(new File(dir, version + "_jars.jar"), null, libs);

      File keys = new File(dir, "release-keys.p12");
      File trust = new File(dir, "release-trust.p12");
      if (!keys.exists() || !trust.exists()) {
         keys.delete();
         trust.delete();
         File cert = new File(dir, "release.cer");
         String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
         run(keytool, "-genkeypair", "-alias", "release", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
             "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
             "-keystore", keys.getPath(), "-storepass", "changeit");
         run(keytool, "-exportcert", "-alias", "release", "-keystore", keys.getPath(), "-storepass", "changeit", "-rfc", "-file", cert.getPath());
         run(keytool, "-importcert", "-noprompt", "-alias", "release", "-file", cert.getPath(), "-storetype", "PKCS12",
             "-keystore", trust.getPath(), "-storepass", "changeit");
      }
      KeyStore ks = KeyStore.getInstance("PKCS12");
      try (FileInputStream in = new FileInputStream(keys)) {
         ks.load(in, PASS);
      }
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(ks, PASS);
      SSLContext ssl = SSLContext.getInstance("TLS");
      ssl.init(kmf.getKeyManagers(), null, null);

      HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
      server.setHttpsConfigurator(new HttpsConfigurator(ssl));
      server.createContext("/", exchange -> serve(exchange, dir));
      // A thread per request: a client that reads only the headers (Last-Modified) of a GET
      // leaves its answer blocked until it closes, and the others still get theirs.
      server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
      server.start();
      System.out.println("ReleaseServer: https://localhost:" + port + "/releases/ serves " + dir);
   }

   /** Writes the release jar when it is missing or older than what it is made of. */
   static void make(File out, File program, File[] libs) throws IOException {
      long newest = program == null ? 0 : program.lastModified();
      for (File lib : libs) {
         newest = Math.max(newest, lib.lastModified());
      }
      if (out.exists() && out.lastModified() >= newest) {
         return;
      }
      File tmp = new File(out.getPath() + ".tmp");
      try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(tmp.toPath()))) {
         if (program != null) {
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(program.toPath()))) {
               for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                  if (e.getName().startsWith("jars/")) {
                     continue; // the build's own copies: written below from target/lib
                  }
                  zip.putNextEntry(new ZipEntry(e.getName()));
                  in.transferTo(zip);
                  zip.closeEntry();
               }
            }
         }
         // Stored, with size and CRC, so each jars/ entry has the size of the file it unpacks to.
         for (File lib : libs) {
            byte[] bytes = Files.readAllBytes(lib.toPath());
            CRC32 crc = new CRC32();
            crc.update(bytes);
            ZipEntry e = new ZipEntry("jars/" + lib.getName());
            e.setMethod(ZipEntry.STORED);
            e.setSize(bytes.length);
            e.setCompressedSize(bytes.length);
            e.setCrc(crc.getValue());
            zip.putNextEntry(e);
            zip.write(bytes);
            zip.closeEntry();
         }
      }
      Files.move(tmp.toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
      System.out.println("ReleaseServer: made " + out);
   }

   static void serve(HttpExchange ex, File dir) throws IOException {
      String path = ex.getRequestURI().getPath();
      File file = new File(dir, path.substring(path.lastIndexOf('/') + 1));
      boolean head = ex.getRequestMethod().equals("HEAD");
      System.out.println("ReleaseServer: " + ex.getRequestMethod() + " " + path);
      if (!file.getName().endsWith(".jar") || !file.isFile()) {
         ex.sendResponseHeaders(404, -1);
         ex.close();
         return;
      }
      ex.getResponseHeaders().set("Content-Type", "application/java-archive");
      ex.getResponseHeaders().set("Last-Modified",
            DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(file.lastModified()).atOffset(ZoneOffset.UTC)));
      if (head) {
         ex.getResponseHeaders().set("Content-Length", "" + file.length());
         ex.sendResponseHeaders(200, -1);
      } else {
         ex.sendResponseHeaders(200, file.length());
         try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file.toPath(), out);
         }
      }
      ex.close();
   }

   static void run(String... cmd) throws IOException, InterruptedException {
      Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
      if (p.waitFor() != 0) {
         throw new IOException("failed: " + String.join(" ", cmd));
      }
   }
}
