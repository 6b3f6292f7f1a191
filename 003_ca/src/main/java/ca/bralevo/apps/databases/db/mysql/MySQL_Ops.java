/*
 * Builds administrative SQL (databases, tables, users, grants) and sends it through one MySQL held
 * in a static field, so constructing any MySQL_Ops replaces the connection used by every instance
 * and by getInstance. Writes go through MySQL.issue and reads through getRows, so errors are never
 * thrown here but left in that MySQL's exception field. User names, hosts and passwords pass
 * through escapeLiteral inside quoted literals, while database and table names are concatenated as
 * given. Grants and user drops are followed by FLUSH PRIVILEGES.
 */
package ca.bralevo.apps.databases.db.mysql;

import ca.bralevo.Platform;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Administrative operations (databases, tables, users, grants) issued through
 * a shared MySQL instance:
 *  MySQL_Ops mysql_Ops = new MySQL_Ops(mysql);
 * </pre>
 */
public class MySQL_Ops {

	/**
	 * Holds the most recently constructed instance; it stays null until the public constructor
	 * runs.
	 */
	static MySQL_Ops instance;
	static MySQL mysql;

	private MySQL_Ops() {

	}

	public MySQL_Ops(MySQL mysql) {
		MySQL_Ops.mysql = mysql;
		instance = this;
	}

	/*
	 * mysql_Ops.createDatabase(name, verbose)
	 */public void createDatabase(String databaseName, boolean verbose) {
		mysql.issue("CREATE DATABASE " + databaseName, false);
	}

	public void createDatabaseIfNotExists(String databaseName, boolean verbose) {
		mysql.issue("CREATE DATABASE IF NOT EXISTS " + databaseName, verbose);
	}

	/*
	 * mysql_Ops.createTable(sql,verbose)
	 */public void createTable(String sql, boolean verbose) {
		mysql.issue(sql, verbose);
	}

	/*
	 * mysql_Ops.createUser(username,password,verbose)
	 */public void createUser(String username, String password, boolean verbose) {
		// Quotes and backslashes in both values are doubled, so O'Neil lands as 'O''Neil'.
		String sql = "CREATE USER '" + escapeLiteral(username) + "' IDENTIFIED BY '" + escapeLiteral(password) + "'";
		mysql.issue(sql, verbose);
	}

	/*
	 * mysql_Ops.setUserPassword(username,password,verbose)
	 */public void setUserPassword(String username, String password, boolean verbose) {
		// Both values are bound through the prepared-statement overload of issue. The host is
		// fixed to '%', so only that account entry changes.
		mysql.issue("ALTER USER ?@'%' IDENTIFIED BY ?", verbose, username, password);
	}

	/*
	 * mysql_Ops.describe("tablename",head,verbose)
	 */
	public List<List<String>> describe(String tableName, boolean showHead, boolean verbose) {
		// One row per column of the table, with the header row prepended when showHead is true.
		List<List<String>> result = mysql.getRows("DESCRIBE " + tableName, showHead, verbose);
		return result;
	}

	public void dropDatabase(String databaseName, boolean verbose) {
		mysql.issue("DROP DATABASE " + databaseName, verbose);
	}

	public void dropTable(String tableName, boolean verbose) {
		mysql.issue("DROP TABLE " + tableName, verbose);
	}

	/* mysql_Ops.dropUserAtHost("user","host",verbose) */
	public void dropUserAtHost(String username, String host, boolean verbose) {
		mysql.issue("DROP USER '" + escapeLiteral(username) + "'@'" + escapeLiteral(host) + "'", verbose);
		flushPrivileges(verbose);
	}

	/*
	 * mysql_Ops.flushPrivileges(verbose)
	 */public void flushPrivileges(boolean verbose) {
		mysql.issue("FLUSH PRIVILEGES", verbose);
	}

