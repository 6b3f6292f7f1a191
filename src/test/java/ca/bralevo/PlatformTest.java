package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class PlatformTest {

	/** Platform's main draws getRandom(12) until it gives the top value, then ends. */
	@Test
	void mainEnds() throws Exception {
		Process main = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), Platform.class.getName())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		boolean ended = main.waitFor(30, TimeUnit.SECONDS);
		main.destroyForcibly();
		assertTrue(ended);
	}
}
