/*
 * Routes action commands to whichever component holds permanent keyboard focus. It tracks that
 * owner through the focus manager's property events. On each action it looks up an action under
 * the same command name in that component's ActionMap and runs it with the component as source.
 */
package ca.bralevo.apps.filestool;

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
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner",
        this);
  }

  public void propertyChange(PropertyChangeEvent e) {
    Object o = e.getNewValue();
    if (o instanceof JComponent) {
      focusOwner = (JComponent) o;
    }
    else {
      // Focus owners that are not JComponents have no ActionMap, so they are treated as no owner
      // and later commands are ignored.
      focusOwner = null;
    }
  }

  public void actionPerformed(ActionEvent e) {
    if (focusOwner == null) return;
    String actionCommand = e.getActionCommand();
    // The command string must match an ActionMap key exactly; if there is no match, nothing
    // happens.
    Action action = focusOwner.getActionMap().get(actionCommand);
    if (action != null) {
      action.actionPerformed(new ActionEvent(focusOwner, ActionEvent.ACTION_PERFORMED, null));
    }
  }
}
