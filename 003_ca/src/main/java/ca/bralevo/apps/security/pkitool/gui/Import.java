/*
 * Lets the user import either a certificate file or an RSA key pair into one of the application's
 * keystores under a new alias. The dialog is modal. Each setVisible(true) rebuilds the keystore
 * list and sets the keystore field, which itemStateChanged keeps in step with the combo box
 * afterwards. On Import, actionPerformed checks its inputs. It then either stores a certificate
 * entry, or reads the matching .prv/.pub pair, asks for a distinguished name and stores the
 * private key with a self-signed certificate, and saves the keystore. Closing hides the dialog, or
 * exits the process when isStandalone is set.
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
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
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

public class Import extends JDialog implements ActionListener, ItemListener, WindowListener {

	/**
	 * When true, close() ends the whole JVM instead of hiding the dialog.
	 */
	public static boolean isStandalone=false;

	PKIToolApp    app;
	JTextField    path=new JTextField(16);
	JButton       select=new JButton("Select");
	JComboBox<String> keystores=new JComboBox<String>();
	JTextField    alias=new JTextField(16);
	JCheckBox     key=new JCheckBox("Key");
	JLabel        keyPassLabel=new JLabel("Key Pass: ");
	JPasswordField keyPass=new JPasswordField(16);
	JCheckBox     showPass=new JCheckBox("Show Pass");
	JButton       close=new JButton("Close");
	JButton       mport=new JButton("Import");

	/**
	 * Original mask character of keyPass, stored as an int and cast back to char when Show Pass is
	 * cleared.
	 */
	int echoChar;

	/**
	 * Target keystore for Import, looked up by the id selected in the keystores combo box.
	 */
	Keystore     keystore;

	public Import(PKIToolApp app) {
		super(app.getFrame(), "Import", true);
		this.app=app;
		setLayout(new BorderLayout());
		JPanel main=new JPanel(new GridBagLayout());
		main.setBorder(new EmptyBorder(10,10,10,10));
		GridBagConstraints c;

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=2;
		c.gridheight=1;
		main.add(new JLabel("Source File: "), c);

		c=new GridBagConstraints();
		c.gridx=2;
		c.gridy=0;
		c.gridwidth=3;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=1;
		main.add(path, c);

		c=new GridBagConstraints();
		c.gridx=5;
		c.gridy=0;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill=GridBagConstraints.BOTH;
		main.add(select, c);
		select.addActionListener(this);

		c=new GridBagConstraints();
		c.gridy=2;
		c.gridwidth=6;
		main.add(new SizedPanel(10, 10, this.getBackground()), c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=3;
		c.gridwidth=2;
		c.gridheight=1;
		main.add(new JLabel("Keystore: "), c);

		c=new GridBagConstraints();
		c.gridx=2;
		c.gridy=3;
		c.gridwidth=3;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=1;
		main.add(keystores, c);
		keystores.addItemListener(this);

		c=new GridBagConstraints();
		c.gridy=4;
		c.gridwidth=6;
		main.add(new SizedPanel(10, 10, this.getBackground()), c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=5;
		c.gridwidth=2;
		c.gridheight=1;
		main.add(new JLabel("Alias: "), c);

		c=new GridBagConstraints();
		c.gridx=2;
		c.gridy=5;
		c.gridwidth=2;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=1;
		main.add(alias, c);

		c=new GridBagConstraints();
		c.gridy=6;
		c.gridwidth=6;
		main.add(new SizedPanel(10, 10, this.getBackground()), c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=7;
		c.gridwidth=1;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		main.add(key, c);
		key.addItemListener(this);

		// The password controls start disabled to match the unchecked Key box, and
		// itemStateChanged switches all three together.
		keyPassLabel.setEnabled(false);
		keyPass.setEnabled(false);
		showPass.setEnabled(false);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=8;
		c.gridwidth=2;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		main.add(keyPassLabel, c);

		c=new GridBagConstraints();
		c.gridx=2;
		c.gridy=8;
		c.gridwidth=2;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=1;
		main.add(keyPass, c);
		echoChar=keyPass.getEchoChar();

		c=new GridBagConstraints();
		c.gridx=4;
		c.gridy=8;
		c.gridwidth=2;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		main.add(showPass, c);
		showPass.addItemListener(this);

		c=new GridBagConstraints();
		c.gridy=9;
		c.gridwidth=6;
		main.add(new SizedPanel(10, 10, this.getBackground()), c);

		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=10;
		c.gridwidth=6;
		c.gridheight=1;
		JPanel bPanel=new JPanel(new FlowLayout());
		bPanel.add(close);
		bPanel.add(mport);
		close.addActionListener(this);
		mport.addActionListener(this);
		main.add(bPanel, c);

		add(main, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(app.getFrame());
		// The dialog listens to its own window events, so closing the window goes through close().
		this.addWindowListener(this);
	}

	public void close() {
		// Standalone use exits the JVM here, so the setVisible call below is reached only inside
		// the full application.
		if(isStandalone) {
			System.exit(0);
		}
		setVisible(false);
	}

	/*
	 * Read the key pair from the matching .prv/.pub files
	 * Get a Distinguished name from the user
	 * Store the private key with a self-signed cert into the keystore
	 */
	private void importKeyWithSelfSignedCert(String path, Keystore keystore, String alias, char[] keyPass) {
		X509Certificate cert=null;

		RSAPrivateKey priv=null;
		RSAPublicKey  pub=null;

		File f1=null, f2=null;

		boolean validFile=true;
		// This runs before the extension check, but basename is used only when the path ends in
		// .prv or .pub. The last dot is then the extension's dot, so basename drops exactly that
		// extension: "/keys/server.prv" gives "/keys/server" and pairs with "/keys/server.pub". f1
		// is the private-key file and f2 the public one in both branches.
		int dot=path.lastIndexOf(".");
		String basename=dot>=0 ? path.substring(0, dot) : path;
		if(path.endsWith(".prv")) {
			f1=new File(path);
			f2=new File(basename+".pub");
		}
		else if(path.endsWith(".pub")) {
			f1=new File(basename+".prv");
			f2=new File(path);
		}
		else {
			validFile=false;
			// Any other extension skips reading and storing entirely.
			Platform.message(null, "Key file does not end in .pub or .prv!");
		}

		if(validFile) {
			priv=PKITool.readPrivateKey(f1);
			pub=PKITool.readPublicKey(f2);

			KeyPair keyPair=new KeyPair(pub, priv);

			// The DN comes from a separate GetDNString dialog shown here. An empty result stores
			// nothing and only shows a message.
			GetDNString dni=new GetDNString(app);
			dni.setVisible(true);
			String dn=dni.getDNString();
			if(!dn.equals("")) {
				cert=PKITool.getSelfSigned(keyPair, dn);
				// The private key is stored with a one-element chain holding just the new
				// self-signed certificate.
				X509Certificate certChain[]=new X509Certificate[1];
				certChain[0]=cert;
				PKITool.saveAsymmetricKey(keystore.getKeyStore(), alias, priv, keyPass, certChain);
			}
			else {
				Platform.message(app.getFrame(), "Your distinguished name cannot be empty.");
			}
		}
	}

	/**
	 * A KeyStoreException from setCertificateEntry is printed to standard output and not passed
	 * on, so actionPerformed still saves the keystore and clears the alias.
	 */
	private void importCert(File f, Keystore keystore, String alias) {
		X509Certificate cert=PKITool.getX509(f.getAbsolutePath());
		try {
			keystore.getKeyStore().setCertificateEntry(alias, cert);
		}
		catch(KeyStoreException kse) {
			System.out.println("Unable to store certificate for alias: "+alias);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		if(visible) {
			// Rebuilds the combo box from app.getKeystores() on every showing, so keystores added
			// since the last showing appear. The lookup after the loop sets keystore from whatever
			// ends up selected: the first added id, or null when the list is empty.
			List keystoreList=app.getKeystores();
			keystores.removeAllItems();
			for(int i=0;i<keystoreList.size();i++) {
				keystores.addItem(((Keystore)keystoreList.get(i)).getId());
			}
			keystore=app.getKeystore( (String)keystores.getSelectedItem() );
		}
		super.setVisible(visible);
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// The checks run in order and only the first failure is reported: empty path, missing
		// file, empty alias, then an alias already present in the selected keystore.
		if(ev.getSource()==mport) {
			File   f=new File(path.getText());

			if(path.getText().equals("")) {
				Platform.message(app.getFrame(), "File cannot be empty.");
			}
			else if(!f.exists()) {
				Platform.message(app.getFrame(), "File does not exist: "+path.getText());
			}
			else if(alias.getText().equals("")) {
				Platform.message(app.getFrame(), "Alias cannot be empty.");
			}
			else if(keystore.hasAlias(alias.getText())) {
				Platform.message(app.getFrame(), "Alias exists in keystore.");
			}
			else {
				// Key mode clears the password after saving but keeps the alias, while certificate
				// mode clears the alias. Both save with the keystore's own password from
				// getPass().
				if(key.isSelected()) {
					importKeyWithSelfSignedCert(path.getText(), keystore, alias.getText(), keyPass.getPassword());
					keystore.save(keystore.getPass());
					keyPass.setText("");
				}
				else {
					importCert(f, keystore, alias.getText());
					keystore.save(keystore.getPass());
					alias.setText("");
				}
			}
		}
		else if(ev.getSource()==close) {
			close();
		}
		else if(ev.getSource()==select) {
			// Whatever Platform.requestFile returns replaces the path text.
			path.setText(Platform.requestFile(app.getFrame(), "Select a key or certificate..."));
		}
	}

	@Override
	public void itemStateChanged(ItemEvent ev) {
		// The Key box switches the password label, field and Show Pass box together.
		if(ev.getSource()==key) {
			if(key.isSelected()) {
				keyPassLabel.setEnabled(true);
				keyPass.setEnabled(true);
				showPass.setEnabled(true);
			}
			else {
				keyPassLabel.setEnabled(false);
				keyPass.setEnabled(false);
				showPass.setEnabled(false);
			}
		}
		else if(ev.getSource()==showPass) {
			if(showPass.isSelected()) {
				// Echo char 0 shows the typed password in plain text.
				keyPass.setEchoChar((char)0);
			}
			else {
				keyPass.setEchoChar((char)echoChar);
			}
		}
		else if(ev.getSource()==keystores) {
			// Keeps keystore matched to the current selection, so the alias check and the import
			// use the chosen keystore.
			keystore=app.getKeystore( (String)keystores.getSelectedItem() );
		}
	}

	@Override
	public void windowOpened(WindowEvent ev) {
	}

	@Override
	public void windowClosing(WindowEvent ev) {
		// Both windowClosing and windowClosed route to close(), which hides the dialog or exits
		// when standalone.
		close();
	}

	@Override
	public void windowClosed(WindowEvent ev) {
		close();
	}

	@Override
	public void windowIconified(WindowEvent ev) {
	}

	@Override
	public void windowDeiconified(WindowEvent ev) {
	}

	@Override
	public void windowActivated(WindowEvent ev) {
	}

	@Override
	public void windowDeactivated(WindowEvent ev) {
	}
}
