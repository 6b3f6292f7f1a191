/*
 * A Swing window that picks a file, asks for a password twice in a modal dialog, then passes the
 * file, the password, a fresh random salt and IV, and a delete-original flag to
 * CryptoTool.encryptFile. The frame is its own listener for every control, so actionPerformed
 * branches on the event source. Select fills the read-only filename field, Encrypt calls
 * requestPassword and then encrypt, and Set Password checks the two fields and hides the dialog.
 * The password fields are frame fields shared by the dialog, encrypt and the window listener, and
 * requestPassword blanks them at the start of each run.
 */
package ca.bralevo.apps.security;

import ca.bralevo.Platform;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.security.SecureRandom;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class FileEncrypter extends JFrame
  implements ActionListener, ItemListener, KeyListener, WindowListener
{
  /**
   * Rebuilt on every requestPassword call; Set Password and keyTyped hide it, and windowClosing
   * compares event sources against it.
   */
  JDialog dialog;

  JTextField filename = new JTextField(32);

  JButton select = new JButton("Select");

  JButton action = new JButton("Encrypt");

  JPasswordField password = new JPasswordField(32);

  JPasswordField confirmation = new JPasswordField(32);

  JCheckBox showPass = new JCheckBox("Show Password");

  JButton setPass = new JButton("Set Password");

  JCheckBox deleteOriginal = new JCheckBox("Delete Original File Upon Completion");

  /**
   * Holds the array returned by requestPassword, which encrypt hands to CryptoTool; it stays null
   * until the first Encrypt.
   */
  char[] pass = null;

  /**
   * Lays out the controls, centres the window on screen and makes closing it end the JVM.
   */
  public FileEncrypter()
  {
    super();
    setupGUI();

    setLocationRelativeTo(null);
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setVisible(true);
  }

  public static void createAndShowGUI()
  {
    //Create and set up the window
    FileEncrypter f = new FileEncrypter();
  }

  public void setupGUI()
  {
    GridBagConstraints gbc;

    JPanel panel = new JPanel(new GridBagLayout());

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    panel.add(new JLabel("Filename: "), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.gridwidth = 6;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    panel.add(filename, gbc);

    // Not editable, so the chooser behind Select is the only way to fill it, and Encrypt treats
    // empty text as no file chosen.
    filename.setEditable(false);

    gbc = new GridBagConstraints();
    gbc.gridx = 8;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    panel.add(select, gbc);
    select.addActionListener(this);

    add(panel, BorderLayout.NORTH);

    add(action, BorderLayout.SOUTH);
    action.addActionListener(this);

    // Only the password field gets this listener, so Enter there triggers the Set Password check;
    // Enter in the confirmation field does not.
    password.addKeyListener(this);

    select.requestFocus();

    //Display the window.
    pack();
  }

  /**
   * Builds and shows the modal password dialog and returns what the password field holds once the
   * dialog is hidden. That is the entered password after a successful Set Password, or an empty
   * array if the window was closed, because windowClosing clears the fields.
   */
  public char[] requestPassword()
  {
    dialog = new JDialog(this);

    GridBagConstraints gbc;
    JPanel panel = new JPanel(new GridBagLayout());

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.LINE_START;
    panel.add(new JLabel("Password: "), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.gridwidth = 4;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(password, gbc);
    // Clearing both fields here keeps an earlier run's password from showing up in the new dialog.
    password.setText("");

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.LINE_START;
    panel.add(new JLabel("Confirmation: "), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 1;
    gbc.gridwidth = 4;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(confirmation, gbc);
    confirmation.setText("");

    gbc = new GridBagConstraints();
    gbc.gridx = 6;
    gbc.gridy = 1;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(showPass, gbc);
    showPass.addItemListener(this);

    setPass.addActionListener(this);
    deleteOriginal.addItemListener(this);

    dialog.add(panel, BorderLayout.NORTH);
    dialog.add(deleteOriginal, BorderLayout.CENTER);
    dialog.add(setPass, BorderLayout.SOUTH);
    dialog.pack();
    dialog.addWindowListener(this);
    dialog.setLocationRelativeTo(this);
    dialog.setModal(true);

    //Display the window.
    dialog.setVisible(true);
    password.requestFocus();

    // The modal setVisible call blocks until the dialog is hidden. This loop also polls every 250
    // ms through Platform.sleep until isVisible reports false, and only then is the field read.
    while (true)
    {
      if (dialog.isVisible() == false)
      {
        break;
      }
      Platform.sleep(250);
    }

    return password.getPassword();
  }

  /**
   * Eight random bytes, drawn afresh on each call, so each encryption gets its own salt.
   */
  public byte[] getSalt()
  {
    SecureRandom random = new SecureRandom();
    byte[] salt = new byte[8];  // 64 bit salt
    random.nextBytes(salt);
    return salt;
  }

  /**
   * Twelve random bytes for the IV, drawn afresh on every call.
   */
  public byte[] getIV()
  {
    SecureRandom random = new SecureRandom();
    byte[] iv = new byte[12]; // 96 bit = 12 bytes
    random = new SecureRandom();
    random.nextBytes(iv);
    return iv;
  }

  /**
   * Event Listener Methods
   *
   */
  public void actionPerformed(ActionEvent eve)
  {
    if (eve.getSource() == action)
    {
      // Empty text means Select was never completed, or encrypt has reset the field after a
      // previous run.
      if (filename.getText().equals(""))
      {
        JOptionPane.showMessageDialog(this, "You must select a file to encrypt!", "Error", JOptionPane.ERROR_MESSAGE);
      }
      else
      {
        // requestPassword blocks until the dialog is hidden, so encrypt runs only after Set
        // Password succeeds or the dialog is closed.
        pass = requestPassword();
        encrypt();
      }
      return;
    }

    if (eve.getSource() == select)
    {
      JFileChooser jfc = new JFileChooser();
      File[] roots = File.listRoots();

      // A backslash separator marks a Windows-style file system, where the chooser starts at the
      // first root from File.listRoots; elsewhere it starts at /.
      if (File.separator.equals("\\"))
      {
        jfc.setCurrentDirectory(roots[0]);
      }
      else
      {
        jfc.setCurrentDirectory(new File("/"));
      }

      jfc.setDialogTitle("Select A File To Encrypt...");
      jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);

      if (jfc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
      {
        filename.setText(jfc.getSelectedFile().toString());
      }
      return;
    }

    // The checks run in order, and the first failure shows its message and returns with the dialog
    // still open: empty password, empty confirmation, different lengths, then a
    // character-by-character comparison.
    if (eve.getSource() == setPass)
    {
      char[] pwd0 = password.getPassword();
      char[] pwd1 = confirmation.getPassword();
      boolean passed = true;

      if (passed == true)
      {
        if (pwd0.length == 0)
        {
          JOptionPane.showMessageDialog(this, "The password cannot be empty!", "Error", JOptionPane.ERROR_MESSAGE);
          passed = false;
          return;
        }
      }

      if (passed == true)
      {
        if (pwd1.length == 0)
        {
          JOptionPane.showMessageDialog(this, "The password confirmation cannot be empty!", "Error", JOptionPane.ERROR_MESSAGE);
          passed = false;
          return;
        }
      }

      // Equal lengths here let the loop below index both arrays with the same i.
      if (pwd1.length != pwd0.length)
      {
        passed = false;
        unequal();
        return;
      }

      if (passed == true)
      {
        for (int i = 0; i < pwd0.length; i++)
        {
          if (pwd0[i] != pwd1[i])
          {
            passed = false;
            // Setting i to the length ends the loop at the first mismatching character.
            i = pwd0.length;
          }
        }
      }

      if (passed == false)
      {
        unequal();
      }
      else
      {
        // Hiding the dialog is what lets requestPassword stop waiting and return.
        dialog.dispose();
        dialog.setVisible(false);
      }
      return;
    }
  }

  public void unequal()
  {
    JOptionPane.showMessageDialog(this, "The password and confirmation are not the same!", "Error", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Encrypts only when the password field is non-empty, which is how a dialog closed from its
   * title bar (fields cleared by windowClosing) skips encryption. Salt and IV are made fresh on
   * each call, and afterwards the filename is cleared so the next Encrypt needs a new selection.
   */
  public void encrypt()
  {
    if (password.getPassword().length > 0)
    {
      String name = filename.getText();

      CryptoTool.encryptFile(name, pass, getSalt(), getIV(), deleteOriginal.isSelected());
      filename.setText("");
      System.out.println("Completed: " + name + ".encrypted");

      select.requestFocus();
    }
  }

  public void itemStateChanged(ItemEvent eve)
  {
    if (eve.getSource().equals(showPass))
    {
      if (showPass.isSelected())
      {
        // An echo character of 0 makes both fields show the typed text in the clear; '*' masks it
        // again.
        password.setEchoChar((char) 0);
        confirmation.setEchoChar((char) 0);
      }
      else
      {
        password.setEchoChar('*');
        confirmation.setEchoChar('*');
      }
    }
  }

  public void keyPressed(KeyEvent eve)
  {
    // Enter runs the same confirmation check that Set Password performs.
    if (eve.getKeyCode() == (java.awt.event.KeyEvent.VK_ENTER))
    {
      setPass.doClick();
    }
  }

  public void keyReleased(KeyEvent eve)
  {

  }

  /**
   * Hides the dialog when a key-typed event carries the Enter code, which also releases the wait
   * in requestPassword without running the Set Password checks.
   */
  public void keyTyped(KeyEvent eve)
  {
    if (eve.getExtendedKeyCode() == (java.awt.event.KeyEvent.VK_ENTER))
    {
      dialog.setVisible(false);
    }
  }

  /**
   * Closing the dialog from its title bar blanks both fields, so requestPassword returns an empty
   * array and encrypt does nothing.
   */
  public void windowClosing(WindowEvent eve)
  {
    if (eve.getSource().equals(dialog))
    {
      password.setText("");
      confirmation.setText("");
    }
  }

  public void windowClosed(WindowEvent eve)
  {

  }

  public void windowOpened(WindowEvent eve)
  {

  }

  public void windowIconified(WindowEvent eve)
  {

  }

  public void windowDeiconified(WindowEvent eve)
  {

  }

  public void windowActivated(WindowEvent eve)
  {

  }

  public void windowDeactivated(WindowEvent eve)
  {

  }

  /**
   * Launch Application
   *
   */
  public static void main(String[] args)
  {
    // The window is built on the Swing event dispatch thread.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        createAndShowGUI();
      }
    });
  }
}
