/*
 * Modal dialog that asks for a count and starts at 1. The OK button prints the parsed value and
 * hides the dialog, while Enter in the field only hides it. After the dialog closes, getCount
 * reads the field and falls back to 1 on bad text.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.TDialog;
import ca.bralevo.components.TFrame;
import ca.bralevo.misc.KeyProcessor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GetCount extends TDialog implements ActionListener, FocusListener, KeyListener {
    
    /**
     * The text field is four columns wide.
     */
    JTextField count = new JTextField(4);
    JButton ok = new JButton("OK");
    
    public GetCount(TFrame parent) {
        super(parent, "GetCount");
        setTitle("GetCount");
        setSize(180, 145);
        // Because the dialog is modal, showing it blocks the caller until one of the handlers
        // below hides it.
        setModal(true);
        setLocationRelativeTo(parent);
        setupGUI();
        // pack runs after setupGUI and resizes the dialog to its preferred size, so it replaces
        // both earlier setSize values.
        pack();
    }
    
    public int getCount(){
        // Empty or non-integer text falls back to the default of 1.
        try {
            return Integer.parseInt(count.getText());
        } catch (NumberFormatException e) {
            return 1;
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e){
        // OK is the only source registered for action events.
        if(e.getSource() == ok){
            System.out.println("Count: "+getCount());
            setVisible(false);
        }
    }
    @Override
    public void focusLost(FocusEvent e){
    }
    @Override
    public void focusGained(FocusEvent e){
        // Selecting all the text on focus means typing replaces the count instead of adding to it.
        if(e.getSource() == count){
            count.selectAll();
        }
    }
    
    @Override
    public void keyPressed(KeyEvent e){
        // Enter hides the dialog without printing, and getCount still returns the typed value.
        KeyProcessor k = new KeyProcessor(e);
        if(k.isEnter()){
            setVisible(false);
        }
    }

    @Override
    public void keyReleased(KeyEvent e){
        
    }
    
    @Override
    public void keyTyped(KeyEvent e){
        
    }
    
    public void setupGUI(){
        JPanel panel = new JPanel(false);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.setLayout(new GridBagLayout());
        /**
        * Setup 2x4 grid.
        *
        * Row 1: Count: [ ].
        * Row 2: OK.
        */
        GridBagConstraints c = new GridBagConstraints();
        //Count label.
        c.gridx = 0;
        // The label takes columns 0 to 1 of row 0, and the field takes columns 2 to 3.
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.5;
        
        panel.add(new JLabel("Count: "), c);
        
        //[ ].
        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.5;
        
        panel.add(count, c);
        // The starting text matches the fallback value of getCount.
        count.setText("1");
        count.selectAll();
        count.addKeyListener(this);
        count.addFocusListener(this);
        
        //Separator.
        c = new GridBagConstraints();
        c.gridx = 0;
        // A 10x10 spacer sits in row 2, and row 1 stays empty.
        c.gridy = 2;
        c.gridwidth = 4;
        c.gridheight = 1;
        
        panel.add(new SizedPanel(10, 10, getBackground()), c);
        
        //OK.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 4;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The full weight lets the OK button take up all the extra width across the four columns.
        c.weightx = 1.0;
        
        panel.add(ok, c);
        ok.addActionListener(this);
        addWindowListener(this);
        
        setSize(200, 116);
        
        add(panel, BorderLayout.CENTER);
    }
}
