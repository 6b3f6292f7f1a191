package ca.bralevo.net;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The first start of the name service in a new home, which has no NameService.properties yet: the
 * class is loaded anew (a class loader of its own), as a program starting there loads it. Needs a
 * display.
 */
@Timeout(60)
class NameServiceTest {
   @TempDir
   Path home;

   static <T> T waitFor(Supplier<T> found) throws InterruptedException {
      for (int i = 0; i < 100 && found.get() == null; i++) {
         Thread.sleep(100);
      }
      return found.get();
   }

   static <T extends Window> T showing(Class<T> kind, String titleStart) {
      for (Window w : Window.getWindows()) {
         String title = w instanceof Frame ? ((Frame)w).getTitle() : w instanceof Dialog ? ((Dialog)w).getTitle() : "";
         if (kind.isInstance(w) && w.isShowing() && title.startsWith(titleStart)) {
            return kind.cast(w);
         }
      }
      return null;
   }

   static <T extends Component> List<T> all(Container container, Class<T> kind, List<T> found) {
      for (Component c : container.getComponents()) {
         if (kind.isInstance(c)) {
            found.add(kind.cast(c));
         }
         if (c instanceof Container) {
            all((Container)c, kind, found);
         }
      }
      return found;
   }

   static AbstractButton button(Container container, String text) {
      return all(container, AbstractButton.class, new ArrayList<>()).stream().filter(b -> text.equals(b.getText())).findFirst().get();
   }

   @Test
   void firstStartOpensTheConfigurerWhoseAddHostAndRemoveEditTheFile() throws Exception {
      Assumptions.assumeTrue(System.getenv("DISPLAY") != null && !GraphicsEnvironment.isHeadless());
      String userHome = System.getProperty("user.home");
      System.setProperty("user.home", home.toString());
      List<URL> classPath = new ArrayList<>();
      for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
         classPath.add(new File(entry).toURI().toURL());
      }
      URLClassLoader loader = new URLClassLoader(classPath.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
      try {
         Class.forName(NameService.class.getName(), true, loader);
      } finally {
         System.setProperty("user.home", userHome);
      }
      Path file = home.resolve("Documents/bralevo/properties/NameService.properties");
      JFrame configurer = waitFor(() -> showing(JFrame.class, "NameService: "));
      assertTrue(configurer != null, "no configurer");
      try (loader) {
         SwingUtilities.invokeLater(() -> button(configurer, "Add Host...").doClick());
         JDialog addHost = waitFor(() -> showing(JDialog.class, "NameServiceConfigurer_AddHost"));
         SwingUtilities.invokeAndWait(() -> {
            List<JTextField> fields = all(addHost, JTextField.class, new ArrayList<>());
            fields.get(0).setText("Office");
            fields.get(1).setText("127.0.0.3");
            button(addHost, "Ok").doClick();
         });
         for (int i = 0; i < 100 && !Files.readString(file).contains("Office: 127.0.0.3"); i++) {
            Thread.sleep(100);
         }
         assertTrue(Files.readString(file).contains("Office: 127.0.0.3"), Files.readString(file));
         SwingUtilities.invokeAndWait(() -> {
            all(configurer, JList.class, new ArrayList<>()).get(0).setSelectedIndex(0);
            button(configurer, "Remove").doClick();
         });
         assertFalse(Files.readString(file).contains("Office"), Files.readString(file));
      } finally {
         SwingUtilities.invokeAndWait(configurer::dispose);
      }
   }
}
