package ca.bralevo.apps.deploy;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.GroupedPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Signing of the jar with jarsigner: the key store, its password, the key's alias and password,
 * the timestamp authority's URL and a prefix for the signed file's name (none: the jar is signed
 * in place). Every edit is stored; the passwords only when make.secure is false.
 */
public class CodeSigning extends GroupedPanel implements ActionListener, DocumentListener, ItemListener {
   Deploy deployment;
   JCheckBox active = new JCheckBox("Sign The Jar", false);
   JTextField keystore = new JTextField(32);
   JButton selectKeystore = new JButton("Select");
   JPasswordField keystorePass = new JPasswordField(32);
   JTextField alias = new JTextField(32);
   JPasswordField keyPass = new JPasswordField(32);
   JCheckBox showPasses = new JCheckBox("Show Passwords");
   JTextField tsa = new JTextField(32);
   JTextField prefix = new JTextField(32);
   JTextField sample = new JTextField(32);
   char echoChar = keystorePass.getEchoChar();
   JComponent[] components = { keystore, selectKeystore, keystorePass, alias, keyPass, showPasses, tsa, prefix };

   public CodeSigning(Deploy deployment) {
      super("Code Signing");
      this.deployment = deployment;
      Properties properties = deployment.getProperties();
      active.setSelected(Boolean.TRUE.equals(properties.getBoolean(Data.SIGNING_ACTIVE)));
      keystore.setText(text(properties.get(Data.SIGNING_KEYSTORE)));
      keystorePass.setText(text(properties.get(Data.SIGNING_KEYSTORE_PASS)));
      alias.setText(text(properties.get(Data.SIGNING_ALIAS)));
      keyPass.setText(text(properties.get(Data.SIGNING_KEY_PASS)));
      showPasses.setSelected(Boolean.TRUE.equals(properties.getBoolean(Data.SIGNING_SHOW_PASS)));
      tsa.setText(text(properties.get(Data.SIGNING_TSA)));
      prefix.setText(text(properties.get(Data.SIGNING_PREFIX)));
      sample.setEditable(false);
      setupGUI();
      setEchoChar();
      filenameUpdated();
      setProperties(properties);
      if (deployment.getCreateJarCheckBoxValue())
         enableComponent();
      else
         disableComponent();
   }

   static String text(String value) {
      return value == null ? "" : value;
   }

   /**
    * The signing prefix followed by the output filename.
    */
   public String getSignedFilename() {
      return prefix.getText() + deployment.getOutput().getCurrentFilename();
   }

   public char[] getPassword() {
      return keystorePass.getPassword();
   }

   public char[] getKeyPassword() {
      return keyPass.getPassword();
   }

   public void filenameUpdated() {
      sample.setText(getSignedFilename());
   }

   /**
    * Signing applies to jars only: the panel follows Create Jar.
    */
   public void enableComponent() {
      active.setEnabled(true);
      setFieldsEnabled(active.isSelected());
   }

   public void disableComponent() {
      active.setEnabled(false);
      setFieldsEnabled(false);
   }

   void setFieldsEnabled(boolean enabled) {
      for (JComponent component : components)
         component.setEnabled(enabled);
   }

   void setEchoChar() {
      char c = showPasses.isSelected() ? (char)0 : echoChar;
      keystorePass.setEchoChar(c);
      keyPass.setEchoChar(c);
   }

   public void setProperties(Properties properties) {
      properties.set(Data.SIGNING_ACTIVE, active.isSelected());
      properties.set(Data.SIGNING_KEYSTORE, keystore.getText());
      properties.set(Data.SIGNING_ALIAS, alias.getText());
      properties.set(Data.SIGNING_SHOW_PASS, showPasses.isSelected());
      properties.set(Data.SIGNING_TSA, tsa.getText());
      properties.set(Data.SIGNING_PREFIX, prefix.getText());
      Boolean secure = properties.getBoolean(Data.MAKE_SECURE);
      boolean keep = secure != null && !secure;
      properties.set(Data.SIGNING_KEYSTORE_PASS, keep ? new String(keystorePass.getPassword()) : "");
      properties.set(Data.SIGNING_KEY_PASS, keep ? new String(keyPass.getPassword()) : "");
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      JFileChooser chooser = new JFileChooser(new File(ProjectPath.getDocumentsPath()));
      chooser.setDialogTitle("Select The Signing Keystore");
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      if (chooser.showOpenDialog(deployment.getTFrame()) == JFileChooser.APPROVE_OPTION)
         keystore.setText(chooser.getSelectedFile().toString());
   }

   @Override
   public void itemStateChanged(ItemEvent e) {
      if (e.getSource() == active)
         setFieldsEnabled(active.isSelected());
      else
         setEchoChar();
      setProperties(deployment.getProperties());
   }

   @Override
   public void changedUpdate(DocumentEvent e) {
      if (e.getDocument() == prefix.getDocument())
         filenameUpdated();
      setProperties(deployment.getProperties());
   }

   @Override
   public void insertUpdate(DocumentEvent e) {
      changedUpdate(e);
   }

   @Override
   public void removeUpdate(DocumentEvent e) {
      changedUpdate(e);
   }

   void addRow(int row, String label, JComponent field, JComponent extra) {
      GridBagConstraints c = new GridBagConstraints();
      c.gridy = row;
      c.insets = new Insets(4, 10, 4, 10);
      c.anchor = GridBagConstraints.LINE_START;
      add(new JLabel(label), c);
      c.gridx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      add(field, c);
      if (extra != null) {
         c.gridx = 2;
         c.fill = GridBagConstraints.NONE;
         c.weightx = 0.0;
         add(extra, c);
      }
   }

   void setupGUI() {
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.LINE_START;
      c.insets = new Insets(4, 10, 4, 10);
      c.gridwidth = 3;
      add(active, c);
      addRow(1, "Keystore:", keystore, selectKeystore);
      addRow(2, "Keystore Password:", keystorePass, showPasses);
      addRow(3, "Alias:", alias, null);
      addRow(4, "Key Password:", keyPass, null);
      addRow(5, "Timestamp Authority (URL):", tsa, null);
      addRow(6, "Signed Filename Prefix:", prefix, null);
      addRow(7, "Signed Filename:", sample, null);
      c = new GridBagConstraints();
      c.gridy = 8;
      c.weighty = 1.0;
      add(new JLabel(""), c);
      active.addItemListener(this);
      showPasses.addItemListener(this);
      selectKeystore.addActionListener(this);
      for (JTextField field : new JTextField[] { keystore, keystorePass, alias, keyPass, tsa, prefix })
         field.getDocument().addDocumentListener(this);
   }
}
