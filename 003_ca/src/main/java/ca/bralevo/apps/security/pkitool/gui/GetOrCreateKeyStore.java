/*
 * Asks for an identifier, a key store file path, a type (JKS or PKCS12) and a password, then opens
 * or creates that key store and hands it to the application. The constructor builds the grid and
 * shows the modal dialog itself, so it returns only after the dialog is hidden; after that, the
 * results can be read through wasCancelled, getKeystore and the other getters. OK first checks
 * that the identifier is non-empty and not already among the app's ids. getOrCreateKeystore then
 * makes the parent directory and builds a Keystore; on success it passes the store to
 * app.keystoreOpened and closes the dialog. Cancel sets cancelled, and close exits the JVM when
 * isStandalone is set.
 */
package ca.bralevo.apps.security.pkitool.gui;

import ca.bralevo.Platform;
import ca.bralevo.apps.security.pkitool.Keystore;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class GetOrCreateKeyStore extends JDialog implements ActionListener, ItemListener, WindowListener {
	/**
	 * Shared by every instance; when true, closing the dialog exits the whole application instead
	 * of hiding it.
	 */
	public static boolean isStandalone = false;
	PKIToolApp app;
	JTextField identifier = new JTextField(16);
	JTextField keyStoreTF = new JTextField(16);
	JButton selectKeyStore = new JButton("Select");
	JComboBox<String> keyStoreType = new JComboBox<String>();
	JPasswordField storePass = new JPasswordField();
	JCheckBox showPass = new JCheckBox("Show Password");
	
	JButton cancel = new JButton("Cancel");
	boolean cancelled = false;
	
	JButton ok = new JButton("OK");
	
	/**
	 * Stays null until getOrCreateKeystore runs. It is also assigned when that attempt fails, so a
	 * non-null value alone does not mean the store opened.
	 */
	Keystore keystore;
	
	/**
	 * Holds the password field's default mask character, saved so the Show Password box can
	 * restore it after unmasking.
	 */
	int echoChar;

	public GetOrCreateKeyStore(PKIToolApp app) {		
		super(app.getFrame(), "Get Or Create Keystore", true);
		this.app = app;
		addWindowListener(this);
		
		setLayout(new BorderLayout());
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		panel.add(new JLabel("KeyStore Identifier: "), c);
		
		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridx = 2;
		c1.gridy = 0;
		c1.gridwidth = 6;
		c1.gridheight = 1;
		c1.weightx = 1;
		c1.fill = GridBagConstraints.HORIZONTAL;
		panel.add(identifier, c1);
		
		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = 8;
		c2.gridy = 0;
		c2.gridheight = 1;
		c2.fill = GridBagConstraints.HORIZONTAL;
		
		// A filler panel occupies column 8 of the first row, where the rows below hold the Select
		// button and the Show Password box.
		panel.add(new SizedPanel(1, 1, getBackground()), c2);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		panel.add(new JLabel("Key Store Path: "), c);
		
		c1 = new GridBagConstraints();
		c1.gridx = 2;
		c1.gridy = 1;
		c1.gridwidth = 6;
		c1.gridheight = 1;
		c1.fill = GridBagConstraints.HORIZONTAL;
		panel.add(keyStoreTF, c1);
		
		c2 = new GridBagConstraints();
		c2.gridx = 8;
		c2.gridy = 1;
		c2.gridwidth = 2;
		c2.gridheight = 1;
		c2.fill = GridBagConstraints.HORIZONTAL;
		
		panel.add(selectKeyStore, c2);
		
		selectKeyStore.addActionListener(this);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		panel.add(new JLabel("Key Store Type: "), c);
		
		c1 = new GridBagConstraints();
		c1.gridx = 2;
		c1.gridy = 2;
		c1.gridwidth = 1;
		c1.gridheight = 1;
		c1.fill = GridBagConstraints.HORIZONTAL;
		panel.add(keyStoreType, c1);
		// JKS is added first, so it is the type selected by default.
		keyStoreType.addItem("JKS");
		keyStoreType.addItem("PKCS12");
		
		c2 = new GridBagConstraints();
		c2.gridx = 3;
		c2.gridy = 2;
		c2.gridwidth = 7;
		c2.gridheight = 1;
		c2.fill = GridBagConstraints.HORIZONTAL;
		
		panel.add(new SizedPanel(10, 10, getBackground()), c2);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		panel.add(new JLabel("Key Store Password: "), c);
		
		c1 = new GridBagConstraints();
		c1.gridx = 2;
		c1.gridy = 3;
		c1.gridwidth = 6;
		c1.gridheight = 1;
		c1.fill = GridBagConstraints.HORIZONTAL;
		panel.add(storePass, c1);
		// Pressing Enter in the password field acts as the OK button, including the
		// empty and duplicate identifier checks that the OK button runs.
		storePass.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					ok.doClick();
				}
			}
		});
		
		echoChar = storePass.getEchoChar();
		
		c1 = new GridBagConstraints();
		c1.gridx = 8;
		c1.gridy = 3;
		c1.gridwidth = 2;
		c1.gridheight = 1;
		c1.fill = GridBagConstraints.HORIZONTAL;
		
		panel.add(showPass, c1);
		showPass.addItemListener(this);
		
		JPanel p = new JPanel(new FlowLayout());
		p.add(cancel);
		p.add(ok);
		cancel.addActionListener(this);
		ok.addActionListener(this);
		c1 = new GridBagConstraints();
		c1.gridx = 0;
		c1.gridy = 4;
		c1.gridwidth = 10;
		c1.gridheight = 1;
		c1.fill = GridBagConstraints.HORIZONTAL;
		panel.add(p, c1);
		
		add(panel, BorderLayout.CENTER);
		pack();
		// Showing a modal dialog blocks, so the constructor does not return until OK succeeds,
		// Cancel is pressed or the window is closed.
		setLocationRelativeTo(app);
		setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancel) {
			cancelled = true;
			close();
		} else if (e.getSource() == ok) {
			// The empty check comes before the duplicate check against app.getKeystoreIds. After
			// either message the dialog stays open with its entries.
			if (identifier.getText().equals("")) {
				Platform.message(app.getFrame(), "Identifier cannot be empty.");
			} else if (identifierExists(identifier.getText())) {
				Platform.message(app.getFrame(), "Identifier exists.");
			} else {
				getOrCreateKeystore();		
			}
		} else if (e.getSource() == selectKeyStore) {
			// This only fills in the path field; nothing is opened until OK is pressed.
			String path = Platform.requestFile(app.getFrame());
			keyStoreTF.setText(path);
		}

	}
	
	public void close() {
		if (isStandalone) {
			System.exit(0);
		}
		
		setVisible(false);
	}
	
	public String getIdentifier() {
		return identifier.getText();
	}

	public Keystore getKeystore() {
		return keystore;
	}
	
	public String getKeyStorePath() {
		return keyStoreTF.getText();
	}
	
	public String getKeyStoreType() {
		return (String)keyStoreType.getSelectedItem();
	}
	
	//Create new or getKeyStore existing key store
	public void getOrCreateKeystore() {		
		String storeId = identifier.getText();
		String storeType = (String)keyStoreType.getSelectedItem();
		File storePath = new File(keyStoreTF.getText());
		// Takes the text before the last separator of the absolute path as the parent directory;
		// for example, /data/ks/my.jks gives /data/ks. That directory and any missing ancestors
		// are then created.
		String dirPath = storePath.getAbsolutePath().substring(0, storePath.getAbsolutePath().lastIndexOf(File.separator));
		if (!new File(dirPath).exists()) {
			new File(dirPath).mkdirs();
		}
		
		char[] storePassword = storePass.getPassword();
		
		keystore = new Keystore(storeId, storeType, storePath, storePassword);
		
		// A Keystore whose getKeyStore is null is treated as a failed open, and the dialog stays
		// up so the user can change the settings.
		if (keystore.getKeyStore() == null) {
			Platform.message(app.getFrame(), "GetOrCreateKeystore Failed: Please check your settings and try again.");
		} else {
			// The store is handed to the app before close hides the dialog.
			app.keystoreOpened(keystore);
			close();
		}
	}
	
	public boolean identifierExists(String id) {
		List<String> ids = app.getKeystoreIds();
		
		// The comparison is exact and case-sensitive, and the scan stops at the first match.
		for (int i = 0; i < ids.size(); i++) {
			if (ids.get(i).equals(id)) {
				return true;
			}			
		}
		
		return false;
	}
	
	/**
	 * True only after Cancel was pressed; a successful OK or closing the window leaves it false.
	 */
	public boolean wasCancelled() {
		return cancelled;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (showPass.isSelected()) {
			// An echo character of 0 makes the password field show its text plainly, and unticking
			// the box restores the saved mask.
			storePass.setEchoChar((char) 0);
		} else {
			storePass.setEchoChar((char) echoChar);
		}
		
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
		// Both window events call close; in standalone mode the first of them exits the JVM.
		close();
	}

	@Override
	public void windowClosing(WindowEvent e) {
		close();
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

}
