/*
 * Static helpers that put text or an image on the system clipboard and read them back. Every call
 * goes through one clipboard instance, taken when the class loads. The readers report failures
 * through Platform.message and then return null, so callers must handle null.
 */
package ca.bralevo.misc;

import ca.bralevo.Platform;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class Clipboard {
	public static java.awt.datatransfer.Clipboard instance;

	static {
		instance = Toolkit.getDefaultToolkit().getSystemClipboard();
	}

	public static void copyString(String str) {
		// A null owner means no lostOwnership callback when other content later replaces this
		// text.
		copyString(str, null);
	}

	public static void copyString(String str, ClipboardOwner owner) {
		StringSelection stringSelection = new StringSelection(str);
		instance.setContents(stringSelection, owner);
	}

	public static void copyImage(Image image) {
		ImageSelection imageSelection = new ImageSelection(image);
		instance.setContents(imageSelection, null);
	}

	public static BufferedImage getImage() {
		Transferable transferable = instance.getContents(null);
		// Returns null without a message when the clipboard is empty or holds no image.
		if (transferable != null && transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
			BufferedImage image;
			try {
				image = (BufferedImage) transferable.getTransferData(DataFlavor.imageFlavor);
				return image;
			} catch (UnsupportedFlavorException e) {
				Platform.message(null, "Clipboard: Unsupported flavor: " + e);
			} catch (IOException e) {
				Platform.message(null, "Clipboard: Unable to retrieve from clipboard: " + e);
			}
		}
		return null;
	}

	public static String getString() {
		try {
			// getData throws UnsupportedFlavorException when the clipboard holds no text, which
			// ends in a message and null.
			String clipboard = (String) instance.getData(DataFlavor.stringFlavor);
			return clipboard;
		} catch (UnsupportedFlavorException e) {
			Platform.message(null, "Unsupported data flavor: " + e);
		} catch (IOException e) {
			Platform.message(null, "Unable to retrieve from clipboard: " + e);
		}
		return null;
	}
}
