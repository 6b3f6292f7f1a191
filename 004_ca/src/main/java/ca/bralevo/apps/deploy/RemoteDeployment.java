/*
 * Builds the settings panel for deploying to a remote host. It has a checkbox that turns the
 * section on, plus fields for host, port, client keystore and truststore paths with their
 * passwords, and a server path. The panel keeps its controls and the shared Deploy properties in
 * step both ways: getProperties fills the controls from the store, and every text edit, checkbox
 * toggle or file choice writes back, either through setProperties or a direct set. The constructor
 * must finish loading or defaulting the fields before setupGUI attaches the listeners, so that
 * filling them fires no writes. The hostname field is tinted to flag hosts that look local or
 * incomplete.
 */
package ca.bralevo.apps.deploy;

import ca.bralevo.Color;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.net.PKIData;

import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Acts as its own listener for the text fields, the two Select buttons and both checkboxes. Each
 * handler tells its sources apart by comparing the event source against the fields.
 */
public class RemoteDeployment extends JPanel implements ActionListener, DocumentListener, ItemListener
{
  /**
   * Supplies the shared properties, the project path and the parent frame. It must be non-null,
   * because the constructor reads its properties at once.
   */
  Deploy deployment;
  /**
   * Inner grid that holds every row except the active checkbox. setupGUI places the checkbox above
   * this grid, so paint can draw a frame around the grid's area.
   */
  JPanel panel = new JPanel(new GridBagLayout());
  JCheckBox active = new JCheckBox("Deploy To Remote Host", false);
  JLabel hostnameLabel = new JLabel("Hostname:");
  JTextField hostname = new JTextField(32);
  JLabel portLabel = new JLabel("Port:");
  JTextField port = new JTextField(5);
  JLabel keystoreLabel = new JLabel("Client Keystore:");
  JTextField keystore = new JTextField(32);
  JButton selectKeystore = new JButton("Select");
  JLabel truststoreLabel = new JLabel("Client Truststore:");
  JTextField truststore = new JTextField(32);
  JButton selectTruststore = new JButton("Select");
  JLabel keystorePassLabel = new JLabel("Keystore Password:");
  JPasswordField keystorePass = new JPasswordField(32);
  JLabel truststorePassLabel = new JLabel("Truststore Password:");
  JPasswordField truststorePass = new JPasswordField(32);
  JCheckBox showPasses = new JCheckBox("Show Passwords");
  JLabel serverPathLabel = new JLabel("Server Path:");
  JTextField serverPath = new JTextField(32);

  /**
   * Captured at construction from the keystore field's default, so setEchoChar can restore masking
   * after showing the passwords with echo char 0.
   */
  char echoChar = keystorePass.getEchoChar();

  public RemoteDeployment(Deploy deployment)
  {
    this.deployment = deployment;
    // A newly created store gets defaults, and those defaults are also written back to it.
    // Otherwise the fields are loaded from the stored values.
    if(deployment.getProperties().wasCreated())
      doInitialSetup();
    else
      getProperties(deployment.getProperties());
    
    // Runs after loading, so this tint replaces whatever setEnabled chose through
    // setHostnameBackground, even while the section is off. This check also flags the literal
    // 127.0.0.1.
    if(hostname.getText().toLowerCase().equals("localhost") | hostname.getText().equals("127.0.0.1"))
    {
      hostname.setBackground(Color.red);
    }
    else
    {
      hostname.setBackground(Color.TEC_LIGHT_GREEN);
    }
    // Listeners are attached inside setupGUI, after the fields already hold their values, so none
    // of the setText calls above fire document events.
    setupGUI();
  }


