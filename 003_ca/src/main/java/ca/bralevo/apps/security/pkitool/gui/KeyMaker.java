/*
 * Modal dialog that collects what is needed to create a key: a target keystore, a key alias, a key
 * password and the six subject name fields. Showing it blocks, because the dialog is modal. Once
 * it is hidden, getKeystoreID, getAlias, getKeyPass and getDNString expose the entries, and
 * wasCancelled tells whether Create or a cancel path hid it. Each showing resets that flag and
 * reloads the keystore list from the application. The keystore field follows the combo box
 * selection through itemStateChanged.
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
import java.security.KeyPair;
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

public class KeyMaker
       extends JDialog
       implements ActionListener,
                  ItemListener,
                  WindowListener {
  PKIToolApp app;

  /**
   * Shared across instances; when true, close ends the JVM instead of hiding the dialog.
   */
  public static boolean isStandalone = false;
  KeyPair keypair = null;
  JComboBox<String> keystores = new JComboBox<String>();
  JTextField keyAlias = new JTextField(16);
  JLabel keyPassLabel = new JLabel("Key Pass: ");
  JPasswordField keyPass = new JPasswordField(16);
  JCheckBox showPass = new JCheckBox("Show Pass");

  JTextField CN = new JTextField(16);
  JTextField OU = new JTextField(16);

  JTextField O = new JTextField(16);
  JTextField L = new JTextField(16);
  JTextField ST = new JTextField(16);
  JTextField C = new JTextField(16);

  JCheckBox clientOnClip = new JCheckBox("Client Cert on Clipboard");
  JCheckBox useSetCA = new JCheckBox("Use CA in SetCA dialog");

  JButton cancel = new JButton("Cancel");
  JButton create = new JButton("Create and Copy Request");

  /**
   * The password field's default mask character, saved so that unchecking Show Pass can restore it
   * after it was set to 0.
   */
  char echoChar = keyPass.getEchoChar();
  String csrPEM = "";

  Keystore keystore;

  /**
   * False after Create and true after Cancel or a window-closing event; reset to false each time
   * the dialog is shown.
   */
  boolean wasCancelled = false;

  /**
   * The layout is a ten-column grid. Labels span columns 0-1, and the keystore, alias and password
   * inputs span columns 2-7, while the name fields span 2-5. Show Pass sits in columns 8-9, and 20
   * by 20 SizedPanels form the blank spacer rows.
   */
  public KeyMaker(PKIToolApp parent_app) {
    super(parent_app.getFrame(), "Create For Response", true);

    app = parent_app;

    setLayout(new BorderLayout());

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(new EmptyBorder(10, 10, 10, 10));
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(new JLabel("Keystore: "), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.gridwidth = 6;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    panel.add(keystores, gbc);
    keystores.addItemListener(this);

    gbc = new GridBagConstraints();
    gbc.gridx = 8;
    gbc.gridy = 1;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(new SizedPanel(20, 20, getBackground()), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(new JLabel("Key Alias: "), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 2;
    gbc.gridwidth = 6;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(keyAlias, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridwidth = 10;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(new SizedPanel(20, 20, getBackground()), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(keyPassLabel, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 4;
    gbc.gridwidth = 6;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(keyPass, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 8;
    gbc.gridy = 4;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(showPass, gbc);
    showPass.addItemListener(this);
    echoChar = keyPass.getEchoChar();

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.gridwidth = 10;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(new SizedPanel(20, 20, getBackground()), gbc);

    // This reuses the spacer's constraints object, so the label keeps the HORIZONTAL fill set for
    // the spacer.
    gbc.gridx = 0;
    gbc.gridy = 6;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.LINE_START;
    panel.add(new JLabel("Common Name: "), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 6;
    gbc.gridwidth = 4;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    panel.add(CN, gbc);

    // Like the labels below it, this reuses the preceding field's constraints and keeps its
    // horizontal fill. Here that also carries over the Common Name field's weightx of 1.0, and
    // only position, span and anchor change.
    gbc.gridx = 0;
    gbc.gridy = 7;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.LINE_START;
    panel.add(new JLabel("Organizational Unit: "), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 7;
    gbc.gridwidth = 4;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(OU, gbc);

    gbc.gridx = 0;
    gbc.gridy = 8;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.LINE_START;
    panel.add(new JLabel("Organization: "), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 8;
    gbc.gridwidth = 4;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(O, gbc);

    gbc.gridx = 0;
    gbc.gridy = 9;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.LINE_START;
    panel.add(new JLabel("City / Locality: "), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 9;
    gbc.gridwidth = 4;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(L, gbc);

    gbc.gridx = 0;
    gbc.gridy = 10;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.LINE_START;
    panel.add(new JLabel("State / Province: "), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 10;
    gbc.gridwidth = 4;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(ST, gbc);

    gbc.gridx = 0;
    gbc.gridy = 11;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.LINE_START;
    panel.add(new JLabel("Country: "), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 11;
    gbc.gridwidth = 4;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(C, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 12;
    gbc.gridwidth = 10;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(new SizedPanel(20, 20, getBackground()), gbc);

    JPanel button_panel = new JPanel(new FlowLayout());
    button_panel.add(cancel);
    button_panel.add(create);
    cancel.addActionListener(this);
    create.addActionListener(this);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 13;
    gbc.gridwidth = 10;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(button_panel, gbc);

    add(panel, BorderLayout.CENTER);

    addWindowListener(this);

    // pack sizes the dialog to its components' preferred sizes, such as the 16-column text fields.
    pack();

    setLocationRelativeTo(parent_app);
    setModal(true);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Cancel records the cancellation before close, since close may exit the JVM in standalone
    // mode.
    if (e.getSource() == cancel) {
      wasCancelled = true;
      close();
    }
    else if (e.getSource() == create) {
      // Create only hides the dialog, leaving wasCancelled false; the entries stay readable
      // through the getters.
      setVisible(false);
    }
  }

  public void close() {
    if (isStandalone) System.exit(0);
    setVisible(false);
  }

  public String getAlias() {
    return(keyAlias.getText());
  }

  /**
   * Validates all six fields before building anything: the first field ending in a comma shows a
   * message and makes the method return an empty string. Otherwise the non-empty fields are joined
   * in the fixed order CN, OU, O, L, ST, C. For example, OU "Eng", ST "ON" and C "CA" with the
   * rest empty gives "OU=Eng,ST=ON,C=CA". Field text is inserted as typed, and all-empty fields
   * also yield an empty string.
   */
  public String getDNString() {
    String result = "";
    if (!validField(CN, "Common Name")) return(result);
    if (!validField(OU, "Organizational Unit")) return(result);
    if (!validField(O, "Organization")) return(result);
    if (!validField(L, "City / Locality")) return(result);
    if (!validField(ST, "State / Province")) return(result);
    if (!validField(C, "Country")) return(result);

    if (!CN.getText().equals("")) {
      result = "CN=" + CN.getText();
    }

    // Each later block adds a leading comma only when something is already present, and otherwise
    // starts the string with its own part, so the result never begins with a comma.
    if (result.length() > 0) {
      if (!OU.getText().equals("")) {
        result += ",OU=" + OU.getText();
      }
    }
    else if (!OU.getText().equals("")) {
      result = "OU=" + OU.getText();
    }

    if (result.length() > 0) {
      if (!O.getText().equals("")) {
        result += ",O=" + O.getText();
      }
    }
    else if (!O.getText().equals("")) {
      result = "O=" + O.getText();
    }

    if (result.length() > 0) {
      if (!L.getText().equals("")) {
        result = result + ",L=" + L.getText();
      }
    }
    else if (!L.getText().equals("")) {
      result = "L=" + L.getText();
    }

    if (result.length() > 0) {
      if (!ST.getText().equals("")) {
        result = result + ",ST=" + ST.getText();
      }
    }
    else if (!ST.getText().equals("")) {
      result = "ST=" + ST.getText();
    }

    if (result.length() > 0) {
      if (!C.getText().equals("")) {
        result = result + ",C=" + C.getText();
      }
    }
    else if (!C.getText().equals("")) {
      result = "C=" + C.getText();
    }

    return(result);
  }

  public char[] getKeyPass() {
    return(keyPass.getPassword());
  }

  /**
   * Reports the id of the keystore last chosen through the combo box, held in the keystore field.
   */
  public String getKeystoreID() {
    return(keystore.getID());
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // An echo character of 0 makes the password field show its text plainly, and the saved
    // echoChar restores the mask.
    if (e.getSource() == showPass) {
      if (showPass.isSelected())
        keyPass.setEchoChar((char)0);
      else
        keyPass.setEchoChar(echoChar);
    }
    else if (e.getSource() == keystores) {
      // Only SELECTED events update the field, so the DESELECTED events that come with a change or
      // with item removal do not trigger a lookup.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        String keystore_id = (String)keystores.getSelectedItem();
        keystore = app.getKeystore(keystore_id);
      }
    }
  }

  @Override
  public void setVisible(boolean b) {
    if (b) {
      // Cleared at each showing so that a previous cancel does not carry over.
      wasCancelled = false;
      // Refilling the box can fire item events through the registered listener. The lookup after
      // the loop sets keystore from the final selection in any case, which is the first id added.
      keystores.removeAllItems();
      List<Keystore> backing_keystores = app.getKeystores();

      for (int i=0; i<backing_keystores.size(); i++) {
        keystores.addItem(
          backing_keystores.get(i).getId()
        );
      }

      String keystore_id = (String)keystores.getSelectedItem();
      keystore = app.getKeystore(keystore_id);
    }
    super.setVisible(b);
  }

  /**
   * Rejects only a trailing comma, so commas elsewhere in the value pass. Shows a message owned by
   * the application's frame and returns false so that getDNString stops.
   */
  public boolean validField(JTextField tf, String name) {
    if (tf.getText().endsWith(",")) {
      Platform.message(
        app.getFrame(),
        name + " cannot end with a comma."
      );
      return(false);
    }
    return(true);
  }

  @Override
  public void windowActivated(WindowEvent e) {
  }

  /**
   * A closed window goes through close without being marked as cancelled, unlike windowClosing.
   */
  @Override
  public void windowClosed(WindowEvent e) {
    close();
  }

  @Override
  public void windowClosing(WindowEvent e) {
    // Closing the window from its frame counts as a cancel, the same as the Cancel button.
    wasCancelled = true;
    close();
  }

  @Override
  public void windowDeactivated(WindowEvent e) {
  }

  @Override
  public void windowDeiconified(WindowEvent e) {}

  @Override
  public void windowIconified(WindowEvent e) {}

  @Override
  public void windowOpened(WindowEvent e) {
  }

  public boolean wasCancelled() { return(wasCancelled); }
}
