/*
 * Sends an action event to whichever component holds permanent keyboard focus. A focus listener
 * keeps the current owner in a field. actionPerformed uses the event's action command as a key
 * into that component's ActionMap and runs the matching action.
 */
package ca.bralevo.apps.filetool.oraclesays;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;

public class TransferActionListener implements ActionListener, PropertyChangeListener {
	private JComponent focusOwner = null;

	public TransferActionListener() {
		KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Registering with the global focus manager in the constructor means every instance stays
		// listed there and tracks focus from its creation onward.
		keyboardFocusManager.addPropertyChangeListener("permanentFocusOwner", this);
	}

	public void propertyChange(PropertyChangeEvent e) {
    Object object = e.getNewValue();
    // Losing focus, or focus moving to a non-Swing component, clears the target, so later actions
    // do nothing.
    if (object instanceof JComponent) {
      focusOwner = (JComponent)object;
    } else {
      focusOwner = null;
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (focusOwner == null) {
			return;
		}

		String actionCommand = e.getActionCommand();
		Action action = focusOwner.getActionMap().get(actionCommand);
		if (action != null) {
			// The focused component is passed as the source, so the action works on that component
			// and not on the menu item or button that fired.
			action.actionPerformed(new ActionEvent(focusOwner, ActionEvent.ACTION_PERFORMED, null));
		}
	}
}
