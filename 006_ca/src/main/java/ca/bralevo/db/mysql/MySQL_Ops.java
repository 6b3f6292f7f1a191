/*
 * Wraps a MySQL connection with helpers that build SQL statements as strings and then issue them
 * or read rows back. The connection and the latest instance live in static fields set by the
 * public constructor, so every method works on whichever connection was passed last. User names,
 * passwords and hosts go through escapeLiteral before being quoted, while database and table names
 * are inserted as given. Each grant and the user drop are followed by FLUSH PRIVILEGES.
 */
package ca.bralevo.db.mysql;

import ca.bralevo.Platform;
import ca.bralevo.apps.databases.db.mysql.MySQL;
import ca.bralevo.apps.databases.db.mysql.MySQLUser;

import java.util.ArrayList;
import java.util.List;

public class MySQL_Ops
{
	/**
	 * Both are set only by the public constructor, and getInstance returns null until one has been
	 * built. A later construction replaces the connection for earlier instances as well.
	 */
	static MySQL_Ops instance;
	static MySQL mysql;
	
	
	
	private MySQL_Ops()
	{
		
	}
	
	
	
	public MySQL_Ops(MySQL mysql)
	{
		MySQL_Ops.mysql = mysql;
		instance = this;
	}
	
	
	
	public void createDatabase(String dbName, boolean debug)
	{
		mysql.issue("CREATE DATABASE " + dbName, false);
	}
	
	
	
	public void createDatabaseIfNotExists(String dbName, boolean debug)
	{
		mysql.issue("CREATE DATABASE IF NOT EXISTS " + dbName, debug);
	}
	
	
	
	public void createTable(String createTableSQL, boolean debug)
	{
		mysql.issue(createTableSQL, debug);
	}
	
	
	
	public void createUser(String user, String passwd, boolean debug)
	{
		mysql.issue("CREATE USER '" + escapeLiteral(user) + "' IDENTIFIED BY '" + escapeLiteral(passwd) + "'", debug);
	}
	
	
	
	/**
	 * Returns DESCRIBE's rows as lists of column strings; the print flag is passed on to getRows.
	 */
	public List<List<String>> describe(String table, boolean debug, boolean print)
	{
		return mysql.getRows("DESCRIBE " + table, debug, print);
	}
	
	
	
	public void dropDatabase(String dbName, boolean debug)
	{
		mysql.issue("DROP DATABASE " + dbName, debug);
	}
	
	
	
	public void dropTable(String table, boolean debug)
	{
		mysql.issue("DROP TABLE " + table, debug);
	}
	
	
	
	/**
	 * Addresses the account as 'user'@'host' and flushes privileges right after the drop.
	 */
	public void dropUserAtHost(String user, String host, boolean debug)
	{
		mysql.issue("DROP USER '" + escapeLiteral(user) + "'@'" + escapeLiteral(host) + "'", debug);
		flushPrivileges(debug);
	}
	
	
	
	public void flushPrivileges(boolean debug)
	{
		mysql.issue("FLUSH PRIVILEGES", debug);
	}
	
	
	
	/**
	 * Keeps only the first column of each row, which for SHOW DATABASES is the database name.
	 */
	public List<String> getDatabases()
	{
		List<List<String>> rows = mysql.getRows("SHOW DATABASES", false, false);
		List<String> out = new ArrayList<String>();
		
		for(int i=0; i < rows.size(); i++)
			out.add(rows.get(i).get(0));
		
		return out;
	}
	
	
	
	public String getHostIP(boolean debug)
	{
		// For this connection, the processlist host column reads as host:port. SUBSTRING_INDEX
		// keeps the text before the first colon, so client:51234 yields client.
		return mysql.get("SELECT SUBSTRING_INDEX(host,':',1) AS 'ip' FROM information_schema.processlist WHERE ID=connection_id()", "ip", debug);
	}
	
	
	
	/**
	 * Backslashes are doubled first, because doing it later would double the backslashes added
	 * before quotes. For example, a'b\ becomes a\'b\\. Null input returns null, which
	 * concatenation writes as the text null.
	 */
	private static String escapeLiteral(String s)
	{
		if(s == null)
			return null;
		
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
	}
	
	
	
