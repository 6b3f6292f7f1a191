/*
 * Opens a MySQL connection from the given host, port, database and credentials; main reports
 * whether it is connected.
 */
package ca.bralevo.db.mysql;

import ca.bralevo.apps.databases.db.DB;
import ca.bralevo.apps.databases.db.mysql.MySQL;

public class Test_Connect
{
	/**
	 * Both fields refer to the same object; db holds it as the general DB type.
	 */
	DB db = null;
	MySQL mysql = null;
	
	
	
	public Test_Connect(String host, int port, String dbName, String user, String pass)
	{
		mysql = new MySQL(host, port, dbName, user, pass.toCharArray());
		db = mysql;
	}



	public MySQL getMySQL()
	{
		return mysql;
	}
	
	
	
	public static void main(String[] args)
	{
		Test_Connect tc = new Test_Connect("db.example", 3306, "sitesec_dev", "sitesec_user", "");
		MySQL mysql = tc.getMySQL();
		
		boolean is = mysql.isConnected();
		System.out.println("Connected: " + is);
	}
}
