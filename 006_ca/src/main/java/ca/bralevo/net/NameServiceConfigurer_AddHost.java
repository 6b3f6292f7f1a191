/*
 * Dialog that collects one host name and one IP address in two text fields laid out on a
 * six-column grid with spacer rows. OK and Cancel both only hide it; the caller reads the entries
 * afterward through getHost and getIP.
 */
package ca.bralevo.net;

import ca.bralevo.Properties;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.TDialog;
import ca.bralevo.components.TFrame;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NameServiceConfigurer_AddHost extends TDialog implements ActionListener{
  /**
   * Same object as NameServiceConfigurer.properties, captured when this class initializes.
   */
  public static Properties properties = NameServiceConfigurer.properties;

  JLabel hostLabel = new JLabel("Host: ");
  JTextField host = new JTextField(15);
  JLabel ipLabel = new JLabel("IP: ");
  JTextField ip = new JTextField(15);
  public JButton cancel = new JButton("Cancel");
  public JButton ok = new JButton("Ok");

//////////////////////////////////
//Constructor: Parent
public NameServiceConfigurer_AddHost(TFrame parent){
  super(parent, "NameServiceConfigurer_AddHost");

  // Rows 0, 2 and 4 are spacers across all six columns; labels take columns 0–1 and fields columns
  // 2–5.
  JPanel holder = new JPanel( new GridBagLayout() );
  GridBagConstraints gbc;

  //Constrain 0
  gbc = new GridBagConstraints();
  gbc.gridwidth = 6;
  gbc.gridheight = 1;
  gbc.gridx = 0;
  gbc.gridy = 0;
  holder.add(new SizedPanel(20, 20, this.getBackground()), gbc);

  //Constrain 1
  gbc = new GridBagConstraints();
  gbc.gridwidth = 2;
  gbc.gridheight = 1;
  gbc.gridx = 0;
  gbc.gridy = 1;
  holder.add(hostLabel, gbc);

  //Constrain 2
  gbc = new GridBagConstraints();
  gbc.gridwidth = 4;
  gbc.gridheight = 1;
  gbc.gridx = 2;
  gbc.gridy = 1;
  holder.add(host, gbc);

  //Constrain 3
  gbc = new GridBagConstraints();
  gbc.gridwidth = 6;
  gbc.gridheight = 1;
  gbc.gridx = 0;
  gbc.gridy = 2;
  holder.add(new SizedPanel(20, 20, this.getBackground()), gbc);

  //Constrain 4
  gbc = new GridBagConstraints();
  gbc.gridwidth = 2;
  gbc.gridheight = 1;
  gbc.gridx = 0;
  gbc.gridy = 3;
  holder.add(ipLabel, gbc);

  //Constrain 5
  gbc = new GridBagConstraints();
  gbc.gridwidth = 4;
  gbc.gridheight = 1;
  gbc.gridx = 2;
  gbc.gridy = 3;
  // Only the IP field has weight, so it takes any extra width of the grid.
  gbc.weightx = 1;
  holder.add(ip, gbc);

  //Constrain 6
  gbc = new GridBagConstraints();
  gbc.gridwidth = 6;
  gbc.gridheight = 1;
  gbc.gridx = 0;
  gbc.gridy = 4;
  holder.add(new SizedPanel(20, 20, this.getBackground()), gbc);

  //Construction Compilation:
  this.add(holder,  "Center");

  //Buttons:
  JPanel buttons = new JPanel(new FlowLayout());
  buttons.add(cancel);
  buttons.add(ok);
  cancel.addActionListener(this);
  ok.addActionListener(this);
  this.add(buttons, "South");


  //Complete Interface:
  this.validate();
  this.setSize(240, 200);

  //Position:
  this.setLocationRelativeTo(parent);
  // Hiding instead of disposing keeps the dialog and its typed text for later getHost and getIP
  // calls.
  this.setDefaultCloseOperation(HIDE_ON_CLOSE);

} //Constructor: Parent

//////////////////
//Method: actionPerformed
public void actionPerformed(ActionEvent ae){
  // Both branches only hide the dialog; the entered text stays in the fields.
  if(ae.getSource() == cancel){
    this.setVisible(false);
  }
  else if(ae.getSource() == ok){
    this.setVisible(false);
  }
} //actionPerformed

  /**
   * Returns the field's current text, empty if nothing was typed.
   */
  public String getHost(){
    return host.getText();
  }

  public String getIP(){
    return ip.getText();
  }

}
