package ca.bralevo.apps.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.SystemToken;
import ca.bralevo.lang.java.AllBralevoJarsExist;
import ca.bralevo.lang.java.AllJarsEqualSize;
import ca.bralevo.lang.java.GetMainClassesFor;
import ca.bralevo.lang.java.UnpackIfDifferent;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Launcher on a small jar: it lists its main classes, starts one as a target, reads its
 * output and stops it.
 */
class LauncherTest {

	@TempDir
	Path dir;

	@Test
	void listStartReadStop() throws Exception {
		Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "Console is a window");
		Path src = dir.resolve("demo/Hello.java");
		Files.createDirectories(src.getParent());
		Files.writeString(src, "package demo; public class Hello { public static void main(String[] a) throws Exception {"
				+ " System.out.println(); System.out.println(\"hello \" + a[0]); System.err.println(\"trouble\"); Thread.sleep(60000); } }");
		Files.writeString(dir.resolve("demo/Helper.java"), "package demo; class Helper { }");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.toString(), dir.resolve("demo/Helper.java").toString()));
		String jar = dir.resolve("small.jar").toString();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			for (String name : new String[] { "demo/Hello.class", "demo/Helper.class" }) {
				out.putNextEntry(new JarEntry(name));
				out.write(Files.readAllBytes(dir.resolve(name)));
			}
		}

		assertEquals(List.of("demo.Hello"), new GetMainClassesFor(jar).getList());

		Runtime rt = new Runtime(jar, "demo.Hello", "world");
		SwingUtilities.invokeAndWait(rt::start);
		assertTrue(rt.getPID() > 0);
		List<SystemToken> tokens = List.of();
		for (int i = 0; i < 100 && tokens.size() < 3; i++) {
			Thread.sleep(100);
			tokens = rt.console.collector.getTokens();
		}
		assertTrue(tokens.stream().anyMatch(t -> t.isSystemOut() && t.getText().equals("hello world")), tokens.toString());
		assertTrue(tokens.stream().anyMatch(t -> t.isSystemErr() && t.getText().equals("trouble")), tokens.toString());
		// View Console: every line, the empty one too, is in the console's panel.
		Thread.sleep(200);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(3, rt.console.panel.lines.size());

		rt.stop();
		assertTrue(rt.getProcess().waitFor(10, TimeUnit.SECONDS));
		assertFalse(rt.getProcess().isAlive());
		rt.console.dispose();
	}

	@Test
	void aJarWithAJarsFolderEntryIsUnpackedOnce() throws Exception {
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", dir.toString());
		try {
			String jar = dir.resolve("deps.jar").toString();
			try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
				out.putNextEntry(new JarEntry("jars/"));
				out.putNextEntry(new JarEntry("jars/a.jar"));
				out.write(new byte[] { 1, 2, 3 });
			}
			new UnpackIfDifferent(jar);
			// Both hold after one unpack, so the next start of a target unpacks nothing.
			assertTrue(new AllBralevoJarsExist(new ca.bralevo.File(jar)).isTrue());
			assertTrue(new AllJarsEqualSize(new ca.bralevo.File(jar)).isTrue());
		} finally {
			System.setProperty("user.home", userHome);
		}
	}

	@Test
	void aClassWithAFailingStaticInitDoesNotStopTheListing() throws Exception {
		Path src = dir.resolve("demo/Hello.java");
		Files.createDirectories(src.getParent());
		Files.writeString(src, "package demo; public class Hello { public static void main(String[] a) { } }");
		Files.writeString(dir.resolve("demo/Boom.java"), "package demo; public class Boom { static { if (true) throw new IllegalStateException(\"no config\"); } public static void main(String[] a) { } }");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.toString(), dir.resolve("demo/Boom.java").toString()));
		Files.delete(src);
		Files.delete(dir.resolve("demo/Boom.java"));
		assertEquals(List.of("demo.Hello"), new GetMainClassesFor(dir.toString()).getList());
	}
}
