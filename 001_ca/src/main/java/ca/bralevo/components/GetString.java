/*
 * Prompts for one line of text in a modal dialog that shows a grey placeholder prompt until the
 * user types. Key handlers copy the field text into entered, and paint rewrites the field from
 * entered on every pass, showing the prompt in grey while entered is empty. Each constructor ends
 * in setupGUI, which makes the dialog modal and visible, so construction blocks until Enter or OK
 * hides it; getText then returns the result.
 */
package ca.bralevo.components;

import ca.bralevo.Color;
import ca.bralevo.Platform;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A modal-window to prompt user for a string.
 *
 */
public class GetString extends JDialog implements ActionListener, KeyListener
{
  JFrame app;
  JLabel label = null;
  JTextField field = new JTextField();
  String prompt = null;
  String entered = "";
  JButton ok = new JButton("OK");
  /**
   * True while the field shows the prompt; the next key press clears it.
   */
  boolean firstPress = true;

  public GetString(JFrame app)
  {
    super(app);
    this.app = app;
    setupGUI();
  }

  public GetString(JFrame app, String title)
  {
    super(app, title);
    this.app = app;
    setupGUI();
  }

  public GetString(JFrame app, String title, String prompt)
  {
    super(app, title);
    this.app = app;
    this.prompt = prompt;
    // The prompt goes into the field text itself; entered stays empty until a key event copies the
    // field.
    field.setText(prompt);
    setupGUI();
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    setVisible(false);
  }

  @Override
  public void keyPressed(KeyEvent e)
  {
    System.out.println("e.getKeyCode: " + e.getKeyCode());
    if (firstPress)
    {
      // The first key clears the prompt; the field then takes the typed character itself.
      field.setText("");
      firstPress = false;
      return;
    }
    // The field has not yet applied this key here, so keyTyped and keyReleased refresh entered
    // afterwards.
    entered = field.getText();
  }

  @Override
  public void keyReleased(KeyEvent e)
  {
    entered = field.getText();
    // Deleting all the text brings the prompt back and rearms firstPress.
    if (entered.equals("") && prompt != null)
    {
      field.setText(prompt);
      firstPress = true;
      repaint();
    }
  }

  @Override
  public void keyTyped(KeyEvent e)
  {
    entered = field.getText();
  }

  public static void main(String[] arg)
  {
    JFrame app = new JFrame();
    GetString gs = new GetString(app, "Enter a String", "Enter some text here...");
    while (gs.isVisible())
    {
      Platform.sleep(125);
    }
    System.out.println("Text: " + gs.getText());
    System.exit(0);
  }
  
  public String getText()
  {
    return entered;
  }

  @Override
  public void paint(Graphics g)
  {
    super.paint(g);
    // The field is overwritten from entered on each paint, so text put into the field without
    // updating entered is replaced.
    if (prompt != null && entered.equals(""))
    {
      field.setForeground(Color.GRAY_10);
      field.setText(prompt);
    }
    else
    {
      // A fresh JTextField supplies the look-and-feel's default foreground, undoing the grey
      // prompt colour.
      field.setForeground(new JTextField().getForeground());
      field.setText(entered);
    }
  }

  public void setPrompt(String prompt)
  {
    this.prompt = prompt;
    field.setText(this.prompt);
    repaint();
  }

  public void setText(String text)
  {
    // Set both, so the next paint keeps this text rather than the prompt.
    entered = text;
    field.setText(text);
  }

  public void setupGUI()
  {
    add(field, BorderLayout.CENTER);
    add(ok, BorderLayout.EAST);
    field.addActionListener(this);
    field.addKeyListener(this);
    ok.addActionListener(this);
    setSize(320, 60); // Small size...
    setLocationRelativeTo(app);
    // Modality is set before setVisible, so that call blocks until the dialog is hidden.
    setModal(true);
    setVisible(true);
  }
}
