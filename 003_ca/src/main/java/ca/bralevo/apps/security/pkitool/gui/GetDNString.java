/*
 * Collects the six parts of a distinguished name in a modal dialog and joins the non-empty ones
 * into one comma-separated string. The constructor lays out a label and a text field per part in a
 * grid, with Cancel and OK below, but does not show the dialog itself. OK calls getDNString, which
 * checks each field and builds the string, and hides the dialog only when that string is
 * non-empty. Cancel sets cancelled and hides the dialog. Closing the window goes through close,
 * which ends the JVM when isStandalone is set.
 */
package ca.bralevo.apps.security.pkitool.gui;

import ca.bralevo.Platform;
import ca.bralevo.apps.security.pkitool.PKIToolApp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class GetDNString extends JDialog implements ActionListener, WindowListener {
	/**
	 * Shared by every instance; when true, closing the dialog exits the whole application instead
	 * of hiding it.
	 */
	public static boolean isStandalone = false;
	PKIToolApp app;
	JTextField CN = new JTextField(16);
	JTextField OU = new JTextField(16);
	JTextField O = new JTextField(16);
	JTextField L = new JTextField(16);
	JTextField ST = new JTextField(16);
	JTextField C = new JTextField(16);	
	JButton cancel = new JButton("Cancel");
	JButton ok = new JButton("OK");
	
	/**
	 * Set only by the Cancel button; it stays false when the dialog is hidden by OK or by closing
	 * the window.
	 */
	boolean cancelled = false;
	
	public GetDNString(PKIToolApp app) {		
		// The third argument makes the dialog modal to the app's frame, so showing it blocks the
		// caller until the dialog is hidden.
		super(app.getFrame(), "Enter Distinguished Name", true);
		this.app = app;
		
		setLayout(new BorderLayout());
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		
		GridBagConstraints c = new GridBagConstraints();
		// Labels span grid columns 0 and 1 and fields span columns 2 to 5, with one row per name
		// part from row 0 to row 5.
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.LINE_START;		
		panel.add(new JLabel("Common Name: "), c);		
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.gridwidth = 4;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		// A weightx of 1 on this field lets the field columns take extra width when the dialog
		// grows wider than its packed size.
		c.weightx = 1;
		panel.add(CN, c);		
						
		// label constraints reuse the previous field's settings
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.LINE_START;		
		panel.add(new JLabel("Organizational Unit: "), c);				
		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridx = 2;
		c1.gridy = 1;
		c1.gridwidth = 4;
		c1.gridheight = 1;
		c1.fill = GridBagConstraints.HORIZONTAL;
		panel.add(OU, c1);		
		
		c1.gridx = 0;
		c1.gridy = 2;
		c1.gridwidth = 2;
		c1.gridheight = 1;
		c1.anchor = GridBagConstraints.LINE_START;		
		panel.add(new JLabel("Organization: "), c1);				
		c1 = new GridBagConstraints();
		c1.gridx = 2;
		c1.gridy = 2;
		c1.gridwidth = 4;
		c1.gridheight = 1;
		c1.fill = GridBagConstraints.HORIZONTAL;
		panel.add(O, c1);
				
		c1.gridx = 0;
		c1.gridy = 3;
		c1.gridwidth = 2;
		c1.gridheight = 1;
		c1.anchor = GridBagConstraints.LINE_START;
		panel.add(new JLabel("City / Locality: "), c1);				
		c1 = new GridBagConstraints();
		c1.gridx = 2;
		c1.gridy = 3;
		c1.gridwidth = 4;
		c1.gridheight = 1;
		c1.fill = GridBagConstraints.HORIZONTAL;
		panel.add(L, c1);
		
		c1.gridx = 0;
		c1.gridy = 4;
		c1.gridwidth = 2;
		c1.gridheight = 1;
		c1.anchor = GridBagConstraints.LINE_START;
		panel.add(new JLabel("State / Province: "), c1);				
		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = 2;
		c2.gridy = 4;
		c2.gridwidth = 4;
		c2.gridheight = 1;
		c2.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ST, c2);
		
		c2.gridx = 0;
		c2.gridy = 5;
		c2.gridwidth = 2;
		c2.gridheight = 1;
		c2.anchor = GridBagConstraints.LINE_START;
		panel.add(new JLabel("Country: "), c2);				
		GridBagConstraints c3 = new GridBagConstraints();
		c3.gridx = 2;
		c3.gridy = 5;
		c3.gridwidth = 4;
		c3.gridheight = 1;
		c3.fill = GridBagConstraints.HORIZONTAL;
		panel.add(C, c3);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 6;
		// The button row spans all six columns under the fields.
		c.gridwidth = 6;
		c.gridheight = 1;
		
		JPanel p = new JPanel(new FlowLayout());
		p.add(cancel);
		p.add(ok);
		cancel.addActionListener(this);
		ok.addActionListener(this);
		panel.add(p, c);
		
		add(panel, BorderLayout.CENTER);
		// pack sizes the dialog to the preferred sizes of the components, each field being 16
		// columns wide, before it is centred on the frame.
		pack();
		setLocationRelativeTo(app.getFrame());
		addWindowListener(this);
	}
	
	public void close() {
		// System.exit does not return, so setVisible below runs only when the dialog is not
		// standalone.
		if (isStandalone) {
			System.exit(0);
		}
		setVisible(false);
	}
	
	/**
	 * Rejects a trailing comma because the parts are joined with commas; for example, OU "Sales,"
	 * would give "OU=Sales,,O=...". It shows a message naming the field and returns false.
	 */
	public boolean validField(JTextField field, String name) {
		if (field.getText().endsWith(",")) {
			Platform.message(app.getFrame(), name + " cannot end with a comma.");
			return false;
		}
		return true;
	}
	
	public String getDNString() {
		String dname = "";
			
		// The && chain stops at the first field that fails, so only one message is shown and later
		// fields go unchecked. On any failure the empty string is returned.
		if (			
			validField(CN, "Common Name") &&
			validField(OU, "Organizational Unit") &&
			validField(O, "Organization") &&
			validField(L, "City / Locality") &&
			validField(ST, "State / Province") &&
			validField(C, "Country")
			) 
		{						
			// Parts are added in the fixed order CN, OU, O, L, ST, C. Each empty field is skipped,
			// and a comma goes before a part only when something already precedes it; with CN
			// empty, OU "Eng" and C "CA", the result is "OU=Eng,C=CA".
			if (!CN.getText().equals("")) {
				dname = "CN=" + CN.getText();
			}
			
			if (dname.length() > 0) {
				if (!OU.getText().equals("")) {
					dname += ",OU=" + OU.getText();
				}
			} else {
				if (!OU.getText().equals("")) {
					dname = "OU=" + OU.getText();
				}
			}
			
			if (dname.length() > 0) {
				if (!O.getText().equals("")) {
					dname += ",O=" + O.getText();
				}
			} else {
				if (!O.getText().equals("")) {
					dname = "O=" + O.getText();
				}
			}
			
			if (dname.length() > 0) {
				if (!L.getText().equals("")) {
					dname += ",L=" + L.getText();
				}
			} else {
				if (!L.getText().equals("")) {
					dname = "L=" + L.getText();
				}
			}
			
			
			if (dname.length() > 0) {
				if (!ST.getText().equals("")) {
					dname += ",ST=" + ST.getText();
				}
			} else {
				if (!ST.getText().equals("")) {
					dname = "ST=" + ST.getText();
				}
			}
			
			if (dname.length() > 0) {
				if (!C.getText().equals("")) {
					dname += ",C=" + C.getText();
				}
			} else {
				if (!C.getText().equals("")) {
					dname = "C=" + C.getText();
				}
			}	
		}

		return dname;
	}
		
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok) {			
			// An empty result means either that a field failed validation or that every field is
			// blank; in both cases the dialog stays open for editing.
			if (!getDNString().equals("")) {
				setVisible(false);
			}
		} else if (e.getSource() == cancel) {
			cancelled = true;
			setVisible(false);
		}	
	}

	@Override
	public void windowOpened(WindowEvent e) {}

	@Override
	public void windowClosing(WindowEvent e) {
		// Both the closing and the closed events go through close, so in standalone mode the first
		// of them to arrive exits.
		close();
	}

	@Override
	public void windowClosed(WindowEvent e) {
		close();
	}

	@Override
	public void windowIconified(WindowEvent e) {}

	@Override
	public void windowDeiconified(WindowEvent e) {}

	@Override
	public void windowActivated(WindowEvent e) {}

	@Override
	public void windowDeactivated(WindowEvent e) {}
}
