package ca.bralevo.apps.draw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import ca.bralevo.Color;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DrawTest {

	static Driver driver;

	@BeforeAll
	static void open() throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null);
		SwingUtilities.invokeAndWait(() -> driver = new Driver());
	}

	/** Hidden, not closed: closing a Draw window ends the JVM. */
	@AfterAll
	static void hide() throws Exception {
		if (driver != null) {
			SwingUtilities.invokeAndWait(() -> {
				driver.getActual().setVisible(false);
				driver.getScribble().setVisible(false);
				driver.getColors().setVisible(false);
				driver.getBrushes().setVisible(false);
			});
		}
	}

	static MouseEvent mouse(DrawPanel panel, int id, int x, int y) {
		java.awt.Point screen = panel.getLocationOnScreen();
		return new MouseEvent(panel, id, 0, 0, x, y, screen.x + x, screen.y + y, 1, false, MouseEvent.BUTTON1);
	}

	@Test
	void aStrokeColoursThePanelsCellsWithThePen() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DrawPanel panel = driver.getScribble().getAreaRep().getTopLeft();
			panel.setIdentify(false);
			driver.getColors().setPenColor(Color.RED);
			panel.dispatchEvent(mouse(panel, MouseEvent.MOUSE_PRESSED, 3, 5));
			for (int x = 4; x <= 10; x++) {
				panel.dispatchEvent(mouse(panel, MouseEvent.MOUSE_DRAGGED, x, 5));
			}
			panel.dispatchEvent(mouse(panel, MouseEvent.MOUSE_RELEASED, 10, 5));
			BufferedImage image = panel.getImage();
			for (int x = 3; x <= 10; x++) {
				assertEquals(Color.RED.getRGB(), image.getRGB(x, 5), "cell " + x + ",5");
			}
		});
	}

	@Test
	void savedPaletteOpensAgainAndIsKeptAsLastPalette(@TempDir Path dir) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Colors colors = driver.getColors();
			colors.paletteClear();
			colors.paletteProperties.addColor(Color.BLUE);
			colors.paletteProperties.addColor(Color.YELLOW);
			colors.setupPalette();
			colors.paletteSave(dir.resolve("mine.palette").toString());
			colors.paletteOpen(dir.resolve("other.palette").toString());
			assertEquals(0, colors.paletteButtons.size());
			colors.paletteOpen(dir.resolve("mine.palette").toString());
			assertEquals(2, colors.paletteButtons.size());
			assertEquals(Color.YELLOW.getRGB(), colors.paletteButtons.get(1).getBackground().getRGB());
			assertEquals("mine.palette", colors.getProperties().get("last.palette"));
			colors.paletteOpen(Colors.LAST_PALETTE_PATH);
		});
	}

	@Test
	void lastOpensThePaletteRememberedAtStart(@TempDir Path dir) throws Exception {
		java.io.File remembered = new java.io.File(Colors.palettesPath + "remembered-by-test.palette");
		SwingUtilities.invokeAndWait(() -> {
			Colors colors = driver.getColors();
			colors.paletteOpen(remembered.getPath());
			colors.paletteClear();
			colors.paletteProperties.addColor(Color.GREEN);
			Colors next = new Colors(null, driver);
			next.paletteOpen(dir.resolve("other.palette").toString());
			next.paletteLast();
			next.setVisible(false);
			assertEquals(1, next.paletteButtons.size());
			assertEquals(Color.GREEN.getRGB(), next.paletteButtons.get(0).getBackground().getRGB());
			colors.paletteOpen(Colors.LAST_PALETTE_PATH);
		});
		remembered.delete();
	}
}
