/*
 * Dialog that lists the key aliases and certificate aliases of a keystore chosen by id, in two
 * read-only text areas. Each time it is shown, setVisible refills the combo box from
 * app.getKeystores and calls setAliases. Any later selection change calls setAliases again through
 * itemStateChanged. OK and the window-close callbacks all lead to close, which hides the dialog
 * or, when isStandalone is set, exits the JVM.
 */
package ca.bralevo.apps.security.pkitool.gui;

import ca.bralevo.Sort;
import ca.bralevo.apps.security.pkitool.Keystore;
import ca.bralevo.apps.security.pkitool.PKIToolApp;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.TDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class KeystoreViewer extends TDialog implements ActionListener,
                                                         ItemListener {
  /**
   * Shared by all instances; when true, close ends the process instead of hiding the dialog.
   */
  public static boolean isStandalone = false;
  PKIToolApp app;

  public static final String className = "KeystoreViewer";

  JComboBox<String> keystores = new JComboBox<>();
  JTextArea keys = new JTextArea(8, 80);
  JTextArea certs = new JTextArea(8, 80);
  JButton ok = new JButton("OK");
  JScrollPane keysSP = new JScrollPane(keys);
  JScrollPane certsSP = new JScrollPane(certs);

  public KeystoreViewer(PKIToolApp owner_app) {
    // Passes the owner frame and a dotted name, built from PKIToolApp.className and this class's
    // className, to TDialog.
    super(owner_app.getFrame(), PKIToolApp.className + "." + className);

    app = owner_app;
    setSize(640, 480);
    keys.setEditable(false);
    certs.setEditable(false);

    // The layout is a ten-column grid, with the combo box in columns 2-9 beside its label. Each
    // text area spans all ten columns and eight rows with weightx and weighty of 1.0, so the two
    // areas share extra width and height equally.
    setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(new JLabel("Keystore: "), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.gridwidth = 8;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(keystores, gbc);
    keystores.addItemListener(this);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 10;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(new SizedPanel(10, 10, getBackground()), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 10;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.LINE_START;
    add(new JLabel("Keys: "), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridwidth = 10;
    gbc.gridheight = 8;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    add(keysSP, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 11;
    gbc.gridwidth = 10;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(new SizedPanel(10, 10, getBackground()), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 12;
    gbc.gridwidth = 10;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.LINE_START;
    add(new JLabel("Certificates: "), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 13;
    gbc.gridwidth = 10;
    gbc.gridheight = 8;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    add(certsSP, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 21;
    gbc.gridwidth = 10;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    ok.addActionListener(this);
    add(ok, gbc);
  }

  /**
   * Only the OK button is registered with this listener, so any action closes the dialog.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    close();
  }

  public void close() {
    if (isStandalone) System.exit(0);
    setVisible(false);
  }

  public static String getClassName() { return(className); }

  /**
   * Runs on every item event from the combo box, both SELECTED and DESELECTED, and each run clears
   * the keys area first.
   */
  @Override
  public void itemStateChanged(ItemEvent e) {
    setAliases();
  }

  /**
   * Reads the selected id, clears the key list and looks the keystore up through the application.
   * When the lookup gives null, the keys area stays empty and the certificate area keeps its text.
   * Otherwise both alias sets go through Sort.getSorted and are written one per line.
   */
  public void setAliases() {
    String keystore_id = (String)keystores.getSelectedItem();

    keys.setText("");
    // DEBUG
    System.out.println("Alias: " + keystore_id);
    Keystore keystore = app.getKeystore(keystore_id);
    if (keystore != null) {
      List<String> alias = Sort.getSorted(keystore.getKeyAliases());
      for (int i=0; i<alias.size(); i++) {
        keys.append(alias.get(i) + "\n");
      }
      certs.setText("");
      List<String> cert_alias = Sort.getSorted(
        app.getKeystore(keystore_id).getCertificateAliases()
      );
      for (int i=0; i<cert_alias.size(); i++) {
        certs.append(cert_alias.get(i) + "\n");
      }
    }
  }

  @Override
  public void setVisible(boolean b) {
    if (b) {
      keystores.removeAllItems();
      List<Keystore> backing_keystores = app.getKeystores();

      for (int i=0; i<backing_keystores.size(); i++) {
        keystores.addItem(
          backing_keystores.get(i).getId()
        );
      }
      // Called after the loop so the areas show the first id, which the emptied combo box selects
      // when it is added.
      setAliases();
    }
    super.setVisible(b);
  }

  @Override
  public void windowActivated(WindowEvent e) {

  }

  @Override
  public void windowClosed(WindowEvent e) {
    close();
  }

  @Override
  public void windowClosing(WindowEvent e) {
    close();
  }

  @Override
  public void windowDeactivated(WindowEvent e) {

  }

  @Override
  public void windowDeiconified(WindowEvent e) {

  }

  @Override
  public void windowIconified(WindowEvent e) {

  }

  @Override
  public void windowOpened(WindowEvent e) {

  }
}