  // ActionListener
  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource() == selectKeystore)
    {
      // A null result means the chooser was cancelled, and the field and property stay untouched.
      // setText also fires the document listener, which runs a full setProperties pass.
      String store = getStore("Select A Keystore");
      if(store != null)
      {
        keystore.setText(store);
        deployment.getProperties().set(PKIData.REMOTE_KEYSTORE, store);
      }
    }
    else if(e.getSource() == selectTruststore)
    {
      String store = getStore("Select A Truststore");
      if(store != null)
      {
        truststore.setText(store);
        deployment.getProperties().set(PKIData.REMOTE_TRUSTSTORE, store);
      }
    }
  } // actionPerformed


  // DocumentListener
  public void changedUpdate(DocumentEvent e)
  {
    // Unlike the insert and remove paths, this path also normalises the server path to end in a
    // separator before saving.
    validateHost();
    makeAsDir();
    setProperties(deployment.getProperties());
  } // changedUpdate


  /**
   * Blanks both password fields and their stored entries regardless of MAKE_SECURE. By contrast,
   * secure blanks only the fields.
   */
  public void clear()
  {
    keystorePass.setText("");
    truststorePass.setText("");
    deployment.getProperties().set(PKIData.REMOTE_KEYSTORE_PASSWORD, "");
    deployment.getProperties().set(PKIData.REMOTE_TRUSTSTORE_PASSWORD, "");
  }


  /**
   * Fills defaults for a fresh store: inactive, hostname localhost, port 52820, stores under the
   * project's security folder, empty passwords, and passwords shown. setEnabled(false) greys the
   * fields before setProperties writes them all to the store.
   */
  public void doInitialSetup()
  {
    active.setSelected(false);
    hostname.setText("localhost");
    hostname.setBackground(Color.red);
    port.setText("52820");
    // The project path is joined directly to "security", so it must already end in a separator.
    // For example, "/work/app/" gives "/work/app/security/keystore_client".
    keystore.setText(deployment.getProjectPath().getProjectPath() + "security" + File.separator + "keystore_client");
    truststore.setText(deployment.getProjectPath().getProjectPath() + "security" + File.separator + "truststore_client");
    keystorePass.setText("");
    truststorePass.setText("");
    serverPath.setText("/var/www/html/java/downloads/release/");
    showPasses.setSelected(true);
    setEnabled(false);
    setProperties(deployment.getProperties());
  }


  /**
   * Returns the result of JPasswordField.getPassword, which is a new char array on each call, so
   * callers can wipe it after use.
   */
  public char[] getKeystorePassword()
  {
    return keystorePass.getPassword();
  }


  public char[] getTruststorePassword()
  {
    return truststorePass.getPassword();
  }


  /**
   * Copies stored values into the controls, and a missing active or show-passwords flag counts as
   * false. Active is set before setEnabled because setHostnameBackground reads the checkbox, not
   * the argument.
   */
  public void getProperties(Properties properties)
  {
    Boolean value = properties.getBoolean(Data.REMOTE_ACTIVE);
    if(value == null)
      active.setSelected(false);
    else
      active.setSelected(value);
    setEnabled(active.isSelected());

    hostname.setText(properties.get(PKIData.REMOTE_HOST));
    port.setText(properties.get(PKIData.REMOTE_PORT));
    keystore.setText(properties.get(PKIData.REMOTE_KEYSTORE));
    truststore.setText(properties.get(PKIData.REMOTE_TRUSTSTORE));
    // Stored passwords are empty unless MAKE_SECURE was explicitly false when they were last saved
    // (see setProperties).
    keystorePass.setText(properties.get(PKIData.REMOTE_KEYSTORE_PASSWORD));
    truststorePass.setText(properties.get(PKIData.REMOTE_TRUSTSTORE_PASSWORD));
    serverPath.setText(properties.get(Data.REMOTE_PATH));

    value = properties.getBoolean(Data.REMOTE_SHOW_PASSES);
    if(value == null)
      value = false;
    showPasses.setSelected(value);
    // Applies the show-passwords choice again here, because setEnabled ran earlier, while
    // showPasses still held its previous state.
    setEchoChar();
  } // getProperties


  /**
   * Opens a modal file chooser that starts in the documents folder and is parented on the Deploy
   * frame. It returns the chosen file's path, or null if the dialog ends without approval.
   */
  public String getStore(String title)
  {
    JFileChooser chooser = new JFileChooser();
    chooser.setCurrentDirectory(new File(ProjectPath.getDocumentsPath()));
    chooser.setDialogTitle(title);
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    chooser.setAcceptAllFileFilterUsed(false);
    int result = chooser.showOpenDialog(deployment.getTFrame());
    String store = null;
    if(result == JFileChooser.APPROVE_OPTION)
    {
      store = chooser.getSelectedFile().toString();
    }
    return store;
  }


  // DocumentListener
  public void insertUpdate(DocumentEvent e)
  {
    // Any character typed into any listened field re-checks the host and rewrites every setting,
    // not only the one that was edited.
    validateHost();
    setProperties(deployment.getProperties());
  } // insertUpdate


  // ItemListener
  public void itemStateChanged(ItemEvent e)
  {
    // Toggling active stores the flag and enables or disables the fields. Toggling showPasses
    // switches the echo chars and stores the choice. Neither branch runs a full setProperties
    // pass.
    if(e.getSource() == active)
    {
      deployment.getProperties().set(Data.REMOTE_ACTIVE, active.isSelected());
      setEnabled(active.isSelected());
    }
    else if(e.getSource() == showPasses)
    {
      setEchoChar();
      deployment.getProperties().set(Data.REMOTE_SHOW_PASSES, showPasses.isSelected());
    }
  } // itemStateChanged


  /**
   * Guesses the separator from the text itself. Any '/' means the trailing character should be
   * '/', so /var/www becomes /var/www/. Otherwise a backslash is appended, so C:\out becomes
   * C:\out\ and an empty path becomes a single backslash.
   */
  public void makeAsDir()
  {
    if(serverPath.getText().contains("/"))
    {
      if(!serverPath.getText().endsWith("/"))
      {
        serverPath.setText(serverPath.getText() + "/");
      }
    }
    else
    {
      if(!serverPath.getText().endsWith("\\"))
      {
        serverPath.setText(serverPath.getText() + "\\");
      }
    }
  }


  /**
   * Draws an etched rectangle inside a 10-pixel margin. Its top edge sits at the vertical middle
   * of the active checkbox and is broken where the checkbox sits, so the checkbox reads as the
   * frame's title.
   */
  public void paint(Graphics g)
  {
    super.paint(g);
    int margin = 10;
    int areaY = active.getY() + (active.getHeight()/2) +1;
    // Treats the checkbox as starting near x 20, so the top line resumes 5 pixels past its right
    // edge; a width of 150 gives 175. The short left segment runs from x 10 to x 15.
    int areaX = 20+active.getWidth()+5;
    int bottom = getSize().height-10;
    int right = getSize().width-10;


    g.setColor(Color.GREY);
    g.drawLine(margin, areaY, margin+5, areaY);
    g.drawLine(areaX, areaY, right, areaY);
    g.drawLine(margin, areaY, margin, bottom);
    g.drawLine(right, areaY, right, bottom);
    g.drawLine(margin, bottom, right, bottom);

    // A second, lighter pass offset by one pixel lies inside the frame on the top and left and
    // outside it on the right and bottom, which gives the etched look.
    g.setColor(Color.LIGHT_GREY);
    g.drawLine(margin+1, areaY+1, margin+5, areaY+1);
    g.drawLine(areaX, areaY+1, right-1, areaY+1);
    g.drawLine(margin+1, areaY+1, margin+1, bottom-1);
    g.drawLine(right+1, areaY, right+1, bottom);
    g.drawLine(margin, bottom+1, right+1, bottom+1);
  }


  // DocumentListener
  public void removeUpdate(DocumentEvent e)
  {
    validateHost();
    setProperties(deployment.getProperties());
  } // removeUpdate


  /**
   * Blanks only the password fields. Once setupGUI has attached the listeners, each removal fires
   * removeUpdate, and the resulting setProperties pass stores the now-empty passwords as well.
   */
  public void secure()
  {
    keystorePass.setText("");
    truststorePass.setText("");
  }


  /**
   * An echo char of 0 makes JPasswordField show its text plainly. Otherwise the default captured
   * in echoChar is restored.
   */
  public void setEchoChar()
  {
    if(showPasses.isSelected())
    {
      keystorePass.setEchoChar((char)0);
      truststorePass.setEchoChar((char)0);
    }
    else
    {
      keystorePass.setEchoChar(echoChar);
      truststorePass.setEchoChar(echoChar);
    }
  }


  /**
   * Overrides setEnabled without calling super, so only the child controls change. The active
   * checkbox is left out, so the user can always switch the section back on.
   */
  public void setEnabled(boolean to)
  {
    hostnameLabel.setEnabled(to);
    hostname.setEnabled(to);
    setHostnameBackground();
    portLabel.setEnabled(to);
    port.setEnabled(to);
    keystoreLabel.setEnabled(to);
    keystore.setEnabled(to);
    selectKeystore.setEnabled(to);
    truststoreLabel.setEnabled(to);
    truststore.setEnabled(to);
    selectTruststore.setEnabled(to);
    keystorePassLabel.setEnabled(to);
    keystorePass.setEnabled(to);
    truststorePassLabel.setEnabled(to);
    truststorePass.setEnabled(to);
    serverPathLabel.setEnabled(to);
    serverPath.setEnabled(to);
    showPasses.setEnabled(to);
    setEchoChar();
  }


  /**
   * When disabled, the hostname takes the port field's background, which drops the red or green
   * tint. When enabled, validateHost recolours it. This method reads the active checkbox, not the
   * argument given to setEnabled.
   */
  public void setHostnameBackground()
  {
    if(!active.isSelected())
      hostname.setBackground(port.getBackground());
    else
      validateHost();
  }


  /**
   * Writes every control to the store in one pass. It is called after each text edit and after the
   * initial defaults.
   */
  public void setProperties(Properties properties)
  {
    properties.set(Data.REMOTE_ACTIVE, active.isSelected());
    properties.set(PKIData.REMOTE_HOST, hostname.getText());
    properties.set(PKIData.REMOTE_PORT, port.getText());
    properties.set(PKIData.REMOTE_KEYSTORE, keystore.getText());
    properties.set(PKIData.REMOTE_TRUSTSTORE, truststore.getText());
    // A missing MAKE_SECURE counts as true. Passwords are therefore stored only when it is
    // explicitly false; otherwise both entries are overwritten with empty strings.
    Boolean dontSave = properties.getBoolean(Data.MAKE_SECURE);
    if(dontSave == null)
      dontSave = true;
    
    if(!dontSave)
    {
      properties.set(PKIData.REMOTE_KEYSTORE_PASSWORD, keystorePass.getText());
      properties.set(PKIData.REMOTE_TRUSTSTORE_PASSWORD, truststorePass.getText());
    }
    else
    {
      properties.set(PKIData.REMOTE_KEYSTORE_PASSWORD, "");
      properties.set(PKIData.REMOTE_TRUSTSTORE_PASSWORD, "");
    }
    properties.set(Data.REMOTE_PATH, serverPath.getText());
    properties.set(Data.REMOTE_SHOW_PASSES, showPasses.isSelected());
  }


  /**
   * Lays out the inner panel on a ten-column grid: column 0 holds spacers, 1-2 labels, 3 a gap,
   * 4-7 text fields, and 8-9 buttons or the show-passwords box. Odd rows hold controls and even
   * rows hold spacers in the background colour. The spacers in rows 4, 12 and 14 carry weighty, so
   * extra height goes to them. Each control's listener is registered right after the control is
   * added.
   */
  public void setupGUI()
  {
    setLayout(new GridBagLayout());
    GridBagConstraints g1 = new GridBagConstraints();
    
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 0;
    g.gridwidth = 1;
    g.gridheight = 1;
    g.anchor = GridBagConstraints.LINE_START;
    panel.add(new SizedPanel(20, 20, getBackground()), g);

    g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 1;
    g.gridwidth = 1;
    g.gridheight = 1;
    panel.add(new SizedPanel(10, 10, getBackground()), g);

    g = new GridBagConstraints();
    g.gridx = 1;
    g.gridy = 1;
    g.gridwidth = 2;
    g.gridheight = 1;
    g.fill = GridBagConstraints.NONE;
    g.anchor = GridBagConstraints.LINE_START;
    panel.add(hostnameLabel, g);    
    
    g = new GridBagConstraints();
    g.gridx = 3;
    g.gridy = 1;
    g.gridwidth = 1;
    g.gridheight = 1;
    panel.add(new SizedPanel(10, 10, getBackground()), g);

    g = new GridBagConstraints();
    g.gridx = 4;
    g.gridy = 1;
    g.gridwidth = 4;
    g.gridheight = 1;
    g.fill = GridBagConstraints.HORIZONTAL;
    // Only the hostname field carries weightx, so it takes the spare width of the columns it
    // spans. The fields below use HORIZONTAL fill in the same columns, so they stretch to the same
    // width.
    g.weightx = 1.0;
    panel.add(hostname, g);
    hostname.getDocument().addDocumentListener(this);

    g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 2;
    panel.add(new SizedPanel(10, 10, getBackground()), g);

    g = new GridBagConstraints();
    g.gridx = 1;
    g.gridy = 3;
    g.gridwidth = 2;
    g.gridheight = 1;
    g.fill = GridBagConstraints.NONE;
    g.anchor = GridBagConstraints.LINE_START;
    panel.add(portLabel, g);
    
    g = new GridBagConstraints();
    g.gridx = 3;
    g.gridy = 2;
    g.gridwidth = 1;
    g.gridheight = 1;
    panel.add(new SizedPanel(10, 10, getBackground()), g);
    
    g = new GridBagConstraints();
    g.gridx = 4;
    g.gridy = 3;
    g.gridwidth = 4;
    g.gridheight = 1;
    g.fill = GridBagConstraints.HORIZONTAL;
    panel.add(port, g);
    port.getDocument().addDocumentListener(this);

    g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 4;
    g.weighty = 1.0;
    panel.add(new SizedPanel(20, 20, getBackground()), g);

    g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 5;
    g.gridwidth = 1;
    g.gridheight = 1;
    g.fill = GridBagConstraints.NONE;
    g.anchor = GridBagConstraints.LINE_START;
    panel.add(new SizedPanel(10, 10, getBackground()), g);
    
    g = new GridBagConstraints();
    g.gridx = 1;
    g.gridy = 5;
    g.gridwidth = 2;
    g.gridheight = 1;
    g.fill = GridBagConstraints.NONE;
    g.anchor = GridBagConstraints.LINE_START;
    panel.add(keystoreLabel, g);

    g = new GridBagConstraints();
    g.gridx = 3;
    g.gridy = 1;
    g.gridwidth = 1;
    g.gridheight = 1;
    panel.add(new SizedPanel(10, 10, getBackground()), g);
    
    g = new GridBagConstraints();
    g.gridx = 4;
    g.gridy = 5;
    g.gridwidth = 4;
    g.gridheight = 1;
    g.fill = GridBagConstraints.HORIZONTAL;
    panel.add(keystore, g);
    keystore.getDocument().addDocumentListener(this);
    
    g = new GridBagConstraints();
    g.gridx = 8;
    g.gridy = 5;
    g.gridwidth = 2;
    g.gridheight = 1;
    g.fill = GridBagConstraints.HORIZONTAL;
    panel.add(selectKeystore, g);
    selectKeystore.addActionListener(this);
    
    g = new GridBagConstraints();
    g.gridy = 6;
    g.gridwidth = 1;
    g.gridheight = 1;
    panel.add(new SizedPanel(15, 15, getBackground()), g);
   
    g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 7;
    g.gridwidth = 1;
    g.gridheight = 1;
    g.fill = GridBagConstraints.NONE;
    g.anchor = GridBagConstraints.LINE_START;
    panel.add(new SizedPanel(10, 10, getBackground()), g);
    
    g = new GridBagConstraints();
    g.gridx = 1;
    g.gridy = 7;
    g.gridwidth = 2;
    g.gridheight = 1;
    g.fill = GridBagConstraints.NONE;
    g.anchor = GridBagConstraints.LINE_START;
    panel.add(truststoreLabel, g);

    g = new GridBagConstraints();
    g.gridx = 3;
    g.gridy = 1;
    g.gridwidth = 1;
    g.gridheight = 1;
    panel.add(new SizedPanel(10, 10, getBackground()), g);
    
    g = new GridBagConstraints();
    g.gridx = 4;
    g.gridy = 7;
    g.gridwidth = 4;
    g.gridheight = 1;
    g.fill = GridBagConstraints.HORIZONTAL;
    panel.add(truststore, g);
    truststore.getDocument().addDocumentListener(this);
    
    g = new GridBagConstraints();
    g.gridx = 8;
    g.gridy = 7;
    g.gridwidth = 2;
    g.gridheight = 1;
    g.fill = GridBagConstraints.HORIZONTAL;
    panel.add(selectTruststore, g);
    selectTruststore.addActionListener(this);

    g = new GridBagConstraints();
    g.gridy = 8;
    g.gridwidth = 1;
    g.gridheight = 1;
    panel.add(new SizedPanel(15, 15, getBackground()), g); 

    g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 9;
    g.gridwidth = 1;
    g.gridheight = 1;
    g.fill = GridBagConstraints.NONE;
    g.anchor = GridBagConstraints.LINE_START;
    panel.add(new SizedPanel(10, 10, getBackground()), g);

    g = new GridBagConstraints();
    g.gridx = 1;
    g.gridy = 9;
    g.gridwidth = 2;
    g.gridheight = 1;
    g.fill = GridBagConstraints.NONE;
    g.anchor = GridBagConstraints.LINE_START;
    panel.add(keystorePassLabel, g);

    g = new GridBagConstraints();
    g.gridx = 3;
    g.gridy = 1;
    g.gridwidth = 1;
    g.gridheight = 1;
    panel.add(new SizedPanel(10, 10, getBackground()), g);
    
    g = new GridBagConstraints();
    g.gridx = 4;
    g.gridy = 9;
    g.gridwidth = 4;
    g.gridheight = 1;
    g.fill = GridBagConstraints.HORIZONTAL;
    panel.add(keystorePass, g);
    keystorePass.getDocument().addDocumentListener(this);

    g = new GridBagConstraints();
    g.gridx = 8;
    g.gridy = 9;
    g.gridwidth = 2;
    g.gridheight = 1;
    g.fill = GridBagConstraints.HORIZONTAL;
    panel.add(showPasses, g);
    showPasses.addItemListener(this);

    g = new GridBagConstraints();
    g.gridy = 10;
    g.gridwidth = 1;
    g.gridheight = 1;
    panel.add(new SizedPanel(15, 15, getBackground()), g); 

    g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 11;
    g.gridwidth = 1;
    g.gridheight = 1;
    g.fill = GridBagConstraints.NONE;
    g.anchor = GridBagConstraints.LINE_START;
    panel.add(new SizedPanel(10, 10, getBackground()), g);

    g = new GridBagConstraints();
    g.gridx = 1;
    g.gridy = 11;
    g.gridwidth = 2;
    g.gridheight = 1;
    g.fill = GridBagConstraints.NONE;
    g.anchor = GridBagConstraints.LINE_START;
    panel.add(truststorePassLabel, g);

    g = new GridBagConstraints();
    g.gridx = 3;
    g.gridy = 1;
    g.gridwidth = 1;
    g.gridheight = 1;
    panel.add(new SizedPanel(10, 10, getBackground()), g);    
    
    g = new GridBagConstraints();
    g.gridx = 4;
    g.gridy = 11;
    g.gridwidth = 4;
    g.gridheight = 1;
    g.fill = GridBagConstraints.HORIZONTAL;
    panel.add(truststorePass, g);
    truststorePass.getDocument().addDocumentListener(this);

    g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 12;
    g.weighty = 1.0;
    panel.add(new SizedPanel(20, 20, getBackground()), g);

    g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 13;
    g.gridwidth = 1;
    g.gridheight = 1;
    g.fill = GridBagConstraints.NONE;
    g.anchor = GridBagConstraints.LINE_START;
    panel.add(new SizedPanel(10, 10, getBackground()), g);

    g = new GridBagConstraints();
    g.gridx = 1;
    g.gridy = 13;
    g.gridwidth = 2;
    g.gridheight = 1;
    g.fill = GridBagConstraints.NONE;
    g.anchor = GridBagConstraints.LINE_START;
    panel.add(serverPathLabel, g);

    g = new GridBagConstraints();
    g.gridx = 3;
    g.gridy = 1;
    g.gridwidth = 1;
    g.gridheight = 1;
    panel.add(new SizedPanel(10, 10, getBackground()), g);
    
    g = new GridBagConstraints();
    g.gridx = 4;
    g.gridy = 13;
    g.gridwidth = 4;
    g.gridheight = 1;
    g.fill = GridBagConstraints.BOTH;
    g.anchor = GridBagConstraints.LINE_START;
    panel.add(serverPath, g);
    serverPath.getDocument().addDocumentListener(this);

    g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 14;
    g.weighty = 1.0;
    panel.add(new SizedPanel(20, 20, getBackground()), g);    
   
    
    // Outer layout: the active checkbox sits alone in row 0 at the top left, and the panel fills
    // everything beneath it with full weight. paint frames that area.
    g1 = new GridBagConstraints();
    g1.gridx = 0;
    g1.gridy = 0;
    g1.anchor = GridBagConstraints.NORTHWEST;
    g1.fill = GridBagConstraints.NONE;
    g1.gridwidth = 1;
    g1.gridheight = 1;
    add(active, g1);
    active.addItemListener(this);

    g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 1;
    g.fill = GridBagConstraints.BOTH;
    g.gridwidth = 10;
    g.gridheight = 4;
    g.ipadx = 5;
    g.ipady = 5;
    g.weightx = 1.0;
    g.weighty = 1.0;
    add(panel, g);
  } // setupGUI
  
  
  public void validateHost()
  {
    if(hostname.getText().toLowerCase().equals("localhost"))
    {
      hostname.setBackground(Color.red);
    }
    else if(!hostname.getText().contains("."))
    {
      hostname.setBackground(Color.red);
    }
    else
    {
      hostname.setBackground(Color.TEC_LIGHT_GREEN);
    }
  }
} // class RemoteDeployment
