/*
 * Shows the system clipboard's text in a scrollable area inside a dialog owned by the application
 * frame. Each time the dialog is shown, setVisible reads the clipboard again before handing off to
 * the superclass, so the text is current for every showing rather than fixed at construction. The
 * OK button hides the dialog, or ends the process when the static isStandalone flag is set.
 */
package ca.bralevo.apps.security.pkitool.gui;

import ca.bralevo.apps.security.pkitool.PKIToolApp;
import ca.bralevo.components.TDialog;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ClipboardViewer extends TDialog implements ActionListener {

   	public static final String className = "ClipboardViewer";

    /**
     * Static, so it is shared by every instance; when true, pressing OK calls System.exit instead
     * of hiding the dialog.
     */
    public static boolean isStandalone = false;

    JTextArea textArea = new JTextArea(20, 80);
    JScrollPane textSP = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
        JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    JButton ok = new JButton("OK");

	public ClipboardViewer(PKIToolApp app){
		super(app.getFrame(), PKIToolApp.className + "." + className);

        this .setLayout(new BorderLayout());
        this.add(textSP, BorderLayout.CENTER);

        ok.addActionListener(this);
        this.add(ok, BorderLayout.SOUTH);

        this.setSize(540, 600);
	}

	public void setVisible(boolean state){

        if(state == true){
            String clipboardContents = "";
            try{
                Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
                // If the clipboard holds no text or cannot be read, the exception is only printed
                // and the empty string set above is shown, so text from an earlier showing never
                // lingers.
                clipboardContents = (String)clip.getData(DataFlavor.stringFlavor);
            }catch(UnsupportedFlavorException ufe) {
                System.out.println("Unsupported data type: " + ufe);
            }catch(IOException io) {
                System.out.println("IO Exception: copying from clipboard: " + io);
            }

            textArea.setText(clipboardContents);
        }

        /**
         * Let super do its thing after we've set the displays
         */
		super.setVisible(state);
	}

    /**
     * The only registered action source is the OK button, so the event's source is not checked.
     */
    public void actionPerformed(ActionEvent ae){
        if(isStandalone){
            System.exit(0);
        }
        this.setVisible(false);
    }
}
