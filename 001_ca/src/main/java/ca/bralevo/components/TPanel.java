package ca.bralevo.components;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Plain panel with a BorderLayout, so children are added by region (e.g. BorderLayout.CENTER).
 */
public class TPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public TPanel() {
		super(new BorderLayout());
	}
}
