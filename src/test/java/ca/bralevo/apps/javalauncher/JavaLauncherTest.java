package ca.bralevo.apps.javalauncher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import ca.bralevo.net.TecStreamPrinterServer;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The other Launcher version, started on a jar of two main classes with the stream printer it
 * sends to.
 */
class JavaLauncherTest {

	@Test
	void pickingAnotherMainClassEmptiesTheArguments(@TempDir Path dir) throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null);
		// a stream printer already on port 65535 serves as well
		TecStreamPrinterServer printer = new TecStreamPrinterServer();
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", dir.toString());
		try {
			String jar = dir.resolve("two.jar").toString();
			try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
				for (String name : new String[] { "One", "Two" }) {
					Path src = Files.createDirectories(dir.resolve("demo")).resolve(name + ".java");
					Files.writeString(src, "package demo; public class " + name + " { public static void main(String[] a) { } }");
					assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.toString()));
					out.putNextEntry(new JarEntry("demo/" + name + ".class"));
					out.write(Files.readAllBytes(dir.resolve("demo/" + name + ".class")));
				}
			}
			JavaLauncher.main(new String[] { "--bypass", jar });
			for (int i = 0; i < 100 && (JavaLauncher.instance == null || JavaLauncher.instance.mainsModel.size() < 2); i++) {
				Thread.sleep(100);
			}
			JavaLauncher launcher = JavaLauncher.instance;
			SwingUtilities.invokeAndWait(() -> {
				launcher.mainsList.setSelectedIndex(0);
				launcher.args.setText("alpha beta");
				launcher.mainsList.setSelectedIndex(1);
			});
			assertEquals("", launcher.args.getText());
			// hidden, not disposed: its close ends the JVM
			SwingUtilities.invokeAndWait(() -> launcher.setVisible(false));
		} finally {
			System.setProperty("user.home", userHome);
			printer.stopRunning();
		}
	}

   @Test
   void consoleShowsTheFirstOutputLineAndAScreenModeCode() {
      ConsolePanel panel = new ConsolePanel(null);
      panel.setTokens(java.util.List.of(
            new ca.bralevo.SystemToken("first line", ca.bralevo.TecData.SYS_OUT),
            new ca.bralevo.SystemToken("\u001b=7hX", ca.bralevo.TecData.SYS_OUT)));
      // Line 0 is the charset sample, then one line a token.
      assertEquals(3, panel.lines.size());
   }

   @Test
   void consoleKeepsTheTextAfterAResetWithNoNumber() {
      ConsolePanel panel = new ConsolePanel(null);
      panel.setTokens(java.util.List.of(
            new ca.bralevo.SystemToken("\u001b[1mBold\u001b[mPlain", ca.bralevo.TecData.SYS_OUT)));
      String shown = "";
      for (ca.bralevo.text.SystemTokenPainter painter : panel.lines.get(1))
         shown += painter.getText();
      assertEquals("BoldPlain", shown);
   }
}
