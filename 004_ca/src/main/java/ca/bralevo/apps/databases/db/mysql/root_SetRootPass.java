/*
 * Sets root's password for host '%' over an existing connection and flushes privileges; main uses
 * a fresh 16-character password and prints it.
 */
package ca.bralevo.apps.databases.db.mysql;

public class root_SetRootPass {
   public root_SetRootPass(MySQL sql, String password) {
      // generated passwords may contain single quotes; double them inside the literal
      String quoted = password == null ? null : password.replace("'", "''");
      // A null password leaves quoted null, so the statement holds the text null between the
      // quotes.
      sql.issue("ALTER USER 'root'@'%' IDENTIFIED BY '" + quoted + "'", true);
      sql.flushPrivileges();
   }

   public static void main(String[] args) {
      String host = "db-host.example";
      int port = 3306;

      String password = MySQLPassGenerator.getNext(16);
      
      MySQL sql = new MySQL(host, port, "root", "root_pass");

      new root_SetRootPass(sql, password);
      
      System.out.println("Root Pass: " + password);
   }
}
