package ca.bralevo.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class GetStringTest {

	/** Opens the prompt dialog, presses the keys (code, char pairs) in its field, then OK. */
	String enter(int... keys) throws Exception {
		String[] text = new String[1];
		Thread prompt = new Thread(() -> text[0] = new GetString(new JFrame(), "Enter a String", "Enter some text here...").getText());
		prompt.start();
		GetString gs = null;
		while (gs == null) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof GetString && w.isShowing()) {
					gs = (GetString) w;
				}
			}
		}
		for (int i = 0; i < keys.length; i += 2) {
			int code = keys[i];
			char c = (char) keys[i + 1];
			GetString dialog = gs;
			SwingUtilities.invokeAndWait(() -> {
				dialog.field.dispatchEvent(new KeyEvent(dialog.field, KeyEvent.KEY_PRESSED, 0, 0, code, c));
				if (c != KeyEvent.CHAR_UNDEFINED) {
					dialog.field.dispatchEvent(new KeyEvent(dialog.field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
				}
				dialog.field.dispatchEvent(new KeyEvent(dialog.field, KeyEvent.KEY_RELEASED, 0, 0, code, c));
			});
		}
		gs.ok.doClick();
		prompt.join(5000);
		return text[0];
	}

	/** Neither emptying the field nor a shift first lets the prompt join or eat the typed text. */
	@Test
	void textHoldsOnlyWhatWasTyped() throws Exception {
		assertEquals("cd", enter(KeyEvent.VK_A, 'a', KeyEvent.VK_B, 'b', KeyEvent.VK_BACK_SPACE, '\b',
				KeyEvent.VK_BACK_SPACE, '\b', KeyEvent.VK_C, 'c', KeyEvent.VK_D, 'd'));
		assertEquals("Hi", enter(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED, KeyEvent.VK_H, 'H', KeyEvent.VK_I, 'i'));
	}
}
