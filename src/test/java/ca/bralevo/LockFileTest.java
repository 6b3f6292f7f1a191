package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LockFileTest {

   @TempDir
   Path dir;

   @Test
   void onlyOneHolderUntilUnlocked() {
      String path = dir.resolve("JavaCompiler.lock").toString();
      LockFile first = new LockFile(path);
      first.lock();
      assertTrue(first.isLocked());

      LockFile second = new LockFile(path);
      second.lock();
      assertFalse(second.isLocked());

      first.unlock();
      assertFalse(first.isLocked());
      second.lock();
      assertTrue(second.isLocked());
      second.unlock();
   }
}
