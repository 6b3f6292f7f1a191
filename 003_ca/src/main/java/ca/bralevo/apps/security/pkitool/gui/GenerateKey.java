/*
 * A modal dialog that creates a new RSA key pair and stores it, with a one-certificate self-signed
 * chain, under a chosen alias and password in one of the application's keystores. The constructor
 * fills the keystore, algorithm and size choices, builds the form and shows the dialog. Being
 * modal, it blocks until the dialog is hidden, after which getKeyPair and getKeystore return what
 * was chosen and generated. Every action event ends in close(), which hides the dialog or exits in
 * standalone mode.
 */
package ca.bralevo.apps.security.pkitool.gui;

import ca.bralevo.Platform;
import ca.bralevo.apps.security.pkitool.Keystore;
import ca.bralevo.apps.security.pkitool.PKIToolApp;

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
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.security.auth.x500.X500Principal;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class GenerateKey extends JDialog implements ActionListener, ItemListener, WindowListener {
	PKIToolApp app;

	public static boolean isStandalone = false;

  	/**
  	 * Stays null unless Generate gets past validation; getKeyPair returns it after the dialog
  	 * closes.
  	 */
  	KeyPair keypair = null;
  	JComboBox<String> available = new JComboBox();
	JComboBox<String> algorithm = new JComboBox();
	JComboBox<Integer> bits = new JComboBox();
  	JTextField alias = new JTextField(16);
  	JPasswordField keyPass = new JPasswordField(16);
	JCheckBox showPass = new JCheckBox("Show Pass");
  	JButton cancel = new JButton("Cancel");
  	JButton generate = new JButton("Generate");
  	X500Principal principal = null;
  	String csrPEM;
  	int echoChar;
  	static {
		// Registers the Bouncy Castle provider once, when the class is loaded, before any dialog
		// generates keys.
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * The keystore list is read only here, so keystores added after construction do not appear.
	 * The closing setVisible(true) does not return until the modal dialog is hidden.
	 */
	public GenerateKey(PKIToolApp app) {
   		super(app.getFrame(), "Generate Key Pair...", true);
		this.app = app;
   		addWindowListener(this);

   		List<Keystore> keystoreList = app.getKeystores();
   		for(int i = 0; i < keystoreList.size(); i++) {
   			available.addItem(keystoreList.get(i).getId());
   		}
   		// RSA is the only algorithm offered; 2048 and 4096 are the only sizes.
   		algorithm.addItem("RSA");
   		bits.addItem(2048);
   		bits.addItem(4096);

		setLayout(new BorderLayout());
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(10,10,10,10));
		GridBagConstraints xc = new GridBagConstraints();

		xc = new GridBagConstraints();
		xc.gridx = 0;
		xc.gridy = 0;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JLabel("Keystore: "), xc);

		xc = new GridBagConstraints();
		xc.gridx = 2;
		xc.gridy = 0;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(available, xc);






		xc = new GridBagConstraints();
		xc.gridx = 0;
		xc.gridy = 1;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JLabel("Algorithm: "), xc);

		xc = new GridBagConstraints();
		xc.gridx = 2;
		xc.gridy = 1;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(algorithm, xc);




		xc = new GridBagConstraints();
		xc.gridx = 0;
		xc.gridy = 2;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JLabel("Size in bits: "), xc);

		xc = new GridBagConstraints();
		xc.gridx = 2;
		xc.gridy = 2;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(bits, xc);






		xc = new GridBagConstraints();
		xc.gridx = 0;
		xc.gridy = 3;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JLabel("Alias: "), xc);

		xc = new GridBagConstraints();
		xc.gridx = 2;
		xc.gridy = 3;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(alias, xc);



		xc = new GridBagConstraints();
		xc.gridx = 0;
		xc.gridy = 4;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JLabel("Key Pass: "), xc);

		xc = new GridBagConstraints();
		xc.gridx = 2;
		xc.gridy = 4;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		xc.weightx = 1;
		panel.add(keyPass, xc);
        // Pressing Enter in the password field reaches actionPerformed with keyPass as the source,
        // the same as clicking Generate.
        keyPass.addActionListener(this); // Allow Enter to kick off generate.
        echoChar = keyPass.getEchoChar();

		xc = new GridBagConstraints();
		xc.gridx = 4;
		xc.gridy = 4;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(showPass, xc);
		showPass.addItemListener(this);




		JPanel panel2 = new JPanel(new FlowLayout());
		panel2.add(cancel);
		panel2.add(generate);
		cancel.addActionListener(this);
		generate.addActionListener(this);

		xc = new GridBagConstraints();
		xc.gridx = 0;
		xc.gridy = 5;
		xc.gridwidth = 6;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		xc.weightx = 1;
		panel.add(panel2, xc);


		add(panel, BorderLayout.CENTER);
		pack();
        setLocationRelativeTo(app);
        setVisible(true);
   	}

   	public void close() {
		if(isStandalone)
			System.exit(0);
		setVisible(false);
	}

	public KeyPair getKeyPair() {
		return keypair;
	}

	public Keystore getKeystore() {
		return app.getKeystore((String)available.getSelectedItem());
	}

	/**
	 * Checks for a selected keystore, then a non-empty alias. It then generates the pair,
	 * self-signs a certificate with subject "CN=<alias>", and stores the private key and
	 * one-element chain under the alias with the typed password. The entry is written into the
	 * KeyStore object only; nothing here saves it to disk.
	 */
	public void actionPerformed(ActionEvent e) {
        if((e.getSource() == generate) || (e.getSource() == keyPass)) {
        		if(available.getSelectedItem() == null)
				Platform.message(app.getFrame(), "You must select a keystore.");
  			else if(alias.getText().equals(""))
				Platform.message(app.getFrame(), "Alias cannot be empty.");
			else {
				Keystore ks = app.getKeystore((String)available.getSelectedItem());
				keypair = PKITool.generateKeyPair((String)algorithm.getSelectedItem(), (Integer)bits.getSelectedItem());
				// setKeyEntry needs a certificate chain alongside the private key, so a single
				// self-signed certificate forms it.
				X509Certificate[] cert = new X509Certificate[1];
				cert[0] = PKITool.getSelfSigned(keypair, "CN=" + alias.getText());
				try {
					ks.getKeyStore().setKeyEntry(alias.getText(), keypair.getPrivate(), keyPass.getPassword(), cert);
				}
				catch(KeyStoreException ex) {
					// On failure the entry is not stored, but keypair keeps the new pair and the
					// dialog still closes.
					System.out.println("Unable to save key: " + ex);
				}
			}
		}
		// Runs for every source, including Cancel and the validation-message paths, so any button
		// or Enter closes the dialog.
		close();
   	}

	/**
	 * Only showPass registers this listener, so no source check is needed. Echo char 0 shows the
	 * typed text; the saved echoChar masks it again.
	 */
	public void itemStateChanged(ItemEvent e) {
       if(showPass.isSelected())
          	keyPass.setEchoChar((char)0);
      	else
          	keyPass.setEchoChar((char)echoChar);
   	}


	public void windowOpened(WindowEvent e) {
    }

    /**
     * Both window events call close(), so in standalone mode closing the window exits the process.
     */
    public void windowClosed(WindowEvent e) {
      	close();
    }

    public void windowClosing(WindowEvent e) {
      	close();
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

}
