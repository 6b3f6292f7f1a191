package ca.bralevo.apps.databases.db.mysql;

/**
 * One account of mysql.user: its user name and the host it may connect from.
 */
public class MySQLUser {
   String name;
   String host;

   public MySQLUser(String name, String host) {
      this.name = name;
      this.host = host;
   }

   public String getName() {
      return name;
   }

   public String getHost() {
      return host;
   }

   /**
    * As the server writes an account: 'name'@'host'.
    */
   @Override
   public String toString() {
      return "'" + name + "'@'" + host + "'";
   }
}
