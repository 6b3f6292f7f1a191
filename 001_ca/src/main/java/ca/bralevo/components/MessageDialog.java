/*
 * Shows a message with an OK button in a modal dialog. The constructor packs, centres and shows
 * it, so the call blocks until OK or the close box disposes it. A one-shot timer can also dispose
 * it.
 */
package ca.bralevo.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Simple message dialog.
 *
 */
public class MessageDialog extends JDialog implements ActionListener
{
  JLabel label;
  JButton ok = new JButton("OK");
  JFrame app;
  Timer timer = null;

  public MessageDialog(JFrame app, String message)
  {
    super(app, "Message", true);
    this.app = app;
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setLayout(new BorderLayout());
    label = new JLabel(message);
    // Ten pixels of padding on each side of the text.
    label.setBorder(new EmptyBorder(10, 10, 10, 10));
    add(label, BorderLayout.CENTER);
    add(ok, BorderLayout.SOUTH);
    ok.addActionListener(this);
    pack(); // Set to preferred size
    setLocationRelativeTo(app);
    setVisible(true);
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    dispose();
  }

  public void setCloseTimer(long timeout)
  {
    // Fires once after timeout ms and reaches actionPerformed, which disposes the dialog.
    timer = new Timer((int) timeout, this);
    // Without setRepeats(false) the timer would fire, and dispose the dialog, every timeout
    // period.
    timer.setRepeats(false);
    timer.start();
  }

  public void setMessage(String message)
  {
    label.setText(message);
    // Re-pack so the dialog fits the new text, then centre it again, because the size may change.
    validate();
    pack();
    setLocationRelativeTo(app);
  }

  public void setText(String text)
  {
    setMessage(text);
  }

  @Override
  public void setTitle(String title)
  {
    super.setTitle(title);
  }
}
