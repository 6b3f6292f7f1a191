package ca.bralevo.interfaces;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Components that carry a popup menu and show it for a mouse event.
 */
public interface HasPopup {
	public void setJPopupMenu(JPopupMenu popupMenu);
	public void showPopup(MouseEvent me);
}
