package ca.bralevo.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import static org.junit.jupiter.api.Assertions.assertTrue;
import java.util.concurrent.TimeUnit;

/**
 * Lines sent to the stream printer: "ERR: " ones go to stderr, the rest to stdout, lines shorter
 * than the prefix are dropped, and every connected client is read.
 */
class TecStreamPrinterServerTest {

	@Test
	void routesErrAndOutFromEveryClient() throws Exception {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printedOut = new ByteArrayOutputStream();
		ByteArrayOutputStream printedErr = new ByteArrayOutputStream();
		TecStreamPrinterServer server = new TecStreamPrinterServer();
		Assumptions.assumeTrue(server.serverSocket != null, "port 65535 is in use");
		try (Socket first = new Socket("localhost", 65535); Socket second = new Socket("localhost", 65535)) {
			System.setOut(new PrintStream(printedOut, true));
			System.setErr(new PrintStream(printedErr, true));
			PrintWriter one = new PrintWriter(first.getOutputStream(), true);
			PrintWriter two = new PrintWriter(second.getOutputStream(), true);
			one.println("OUT: one");
			Thread.sleep(300);
			two.println("ERR: two");
			two.println("OK");
			Thread.sleep(300);
			one.println("OUT: one again");
			Thread.sleep(300);
			one.println("OUT: one more");
			TecStreamPrinterClient client = new TecStreamPrinterClient("test");
			client.err("three");
			for (int i = 0; i < 50 && !printedErr.toString().contains("three"); i++) {
				Thread.sleep(100);
			}
		} finally {
			System.setOut(out);
			System.setErr(err);
			server.stopRunning();
		}
		assertEquals(List.of("Connected: localhost@65535", "one", "one again", "one more"), printedOut.toString().lines().sorted().toList());
		assertEquals(List.of("three", "two"), printedErr.toString().lines().sorted().toList());
	}

   @Test
   void processClientDrainsStderrWhileStdoutIsOpen() throws Exception {
      new TecStreamPrinterServer(); // a printer already on 65535 (an earlier test's) serves as well
      // About 115 KB on stderr, more than a pipe holds, before stdout gets its line.
      Process child = new ProcessBuilder("sh", "-c",
            "i=0; while [ $i -lt 5000 ]; do echo 'a line of error output' >&2; i=$((i+1)); done; echo done").start();
      new TecStreamPrinterClient(child, "test");
      assertTrue(child.waitFor(10, TimeUnit.SECONDS));
   }
}