	public static MySQL_Ops getInstance()
	{
		return instance;
	}
	
	
	
	public MySQL getMySQL()
	{
		return mysql;
	}
	
	
	
	public List<String> getMySQLUsers()
	{
		// Returns one name per mysql.user row, so a user with entries for several hosts appears
		// once per host.
		List<List<String>> rows = mysql.getRows("SELECT user FROM mysql.user", false, false);
		List<String> out = new ArrayList<String>();
		
		for(int i=0; i < rows.size(); i++)
			out.add(rows.get(i).get(0));
		
		return out;
	}
	
	
	
	public List<MySQLUser> getMySQLUsersList()
	{
		// Pairs columns 0 and 1 of each row into a MySQLUser, in row order.
		List<List<String>> rows = mysql.getRows("SELECT user,host FROM mysql.user", false, false);
		List<MySQLUser> out = new ArrayList<MySQLUser>();
		
		for(int i=0; i < rows.size(); i++)
			out.add(new MySQLUser(rows.get(i).get(0), rows.get(i).get(1)));
		
		return out;
	}
	
	
	
	public List<String> getTables()
	{
		List<List<String>> rows = mysql.getRows("SHOW TABLES", false, false);
		List<String> out = new ArrayList<String>();
		
		for(int i=0; i < rows.size(); i++)
			out.add(rows.get(i).get(0));
		
		return out;
	}
	
	
	
	public void grantAllOnDBToUser(String db, String user)
	{
		// db goes verbatim after ON, whereas grantMinimal appends .* to its db itself.
		String cmd = "GRANT ALL ON " + db + " TO '" + escapeLiteral(user) + "'";
		mysql.issue(cmd, true);
		flushPrivileges(true);
	}
	
	
	
	public void grantAllOnDBAtHostIPToUser(String db, String user)
	{
		// getHostIP runs an extra query to find this connection's client address, and the grant
		// goes to the user at that address only.
		String cmd = "GRANT ALL ON " + db + " TO '" + escapeLiteral(user) + "'" + "@" + "'" + escapeLiteral(getHostIP(false)) + "'";
		mysql.issue(cmd, true);
		flushPrivileges(true);
	}
	
	
	
	public void grantMinimal(String db, String user)
	{
		String cmd = "GRANT SELECT, INSERT, DELETE, UPDATE ON " + db;
		// Appending .* applies the four data privileges to every table in the named database.
		cmd += ".* TO '" + escapeLiteral(user) + "'";
		mysql.issue(cmd, true);
		flushPrivileges(true);
	}
	
	
	
	public void grantWithOnDBToUser(String db, String user)
	{
		// WITH GRANT OPTION also lets the user pass these privileges on.
		String cmd = "GRANT ALL ON " + db + " TO '" + escapeLiteral(user) + "' WITH GRANT OPTION";
		mysql.issue(cmd, true);
		flushPrivileges(true);
	}



	public boolean isConnected()
	{
		// Returns false before any instance has supplied a connection.
		if(mysql == null)
			return false;
		
		return mysql.isConnected();
	}
	

	
	public static void main(String[] args)
	{
		
	}
	
	
	
	public void makeTableFromSQL(String fileName)
	{
		// Lines are joined with a line break. The whole file is issued as one statement.
		List<String> lines = Platform.getFileLines(fileName);
		String cmd = "";
		
		for(int i=0; i < lines.size(); i++)
			cmd += lines.get(i) + "\n";
		
		mysql.issue(cmd, true);
	}
	
	
	
	/**
	 * Prints each row as comma-separated values on one line. A row with no columns prints nothing,
	 * not even a line break.
	 */
	public static void print(List<List<String>> rows)
	{
		for(int j=0; j < rows.size(); j++)
		{
			List<String> cols = rows.get(j);
			
			for(int i=0; i < cols.size() - 1; i++)
				System.out.print(cols.get(i) + ",");
			
			if(cols.size() > 0)
				System.out.println(cols.get(cols.size() - 1));
		}
	}
	
	
	
	public void useDatabase(String db)
	{
		useDatabase(db, false);
	}
	
	
	
	public void useDatabase(String db, boolean debug)
	{
		// Makes db the default for later unqualified table names on this connection.
		mysql.issue("USE " + db, debug);
	}
}
