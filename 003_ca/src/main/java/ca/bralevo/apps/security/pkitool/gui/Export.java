/*
 * Runs a modal dialog that exports one of three things: the app's CA chain to a PEM file, a key
 * pair from a chosen keystore alias to .prv and .pub files, or one certificate to a PEM file. The
 * radio buttons set the shared field selected, which decides which controls are enabled, which
 * alias list setAliases loads and which export method the Export button calls. The keystore field
 * holds the Keystore whose aliases are listed. setVisible(true) and keystore combo changes set it,
 * and exportKey, exportCertificate and the alias checks read it. Each time the dialog opens,
 * setVisible rebuilds the keystore list from the app, so keystores added since the last opening
 * appear.
 */
package ca.bralevo.apps.security.pkitool.gui;

import ca.bralevo.Platform;
import ca.bralevo.apps.security.pkitool.BasicPEMWriter;
import ca.bralevo.apps.security.pkitool.Keystore;
import ca.bralevo.apps.security.pkitool.PKIToolApp;
import ca.bralevo.components.GetOverwrite;
import ca.bralevo.components.SizedPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

/**
 * The dialog is its own listener for every button and combo, and each handler tells events apart
 * by comparing the event source against its fields.
 */
public class Export extends JDialog implements ActionListener, ItemListener {
  PKIToolApp app;

  JRadioButton caChain = new JRadioButton("CA Chain"),
               key = new JRadioButton("Key Pair"),
               cert = new JRadioButton("Certificate");

  /**
   * Starts as caChain to match the constructor's setSelected(true). setAliases and the Export
   * branch read it to pick the alias list and the export path.
   */
  JRadioButton selected = caChain;

  JLabel keystoreLabel = new JLabel("Keystore: "),
         aliasLabel = new JLabel("Alias: "),
         keyPassLabel = new JLabel("Key Pass: ");

  JComboBox<String> keystores = new JComboBox<>(),
                    aliases = new JComboBox<>();

  JPasswordField keyPass = new JPasswordField(16);

  JCheckBox showPass = new JCheckBox("Show Pass");

  JButton close = new JButton("Close"),
          export = new JButton("Export");

  /**
   * Keeps the password field's default mask character, read once in the constructor, so that
   * clearing Show Pass can restore it after it was set to 0.
   */
  int echoChar;

  /**
   * The keystore picked in the combo, looked up by id through the app; setAliases and the export
   * methods call into it.
   */
  Keystore keystore;