	public List<String> getDatabases() {
		// Only the first column of each row is kept.
		List<List<String>> rows = mysql.getRows("SHOW DATABASES", false, false);
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < rows.size(); i++) {
			result.add(rows.get(i).get(0));
		}
		return result;
	}

	/*
	 * mysql_Ops.getHostIP(verbose)
	 */public String getHostIP(boolean verbose) {
		// The host column of this connection's processlist entry holds "address:port";
		// SUBSTRING_INDEX keeps the part before the first ":", and the alias ip is the label get
		// reads.
		return mysql.get("SELECT SUBSTRING_INDEX(host,':',1) AS 'ip' FROM information_schema.processlist WHERE ID=connection_id()","ip",verbose);
	}

	/*
	 * MySQL_Ops.getInstance()
	 */
	public static MySQL_Ops getInstance() {
		return instance;
	}

	/*
	 * mysql_Ops.getMySQL();
	 */
	public MySQL getMySQL() {
		return mysql;
	}

	/*
	 * mysql_Ops.getMySQLUsers()
	 */
	public List<String> getMySQLUsers() {
		// mysql.user has one row per user and host pair, so the same name can appear more than
		// once.
		List<List<String>> grid = mysql.getRows("SELECT user FROM mysql.user", false, false);
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < grid.size(); i++) {
			result.add(grid.get(i).get(0));
		}
		return result;
	}

	/*
	 * mysql_Ops.getMySQLUsersList()
	 */public List<MySQLUser> getMySQLUsersList() {
		List<List<String>> grid = mysql.getRows("SELECT user,host FROM mysql.user", false, false);
		List<MySQLUser> result = new ArrayList<MySQLUser>();
		for (int i = 0; i < grid.size(); i++) {
			// Column 0 is the user and column 1 the host, matching the SELECT order.
			result.add(new MySQLUser(grid.get(i).get(0), grid.get(i).get(1)));
		}
		return result;
	}

	/*
	 * mysql_Ops.getTables()
	 */
	public List<String> getTables() {
		List<List<String>> grid = mysql.getRows("SHOW TABLES", false, false);
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < grid.size(); i++) {
			result.add(grid.get(i).get(0));
		}
		return result;
	}

	public void grantAllOnDBToUser(String database, String user) {
		String sql = "GRANT ALL ON " + database + " TO '" + escapeLiteral(user) + "'";
		mysql.issue(sql, true);
		flushPrivileges(true);
	}

	public void grantAllOnDBAtHostIPToUser(String database, String user) {
		// The account is limited to the address this connection comes from, as reported by
		// getHostIP.
		String sql = "GRANT ALL ON " + database + " TO '" + escapeLiteral(user) + "'@'" + escapeLiteral(getHostIP(false)) + "'";
		mysql.issue(sql, true);
		flushPrivileges(true);
	}

	public void grantMinimal(String database, String user) {
		String sql = "GRANT SELECT, INSERT, DELETE, UPDATE ON " + database;
		// Appending ".*" covers every table in the database: "app" and "u" give "GRANT SELECT,
		// INSERT, DELETE, UPDATE ON app.* TO 'u'".
		String sql2 = sql + ".* TO '" + escapeLiteral(user) + "'";
		mysql.issue(sql2, true);
		flushPrivileges(true);
	}

	public void grantWithOnDBToUser(String database, String user) {
		// WITH GRANT OPTION also lets the user pass these privileges on to others.
		String sql = "GRANT ALL ON " + database + " TO '" + escapeLiteral(user) + "' WITH GRANT OPTION";
		mysql.issue(sql, true);
		flushPrivileges(true);
	}

	private static String escapeLiteral(String value) {
		if (value == null)
			return null;
		// Backslashes and single quotes are doubled, so a\b'c becomes a\\b''c; null is returned
		// unchanged.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	public boolean isConnected() {
		// Returns false until a MySQL has been supplied through the constructor.
		if (mysql == null)
			return false;
		return mysql.isConnected();
	}

	public static void main(String[] args) {
	}

	public void makeTableFromSQL(String sqlFilename) {
		List<String> lines = Platform.getFileLines(sqlFilename);
		String sql = "";
		for (int i = 0; i < lines.size(); i++) {
			sql += lines.get(i) + "\n";
		}
		// The joined file goes out as one statement, with verbose output always on.
		mysql.issue(sql, true);
	}

	public static void print(List<List<String>> rows) {
		for (int i = 0; i < rows.size(); i++) {
			List<String> vals = rows.get(i);
			// Values are joined with commas and the last is followed by a newline; an empty row
			// prints nothing.
			for (int j = 0; j < vals.size() - 1; j++) {
				System.out.print(vals.get(j) + ",");
			}
			if (vals.size() > 0)
				System.out.println(vals.get(vals.size() - 1));
		}
	}

	public void useDatabase(String databaseName) {
		useDatabase(databaseName, false);
	}

	public void useDatabase(String databaseName, boolean verbose) {
		// USE changes the default database on the shared connection, which affects every later
		// call through that MySQL.
		mysql.issue("USE " + databaseName, verbose);
	}
}
