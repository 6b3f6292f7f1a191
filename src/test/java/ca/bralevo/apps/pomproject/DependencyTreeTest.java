package ca.bralevo.apps.pomproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import ca.bralevo.apps.pomproject.depend.Booter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DependencyTreeTest {

   /**
    * The local repository is the ~/.m2 one, which holds the resolver jars this build uses, so the
    * transitive tree resolves without downloads.
    */
   @Test
   void theTreeListsTheTransitiveJarsOfThePom(@TempDir Path dir) throws Exception {
      String m2 = Paths.get(System.getProperty("user.home"), ".m2", "repository") + "/";
      Booter.TARGET_LOCAL_REPOSITORY = m2;
      Booter.session = Booter.newRepositorySystemSession(Booter.system, m2);
      Path pom = dir.resolve("small.xml");
      Files.writeString(pom, "<project><modelVersion>4.0.0</modelVersion><groupId>t</groupId><artifactId>small</artifactId><version>1</version>"
         + "<dependencies><dependency><groupId>org.apache.maven.resolver</groupId><artifactId>maven-resolver-impl</artifactId>"
         + "<version>1.9.22</version></dependency></dependencies></project>");
      Data.pomPath = pom.toString();
      Data data = new Data();

      DefaultMutableTreeNode transitive = null;
      for (int i = 0; i < data.getTop().getChildCount(); i++) {
         DefaultMutableTreeNode child = (DefaultMutableTreeNode) data.getTop().getChildAt(i);
         if (child.toString().equals("Transitive Dependencies")) {
            transitive = child;
         }
      }
      List<String> jars = new ArrayList<>();
      for (int i = 0; i < transitive.getChildCount(); i++) {
         jars.add(transitive.getChildAt(i).toString());
      }
      assertTrue(jars.contains("org.apache.maven.resolver:maven-resolver-impl:jar:1.9.22"), jars.toString());
      assertTrue(jars.contains("org.apache.maven.resolver:maven-resolver-api:jar:1.9.22"), jars.toString());
      assertEquals(jars.size(), data.selectionPaths.size());
   }

   /**
    * main loads Platform, whose set-up shows and hides a measuring frame, while the event thread
    * builds the viewer's Data, which needs Platform too: neither may wait for the other.
    */
   @Test
   void theViewerStartsAndReadsThePom(@TempDir Path home) throws Exception {
      assumeTrue(System.getenv("DISPLAY") != null);
      Path props = Files.createDirectories(home.resolve("Documents/bralevo/properties"));
      Files.writeString(props.resolve("ProjectPath.properties"), "PROJECTS_HOME: " + home.resolve("projects") + "/\n");
      Files.writeString(props.resolveSibling("tec.xml"), "<project><modelVersion>4.0.0</modelVersion><groupId>t</groupId><artifactId>small</artifactId>"
         + "<version>1</version><dependencies><dependency><groupId>t</groupId><artifactId>dep</artifactId><version>2</version></dependency></dependencies></project>");
      Path out = home.resolve("out.txt");
      Process run = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-Duser.home=" + home,
         "-cp", System.getProperty("java.class.path"), DependencyViewer.class.getName()).redirectErrorStream(true).redirectOutput(out.toFile()).start();
      try {
         for (int i = 0; i < 300 && !Files.readString(out).contains("Processing: t:dep"); i++) {
            Thread.sleep(100);
         }
         assertTrue(Files.readString(out).contains("Processing: t:dep"), Files.readString(out));
      } finally {
         run.destroyForcibly().waitFor();
      }
   }
}
