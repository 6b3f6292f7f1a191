package ca.bralevo;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * An exclusive operating-system lock on a file, so that only one process at a time holds it.
 * lock() tries once and does not wait; isLocked() tells whether this LockFile holds the lock.
 */
public class LockFile {

   private final String path;

   private FileChannel channel;

   private FileLock fileLock;

   public LockFile(String path) {
      this.path = StringTool.getUnwrapped(path);
   }

   public synchronized boolean isLocked() {
      return fileLock != null && fileLock.isValid();
   }

   /**
    * Takes the lock when no other process (nor another LockFile in this JVM) holds it; the file is
    * made if absent.
    */
   public synchronized void lock() {
      if (isLocked()) {
         return;
      }
      try {
         channel = FileChannel.open(Paths.get(path), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
         fileLock = channel.tryLock();
      } catch (OverlappingFileLockException e) {
         fileLock = null;
      } catch (IOException e) {
         System.err.println("LockFile.lock: " + path + ": " + e);
         fileLock = null;
      }
      if (fileLock == null) {
         closeChannel();
      }
   }

   /**
    * Releases the lock and closes the file, so that it can be deleted.
    */
   public synchronized void unlock() {
      try {
         if (fileLock != null && fileLock.isValid()) {
            fileLock.release();
         }
      } catch (IOException e) {
         System.err.println("LockFile.unlock: " + path + ": " + e);
      }
      fileLock = null;
      closeChannel();
   }

   private void closeChannel() {
      if (channel != null) {
         try {
            channel.close();
         } catch (IOException e) {
            System.err.println("LockFile: close: " + path + ": " + e);
         }
         channel = null;
      }
   }
}
