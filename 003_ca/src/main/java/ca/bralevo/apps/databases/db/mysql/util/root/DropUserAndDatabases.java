/*
 * Drops a MySQL user and, when rebuild is set, each database listed for that user in mysql.db,
 * then flushes privileges; main runs it as root against one host.
 */
package ca.bralevo.apps.databases.db.mysql.util.root;

import ca.bralevo.apps.databases.db.mysql.MySQL;

import java.util.List;

public class DropUserAndDatabases{

	public DropUserAndDatabases(MySQL sql, String user, boolean rebuild){
		if(rebuild){
			// The lookup must run before DROP USER, which removes that user's rows from mysql.db;
			// the first column of each row is a database name.
			List<List<String>>list=sql.getRows("SELECT db FROM mysql.db WHERE user='"+user+"'", false, true);
			for(int i=0;i<list.size();i++){
				String currentDatabase=list.get(i).get(0);
				sql.issue("DROP DATABASE "+currentDatabase, true);
			}
		}
		sql.issue("DROP USER "+user, true);
		sql.flushPrivileges();
	}

	public static void main(String[] args){
		String rootPass="root_pass";
		String host="db-host.example";
		int port=3306;
		String username="root";
		String password=rootPass;

		MySQL sql=new MySQL(host, port, username, password);
		new DropUserAndDatabases(sql, "oauth2admin", true);
	}

}
