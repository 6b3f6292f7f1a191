package ca.bralevo.apps.databases.db.mysql.util.root;

import ca.bralevo.apps.databases.db.mysql.MySQL;

// Drop User and Create Admin User
public class SetAdmin{
	
	/**
	 * Drops the named user, then recreates it for any host ('%') with mysql_native_password and
	 * grants all privileges with grant option for the given host.
	 */
	public SetAdmin(MySQL sql, String host, String adminName, String adminPass){
		// Remove any existing user.
		sql.issue("DROP USER "+adminName, true);
		sql.flushPrivileges(true);
		// Create a user with full privilege / grant option.
		sql.issue("CREATE USER '"+adminName+"'@'%' IDENTIFIED WITH mysql_native_password BY \""+adminPass+"\";", true);
		sql.issue("GRANT ALL ON *.* TO '"+adminName+"'@'"+host+"' WITH GRANT OPTION", true);
		sql.flushPrivileges(true);
	}

	public static void main(String[] args){
		String host="db-host.example";
		int port=3306;
		String rootPass="root_pass";
		String adminName="admin";
		String adminPass="admin_pass";
		MySQL sql=new MySQL(host, port, "root", rootPass);
		// Set admin user.
		new SetAdmin(sql, "%", adminName, adminPass);
	}

}
