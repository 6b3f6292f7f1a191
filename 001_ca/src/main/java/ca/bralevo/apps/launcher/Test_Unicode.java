/*
 * Shows a window with a brand image along the top and a scrollable UnicodeConsolePanel filling the
 * rest, which renders rows of glyphs drawn from stored point data. launch hands window creation
 * and then doProcessing to the Swing event thread, so both run there, in that order, after the
 * window is visible.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.ImageTool;
import ca.bralevo.ProjectPath;
import ca.bralevo.components.SizedPanel;
import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class Test_Unicode extends TFrame
{
   public static ProjectPath pp=new ProjectPath(Test_Unicode.class.getProtectionDomain());
   public static Test_Unicode instance;
   
   public BufferedImage tec_brand=ImageTool.getBufferedImage(ImageTool.createImageIcon(Test_Unicode.class,"/tec_brand.png","Acme Brand Text Image"));
   /**
    * Field initializers run in textual order after the superclass constructor, so tec_brand is
    * already loaded when its width and height size this panel.
    */
   public SizedPanel brandPanel=new SizedPanel(tec_brand.getWidth(),tec_brand.getHeight());
   public JScrollPane scroller;//can use setWheelScrollingEnabled(false) to disable wheel scrolling.
   public UnicodeConsolePanel consolePanel;
   
   public Test_Unicode()
   {
      // The properties path is the project's props folder plus "Test_Unicode.properties", and the
      // class name is passed as the second argument.
      super(ProjectPath.getTecPropsPath()+Test_Unicode.class.getSimpleName()+".properties",Test_Unicode.class.getSimpleName());

      brandPanel.setImage(tec_brand);

      consolePanel=new UnicodeConsolePanel();
      scroller=new JScrollPane(consolePanel,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      // The panel keeps this scroll pane so its wheel handler can move the scroll bars directly.
      consolePanel.setScroller(scroller);

      setLayout(new BorderLayout());
      add(brandPanel,BorderLayout.NORTH);
      add(scroller,BorderLayout.CENTER);
      validate();

      scroller.getVerticalScrollBar().setUnitIncrement(16);

      // The colour of the brand image's pixel at (3,3) becomes the panel background, so the strip
      // around the image matches its edge.
      brandPanel.setBackground(ImageTool.getColor(tec_brand,3,3));
   }

   public static void createAndShowGUI()
   {
      instance=new Test_Unicode();
      instance.setVisible(true);
   }
   
   public static void doProcessing()
   {
   }

   public static void launch()
   {
      // doProcessing is queued in the same task right after createAndShowGUI, so it always sees a
      // built, visible instance.
      SwingUtilities.invokeLater(()->
      {
         createAndShowGUI();
         doProcessing();
      });
   }

   public static void main(String[] args)
   {
      launch();
   }   
}
