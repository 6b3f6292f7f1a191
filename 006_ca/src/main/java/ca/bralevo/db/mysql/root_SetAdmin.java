/*
 * Replaces an account with one that holds every privilege on all databases and may grant them on,
 * over a connection opened as root in main.
 */
package ca.bralevo.db.mysql;

import ca.bralevo.apps.databases.db.mysql.MySQL;

public class root_SetAdmin
{
	public root_SetAdmin(MySQL mysql, String host, String user, String pass)
	{
		// Without a host, DROP USER names the 'user'@'%' account, the one recreated below.
		mysql.issue("DROP USER '" + escapeLiteral(user) + "'", true);
		mysql.flushPrivileges(true);
		mysql.issue("CREATE USER '" + escapeLiteral(user) + "'@'" + "%" + "' IDENTIFIED WITH mysql_native_password BY \"" + escapeLiteral(pass) + "\";", true);
		// The grant targets user at host, which matches the account just created only when host is
		// %, as main passes.
		mysql.issue("GRANT ALL ON *.* TO '" + escapeLiteral(user) + "'@'" + escapeLiteral(host) + "' WITH GRANT OPTION", true);
		mysql.flushPrivileges(true);
	}
	
	
	
	private static String escapeLiteral(String s)
	{
		if(s == null)
			return null;
		
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
	}
	
	
	
	public static void main(String[] args)
	{
		String host = "db.example";
		int port = 3306;
		String root_pass = "root_pass";
		
		String user = "admin";
		String pass = "admin_pass";
		
		MySQL mysql = new MySQL(host, port, "root", root_pass);
		new root_SetAdmin(mysql, "%", user, pass);
	}
}
