package ca.bralevo.apps.databases.db.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens the JDBC connection that a MySQL object describes: through its data source when it has
 * one, else through the driver with its URL, user name and password. Null when it fails.
 */
public class GetMySQLConnection {
   MySQL mysql;

   public GetMySQLConnection(MySQL mysql) {
      this.mysql = mysql;
   }

   public Connection getConnection() {
      try {
         if (mysql.isDataSource) {
            if (mysql.url == null) {
               return mysql.dataSource.getConnection();
            }
            return mysql.dataSource.getConnection(mysql.getUserName(), mysql.getPassword());
         }
         return DriverManager.getConnection(mysql.url, mysql.getUserName(), mysql.getPassword());
      } catch (SQLException e) {
         System.err.println("GetMySQLConnection: " + mysql.getHostName() + ": " + e);
         return null;
      }
   }
}
