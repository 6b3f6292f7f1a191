/*
 * Creates a database user reachable from any host, creates a database if it is absent and grants
 * the user all privileges on its tables. It works over a connection that main opens with
 * administrative credentials, and the static mysql field must be set before the constructor runs.
 * main generates a 16-character password and prints it with the user name.
 */
package ca.bralevo.db.mysql;

import ca.bralevo.apps.databases.db.mysql.MySQL;

public class root_CreateAndGrantUserPrivs
{
	static MySQL mysql;
	
	
	
	public root_CreateAndGrantUserPrivs(String user, String pass, String db)
	{
		// The password sits in double quotes, and escapeLiteral escapes both quote kinds, so it
		// stays inside either.
		mysql.issue("CREATE USER '" + escapeLiteral(user) + "'@'" + "%" + "' IDENTIFIED WITH mysql_native_password BY \"" + escapeLiteral(pass) + "\"", true);
		mysql.issue("CREATE DATABASE IF NOT EXISTS " + db, true);
		mysql.issue("GRANT ALL ON " + db + ".* TO '" + escapeLiteral(user) + "'@'" + "%" + "'", true);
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
		String host =						"db.example";
		int port =							3306;
		String root_user =				"admin";
		String root_pass =				"adminPass";
		
		String toCreate =					"userToCreate";
		String newPassword =				MySQLPassGenerator.getNext(16);
		String dbToCreate =				"dbToCreate";
		
		mysql = new MySQL(host, port, root_user, root_pass);
		new root_CreateAndGrantUserPrivs(toCreate, newPassword, dbToCreate);
		System.out.println("User: " + toCreate + " : Pass: " + newPassword);
	}
}
