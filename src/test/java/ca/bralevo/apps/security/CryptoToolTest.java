package ca.bralevo.apps.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CryptoToolTest {
   @TempDir
   Path dir;

   byte[] data = { 0, 1, 2, (byte) 0xff, 'a', 'b', '\n' };

   Path encrypted(String password) throws Exception {
      Path file = dir.resolve("notes.bin");
      Files.write(file, data);
      CryptoTool.encryptFile(file.toString(), password.toCharArray(), new byte[8], new byte[12], true);
      return file;
   }

   /** FileEncrypter then the headless FileDecrypter (-path notes.bin -password pw -deleteOriginal). */
   @Test
   void encryptThenDecryptGivesTheSameBytes() throws Exception {
      Path file = encrypted("pw");
      assertFalse(Files.exists(file));
      FileDecrypter.run(file.toString(), "pw", true);
      assertArrayEquals(data, Files.readAllBytes(file));
      assertFalse(Files.exists(Path.of(file + ".encrypted")));
   }

   @Test
   void wrongPasswordFailsAndWritesNothing() throws Exception {
      Path file = encrypted("pw");
      assertFalse(CryptoTool.decryptFile(file.toString(), "other".toCharArray(), true));
      assertFalse(Files.exists(file));
      assertTrue(Files.exists(Path.of(file + ".encrypted")));
   }

   /** Where the output can't be written (a folder stands at its path), the input file stays. */
   @Test
   void unwritableOutputKeepsTheInput() throws Exception {
      Path file = encrypted("pw");
      Files.createDirectory(file);
      assertFalse(CryptoTool.decryptFile(file.toString(), "pw".toCharArray(), true));
      assertTrue(Files.exists(Path.of(file + ".encrypted")));

      Path plain = dir.resolve("plain.bin");
      Files.write(plain, data);
      Files.createDirectory(Path.of(plain + ".encrypted"));
      CryptoTool.encryptFile(plain.toString(), "pw".toCharArray(), new byte[8], new byte[12], true);
      assertArrayEquals(data, Files.readAllBytes(plain));
   }
}
