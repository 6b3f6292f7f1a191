/*
 * Collects the inputs for creating a self-signed key entry: a keystore and truststore choice, an
 * alias, a key password and six distinguished-name parts. The constructor lays out the form, makes
 * the dialog modal and shows it, so construction does not return until OK, Cancel or closing the
 * window hides it. The caller then reads wasCancelled and the getters, which read the form fields
 * as they are at that moment. getDNString joins the six name fields into one comma-separated DN,
 * and rejects any field that ends in a comma by showing a message box.
 */
package ca.bralevo.apps.security.pkitool.gui;

import ca.bralevo.Platform;
import ca.bralevo.TypeToType;
import ca.bralevo.apps.security.pkitool.PKIToolApp;
import ca.bralevo.components.SizedPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class GetSelfSignedParameters extends JDialog implements ActionListener, ItemListener {

	PKIToolApp app;

	JComboBox<String> keystoreIds, truststoreIds;
	JTextField        CN=new JTextField(16), OU=new JTextField(16), O=new JTextField(16), L=new JTextField(16), ST=new JTextField(16), C=new JTextField(16), alias=new JTextField(16);
	JPasswordField    keyPass=new JPasswordField(16);
	JCheckBox         showPass=new JCheckBox("Show Pass");
	JButton           cancel=new JButton("Cancel");
	JButton           ok=new JButton("OK");

	/**
	 * Captured when the field is created, before any toggling, so itemStateChanged can restore the
	 * original mask character after Show Pass is cleared.
	 */
	char echoChar=keyPass.getEchoChar();
	/**
	 * Stays false when OK hides the dialog and is set true by Cancel or by closing the window. It
	 * is never reset, so each instance reports on its single showing.
	 */
	boolean cancelled=false;

	public GetSelfSignedParameters(PKIToolApp app) {
		super(app.getFrame());
		this.app=app;

		// Both lists come from app.getKeystoreIds(). A JComboBox built from an array selects its
		// first entry, so the getters return null only when that list is empty.
		keystoreIds=new JComboBox<>(TypeToType.toArray(app.getKeystoreIds()));
		truststoreIds=new JComboBox<>(TypeToType.toArray(app.getKeystoreIds()));

		setLayout(new BorderLayout());

		JPanel main=new JPanel(new GridBagLayout());
		main.setBorder(new EmptyBorder(10,10,10,10));

		// Each row puts a label in columns 0-1 and its input across columns 2-7. The key-password
		// row splits that span into four columns for the field and two for Show Pass.
		GridBagConstraints c;
		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=2;
		c.gridheight=1;
		c.anchor=GridBagConstraints.LINE_START;
		main.add(new JLabel("Keystore: "), c);

		c=new GridBagConstraints();
		c.gridx=2;
		c.gridy=0;
		c.gridwidth=6;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=1;
		main.add(keystoreIds, c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=1;
		main.add(new SizedPanel(20, 20, this), c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=2;
		c.gridwidth=2;
		c.gridheight=1;
		c.anchor=GridBagConstraints.LINE_START;
		main.add(new JLabel("Truststore: "), c);

		c=new GridBagConstraints();
		c.gridx=2;
		c.gridy=2;
		c.gridwidth=6;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=1;
		main.add(truststoreIds, c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=3;
		main.add(new SizedPanel(20, 20, this), c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=4;
		c.gridwidth=2;
		c.gridheight=1;
		c.anchor=GridBagConstraints.LINE_START;
		main.add(new JLabel("Alias: "), c);

		c=new GridBagConstraints();
		c.gridx=2;
		c.gridy=4;
		c.gridwidth=6;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		main.add(alias, c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=5;
		c.gridwidth=2;
		c.gridheight=1;
		c.anchor=GridBagConstraints.LINE_START;
		main.add(new JLabel("Key Pass: "), c);

		c=new GridBagConstraints();
		c.gridx=2;
		c.gridy=5;
		c.gridwidth=4;
		c.gridheight=1;
		c.weightx=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		main.add(keyPass, c);

		c=new GridBagConstraints();
		c.gridx=6;
		c.gridy=5;
		c.gridwidth=2;
		c.gridheight=1;
		main.add(showPass, c);
		showPass.addItemListener(this);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=6;
		main.add(new SizedPanel(20, 20, this), c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=7;
		c.gridwidth=2;
		c.gridheight=1;
		c.anchor=GridBagConstraints.LINE_START;
		main.add(new JLabel("Common Name: "), c);

		c=new GridBagConstraints();
		c.gridx=2;
		c.gridy=7;
		c.gridwidth=6;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=1;
		main.add(CN, c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=8;
		c.gridwidth=2;
		c.gridheight=1;
		c.anchor=GridBagConstraints.LINE_START;
		main.add(new JLabel("Organizational Unit: "), c);

		c=new GridBagConstraints();
		c.gridx=2;
		c.gridy=8;
		c.gridwidth=6;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		main.add(OU, c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=9;
		c.gridwidth=2;
		c.gridheight=1;
		c.anchor=GridBagConstraints.LINE_START;
		main.add(new JLabel("Organization: "), c);

		c=new GridBagConstraints();
		c.gridx=2;
		c.gridy=9;
		c.gridwidth=6;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		main.add(O, c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=10;
		c.gridwidth=2;
		c.gridheight=1;
		c.anchor=GridBagConstraints.LINE_START;
		main.add(new JLabel("City / Locality: "), c);

		c=new GridBagConstraints();
		c.gridx=2;
		c.gridy=10;
		c.gridwidth=6;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		main.add(L, c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=11;
		c.gridwidth=2;
		c.gridheight=1;
		c.anchor=GridBagConstraints.LINE_START;
		main.add(new JLabel("State / Province: "), c);

		c=new GridBagConstraints();
		c.gridx=2;
		c.gridy=11;
		c.gridwidth=6;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		main.add(ST, c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=12;
		c.gridwidth=2;
		c.gridheight=1;
		c.anchor=GridBagConstraints.LINE_START;
		main.add(new JLabel("Country: "), c);

		c=new GridBagConstraints();
		c.gridx=2;
		c.gridy=12;
		c.gridwidth=6;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		main.add(C, c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=13;
		main.add(new SizedPanel(20, 20, this), c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=13;
		c.gridwidth=8;
		c.gridheight=1;
		JPanel bPanel=new JPanel(new FlowLayout());
		bPanel.add(cancel);
		bPanel.add(ok);
		cancel.addActionListener(this);
		ok.addActionListener(this);
		main.add(bPanel, c);

		add(main, BorderLayout.CENTER);

		pack();
		setLocationRelativeTo(app.getFrame());
		// Hiding rather than disposing keeps the dialog and its fields readable by the getters
		// after the user closes it.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		// Closing the window is a cancel, like the Cancel button.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancelled=true;
			}
		});
		// Modal and shown last, after the layout and listeners are in place. setVisible(true)
		// blocks here until actionPerformed or the window close hides the dialog.
		setModal(true);
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// The only other registered source is OK, which just hides the dialog and leaves cancelled
		// false. Hiding ends the modal wait in the constructor.
		if(ev.getSource()==cancel) {
			cancelled=true;
		}
		setVisible(false);
	}

	public String getAlias() {
		return alias.getText();
	}

	/**
	 * Runs validField on all six fields in order and stops at the first one that ends with a
	 * comma. It then returns an empty string, the same result as all fields being blank. Otherwise
	 * it appends each non-empty field as KEY=value in the order CN, OU, O, L, ST, C. Text is not
	 * trimmed, so a field holding only spaces counts as non-empty. For example, OU "Dev" and C
	 * "CA" with the rest blank gives "OU=Dev,C=CA".
	 */
	public String getDNString() {
		String dn="";

		if(!validField(CN, "Common Name") ||
		   !validField(OU, "Organizational Unit") ||
		   !validField(O, "Organization") ||
		   !validField(L, "City / Locality") ||
		   !validField(ST, "State / Province") ||
		   !validField(C, "Country")) {
			return dn;
		}
		if(!CN.getText().equals("")) {
			dn="CN="+CN.getText();
		}
		// Each later field follows this pattern. It joins with a comma when dn already holds an
		// earlier part, and otherwise starts dn itself, so the result never begins with a comma.
		if(dn.length()>0) {
			if(!OU.getText().equals("")) {
				dn+=","+"OU="+OU.getText();
			}
		}
		else if(!OU.getText().equals("")) {
			dn="OU="+OU.getText();
		}
		if(dn.length()>0) {
			if(!O.getText().equals("")) {
				dn+=","+"O="+O.getText();
			}
		}
		else if(!O.getText().equals("")) {
			dn="O="+O.getText();
		}
		if(dn.length()>0) {
			if(!L.getText().equals("")) {
				dn+=","+"L="+L.getText();
			}
		}
		else if(!L.getText().equals("")) {
			dn="L="+L.getText();
		}
		if(dn.length()>0) {
			if(!ST.getText().equals("")) {
				dn+=","+"ST="+ST.getText();
			}
		}
		else if(!ST.getText().equals("")) {
			dn="ST="+ST.getText();
		}
		if(dn.length()>0) {
			if(!C.getText().equals("")) {
				dn+=","+"C="+C.getText();
			}
		}
		else if(!C.getText().equals("")) {
			dn="C="+C.getText();
		}
		return dn;
	}

	public String getKeystoreID() {
		return (String)keystoreIds.getSelectedItem();
	}

	/**
	 * getPassword returns a new char array, so the caller may clear it after use without affecting
	 * the field.
	 */
	public char[] getKeyPass() {
		return keyPass.getPassword();
	}

	public String getTruststoreID() {
		return (String)truststoreIds.getSelectedItem();
	}

	@Override
	public void itemStateChanged(ItemEvent ev) {
		if(showPass.isSelected()) {
			// Echo char 0 makes the password field show its text as typed.
			keyPass.setEchoChar((char)0);
		}
		else {
			keyPass.setEchoChar(echoChar);
		}
	}

	@Override
	public String toString() {
		// getDNString runs its validation here too, so describing the dialog shows the message box
		// if any name field ends in a comma.
		String desc="GetSelfSignedParamters: "+this.getSize();
		desc+="\nKeystoreID  : "+getKeystoreID();
		desc+="\nTruststoreID: "+getTruststoreID();
		desc+="\nDN String   : "+getDNString();
		desc+="\nAlias       : "+getAlias();
		// The key password is masked, so printing the dialog does not reveal it.
		desc+="\nKey Pass    : ********";

		return desc;
	}

	/**
	 * Only a trailing comma is rejected; commas elsewhere, empty text and other characters pass.
	 * The message uses the label text passed in as name.
	 */
	public boolean validField(JTextField field, String name) {
		if(!field.getText().endsWith(",")) {
			return true;
		}
		Platform.message(app.getFrame(), name+" cannot end with a comma.");
		return false;
	}

	/**
	 * Meaningful only after the constructor has returned, because the modal wait ends there.
	 */
	public boolean wasCancelled() {
		return cancelled;
	}

}
