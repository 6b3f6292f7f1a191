/*
 * Asks a yes/no overwrite question in a modal dialog titled with the file name. The constructor
 * shows the dialog and, being modal, returns only after a button hides it, so getAnswer can be
 * read right after construction; closing the window without a button leaves the answer false.
 */
package ca.bralevo.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class GetOverwrite extends JDialog implements ActionListener {
  public boolean overwrite=false;
  JButton yes=new JButton("Yes"),no=new JButton("No");

  public GetOverwrite(JFrame frame,String filename){
    super(frame, filename,true);
    setLayout(new BorderLayout());
    JPanel panel=new JPanel(new FlowLayout());
    panel.add(yes);
    panel.add(no);
    add(panel,"Center");
    yes.addActionListener(this);
    no.addActionListener(this);
    pack();
    setLocationRelativeTo(frame);
    setVisible(true);
  }

  public void actionPerformed(ActionEvent ae){
    if(ae.getSource()==yes){
      overwrite=true;
    }
    else if(ae.getSource()==no){
      overwrite=false;
    }
    setVisible(false);
  }

  public boolean getAnswer(){
    return overwrite;
  }

}
