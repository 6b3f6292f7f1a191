package ca.bralevo.apps.databases.db.mysql;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * Against the MariaDB on localhost that .ci/mariadb.sh starts (root / root_pass over TCP); skipped
 * when none answers.
 */
class MySQL_OpsTest {

   @Test
   void aCreatedAndGrantedUserConnectsAndWorksInItsDatabase() {
      MySQL root = new MySQL("localhost", 3306, "root", "root_pass");
      Assumptions.assumeTrue(root.isConnected(), "no MariaDB answers on localhost");
      MySQL_Ops ops = new MySQL_Ops(root);
      // symbols that MySQLPassGenerator hands out, quote included
      String pass = "Ab1'~!@$^*()_-={}[]/<>,.?':|9z";
      ops.dropUserAtHost("ops_test_user", "%", false);
      ops.createUser("ops_test_user", pass, false);
      assertNull(root.getException());
      ops.createDatabaseIfNotExists("ops_test_db", false);
      ops.grantAllOnDBToUser("ops_test_db.*", "ops_test_user");
      assertTrue(ops.getMySQLUsersList().stream().anyMatch(u -> u.toString().equals("'ops_test_user'@'%'")));

      MySQL user = new MySQL("localhost", 3306, "ops_test_db", "ops_test_user", pass.toCharArray());
      assertTrue(user.isConnected());
      user.issue("CREATE TABLE granted (id INT)", false);
      assertNull(user.getException());
      user.closeConnection();

      ops.dropDatabase("ops_test_db", false);
      ops.dropUserAtHost("ops_test_user", "%", false);
      root.closeConnection();
   }

   @Test
   void setUserPasswordReplacesTheOldOneAndAFailedStatementKeepsItsError() {
      MySQL root = new MySQL("localhost", 3306, "root", "root_pass");
      Assumptions.assumeTrue(root.isConnected(), "no MariaDB answers on localhost");
      MySQL_Ops ops = new MySQL_Ops(root);
      ops.dropUserAtHost("ops_pass_user", "%", false);
      ops.createUser("ops_pass_user", "old'Pass1", false);
      ops.createUser("ops_pass_user", "other", false);
      assertNotNull(root.getException(), "CREATE USER of an existing name");

      ops.setUserPassword("ops_pass_user", "new'Pass2", false);
      assertNull(root.getException());
      assertTrue(new MySQL("localhost", 3306, "ops_pass_user", "new'Pass2").isConnected());
      assertFalse(new MySQL("localhost", 3306, "ops_pass_user", "old'Pass1").isConnected());

      ops.dropUserAtHost("ops_pass_user", "%", false);
      root.closeConnection();
   }
}