  /**
   * Lays the form on a six-column grid: the object box on top, then spacer rows between the
   * keystore, alias and password rows (5, 7, 9), and the buttons on row 11. Labels span two
   * columns; the combos span four; the password field and Show Pass checkbox split the last four.
   */
  public Export(PKIToolApp app) {
    super(app.getFrame(), "Export", true);
    this.app = app;

    setLayout(new BorderLayout());

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(new EmptyBorder(10, 10, 10, 10));

    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 2;
    constraints.gridheight = 3;
    ButtonGroup group = new ButtonGroup();

    group.add(caChain);
    group.add(key);
    group.add(cert);

    caChain.addActionListener(this);
    key.addActionListener(this);
    cert.addActionListener(this);

    // setSelected does not fire an ActionEvent, so actionPerformed never runs for this default;
    // the controls below are disabled by hand to match the CA Chain state.
    caChain.setSelected(true);

    keystoreLabel.setEnabled(false);
    keystores.setEnabled(false);

    aliasLabel.setEnabled(false);
    aliases.setEnabled(false);

    keyPassLabel.setEnabled(false);
    keyPass.setEnabled(false);
    showPass.setEnabled(false);

    Box vertBox = Box.createVerticalBox();
    vertBox.add(caChain);
    vertBox.add(key);
    vertBox.add(cert);

    vertBox.setBorder(BorderFactory.createTitledBorder("Object"));

    panel.add(vertBox, constraints);

    GridBagConstraints gridBagConstraintsSpacer1 = new GridBagConstraints();
    gridBagConstraintsSpacer1.gridy = 4;
    gridBagConstraintsSpacer1.gridwidth = 6;
    panel.add(new SizedPanel(10, 10, getBackground()), gridBagConstraintsSpacer1);

    GridBagConstraints gridBagConstraintsKeystoreLabel = new GridBagConstraints();
    gridBagConstraintsKeystoreLabel.gridx = 0;
    gridBagConstraintsKeystoreLabel.gridy = 5;
    gridBagConstraintsKeystoreLabel.gridwidth = 2;
    gridBagConstraintsKeystoreLabel.gridheight = 1;
    panel.add(keystoreLabel, gridBagConstraintsKeystoreLabel);

    GridBagConstraints gridBagConstraintsKeystores = new GridBagConstraints();
    gridBagConstraintsKeystores.gridx = 2;
    gridBagConstraintsKeystores.gridy = 5;
    gridBagConstraintsKeystores.gridwidth = 4;
    gridBagConstraintsKeystores.gridheight = 1;
    gridBagConstraintsKeystores.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraintsKeystores.weightx = 1.0;
    panel.add(keystores, gridBagConstraintsKeystores);
    keystores.addItemListener(this);

    GridBagConstraints gridBagConstraintsSpacer2 = new GridBagConstraints();
    gridBagConstraintsSpacer2.gridy = 6;
    gridBagConstraintsSpacer2.gridwidth = 6;
    panel.add(new SizedPanel(10, 10, getBackground()), gridBagConstraintsSpacer2);

    GridBagConstraints gridBagConstraintsAliasLabel = new GridBagConstraints();
    gridBagConstraintsAliasLabel.gridx = 0;
    gridBagConstraintsAliasLabel.gridy = 7;
    gridBagConstraintsAliasLabel.gridwidth = 2;
    gridBagConstraintsAliasLabel.gridheight = 1;
    panel.add(aliasLabel, gridBagConstraintsAliasLabel);

    GridBagConstraints gridBagConstraintsAliases = new GridBagConstraints();
    gridBagConstraintsAliases.gridx = 2;
    gridBagConstraintsAliases.gridy = 7;
    gridBagConstraintsAliases.gridwidth = 4;
    gridBagConstraintsAliases.gridheight = 1;
    gridBagConstraintsAliases.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraintsAliases.weightx = 1.0;
    panel.add(aliases, gridBagConstraintsAliases);
    aliases.addItemListener(this);

    GridBagConstraints gridBagConstraintsSpacer3 = new GridBagConstraints();
    gridBagConstraintsSpacer3.gridy = 8;
    gridBagConstraintsSpacer3.gridwidth = 6;
    panel.add(new SizedPanel(10, 10, getBackground()), gridBagConstraintsSpacer3);

    GridBagConstraints gridBagConstraintsKeyPassLabel = new GridBagConstraints();
    gridBagConstraintsKeyPassLabel.gridx = 0;
    gridBagConstraintsKeyPassLabel.gridy = 9;
    gridBagConstraintsKeyPassLabel.gridwidth = 2;
    gridBagConstraintsKeyPassLabel.gridheight = 1;
    gridBagConstraintsKeyPassLabel.fill = GridBagConstraints.HORIZONTAL;
    panel.add(keyPassLabel, gridBagConstraintsKeyPassLabel);

    GridBagConstraints gridBagConstraintdsKeyPass = new GridBagConstraints();
    gridBagConstraintdsKeyPass.gridx = 2;
    gridBagConstraintdsKeyPass.gridy = 9;
    gridBagConstraintdsKeyPass.gridwidth = 2;
    gridBagConstraintdsKeyPass.gridheight = 1;
    gridBagConstraintdsKeyPass.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraintdsKeyPass.weightx = 1.0;
    panel.add(keyPass, gridBagConstraintdsKeyPass);

    // Must be read before Show Pass can change the echo char, or the "original" saved would be 0.
    echoChar = keyPass.getEchoChar();
    
    GridBagConstraints gridBagConstraintsShowPass = new GridBagConstraints();
gridBagConstraintsShowPass.gridx = 4;
    gridBagConstraintsShowPass.gridy = 9;
    gridBagConstraintsShowPass.gridwidth = 2;
    gridBagConstraintsShowPass.gridheight = 1;
    gridBagConstraintsShowPass.fill = GridBagConstraints.HORIZONTAL;
    panel.add(showPass, gridBagConstraintsShowPass);
    showPass.addItemListener(this);

    GridBagConstraints gridBagConstraintsSpacer4 = new GridBagConstraints();
    gridBagConstraintsSpacer4.gridy = 10;
    gridBagConstraintsSpacer4.gridwidth = 6;
    panel.add(new SizedPanel(10, 10, getBackground()), gridBagConstraintsSpacer4);

    GridBagConstraints gridBagConstraintsButtons = new GridBagConstraints();
    gridBagConstraintsButtons.gridx = 0;
    gridBagConstraintsButtons.gridy = 11;
    gridBagConstraintsButtons.gridwidth = 6;
    gridBagConstraintsButtons.gridheight = 1;
    JPanel buttonsPanel = new JPanel(new FlowLayout());
    buttonsPanel.add(close);
    buttonsPanel.add(export);
    panel.add(buttonsPanel, gridBagConstraintsButtons);

    close.addActionListener(this);
    export.addActionListener(this);
    
    
    add(panel, BorderLayout.CENTER);
    setSize(320,300);
    setLocationRelativeTo(app.getFrame());
  }

