package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesViewerTest {

	/** A viewer on a settings file writes only that file's entries to it, not the system properties. */
	@Test
	void setWritesOnlyTheFilesEntries(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("user.properties");
		PropertiesViewer viewer = new PropertiesViewer(file.toString());
		viewer.set("Colour", "blue");
		viewer.dispose();
		assertEquals(List.of("colour:blue"), Files.readAllLines(file));
	}
}
