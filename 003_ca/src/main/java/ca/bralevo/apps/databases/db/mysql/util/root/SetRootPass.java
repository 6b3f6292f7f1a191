package ca.bralevo.apps.databases.db.mysql.util.root;

import ca.bralevo.apps.databases.db.mysql.MySQL;
import ca.bralevo.apps.databases.db.mysql.MySQLPassGenerator;

public class SetRootPass{
	
	// Sets the password of 'root'@'%' and flushes privileges.
	public SetRootPass(MySQL sql, String pass){
		sql.issue("ALTER USER 'root'@'%' IDENTIFIED BY '"+pass+"'", true);
		sql.flushPrivileges();
	}

	public static void main(String[] args){
		String host="db-host.example";
		int port=3306;
		// Connects with the current root password; the generated one becomes the new root
		// password, then is printed.
		String pass=MySQLPassGenerator.getNext(16);
		MySQL sql=new MySQL(host, port, "root", "root_pass");
		new SetRootPass(sql, pass);
		System.out.println("Root Pass: "+pass);
	}

}
