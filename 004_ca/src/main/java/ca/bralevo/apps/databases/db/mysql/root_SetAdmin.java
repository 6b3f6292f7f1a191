/*
 * Recreates an admin account by dropping the user, flushing, and creating the user at host '%'. It
 * then grants all privileges on every database with grant option and flushes again.
 */
package ca.bralevo.apps.databases.db.mysql;

public class root_SetAdmin {
   public root_SetAdmin(MySQL sql, String host, String adminUser, String adminPass) {
      sql.issue("DROP USER " + adminUser, true);
      sql.flushPrivileges(true);

      sql.issue("CREATE USER '" + adminUser + "'@'%' IDENTIFIED WITH mysql_native_password BY \"" + adminPass + "\";", true);
      // Grants to adminUser at the given host, while the account was created at '%'; main passes
      // "%", so both name one account.
      sql.issue("GRANT ALL ON *.* TO '" + adminUser + "'@'" + host + "' WITH GRANT OPTION", true);
      sql.flushPrivileges(true);
   }

   public static void main(String[] args) {
      String localHost = "db-host.example";
      int port = 3306;

      String rootPass = "root_pass";

      String admin = "admin";
      String adminPass = "admin_pass";
      
      MySQL sql = new MySQL(localHost, port, "root", rootPass);

      new root_SetAdmin(sql, "%", admin, adminPass);
   }
}
