package ca.bralevo.apps.deploy;

import ca.bralevo.Properties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The jar's manifest: the Main-Class, chosen among the project's classes that have a main method
 * ("None" writes no Main-Class), and further "Name:Value" attributes, comma separated. Both are
 * stored at once (main.class, manifest.attributes).
 */
public class Manifest extends JPanel implements ActionListener, DocumentListener {
   static final String NONE = "None";
   static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);
   static final Pattern MAIN = Pattern.compile("static\\s+void\\s+main\\s*\\(");

   Deploy deployment;
   JComboBox<String> mainClass = new JComboBox<String>();
   JTextField attributes = new JTextField(32);

   public Manifest(Deploy deployment) {
      super(new GridBagLayout());
      this.deployment = deployment;
      Properties properties = deployment.getProperties();
      if (properties.get(Data.MAIN_CLASS) == null)
         properties.set(Data.MAIN_CLASS, NONE);
      String stored = properties.get(Data.MANIFEST_ATTRIBUTES);
      attributes.setText(stored == null ? "" : stored);
      mainClass.setEditable(true);
      populate();

      GridBagConstraints c = new GridBagConstraints();
      c.insets = new Insets(10, 10, 5, 10);
      c.anchor = GridBagConstraints.LINE_START;
      add(new JLabel("Main-Class:"), c);
      c.gridx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      add(mainClass, c);
      c = new GridBagConstraints();
      c.insets = new Insets(5, 10, 5, 10);
      c.gridy = 1;
      c.anchor = GridBagConstraints.LINE_START;
      add(new JLabel("Attributes (Name:Value,...):"), c);
      c.gridx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      add(attributes, c);
      c = new GridBagConstraints();
      c.gridy = 2;
      c.weighty = 1.0;
      add(new JLabel(""), c);
      mainClass.addActionListener(this);
      attributes.getDocument().addDocumentListener(this);
      if (!deployment.getCreateJarCheckBoxValue())
         disableComponent();
   }

   /**
    * Lists "None" and every class of the project folder whose source declares a main method; the
    * stored Main-Class stays selected.
    */
   public void populate() {
      String selected = deployment.getProperties().get(Data.MAIN_CLASS);
      mainClass.removeActionListener(this);
      mainClass.removeAllItems();
      mainClass.addItem(NONE);
      for (String name : getMainClasses(Paths.get(deployment.getProjectPath().getProjectPath())))
         mainClass.addItem(name);
      mainClass.setSelectedItem(selected);
      mainClass.addActionListener(this);
   }

   static List<String> getMainClasses(Path root) {
      try (Stream<Path> paths = Files.walk(root)) {
         return paths.filter(p -> p.toString().endsWith(".java")).sorted().map(p -> getMainClass(p)).filter(n -> n != null).collect(Collectors.toList());
      } catch (IOException | RuntimeException e) {
         System.err.println("Manifest.getMainClasses: " + root + ": " + e);
         return List.of();
      }
   }

   static String getMainClass(Path source) {
      try {
         String text = Files.readString(source);
         if (!MAIN.matcher(text).find())
            return null;
         String name = source.getFileName().toString();
         name = name.substring(0, name.length() - ".java".length());
         Matcher m = PACKAGE.matcher(text);
         return m.find() ? m.group(1) + "." + name : name;
      } catch (IOException e) {
         return null;
      }
   }

   public void enableComponent() {
      mainClass.setEnabled(true);
      attributes.setEnabled(true);
   }

   public void disableComponent() {
      mainClass.setEnabled(false);
      attributes.setEnabled(false);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      Object selected = mainClass.getSelectedItem();
      if (selected != null)
         deployment.getProperties().set(Data.MAIN_CLASS, selected.toString().trim());
   }

   @Override
   public void changedUpdate(DocumentEvent e) {
      deployment.getProperties().set(Data.MANIFEST_ATTRIBUTES, attributes.getText());
   }

   @Override
   public void insertUpdate(DocumentEvent e) {
      changedUpdate(e);
   }

   @Override
   public void removeUpdate(DocumentEvent e) {
      changedUpdate(e);
   }
}
