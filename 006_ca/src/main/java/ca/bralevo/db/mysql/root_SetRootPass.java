/*
 * Sets a new password for the root account at any host; main generates a 16-character password
 * with MySQLPassGenerator and prints it.
 */
package ca.bralevo.db.mysql;

import ca.bralevo.apps.databases.db.mysql.MySQL;

public class root_SetRootPass
{
	public root_SetRootPass(MySQL mysql, String pass)
	{
		// Only the 'root'@'%' account changes, and privileges are flushed through the no-argument
		// overload.
		mysql.issue("ALTER USER 'root'@'%' IDENTIFIED BY '" + escapeLiteral(pass) + "'", true);
		mysql.flushPrivileges();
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
		String new_pass = MySQLPassGenerator.getNext(16);
		MySQL mysql = new MySQL(host, port, "root", "root_pass");
		
		new root_SetRootPass(mysql, new_pass);
		
		System.out.println("Root Pass: " + new_pass);
	}
}
