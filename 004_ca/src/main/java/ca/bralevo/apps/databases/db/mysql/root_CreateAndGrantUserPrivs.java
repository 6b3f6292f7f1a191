/*
 * Creates a user reachable from any host and creates the named database if absent. It then grants
 * that user all rights on the database and flushes privileges. main generates a 16-character
 * password and prints it.
 */
package ca.bralevo.apps.databases.db.mysql;

public class root_CreateAndGrantUserPrivs {
   /**
    * Static and null until main assigns it, so constructing the class before that makes the first
    * issue call throw NullPointerException.
    */
   static MySQL mysql = null;

   public root_CreateAndGrantUserPrivs(String name, String pass, String database) {
      mysql.issue("CREATE USER '" + name + "'@'%' IDENTIFIED WITH mysql_native_password BY \"" + pass + "\"", true);

      mysql.issue("CREATE DATABASE IF NOT EXISTS " + database, true);
      mysql.issue("GRANT ALL ON " + database + ".* TO '" + name + "'@'%'", true);
      mysql.flushPrivileges(true);
   }

   public static void main(String[] args) {
      String host = "db-host.example";
      int port = 3306;

      String user = "admin";
      String password = "adminPass";

      String nameToCreate = "userToCreate";
      String pass = MySQLPassGenerator.getNext(16);
      String database = "dbToCreate";

      mysql = new MySQL(host, port, user, password);
      
      new root_CreateAndGrantUserPrivs(nameToCreate, pass, database);
      
      System.out.println("User: "+nameToCreate+" : Pass: "+pass);
   }
}
