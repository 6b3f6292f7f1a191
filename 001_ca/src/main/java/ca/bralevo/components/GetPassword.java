/*
 * Asks for a password in a modal dialog with a password field, a show-password toggle and an OK
 * button. Enter in the field, the OK button and closing the window all call close, which only
 * hides the dialog. Because the dialog is modal, a caller blocks in setVisible(true) until one of
 * those paths runs. Afterwards the field still holds the text, and getPassword reads it.
 */
package ca.bralevo.components;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Brief dialog-window to get a password from the user.
 *
 */
public class GetPassword extends JDialog implements ActionListener, ItemListener, WindowListener
{
  /**
   * Sixteen columns sets only the preferred width, not a length limit.
   */
  JPasswordField passField = new JPasswordField(16);
  JCheckBox showPass = new JCheckBox("Show Password");
  JButton ok = new JButton("OK");
  /**
   * Parent frame, used to centre the dialog; it may be null.
   */
  JFrame app;

  /**
   * Construct the GetPassword dialog window.
   * 
   * @param app
   *          Parent JFrame, if any.
   * @param title
   *          Title for this dialog window.
   */
  public GetPassword(JFrame app, String title)
  {
    // The true argument makes the dialog modal.
    super(app, title, true);
    this.app = app;
    addWindowListener(this);
    showPass.addItemListener(this);
    ok.addActionListener(this);
    // The dialog is not packed, so all components share this fixed 400 by 90 space.
    setSize(400, 90); // Set small size
    setLayout(new BorderLayout());

    JPanel panel = new JPanel(false);
    panel.setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    // Row 0 holds the label in columns 0 and 1, the field in columns 2 to 5 and the checkbox in
    // columns 6 and 7. Only the field has weightx, so it takes any extra width.
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(new JLabel("Password: "), gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.weightx = 1.0d;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(passField, gridBagConstraints);

    // Pressing Enter in the field ends the dialog the same way OK does.
    passField.addKeyListener(new KeyAdapter() {

      @Override
      public void keyPressed(KeyEvent e)
      {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
          close();
        }
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 6;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(showPass, gridBagConstraints);
    add(panel, BorderLayout.NORTH);

    add(ok, BorderLayout.SOUTH);

    setLocationRelativeTo(app);
  }

  /**
   * Hides the dialog without disposing it, so the typed characters stay readable through
   * getPassword.
   */
  public void close()
  {
    setVisible(false);
  }

  public char[] getPassword()
  {
    // JPasswordField returns a new array on each call, so the caller can clear it after use.
    return passField.getPassword();
  }

  @Override
  public void actionPerformed(ActionEvent arg0)
  {
    close();
  }

  @Override
  public void itemStateChanged(ItemEvent arg0)
  {
    // An echo char of 0 shows the plain text; unchecking the box masks it again with '*'.
    if (showPass.isSelected())
    {
      passField.setEchoChar((char) 0);
    }
    else
    {
      passField.setEchoChar('*');
    }
  }

  @Override
  public void windowActivated(WindowEvent arg0)
  {
  }

  @Override
  public void windowClosed(WindowEvent arg0)
  {
    // Both close events only hide the dialog, so closing from the title bar still leaves the typed
    // text available.
    close();
  }

  @Override
  public void windowClosing(WindowEvent arg0)
  {
    close();
  }

  @Override
  public void windowDeactivated(WindowEvent arg0)
  {
  }

  @Override
  public void windowDeiconified(WindowEvent arg0)
  {
  }

  @Override
  public void windowIconified(WindowEvent arg0)
  {
  }

  @Override
  public void windowOpened(WindowEvent arg0)
  {
  }
}
