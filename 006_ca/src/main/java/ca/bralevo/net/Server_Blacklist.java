/*
 * Keeps blocked client addresses in clients.blacklist, one per line, and reads the lines through
 * TextFile on each call. Server calls contains for every accepted connection, and matching is
 * exact string equality.
 */
package ca.bralevo.net;

import ca.bralevo.ProjectPath;
import ca.bralevo.TextFile;

import java.util.ArrayList;
import java.util.List;

public class Server_Blacklist {

  TextFile blacklist = new TextFile(ProjectPath.getNetConfigPath() + "clients.blacklist");

  /**
   * Trims the address and appends it only if no identical line exists.
   */
  public void add(String ip) {
    ip = ip.trim();
    List<String> lines = blacklist.getLines();
    for (int i = 0; i < lines.size(); i++) {
      String str = lines.get(i);
      if (str.equals(ip))
        return;
    }
    blacklist.add(ip);
  }

  public boolean contains(String ip) {
    List<String> lines = blacklist.getLines();
    for (int i = 0; i < lines.size(); i++) {
      String str = lines.get(i);
      if (str.equals(ip))
        return true;
    }
    return false;
  }

  public void erase() {
    blacklist.setLines(new ArrayList<String>());
  }

  public void print() {
    System.out.println("---------------");
    blacklist.print();
  }

  /**
   * Removes lines equal to ip and saves the list back with setLines.
   */
  public void remove(String ip) {
    List<String> lines = blacklist.getLines();
    for (int i = 0; i < lines.size(); i++) {
      String str = lines.get(i);
      if (str.equals(ip)) {
        lines.remove(i);
        blacklist.setLines(lines);
      }
    }
  }

  /**
   * A demonstration that erases the stored list first.
   */
  public static void main(String[] args) {
    Server_Blacklist bl = new Server_Blacklist();
    bl.print();
    bl.erase();
    bl.print();
    bl.add("203.0.113.89");
    bl.add("127.0.0.1");
    bl.print();
    bl.remove("203.0.113.89");
    bl.print();
  }

}
