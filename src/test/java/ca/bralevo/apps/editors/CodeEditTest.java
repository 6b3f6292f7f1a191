package ca.bralevo.apps.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import ca.bralevo.TColor;
import ca.bralevo.TecData;
import ca.bralevo.TextToken;
import ca.bralevo.text.TextTokenPainter;

import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CodeEditTest {

   @TempDir
   static Path dir;

   static Path file;
   static JFrame frame;
   static CodeEdit edit;
   static int fh = TecData.CODE_POINTS.getFontSize();

   @BeforeAll
   static void open() throws Exception {
      assumeTrue(System.getenv("DISPLAY") != null, "CodeEdit is a window");
      file = dir.resolve("Sample.java");
      List<String> lines = new ArrayList<String>();
      for (int i = 0; i < 300; i++) {
         lines.add("line " + i);
      }
      Files.write(file, lines);
      SwingUtilities.invokeAndWait(() -> {
         frame = new JFrame();
         frame.setSize(640, 480);
         edit = new CodeEdit(620, 440);
         frame.add(edit);
         frame.setVisible(true);
         edit.open(file.toString());
      });
      // The side columns are sized on the first paint that sees the scroll bars.
      for (int i = 0; i < 100 && edit.firstRun; i++) {
         Thread.sleep(50);
      }
      assertFalse(edit.firstRun);
   }

   @AfterAll
   static void close() throws Exception {
      if (frame != null) {
         SwingUtilities.invokeAndWait(() -> frame.dispose());
      }
   }

   static KeyEvent key(int code, int modifiers) {
      return new KeyEvent(edit.textEditor.textPanel, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED);
   }

   static KeyEvent typed(char c) {
      return new KeyEvent(edit.textEditor.textPanel, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c);
   }

   @Test
   void typedLinesAreSavedToTheFile() throws Exception {
      SwingUtilities.invokeAndWait(() -> {
         TextEditor editor = edit.textEditor;
         editor.keyPressed(key(KeyEvent.VK_DOWN, 0));
         editor.keyPressed(key(KeyEvent.VK_END, 0));
         editor.keyTyped(typed('X'));
         editor.keyPressed(key(KeyEvent.VK_ENTER, 0));
         editor.keyTyped(typed('Y'));
         editor.keyPressed(key(KeyEvent.VK_DOWN, 0));
         editor.keyPressed(key(KeyEvent.VK_HOME, 0));
         editor.keyPressed(key(KeyEvent.VK_BACK_SPACE, 0));
         editor.keyPressed(key(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
      });
      List<String> saved = Files.readAllLines(file);
      assertEquals(300, saved.size());
      assertEquals(List.of("line 0", "line 1X", "Yline 2", "line 3"), saved.subList(0, 4));
   }

   /** Records each number LineNumbers paints with the y it paints it at. */
   static class Recorder extends TextTokenPainter {
      List<int[]> painted = new ArrayList<int[]>();

      Recorder() {
         super(TecData.CODE_POINTS, new TextToken(), TColor.black);
      }

      @Override
      public void paintAt(Graphics g, int x, int y) {
         painted.add(new int[] {Integer.parseInt(getText()), y});
      }
   }

   @Test
   void lineNumbersSitBesideTheirLines() throws Exception {
      for (int scrolled : new int[] {10 * fh, 10 * fh + 5}) {
         Recorder recorder = new Recorder();
         SwingUtilities.invokeAndWait(() -> {
            edit.getVSB().setValue(scrolled);
            TextTokenPainter numsPainter = edit.lineNumbers.numsPainter;
            edit.lineNumbers.numsPainter = recorder;
            BufferedImage image = new BufferedImage(50, 500, BufferedImage.TYPE_INT_RGB);
            edit.lineNumbers.paint(image.getGraphics());
            // The window's own repaints, queued after this one, paint with the real painter.
            edit.lineNumbers.numsPainter = numsPainter;
         });
         assertFalse(recorder.painted.isEmpty());
         // Line n of the text is drawn at (n - 1) * fh in the panel; its number one pixel lower.
         for (int[] numberAtY : recorder.painted) {
            assertEquals((numberAtY[0] - 1) * fh - scrolled + 1, numberAtY[1], "number " + numberAtY[0]);
         }
      }
   }

   @Test
   void aLocatorClickScrollsToItsShare() throws Exception {
      SwingUtilities.invokeAndWait(() -> {
         LineLocator locator = edit.lineLocator;
         JScrollBar vsb = edit.getVSB();
         int h = locator.getHeight();
         int panelHeight = edit.getPanel().getHeight();
         locator.mouseClicked(new MouseEvent(locator, MouseEvent.MOUSE_CLICKED, 0, 0, 5, h / 2, 1, false));
         assertEquals(panelHeight / 2.0, vsb.getValue(), panelHeight / 100.0);
         // A click near the end shows the last full view.
         locator.mouseClicked(new MouseEvent(locator, MouseEvent.MOUSE_CLICKED, 0, 0, 5, h - 1, 1, false));
         assertEquals(vsb.getMaximum() - vsb.getVisibleAmount(), vsb.getValue(), 1);
      });
   }
}
