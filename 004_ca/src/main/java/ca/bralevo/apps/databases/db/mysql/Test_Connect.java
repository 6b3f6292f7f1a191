/*
 * Builds a MySQL object from host, port, database, user and password, passing the password as a
 * char array, and prints whether it reports being connected.
 */
package ca.bralevo.apps.databases.db.mysql;

import ca.bralevo.apps.databases.db.DB;

public class Test_Connect {
   /**
    * Same object as mysql, held through the DB type.
    */
   DB db = null;
   MySQL mysql = null;
   
   public Test_Connect(String url, int port, String db, String user, String password) {
      mysql = new MySQL(url, port, db, user, password.toCharArray());
      this.db = mysql;
   }
   
   public MySQL getMySQL() {
      return mysql;
   }

   public static void main(String[] args) {
      Test_Connect test = new Test_Connect("db-host.example", 3306, "test_db", "test_user", "PASSWORD_PLACEHOLDER");
      
      MySQL msql = test.getMySQL();
      
      System.out.println("Connected: "+msql.isConnected());
   }
}