  /**
   * Goes through the overridden setVisible, whose reload only runs when showing, so hiding leaves
   * the form state as it was.
   */
  public void close() {
    System.out.println("Export: " + getSize());
    setVisible(false);
  }
  
  /**
   * Adds ".pem" when the name lacks it in any case ("chain.PEM" is kept, "chain" becomes
   * "chain.pem"). If the file exists, the user is asked before it is replaced. The root is written
   * first, then the intermediates in list order. When there is no root certificate nothing is
   * written, even if intermediates exist.
   */
  public void exportCA(String path) {
    System.out.println("exportCA: " + path);

    boolean proceed = true;
    if (!path.toLowerCase().endsWith(".pem")) {
      path = path + ".pem";
    }

    if (new File(path).exists()) {
      proceed = getOverwriteFile(app.getFrame(), path);
    }

    if (proceed) {
      X509Certificate rootCA = app.getRootCertificate();
      List chain = app.getIntermediateCertificates();

      if (rootCA != null) {
        BasicPEMWriter writer = new BasicPEMWriter().openPEMOut(new File(path)).appendCert(rootCA);

        for (int i = 0; i < chain.size(); i++) {
          writer.appendCert((Certificate)chain.get(i));
        }
        
        writer.close();
      }       
    }
  }
 
  /**
   * Unlike exportCA, there is no overwrite prompt. The suffix check repeats the one in
   * actionPerformed and is a no-op when the name already ends in ".pem". A KeyStoreException is
   * only logged.
   */
  public void exportCertificate(String alias, String path) {
    System.out.println("exportCertificate");
      
    if (!path.toLowerCase().endsWith(".pem")) {
      path = path + ".pem";
    }

    try {
      Certificate cert = keystore.getKeyStore().getCertificate(alias);

      new BasicPEMWriter().openPEMOut(new File(path)).appendCert(cert).close();
    }
    catch (KeyStoreException kse) {
      System.out.println("Couldn't retrieve certificate for alias: " + alias);
    }
  }
  
  /**
   * Writes to the chosen name plus fixed suffixes: "alice" gives "alice.prv" and "alice.pub". The
   * private key is written before the public key is read. If that second step throws, the .prv
   * file is already on disk. Every exception is reported as a bad password, and the password field
   * is cleared only after both writes succeed.
   */
  public void exportKey(String alias, String path, char[] pass) {
    System.out.println("exportKey");

    try {
      PrivateKey key;
      PublicKey pub;
      key = keystore.getPrivate(alias, pass);
      PKITool.writePrivateKey(key, new File(path + ".prv"));
      pub = keystore.getPublic(alias, pass);
      PKITool.writePublicKey(pub, new File(path + ".pub"));
      keyPass.setText("");
    }
    catch (Exception e) {
      e.printStackTrace();
      System.out.println("Bad password for alias: " + alias);
    }
  }

  /**
   * Blocks on the GetOverwrite prompt and returns its answer; true lets the caller go on writing.
   */
  public static boolean getOverwriteFile(JFrame frame, String path) {
    GetOverwrite instance = new GetOverwrite(frame, "Overwrite File: " + path);

    return instance.getAnswer();
  }

  /**
   * In CA Chain mode aliasList stays null, so the combo is just emptied. Clearing and filling the
   * combo changes its selection, which fires itemStateChanged for aliases and updates the password
   * controls.
   */
  public void setAliases() {
    List aliasList = null;
    if (selected == key) 
      aliasList = keystore.getKeyAliases();
    else if (selected == cert)
      aliasList = keystore.getCertificateAliases();

    aliases.removeAllItems();
    if (aliasList != null) 
      for (int i = 0; i < aliasList.size(); i++)
        aliases.addItem((String)aliasList.get(i));          
      
  }

