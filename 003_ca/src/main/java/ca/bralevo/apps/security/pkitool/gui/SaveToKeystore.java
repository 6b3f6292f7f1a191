/*
 * A modal dialog that takes a PEM certificate held as text on the system clipboard and stores it
 * under an alias in one of the application's keystores. Each time it is shown, setVisible rebuilds
 * the keystore choices from the app. Pressing OK checks that a keystore and an alias are given,
 * asks before replacing an alias that already exists, and then has saveToKeystore parse the
 * clipboard and write the certificate. The alias is cleared and the dialog hidden afterwards, so
 * the next opening starts fresh.
 */
package ca.bralevo.apps.security.pkitool.gui;

import ca.bralevo.Platform;
import ca.bralevo.apps.security.pkitool.Keystore;
import ca.bralevo.apps.security.pkitool.PKIToolApp;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.misc.Clipboard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class SaveToKeystore extends JDialog implements ActionListener{
	PKIToolApp app;
	JLabel label = new JLabel("Keystore: ");

	/**
	 * Holds keystore ids, not Keystore objects; each id is resolved back through app.getKeystore
	 * when it is used.
	 */
	JComboBox<String> keystores = new JComboBox<String>();

	JLabel aliasLabel = new JLabel("Alias: ");
	JTextField alias = new JTextField();

	JButton cancel = new JButton("Cancel");
	JButton ok = new JButton("OK");

	/**
	 * Resolved from the combo selection when the dialog opens and again at save time.
	 */
	Keystore keystore;
	
	public SaveToKeystore(PKIToolApp app){
		// The true flag makes the dialog modal, so the owner frame is blocked until close() hides
		// it.
		super(app.getFrame(), "Save To Keystore", true);
		this.app = app;
		
		setLayout(new BorderLayout());
		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(new EmptyBorder(10, 10, 10, 10));
		GridBagConstraints c = new GridBagConstraints();// For inner panel.
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.LINE_END;
		p.add(label, c);
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.gridwidth = 4;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		
		p.add(keystores, c);
		
		// Empty spacer row spanning all columns to separate the keystore row from the alias row.
		c = new GridBagConstraints();
		c.gridy = 1;
		c.gridwidth = 8;
		p.add(new SizedPanel(10, 10, getBackground()), c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.LINE_END;
		
		p.add(aliasLabel, c);
		
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 2;
		c.gridwidth = 4;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		p.add(alias, c);
		
		c = new GridBagConstraints();
		c.gridy = 3;
		c.gridwidth = 8;
		p.add(new SizedPanel(20, 20, getBackground()), c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 8;
		c.gridheight = 1;
		JPanel footer = new JPanel(new FlowLayout());
		footer.add(cancel);
		footer.add(ok);
		p.add(footer, c);
		
		cancel.addActionListener(this);
		ok.addActionListener(this);
		
		add(p, BorderLayout.CENTER);
		setSize(320, 180);
		setLocationRelativeTo(app.getFrame());
	}
	
	public void close(){
		setVisible(false);
	}
	
	public void saveToKeystore(){
		// Looks the keystore up again here, so a selection changed after opening is the one
		// written to.
		keystore = app.getKeystore((String) keystores.getSelectedItem());
		// The certificate is read from the clipboard, not from any field of this dialog, so the
		// clipboard must hold PEM text when OK is pressed.
		X509Certificate cert = PKITool.getPEMStringAsX509(Clipboard.getString());
		PKITool.saveX509(keystore.getKeyStore(), alias.getText(), cert);
		// Only the alias is reset; the keystore list is rebuilt on the next setVisible(true).
		alias.setText("");
		close();
	}
	
	public void setVisible(boolean visible){
		if(visible){
			// Emptied first so repeated openings do not stack duplicate ids.
			keystores.removeAllItems();
			// This local list shadows the combo-box field, which is why the loop adds through
			// this.keystores.
			List<Keystore> keystores = app.getKeystores();
			for(int i=0; i < keystores.size(); i++){
				this.keystores.addItem(keystores.get(i).getId());
			}
			// Adding to an empty combo box selects its first item, so this resolves the first
			// keystore; with no keystores the selection and the result's argument are null.
			keystore = app.getKeystore((String) this.keystores.getSelectedItem());
		}
		super.setVisible(visible);
	}
	
	public void actionPerformed(ActionEvent evt){
		if(evt.getSource() == cancel)
			close();
		else if(evt.getSource() == ok){
			String name = (String) keystores.getSelectedItem();
			// Null occurs when the app offers no keystores.
			if(name == null || name.equals("")){
				Platform.message(app.getFrame(), "Keystore cannot be empty.");
			}
			else if(alias.getText().equals("")){
				Platform.message(app.getFrame(), "Alias cannot be empty.");
			}
			else if(app.getKeystore(name).hasAlias(alias.getText())){
				if(PKIToolApp.getOverwriteAlias(app.getFrame(), alias.getText()))
					saveToKeystore();
			}
			else
				saveToKeystore();
		}
	}
}
