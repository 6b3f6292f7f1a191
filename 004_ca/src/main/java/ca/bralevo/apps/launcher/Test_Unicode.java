/*
 * Opens a test frame showing a brand image strip above a scrolling UnicodeConsolePanel. launch
 * builds and shows the frame on the Swing event thread, then calls doProcessing, which is empty.
 * scroller is static, so the size helpers report on the most recently built frame and throw
 * NullPointerException if no frame has been built yet.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.ImageTool;
import ca.bralevo.ProjectPath;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class Test_Unicode extends TFrame
{
  public static ProjectPath  pp = new ProjectPath(Test_Unicode.class.getProtectionDomain());
  public static Test_Unicode   instance;

  /**
   * Loaded from the classpath root during field initialization, before the constructor body runs;
   * brandPanel below takes its width and height from this image.
   */
  public BufferedImage  tec_brand = ImageTool.getBufferedImage(ImageTool.createImageIcon(Test_Unicode.class, "/tec_brand.png", "Examplesoft Brand Text Image"));
  public SizedPanel                 brandPanel = new SizedPanel(tec_brand.getWidth(), tec_brand.getHeight());
  public static JScrollPane          scroller;
  public UnicodeConsolePanel         consolePanel;

  
  
  public Test_Unicode()
  {
    super(ProjectPath.getTecPropsPath() + Test_Unicode.class.getSimpleName() + ".properties", Test_Unicode.class.getSimpleName());
    
    brandPanel.setImage(tec_brand);
    
    consolePanel = new UnicodeConsolePanel();
    scroller = new JScrollPane(consolePanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    // The console panel keeps a reference to the scroller that wraps it.
    consolePanel.setScroller(scroller);
    
    setLayout(new BorderLayout());
    add(brandPanel, BorderLayout.NORTH);
    add(scroller, BorderLayout.CENTER);
    validate();
    
    // Each scroll-arrow click moves 16 pixels instead of the default amount.
    scroller.getVerticalScrollBar().setUnitIncrement(16);
    
    // The banner background takes the colour of the image pixel at (3,3).
    brandPanel.setBackground(ImageTool.getColor(tec_brand, 3, 3));
  }
  
  
  
  public static void createAndShowGUI()
  {
    instance = new Test_Unicode();
    
    instance.setVisible(true);
  }
  
  
  
  public static void doProcessing()
  {
  }
  
  
  
  public static int getScrollerHeight()
  {
    // This is the height of the vertical scrollbar component itself, not of the viewport.
    return scroller.getVerticalScrollBar().getSize().height;
  }
  

  
  public static Dimension getScrollerSize()
  {
    return new Dimension(getScrollerWidth(), getScrollerHeight());
  }
  
  
  
  public static int getScrollerWidth()
  {
    // Likewise the width of the horizontal scrollbar, which getScrollerSize pairs with the height
    // above.
    return scroller.getHorizontalScrollBar().getSize().width;
  }
  
  
  
  public static void launch()
  {
    SwingUtilities.invokeLater(() ->
    {
      createAndShowGUI();
      
      doProcessing();
    });
  }
    
  
  
  public static void main(String[] args)
  {
    launch();
  }
}//class
