/*
 * Interface through which LineNumbers and LineLocator reach an editor's scroll bars, line count,
 * text panel, font metrics and scroller.
 */
package ca.bralevo.apps.editors;

import ca.bralevo.text.TextPoints;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public interface Editor {
    
    public abstract JScrollBar getHSB();
    public abstract JScrollBar getVSB();
  
    public abstract int getLineCount();

    JPanel getPanel();
    
    public TextPoints getPoints();
    
    public JScrollPane getScroller();

}
