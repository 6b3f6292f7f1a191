package ca.bralevo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The lines of a text file (UTF-8). The lines are read when the TextFile is made and again by each
 * getLines. add, set and setLines write through to the file at once, so a log needs no write;
 * write() writes every held line, making the file when it is absent. The path may come
 * double-quoted, as ca.bralevo.File gives it. Read and write failures are printed to stderr.
 */
public class TextFile {

   private final Path path;

   private List<String> lines = new ArrayList<String>();

   public TextFile(String pathAndName) {
      this(pathAndName, false);
   }

   /**
    * With create true an absent file is made at once (empty), as a new log is.
    */
   public TextFile(String pathAndName, boolean create) {
      path = Paths.get(StringTool.getUnwrapped(pathAndName)).toAbsolutePath();
      read();
      if (create && !Files.exists(path)) {
         write();
      }
   }

   /**
    * Appends the line to the held lines and to the end of the file.
    */
   public synchronized void add(String line) {
      lines.add(line);
      try {
         String text = (endsWithNewline() ? "" : System.lineSeparator()) + line + System.lineSeparator();
         Files.write(path, text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
      } catch (IOException e) {
         System.err.println("TextFile.add: " + path + ": " + e);
      }
   }

   /**
    * Nothing stays open between calls, so closing only lets go of the lines held in memory; the
    * file keeps what was written.
    */
   public synchronized void close() {
      lines = new ArrayList<String>();
   }

   public synchronized String get(int index) {
      return lines.get(index);
   }

   public String getAbsolutePath() {
      return path.toString();
   }

   /**
    * Rereads the file; an absent or unreadable file gives an empty list.
    */
   public synchronized List<String> getLines() {
      read();
      return lines;
   }

   public synchronized void print() {
      for (String line : lines) {
         System.out.println(line);
      }
   }

   /**
    * Replaces line index and rewrites the file.
    */
   public synchronized void set(int index, String line) {
      lines.set(index, line);
      write();
   }

   /**
    * Replaces all lines with a copy of newLines and rewrites the file.
    */
   public synchronized void setLines(List<String> newLines) {
      lines = new ArrayList<String>(newLines);
      write();
   }

   public synchronized int size() {
      return lines.size();
   }

   /**
    * Writes the held lines, each ending in the line separator, over the file.
    */
   public synchronized void write() {
      try {
         Files.write(path, lines, StandardCharsets.UTF_8);
      } catch (IOException e) {
         System.err.println("TextFile.write: " + path + ": " + e);
      }
   }

   private boolean endsWithNewline() throws IOException {
      if (!Files.exists(path) || Files.size(path) == 0) {
         return true;
      }
      try (SeekableByteChannel channel = Files.newByteChannel(path)) {
         channel.position(channel.size() - 1);
         ByteBuffer last = ByteBuffer.allocate(1);
         channel.read(last);
         return last.get(0) == '\n' || last.get(0) == '\r';
      }
   }

   private void read() {
      List<String> read = new ArrayList<String>();
      if (Files.isRegularFile(path)) {
         // InputStreamReader replaces bytes that are not UTF-8, so any text file can be searched.
         try (BufferedReader reader = new BufferedReader(new InputStreamReader(Files.newInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
               read.add(line);
            }
         } catch (IOException e) {
            System.err.println("TextFile.read: " + path + ": " + e);
         }
      }
      lines = read;
   }
}
