/*
 * Shows a Count label, a text field preset to 1 and an OK button. OK or Enter hides the dialog,
 * and because the dialog is modal, a caller's setVisible(true) returns only then, after which it
 * can read getCount.
 */
package ca.bralevo.apps.javalauncher;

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

/**
 * Modal dialog asking for a count.
 */
public class GetCount extends TDialog implements ActionListener, FocusListener, KeyListener {
    /**
     * The text getCount parses; the field is four columns wide.
     */
    JTextField jtfCount = new JTextField(4);
    JButton ok = new JButton("OK");

    /**
     * pack runs last, so the final size comes from the layout rather than from the sizes set here
     * or in setupGUI.
     */
    public GetCount(TFrame parent) {
        super(parent, "GetCount");
        setTitle("GetCount");
        setSize(180, 145);
        setModal(true);
        setLocationRelativeTo(parent);
        setupGUI();
        this.pack();
    }

    public int getCount() {
        // Empty or non-numeric text falls back to the default of 1. There is no range check, so
        // 0 or negatives come back as typed.
        try {
            return Integer.parseInt(jtfCount.getText());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public void actionPerformed(ActionEvent ae) {
        // OK prints the parsed count before hiding, while Enter in keyPressed hides without
        // printing.
        if(ae.getSource() == ok) {
            System.out.println("Count: " + getCount());
            super.setVisible(false);
        }
    }

    public void focusGained(FocusEvent fe) {
        if(fe.getSource() == jtfCount) {
            // Selecting the whole text on focus lets new typing replace the old count.
            jtfCount.selectAll();
        }
    }

    public void focusLost(FocusEvent fe) {}

    public void keyPressed(KeyEvent ke) {
        KeyProcessor kp = new KeyProcessor(ke);
        if(kp.isEnter()) {
            super.setVisible(false);
        }
    }

    public void keyReleased(KeyEvent ke) {}

    public void keyTyped(KeyEvent ke) {}

    public void setupGUI() {
        // The label takes columns 0-1 and the field columns 2-3 of row 0. Row 2 holds a SizedPanel
        // spacer and row 3 the OK button across all four columns, while row 1 is left empty.
        JPanel jpCenter = new JPanel(false);
        jpCenter.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jpCenter.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.5d;
        jpCenter.add(new JLabel("Count: "), gbc);

        GridBagConstraints gbcCount = new GridBagConstraints();
        gbcCount.gridx = 2;
        gbcCount.gridy = 0;
        gbcCount.gridwidth = 2;
        gbcCount.gridheight = 1;
        gbcCount.fill = GridBagConstraints.HORIZONTAL;
        gbcCount.weightx = 0.5d;
        jpCenter.add(jtfCount, gbcCount);
        // The preset 1 matches getCount's fallback, and it is selected so that typing replaces it.
        jtfCount.setText("1");
        jtfCount.selectAll();
        jtfCount.addKeyListener(this);
        jtfCount.addFocusListener(this);

        GridBagConstraints gbcSpacer = new GridBagConstraints();
        gbcSpacer.gridx = 0;
        gbcSpacer.gridy = 2;
        gbcSpacer.gridwidth = 4;
        gbcSpacer.gridheight = 1;
        jpCenter.add(new SizedPanel(10, 10, this.getBackground()), gbcSpacer);

        GridBagConstraints gbcOK = new GridBagConstraints();
        gbcOK.gridx = 0;
        gbcOK.gridy = 3;
        gbcOK.gridwidth = 4;
        gbcOK.gridheight = 1;
        gbcOK.fill = GridBagConstraints.HORIZONTAL;
        gbcOK.weightx = 1.0d;
        jpCenter.add(ok, gbcOK);
        ok.addActionListener(this);
        this.addWindowListener(this);

        this.setSize(200, 116);
        this.add(jpCenter, BorderLayout.CENTER);
    }
}