  /**
   * Runs before the dialog becomes visible so the lists reflect the app's current keystores.
   */
  public void setVisible(boolean visibility) {
    
    if (visibility) {
      List kslist = app.getKeystores();
      // The listener is detached while clearing so that itemStateChanged does not look up a
      // keystore for the cleared, null selection. It is reattached before adding, so the first
      // addItem, which selects that item, already loads the keystore and aliases.
      keystores.removeItemListener(this);
      keystores.removeAllItems();
      keystores.addItemListener(this);
      for (int i = 0; i < kslist.size(); i++)
        keystores.addItem(((Keystore)kslist.get(i)).getId());

      // Repeats the lookup explicitly so keystore and the alias list are set even when no
      // ItemEvent fired.
      keystore = app.getKeystore((String)keystores.getSelectedItem());
      setAliases();

      // With no alias to pick, password entry is switched off whatever mode the radio buttons are
      // in.
      String tAlias = (String)aliases.getSelectedItem();
      if (tAlias == null || tAlias.equals("")) {
        keyPassLabel.setEnabled(false);
        keyPass.setEnabled(false);
        showPass.setEnabled(false);            
      }
      
    }

    super.setVisible(visibility);
  }

  /**
   * The first if-chain handles the three radio buttons and the second the Close and Export
   * buttons, so one event only ever matches one branch.
   */
  public void actionPerformed(ActionEvent evt) {

    if (evt.getSource() == caChain) {
      selected = caChain;
      keystoreLabel.setEnabled(false);
      keystores.setEnabled(false);

      aliasLabel.setEnabled(false);
      aliases.setEnabled(false);

      keyPassLabel.setEnabled(false);
      keyPass.setEnabled(false);
      showPass.setEnabled(false);                
    }
    else if (evt.getSource() == key) {
      selected = key;
      keystoreLabel.setEnabled(true);
      keystores.setEnabled(true);

      aliasLabel.setEnabled(true);
      aliases.setEnabled(true);

      keyPassLabel.setEnabled(true);
      keyPass.setEnabled(true);
      showPass.setEnabled(true);

      // Reloads aliases because key and certificate modes list different alias sets from the same
      // keystore.
      setAliases();
    }
    else if (evt.getSource() == cert) {
      selected = cert;
      keystoreLabel.setEnabled(true);
      keystores.setEnabled(true);

      aliasLabel.setEnabled(true);
      aliases.setEnabled(true);

      keyPassLabel.setEnabled(false);
      keyPass.setEnabled(false);
      showPass.setEnabled(false);

      setAliases();              
    }

    if (evt.getSource() == export) {
      // Read for every mode but only used in key and certificate mode.
      String alias = (String)aliases.getSelectedItem();

      if (selected == caChain) {
        String path = Platform.requestFile(app.getFrame(), "Select CA Chain Output File...");

        if (path != null) 
          exportCA(path);      
      }
      else if (selected == key) {
        if (alias == null || alias.equals("")) {
          Platform.message(app.getFrame(), "Alias cannot be empty.");
          return;
        }
        
        // Only entries the keystore reports as key entries are exported. For other aliases the
        // click does nothing and shows no message.
        if (keystore.isKeyEntry(alias)) {          
          String path = Platform.requestFile(app.getFrame(), "Select Key Output File, .prv and .pub will be created.");

          if (path != null) 
            exportKey(alias, path, keyPass.getPassword());
        }        
      }
      else if (selected == cert) {          
        if (alias == null || alias.equals("")) {
          Platform.message(app.getFrame(), "Alias cannot be empty.");
          return;
        }
        
        String path = Platform.requestFile(app.getFrame(), "Select Certificate Ouput File, .pem will be created.");

        // The path gets its ".pem" suffix here, before exportCertificate checks it again. CA chain
        // paths get theirs inside exportCA instead.
        if (path != null && !path.toLowerCase().endsWith(".pem"))
          path = path + ".pem";

        if (path != null) 
          exportCertificate(alias, path);      
      }
    }
    else if (evt.getSource() == close) {
      close();
    }
  }
  
  /**
   * Combos fire one event for the deselected item and one for the newly selected item, so these
   * branches can run twice per change.
   */
  public void itemStateChanged(ItemEvent evt) {
    if (evt.getSource() == keystores) {
      // A new keystore means a new alias list, which in turn updates the password controls through
      // the aliases branch.
      keystore = app.getKeystore((String)keystores.getSelectedItem());
      setAliases();
    }
    else if (evt.getSource() == aliases) {
      String alias = (String)aliases.getSelectedItem();
      // The selection is null while the combo is empty, for example during removeAllItems. Leaving
      // the controls alone then avoids calling isKeyEntry with null.
      if (alias != null) {
        if (keystore.isKeyEntry(alias)) {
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
    }
    else if (evt.getSource() == showPass) {
      if (showPass.isSelected()){        
        // An echo char of 0 makes JPasswordField show the typed text as is.
        keyPass.setEchoChar((char)0);
      }
      else {
        keyPass.setEchoChar((char)echoChar);
      }
    }    
  }
}
