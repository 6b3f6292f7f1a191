/*
 * A modal dialog that builds a PKCS#10 certificate signing request from a private key already held
 * in one of the application's keystores. Showing the dialog fills the keystore list, and picking a
 * keystore refills the alias list and enables or disables the password and subject fields.
 * Generate loads the key pair with the typed password, joins the non-empty subject fields into a
 * distinguished name, turns both into a PEM string and puts it on the system clipboard. Cancel and
 * window close both hide the dialog, or exit the process in standalone mode.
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
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.security.KeyPair;
import java.util.ArrayList;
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

public class GenerateCSR  extends JDialog implements ActionListener, ItemListener, WindowListener {
	PKIToolApp app;


	/**
	 * When true, close() ends the JVM with status 0 instead of hiding the dialog.
	 */
	public static boolean isStandalone=false;

    KeyPair     keypair = null;
	/**
	 * Holds keystore IDs from app.getKeystores(); selecting one triggers setKeyAliases() through
	 * itemStateChanged.
	 */
	JComboBox<String> keystores = new JComboBox();
	JComboBox<String> keyAliases = new JComboBox();
	JLabel keyPassLabel = new JLabel("Key Pass: ");
	JPasswordField keyPass = new JPasswordField();
	JCheckBox showPass = new JCheckBox("Show Pass");

	JLabel cnLabel = new JLabel("Common Name: ");
	JLabel oLabel = new JLabel("Organization: ");
	JLabel ouLabel = new JLabel("Organizational Unit: ");
	JLabel lLabel = new JLabel("City / Locality: ");
	JLabel stLabel = new JLabel("State / Province: ");
	JLabel cLabel = new JLabel("Country: ");
	JTextField CN = new JTextField(16);
	JTextField OU = new JTextField(16);
	JTextField O = new JTextField(16);
	JTextField L = new JTextField(16);
	JTextField ST = new JTextField(16);
	JTextField C = new JTextField(2);
	JButton cancel = new JButton("Cancel");
	JButton generate = new JButton("Generate");
	/**
	 * Original mask character of keyPass, captured in the constructor so "Show Pass" can restore
	 * it after setting the echo char to 0.
	 */
	int echoChar;
	/**
	 * Last PEM produced by getCSR; stays "" until a request succeeds and is reset to "" if
	 * building one throws.
	 */
	String csrPEM = "";

	/**
	 * Lays out a 10-column grid (labels in columns 0-1, inputs in 2-7, extras in 8-9), with the
	 * subject fields in a nested panel and the buttons on row 10.
	 */
	public GenerateCSR(PKIToolApp app) {
		super(app.getFrame(), "Generate CSR...", true);
		this.app = app;
		addWindowListener(this);


		setLayout(new BorderLayout());
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(10,10,10,10));
		GridBagConstraints xc;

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
		xc.gridwidth = 6;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		xc.weightx = 1;
		panel.add(keystores, xc);
		keystores.addItemListener(this);


		xc = new GridBagConstraints();
		xc.gridx = 8;
		xc.gridy = 0;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new SizedPanel(20, 20, this.getBackground()), xc);




		xc = new GridBagConstraints();
		xc.gridx = 0;
		xc.gridy = 1;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JLabel("Key Alias: "), xc);

		xc = new GridBagConstraints();
		xc.gridx = 2;
		xc.gridy = 1;
		xc.gridwidth = 6;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(keyAliases, xc);


		xc = new GridBagConstraints();
		xc.gridx = 0;
		xc.gridy = 2;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(keyPassLabel, xc);

		xc = new GridBagConstraints();
		xc.gridx = 2;
		xc.gridy = 2;
		xc.gridwidth = 6;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(keyPass, xc);

		xc = new GridBagConstraints();
		xc.gridx = 8;
		xc.gridy = 2;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(showPass, xc);
		showPass.addItemListener(this);
    	// Read after keyPass is created so the saved value is the field's default mask.
    	echoChar = keyPass.getEchoChar();


		xc = new GridBagConstraints();
		xc.gridx = 0;
		xc.gridy = 3;
		xc.gridwidth = 10;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new SizedPanel(20, 20, this.getBackground()), xc);



		JPanel panel1 = new JPanel(new GridBagLayout());
		xc = new GridBagConstraints();
		xc.gridx = 0;
		xc.gridy = 0;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.anchor = GridBagConstraints.WEST;
		panel1.add(cnLabel, xc);

		xc = new GridBagConstraints();
		xc.gridx = 2;
		xc.gridy = 0;
		xc.gridwidth = 8;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		xc.weightx = 1;
		panel1.add(CN, xc);

		xc = new GridBagConstraints();
		xc.gridx = 0;
		xc.gridy = 1;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.anchor = GridBagConstraints.WEST;
		panel1.add(ouLabel, xc);

		xc = new GridBagConstraints();
		xc.gridx = 2;
		xc.gridy = 1;
		xc.gridwidth = 8;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel1.add(OU, xc);

		xc = new GridBagConstraints();
		xc.gridx = 0;
		xc.gridy = 2;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.anchor = GridBagConstraints.WEST;
		panel1.add(oLabel, xc);

		xc = new GridBagConstraints();
		xc.gridx = 2;
		xc.gridy = 2;
		xc.gridwidth = 8;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel1.add(O, xc);

		xc = new GridBagConstraints();
		xc.gridx = 0;
		xc.gridy = 3;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.anchor = GridBagConstraints.WEST;
		panel1.add(lLabel, xc);

		xc = new GridBagConstraints();
		xc.gridx = 2;
		xc.gridy = 3;
		xc.gridwidth = 8;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel1.add(L, xc);

		xc = new GridBagConstraints();
		xc.gridx = 0;
		xc.gridy = 4;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.anchor = GridBagConstraints.WEST;
		panel1.add(stLabel, xc);

		xc = new GridBagConstraints();
		xc.gridx = 2;
		xc.gridy = 4;
		xc.gridwidth = 8;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel1.add(ST, xc);

		xc = new GridBagConstraints();
		xc.gridx = 0;
		xc.gridy = 5;
		xc.gridwidth = 2;
		xc.gridheight = 1;
		xc.anchor = GridBagConstraints.WEST;
		panel1.add(cLabel, xc);

		xc = new GridBagConstraints();
		xc.gridx = 2;
		xc.gridy = 5;
		xc.gridwidth = 8;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel1.add(C, xc);

		// The nested subject panel starts at row 4 and spans six rows, so the button row is placed
		// at gridy 10 below it.
		xc = new GridBagConstraints();
		xc.gridx = 0;
		xc.gridy = 4;
		xc.gridwidth = 10;
		xc.gridheight = 6;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(panel1, xc);





		JPanel panel2 = new JPanel(new FlowLayout());
		panel2.add(cancel);
		panel2.add(generate);
		cancel.addActionListener(this);
		generate.addActionListener(this);

		xc = new GridBagConstraints();
		xc.gridx = 0;
		xc.gridy = 10;
		xc.gridwidth = 10;
		xc.gridheight = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(panel2, xc);


		add(panel, BorderLayout.CENTER);
        setSize(410,330);
        setLocationRelativeTo(app);
	}


	/**
	 * Shared exit path for Cancel, a successful Generate and both window-closing events.
	 */
	public void close() {
		if(isStandalone)
			System.exit(0);
		setVisible(false);
	}

	public String getAsPEM() {
		return csrPEM;
	}

	/**
	 * Emits components in fixed order CN, OU, O, L, ST, C and skips empty fields. With CN "web",
	 * OU empty, O "Acme", C "CA" the list is [CN=web, O=Acme, C=CA]: the first entry starts the
	 * string, the loop adds ",O=Acme", and the last step adds ",C=CA", giving
	 * "CN=web,O=Acme,C=CA". With no filled fields the result is "".
	 */
	public String getDNString() {
		List<String> dn = new ArrayList();
		if(!CN.getText().equals(""))
    		dn.add("CN="+CN.getText());
  		if(!OU.getText().equals(""))
    		dn.add("OU="+OU.getText());
  		if(!O.getText().equals(""))
    		dn.add("O="+O.getText());
  		if(!L.getText().equals(""))
    		dn.add("L="+L.getText());
  		if(!ST.getText().equals(""))
    		dn.add("ST="+ST.getText());
  		if(!C.getText().equals(""))
    		dn.add("C="+C.getText());

    	String dnString = "";
    	if(dn.size() > 0)
    	    dnString = dn.get(0);
    	int i;
    	for(i = 1; i < dn.size() - 1; i++) {
    	    dnString += ",";
    	    dnString += dn.get(i);
    	}
    	// The last entry is appended here, not in the loop, whose bound stops one short. A single
    	// entry skips both the loop and this step.
    	if(dn.size() > 1) {
    	    dnString += ",";
    	    dnString += dn.get(dn.size() - 1);
    	}

    	return dnString;
    }

    /**
     * Builds the principal from getDNString(), then passes the key pair and principal to PKITool
     * to create the request and encode it as PEM. The result is cached in csrPEM and also
     * returned.
     */
    public String getCSR(KeyPair keypair) {
      // Built outside the try, so an exception from parsing the distinguished name is not handled
      // here and csrPEM keeps its previous value.
      X500Principal dn = new X500Principal(getDNString());
      try {
        csrPEM = PKITool.certificationRequestToPEM(PKITool.getPKCS10CertificationRequest(keypair, dn));
      }
      catch(Exception e) {
        // Any failure in building or encoding leaves an empty PEM rather than a partial one.
        csrPEM = "";
        System.err.println("Exception: " + e);
      }
      return csrPEM;
    }

    /**
     * The subject fields only matter when a key alias exists, so setKeyAliases toggles them
     * together with the password controls.
     */
    public void setDNEnabled(boolean state) {
    		cnLabel.setEnabled(state);
    		oLabel.setEnabled(state);
    		ouLabel.setEnabled(state);
    		lLabel.setEnabled(state);
    		stLabel.setEnabled(state);
    		cLabel.setEnabled(state);
    		CN.setEnabled(state);
    		O.setEnabled(state);
    		OU.setEnabled(state);
    		L.setEnabled(state);
    		ST.setEnabled(state);
    		C.setEnabled(state);

    }

	/**
	 * Rebuilds the alias combo for the selected keystore. If no alias ends up selected, the
	 * password, show-pass and subject controls are disabled; otherwise they are enabled.
	 */
	public void setKeyAliases() {
  		String keystoreName = (String)keystores.getSelectedItem();
  		// Cleared first so aliases from a previously selected keystore do not mix with the new
  		// ones.
  		keyAliases.removeAllItems();
  		Keystore ks = app.getKeystore(keystoreName);
  		java.util.List<String> aliases = ks.getKeyAliases();
  		for(int i = 0; i < aliases.size(); i++) {
  			keyAliases.addItem(aliases.get(i));
  		}
  		// A combo box that starts empty selects the first item added, so this is null only when
  		// the keystore returned no aliases.
  		String alias = (String)keyAliases.getSelectedItem();
  		if((alias == null) || alias.equals("")) {
  			keyPassLabel.setEnabled(false);
    		keyPass.setEnabled(false);
    		showPass.setEnabled(false);
    		setDNEnabled(false);
  		}
  		else {
  			keyPassLabel.setEnabled(true);
    		keyPass.setEnabled(true);
    		showPass.setEnabled(true);
    		setDNEnabled(true);
  		}

  	}


	/**
	 * Overridden so each showing appends the current keystore IDs and refreshes the aliases before
	 * the modal dialog blocks in super.setVisible.
	 */
	public void setVisible(boolean state) {
		if(state) {
			List<Keystore> keystoreList = app.getKeystores();
			for(int i = 0; i < keystoreList.size(); i++) {
				keystores.addItem(keystoreList.get(i).getId());
			}
			setKeyAliases();
		}
		super.setVisible(state);
	}

	public void actionPerformed(ActionEvent e) {
    	if(e.getSource() == cancel)
			close();

		else if(e.getSource() == generate) {
			// Uses the keystore and alias as currently selected. A null alias means the keystore
			// offered no key aliases.
			Keystore tempKeystore = app.getKeystore((String)keystores.getSelectedItem());
			String tempAlias = (String)keyAliases.getSelectedItem();
			if((tempKeystore == null) || (tempAlias == null))
				Platform.message(app.getFrame(), "Alias cannot be empty.");
			else {
				// A null result is treated as a wrong password for that alias.
				keypair = PKITool.getKeyPair(tempKeystore.getKeyStore(), tempAlias, keyPass.getPassword());
			    if(keypair != null) {
			        // getCSR runs before close() so csrPEM is filled by the time it is copied. The
			        // same StringSelection serves as clipboard contents and ownership callback.
			        getCSR(keypair);
			        close();
			        StringSelection ss = new StringSelection(csrPEM);
			        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
			        Platform.message(app.getFrame(), "Your CSR has been copied to the clipboard.");
				}
				else
					Platform.message(app.getFrame(), "Bad password for alias: " + tempAlias);
			}
		}
	}


	public void itemStateChanged(ItemEvent e) {
        if(e.getSource() == showPass) {
            if(showPass.isSelected())
                keyPass.setEchoChar((char)0);
            else
                keyPass.setEchoChar((char)echoChar);
        }
        else if(e.getSource() == keystores) {
            // A selection change fires both DESELECTED and SELECTED events; only SELECTED rebuilds
            // the list, so it runs once per change.
            if(e.getStateChange() == ItemEvent.SELECTED) {
                setKeyAliases();
            }
        }
    }

	public void windowOpened(WindowEvent e) {
    }

    /**
     * windowClosed and windowClosing both route to close(), so the standalone exit also happens
     * when the window is closed directly.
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
