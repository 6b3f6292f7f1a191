package ca.bralevo.apps.filestool.oraclesays;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * A helper class that simplifies calling actions of the focused component directly. <br>
 * It can be used for any JComponent, as the permanent focus owner is tracked through the <br>
 * KeyboardFocusManager.
 */
public class TransferActionListener
	implements ActionListener, PropertyChangeListener
	{
	private JComponent focusOwner=null;

	public TransferActionListener()
		{
		KeyboardFocusManager manager=KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Listening to the permanent focus owner keeps the text component as target while a menu
		// or toolbar button holds focus for a moment.
		manager.addPropertyChangeListener("permanentFocusOwner",this);
		}

	public void propertyChange(PropertyChangeEvent e)
		{
		Object o=e.getNewValue();

		// A non-JComponent owner, or focus leaving the app (null), clears the target so no action
		// runs.
		if (o instanceof JComponent)
			{
			focusOwner=(JComponent)o;
			}
		else
			{
			focusOwner=null;
			}
		}
		
	public void actionPerformed(ActionEvent e)
		{
		if (focusOwner==null)
			{
			return;
			}

		// The action command is used as the key into the focused component's ActionMap.
		String action=e.getActionCommand();
		Action a=focusOwner.getActionMap().get(action);

		if (a!=null)
			{
			// The event source is the focus owner, so the action acts on that component and not on
			// the invoking button.
			a.actionPerformed(new ActionEvent(focusOwner,ActionEvent.ACTION_PERFORMED,null));
			}
		}
	}
