/*
 * Lets the user copy one alias from a source keystore into another keystore known to the
 * application, either as a private key with its certificate chain or as a single certificate.
 * setVisible fills the source list from the app's keystores, then setAliases and setDestinations
 * rebuild the alias list and a destination list that leaves out the chosen source;
 * itemStateChanged repeats this whenever the source changes. The shared srcKeystore field is read
 * by isKeyEntry and by the copy action, and the password fields are enabled only while the
 * selected alias holds a key entry.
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
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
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

public class CopyKeystoreToKeystore extends JDialog implements ActionListener, ItemListener {

    PKIToolApp app;

    JLabel srcLabel = new JLabel("Source Keystore: ");
    JComboBox<String> srcKeystores = new JComboBox<String>();
    JLabel srcAliasLabel = new JLabel("Alias: ");
    JComboBox<String> srcAliases = new JComboBox<String>();
    JLabel srcKeyPassLabel = new JLabel("Key Pass: ");
    JPasswordField srcKeyPass = new JPasswordField(16);
    JCheckBox showPasses = new JCheckBox("Show Passes");

    JLabel dstLabel = new JLabel("Destination Keystore: ");
    JComboBox<String> dstKeystores = new JComboBox<String>();
    JLabel dstAliasLabel = new JLabel("Destination Alias: ");
    JTextField dstAlias = new JTextField();

    JLabel dstKeyPassLabel = new JLabel("Key Pass: ");
    JPasswordField dstKeyPass = new JPasswordField(16);

    JButton close = new JButton("Close");
    JButton copy = new JButton("Copy");

    /**
     * The password field's own masking character, saved at construction so that unticking "Show
     * Passes" can restore it after it has been set to zero.
     */
    int echoChar = 0;

    /**
     * The keystore currently chosen as source; it stays null until setVisible(true) and is
     * replaced on every showing and every change of source selection.
     */
    Keystore srcKeystore;

	public CopyKeystoreToKeystore(PKIToolApp app){
		super(app.getFrame(), "Copy from KeyStore to KeyStore", true);
		this.app = app;

		this.setLayout(new BorderLayout());
		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(new EmptyBorder(10, 10, 10, 10));

        // The grid is eight columns wide: labels sit right-aligned in columns 0-1, inputs start at
        // column 2, and the odd rows hold SizedPanel spacers that span all eight columns.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.LINE_END;
        p.add(srcLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 4;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        p.add(srcKeystores, gbc);
        srcKeystores.addItemListener(this);

        gbc = new GridBagConstraints();
        gbc.gridy = 1;
        gbc.gridwidth = 8;
        p.add(new SizedPanel(10, 10, this.getBackground()), gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.LINE_END;
        p.add(srcAliasLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.gridwidth = 4;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        p.add(srcAliases, gbc);
        srcAliases.addItemListener(this);

        gbc = new GridBagConstraints();
        gbc.gridy = 3;
        gbc.gridwidth = 8;
        p.add(new SizedPanel(10, 10, this.getBackground()), gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.LINE_END;
        p.add(srcKeyPassLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 4;
        // Five columns wide (columns 2 to 6) so the Show Passes box fits into column 7 on the same
        // row.
        gbc.gridwidth = 5;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        p.add(srcKeyPass, gbc);
        // Read before the checkbox can change anything, so this is the component's default echo
        // character.
        echoChar = srcKeyPass.getEchoChar();

        gbc = new GridBagConstraints();
        gbc.gridx = 7;
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        p.add(showPasses, gbc);
        showPasses.addItemListener(this);

        gbc = new GridBagConstraints();
        gbc.gridy = 5;
        gbc.gridwidth = 8;
        gbc.fill = GridBagConstraints.BOTH;
        p.add(new SizedPanel(20, 20, this.getBackground()), gbc);


        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.LINE_END;
        p.add(dstLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 6;
        gbc.gridwidth = 4;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        p.add(dstKeystores, gbc);
        dstKeystores.addItemListener(this);

        gbc = new GridBagConstraints();
        gbc.gridy = 7;
        gbc.gridwidth = 8;
        p.add(new SizedPanel(10, 10, this.getBackground()), gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 8;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.LINE_END;
        p.add(dstAliasLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 8;
        gbc.gridwidth = 4;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        p.add(dstAlias, gbc);

        gbc = new GridBagConstraints();
        gbc.gridy = 9;
        gbc.gridwidth = 8;
        p.add(new SizedPanel(10, 10, this.getBackground()), gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 10;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.LINE_END;
        p.add(dstKeyPassLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 10;
        gbc.gridwidth = 5;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        p.add(dstKeyPass, gbc);

        gbc = new GridBagConstraints();
        gbc.gridy = 12;
        gbc.gridwidth = 8;
        p.add(new SizedPanel(20, 20, this.getBackground()), gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 13;
        gbc.gridwidth = 8;
        gbc.gridheight = 1;
        JPanel jp = new JPanel(new FlowLayout());
        jp.add(close);
        jp.add(copy);
        p.add(jp, gbc);

        close.addActionListener(this);
        copy.addActionListener(this);

        this.add(p, BorderLayout.CENTER);
        this.setSize(460, 320);
        this.setLocationRelativeTo(app.getFrame());
	}

    /**
     * Only hides the dialog without disposing it, so setVisible(true) can later refill its lists.
     */
    public void close(){
        System.out.println("CopyKeystoreToKeystore: " + this.getSize());
        this.setVisible(false);
    }

    /**
     * True only when an alias is selected and the source KeyStore reports it as a key entry; a
     * KeyStoreException, as thrown for a keystore that is not initialized, gives false, so the
     * copy falls back to the certificate path.
     */
    public boolean isKeyEntry(){
        try{
            String type = (String)srcAliases.getSelectedItem();
            if(type == null || type.equals("")){
                return false;
            }else{
                return srcKeystore.getKeyStore().isKeyEntry(type);
            }
        }catch(KeyStoreException kse){
            return false;
        }
    }

    /**
     * Rebuilding the alias list fires item events that reach itemStateChanged; afterwards the
     * combo box holds the first alias as selection, and the password controls are set to match it.
     * A null alias list leaves the box empty, so the password controls end up disabled.
     */
    public void setAliases(){
        List l = PKITool.getAliases(srcKeystore.getKeyStore());
        srcAliases.removeAllItems();
        if(l != null){
            for(int i = 0; i < l.size(); i++){
                srcAliases.addItem((String)l.get(i));
            }
        }

        if(isKeyEntry()){
            setKeysEnabled(true);
        }else{
            setKeysEnabled(false);
        }
    }

    /**
     * Example: with keystore ids [a, b, c] and b chosen as source, the destinations become a and
     * c. When no source is selected the list stays empty, and the copy action then reports an
     * empty destination.
     */
    public void setDestinations(){
        dstKeystores.removeAllItems();
        List l = app.getKeystoreIds();
        String selected = (String)srcKeystores.getSelectedItem();

        if(selected == null || selected.equals("")){
            return;
        }else{
            for(int i = 0; i < l.size(); i++){
                if(!((String)l.get(i)).equals(selected)){
                    dstKeystores.addItem((String)l.get(i));
                }
            }
        }
    }

    /**
     * Source and destination password controls are switched together, since only a key copy needs
     * either password.
     */
    public void setKeysEnabled(boolean state){
        if(state == true){
            srcKeyPassLabel.setEnabled(true);
            srcKeyPass.setEnabled(true);
            showPasses.setEnabled(true);
            dstKeyPassLabel.setEnabled(true);
            dstKeyPass.setEnabled(true);
        }else{
            srcKeyPassLabel.setEnabled(false);
            srcKeyPass.setEnabled(false);
            showPasses.setEnabled(false);
            dstKeyPassLabel.setEnabled(false);
            dstKeyPass.setEnabled(false);
        }
    }

	public void setVisible(boolean state){
        if(state == true){
            //set up the src identifiers
            List l = app.getKeystores();
            // The listener is detached while the list is cleared, so removing the items does not
            // run itemStateChanged against an emptied list.
            srcKeystores.removeItemListener(this);
            srcKeystores.removeAllItems();
            // Reattached before filling, so selecting the first added item can reach
            // itemStateChanged; the explicit calls below then make the source, aliases and
            // destinations agree with the final selection.
            srcKeystores.addItemListener(this);
            for(int i = 0; i < l.size(); i++){
                srcKeystores.addItem(((Keystore)l.get(i)).getId());
            }
            srcKeystore = app.getKeystore((String)srcKeystores.getSelectedItem());
            setAliases();
            setDestinations();
        }

        /**
         * Let super do its thing after we've set the displays
         */
		super.setVisible(state);
	}

    public void actionPerformed(ActionEvent ae){
        if(ae.getSource() == close){
            close();
        }else if(ae.getSource() == copy){
            // Relies on srcKeystore having been set by setVisible(true) or by a source selection.
            KeyStore src = srcKeystore.getKeyStore();
            String dstId = (String)dstKeystores.getSelectedItem();
            if(dstId == null || dstId.equals("")){
                Platform.message(app.getFrame(), "Destination keystore cannot be empty.");
                return;
            }
            // The destination is checked before either alias, so with no destination the alias
            // checks are never reached.
            KeyStore dst = app.getKeystore(dstId).getKeyStore();

            String alias = (String)srcAliases.getSelectedItem();
            if(alias == null || alias.equals("")){
                Platform.message(app.getFrame(), "Source alias cannot be empty.");
            }else if(dstAlias.getText().equals("")){
                Platform.message(app.getFrame(), "Destination alias cannot be empty.");
            }else if(isKeyEntry()){
                KeyPair kp = PKITool.getKeyPair(src, alias, srcKeyPass.getPassword());
                X509Certificate x509 = PKITool.getX509(src, alias);
                X509Certificate[] x509s = PKITool.getX509CertificateChain(src, alias);

                // Any null result stops the copy before the destination is written.
                if(kp == null || x509 == null || x509s == null){
                    return;
                }else{
                    // The private key is stored under the new alias with the destination password
                    // and the full chain read from the source; the single certificate fetched
                    // above is only checked for presence.
                    PKITool.saveAsymmetricKey(dst, dstAlias.getText(), kp.getPrivate(), dstKeyPass.getPassword(), x509s);
                    // The passwords and the new alias are cleared once the copy succeeds, so a
                    // second copy needs them typed again.
                    srcKeyPass.setText("");
                    dstAlias.setText("");
                    dstKeyPass.setText("");
                    Platform.message(app.getFrame(), "Copied key, certificate and chain to destination keystore.");
                }
            }else{
                // A certificate entry is copied as its single certificate under the new alias,
                // without its chain or any password.
                X509Certificate x509 = PKITool.getX509(src, alias);
                PKITool.saveX509(dst, dstAlias.getText(), x509);
                dstAlias.setText("");
                Platform.message(app.getFrame(), "Copied certificate to destination keystore.");
            }
        }
    }

    /**
     * The event's state is not checked, so a selection change that fires both a deselect and a
     * select event runs the matching branch twice.
     */
    public void itemStateChanged(ItemEvent ie){
        if(ie.getSource() == srcKeystores){
            srcKeystore = app.getKeystore((String)srcKeystores.getSelectedItem());
            setAliases();
            setDestinations();
        }else if(ie.getSource() == srcAliases){
            String alias = (String)srcAliases.getSelectedItem();
            // Null or empty selections arise while the alias list is being rebuilt and leave the
            // password controls as they are.
            if(alias != null && !alias.equals("")){
                if(isKeyEntry()){
                    setKeysEnabled(true);
                }else{
                    setKeysEnabled(false);
                }
            }
        }else if(ie.getSource() == showPasses){
            if(showPasses.isSelected()){
                // An echo character of zero makes a JPasswordField show its text in plain form.
                srcKeyPass.setEchoChar((char)0);
                dstKeyPass.setEchoChar((char)0);
            }else{
                srcKeyPass.setEchoChar((char)echoChar);
                dstKeyPass.setEchoChar((char)echoChar);
            }
        }
    }
}
