/*
 * Modal dialog that lets the user pick one of the application's keystores by id and passes the
 * matching keystore to the application's importCA. Each time it is shown, setVisible rebuilds the
 * combo box from app.getKeystores, so the choices follow the application's current list. Import,
 * Cancel and the window-close callbacks all end in close, which hides the dialog or, when
 * isStandalone is set, exits the JVM.
 */
package ca.bralevo.apps.security.pkitool.gui;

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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ImportCA extends JDialog implements ActionListener,
                                                 ItemListener,
                                                 WindowListener {
  /**
   * Shared by every instance; when true, close ends the whole process instead of hiding the
   * dialog.
   */
  public static boolean isStandalone = false;

  PKIToolApp app;
  JLabel keystoreLabel = new JLabel("Keystore: ");
  JComboBox<String> keystores = new JComboBox<String>();
  JButton cancel = new JButton("Cancel");
  JButton _import = new JButton("Import");
  int echoChar;

  Keystore keystore;

  /**
   * The dialog is modal and owned by the application's frame, so showing it blocks input to that
   * frame until it is hidden. Row 0 holds the label in columns 0-1 and the combo box in columns
   * 2-5, and only the combo box takes extra width through weightx. Row 1 is a 20 by 20 spacer, and
   * row 2 holds the buttons.
   */
  public ImportCA(PKIToolApp parent_app) {
    super(parent_app.getFrame(), "Import CA", true);

    app = parent_app;

    setLayout(new BorderLayout());

    JPanel center_panel = new JPanel(new GridBagLayout());
    center_panel.setBorder(new EmptyBorder(10, 10, 10, 10));

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    center_panel.add(keystoreLabel, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.gridwidth = 4;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    center_panel.add(keystores, gbc);

    gbc = new GridBagConstraints();
    gbc.gridy = 1;
    gbc.gridwidth = 6;
    center_panel.add(new SizedPanel(20, 20, getBackground()), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 6;
    gbc.gridheight = 1;
    JPanel button_panel = new JPanel(new FlowLayout());
    button_panel.add(cancel);
    button_panel.add(_import);
    cancel.addActionListener(this);
    _import.addActionListener(this);
    center_panel.add(button_panel, gbc);

    add(center_panel, BorderLayout.CENTER);

    setSize(320, 150);
    setLocationRelativeTo(parent_app.getFrame());
    addWindowListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == _import) {
      // The id is read from the combo box at click time and looked up again through the
      // application, so importCA receives whichever entry is selected now.
      String keystore_id = (String)keystores.getSelectedItem();
      app.importCA(app.getKeystore(keystore_id));
      close();
    }
    else if (e.getSource() == cancel) {
      close();
    }
  }

  /**
   * Hiding a modal dialog returns control to the code that showed it.
   */
  public void close() {
    if (isStandalone) System.exit(0);
    setVisible(false);
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    if (e.getSource() == keystores) {
      String keystore_id = (String)keystores.getSelectedItem();
      keystore = app.getKeystore(keystore_id);
    }
  }

  @Override
  public void setVisible(boolean b) {
    if (b) {
      // Cleared and refilled on every showing, so ids added or removed since the last showing
      // appear. The first id added to the empty box becomes the selection.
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
