package ca.bralevo.db.mysql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.apps.databases.db.mysql.MySQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * SetupDB against the MariaDB on localhost that .ci/mariadb.sh prepares (sitesec_dev, sitesec_user,
 * db.example pointed at localhost); skipped when none answers.
 */
class SetupDBTest {

   @Test
   void buildsItsTablesAndRows() throws Exception {
      MySQL root = new MySQL("localhost", 3306, "sitesec_dev", "root", "root_pass");
      Assumptions.assumeTrue(root.isConnected(), "no MariaDB answers on localhost");

      SetupDB.main(new String[0]);

      assertTrue(new MySQL_Ops(root).getTables().containsAll(java.util.List.of("SPRING_SESSION", "SPRING_SESSION_ATTRIBUTES",
         "users", "authorities", "emails", "account_ops", "user_ops", "users_details")));
      // alex got ROLE_SYSOP (id 2), then ROLE_ADMIN (id 1); his three emails carry his id
      PreparedStatement ps = root.getConnection().prepareStatement(
         "SELECT u.authorities, COUNT(e.id) FROM users u LEFT JOIN emails e ON e.uid = u.id WHERE u.username = ? GROUP BY u.id");
      ps.setString(1, "alex");
      ResultSet rs = ps.executeQuery();
      assertTrue(rs.next());
      assertEquals("2,1", rs.getString(1));
      assertEquals(3, rs.getInt(2));
      root.closeConnection();
   }
}
