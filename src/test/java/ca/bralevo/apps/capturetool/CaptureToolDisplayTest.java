package ca.bralevo.apps.capturetool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ca.bralevo.components.BoundingBox;

class CaptureToolDisplayTest {

	static CaptureTool tool;

	@BeforeAll
	static void build() throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null);
		SwingUtilities.invokeAndWait(() -> tool = new CaptureTool());
	}

	@Test
	void captureOfAKnownScreenAreaGivesItsPixels() throws Exception {
		AtomicReference<JWindow> red = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			JWindow window = new JWindow();
			window.getContentPane().setBackground(Color.RED);
			window.setBounds(200, 150, 60, 40);
			window.setVisible(true);
			red.set(window);
		});
		Thread.sleep(1000);
		AtomicReference<BufferedImage> region = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			CaptureToolDisplay display = tool.getDisplay();
			display.captureDesktop();
			display.setBoxBounds(210, 160, 40, 20);
			region.set(display.getBoxContents());
			red.get().dispose();
		});
		assertEquals(40, region.get().getWidth());
		for (int y = 0; y < 20; y++) {
			for (int x = 0; x < 40; x++) {
				assertEquals(Color.RED.getRGB(), region.get().getRGB(x, y), "pixel " + x + "," + y);
			}
		}
	}

	@Test
	void arrowKeysMoveTheBoxByOneAndCtrlArrowsByTen() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			CaptureToolDisplay display = tool.getDisplay();
			display.setBoxBounds(50, 60, 30, 30);
			press(display, KeyEvent.VK_RIGHT, 0);
			assertEquals(new Point(51, 60), display.getBox().getLocation());
			press(display, KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK);
			assertEquals(new Point(51, 70), display.getBox().getLocation());
		});
	}

	@Test
	void aBoxResizedWithItsHandleComesBackAtThatSize(@TempDir Path home) throws Exception {
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		AtomicReference<Dimension> size = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				CaptureTool first = new CaptureTool();
				BoundingBox box = first.getDisplay().getBox();
				Component se = box.getComponent(7);
				se.setLocation(150 - se.getWidth(), 80 - se.getHeight());
				box.mouseDragged(new MouseEvent(se, MouseEvent.MOUSE_DRAGGED, 0, 0, 0, 0, 1, false));
				first.dispose();
				CaptureTool next = new CaptureTool();
				size.set(next.getDisplay().getBox().getSize());
				next.dispose();
			});
			// The frames' queued moves and resizes write their settings before the home is removed.
			SwingUtilities.invokeAndWait(() -> {});
		} finally {
			System.setProperty("user.home", userHome);
		}
		assertEquals(new Dimension(150, 80), size.get());
	}

	/** Through the key listeners the display has, as the window hands it the keys. */
	static void press(CaptureToolDisplay display, int key, int modifiers) {
		KeyEvent event = new KeyEvent(display, KeyEvent.KEY_PRESSED, 0, modifiers, key, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener listener : display.getKeyListeners()) {
			listener.keyPressed(event);
		}
	}
}
