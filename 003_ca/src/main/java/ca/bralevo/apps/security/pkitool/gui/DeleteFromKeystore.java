/*
 * Lets the user pick one of the application's keystores and delete a chosen alias from it. The
 * keystore combo box is backed by the app's shared keystores model, so its entries follow that
 * model instead of being rebuilt here. The keystore field tracks the current selection and is
 * refreshed on each showing and on every selection change, and setAliases refills the alias list
 * from it. Delete removes the selected alias through PKITool and then reloads the list so the
 * removed entry no longer appears.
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
import java.security.KeyStoreException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class DeleteFromKeystore extends JDialog implements ActionListener, ItemListener{

    PKIToolApp app;

    JLabel label = new JLabel("Source Keystore: ");
    /**
     * Created in the constructor, because its model comes from the app passed in.
     */
    JComboBox<String> keystores;

    JLabel aliasLabel = new JLabel("Alias: ");
    JComboBox<String> aliases = new JComboBox<String>();

    JButton close = new JButton("Close");
    JButton delete = new JButton("Delete");

    /**
     * The keystore currently chosen; it stays null until the dialog is first shown.
     */
    Keystore keystore;

	public DeleteFromKeystore(PKIToolApp app){
		super(app.getFrame(), "Delete From KeyStore", true);
        this.app = app;

		this.setLayout(new BorderLayout());
		keystores = new JComboBox<String>(app.getKeystoresModel());
		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(new EmptyBorder(10, 10, 10, 10));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.LINE_END;
        p.add(label, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 4;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        p.add(keystores, gbc);
        keystores.addItemListener(this);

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
        p.add(aliasLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.gridwidth = 4;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        p.add(aliases, gbc);
        aliases.addItemListener(this);

        gbc = new GridBagConstraints();
        gbc.gridy = 3;
        gbc.gridwidth = 8;
        p.add(new SizedPanel(10, 10, this.getBackground()), gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 8;
        gbc.gridheight = 1;
        JPanel jp = new JPanel(new FlowLayout());
        jp.add(close);
        jp.add(delete);
        p.add(jp, gbc);

        close.addActionListener(this);
        delete.addActionListener(this);

        this.add(p, BorderLayout.CENTER);
        this.setSize(460, 170);
        this.setLocationRelativeTo(app.getFrame());
        // The title-bar close button disposes the dialog, while the Close button only hides it.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

    /**
     * The alias is deleted as soon as Delete is pressed; the only check is that an alias is
     * selected.
     */
    public void deleteCurrentTarget(){

        String alias = (String)aliases.getSelectedItem();
        if(alias == null || alias.equals("")){
            Platform.message(app.getFrame(), "Alias cannot be empty.");
            return;
        }
        PKITool.deleteAlias(keystore.getKeyStore(), alias);
    }

    /**
     * Uses the same rule as the copy dialog: true only for a selected alias that the KeyStore
     * reports as a key entry, and false on a KeyStoreException.
     */
    public boolean isKeyEntry(){
        try{
            String type = (String)aliases.getSelectedItem();
            if(type == null || type.equals("")){
                return false;
            }else{
                return keystore.getKeyStore().isKeyEntry(type);
            }
        }catch(KeyStoreException kse){
            return false;
        }
    }

    /**
     * A null alias list leaves the box empty, so a later delete reports that the alias cannot be
     * empty.
     */
    public void setAliases(){
        aliases.removeAllItems();
        List l = PKITool.getAliases(keystore.getKeyStore());
        if(l != null){
            for(int i = 0; i < l.size(); i++){
                aliases.addItem((String)l.get(i));
            }
        }
    }

	public void setVisible(boolean state){
	    if(state == true){
	        // Reread on every showing, so a keystore chosen in an earlier showing still reflects
	        // the shared model's current selection.
	        keystore = app.getKeystore((String)keystores.getSelectedItem());
	        setAliases();
	    }

		super.setVisible(state);
	}

    public void actionPerformed(ActionEvent ae){
        if(ae.getSource() == close){
            this.setVisible(false);
        }else if(ae.getSource() == delete){
            deleteCurrentTarget();
            // The list is reloaded even when nothing was deleted, which is harmless because it
            // only rereads the keystore.
            setAliases();
        }
    }

    /**
     * Alias events also arrive here but change nothing; only a keystore change reloads the alias
     * list.
     */
    public void itemStateChanged(ItemEvent ie){
        if(ie.getSource() == keystores){
            keystore = app.getKeystore((String)keystores.getSelectedItem());
            setAliases();
        }
    }
}
