/*
 * Rebuilds a development schema over one MySQL connection, which is built when the class loads
 * from the static credentials below. main drops the session tables, runs two schema files from the
 * project's sql folder and adds three authority names. It then attaches emails and authorities to
 * existing user rows and recreates the account_ops, user_ops and users_details tables. The user
 * rows read by the email inserts and addAuthority must exist once the schema files have run;
 * addAuthority throws otherwise. addAuthority and replaceOrInsert find rows by user name and quote
 * values through escapeLiteral.
 */
package ca.bralevo.db.mysql;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.apps.databases.db.mysql.MySQL;

public class SetupDB
{
	public static String dbName = "sitesec_dev";
	public static String user = "sitesec_user";
	public static String pass = "PASSWORD_PLACEHOLDER";
	
	/**
	 * Created at class initialization, so every static method here shares this connection.
	 */
	static MySQL mysql = new MySQL("db.example", 3306, dbName, user, pass.toCharArray());
	
	
	
	public static void main(String[] args)
	{
		mysql.debug = true;
		// The project (and its sql folder) is where this class was loaded from, as MySQLAdmin.main sets it.
		new ProjectPath(SetupDB.class.getProtectionDomain());
		
		// Selects the database by a literal name, not by the dbName field.
		mysql.issue("USE " + "sitesec_dev");
		String sqlDir = ProjectPath.getProjectPath() + "sql" + File.separator;
		
		// The attributes table is dropped before SPRING_SESSION, and IF EXISTS lets a run start on
		// a database that lacks them.
		mysql.issue("DROP TABLE IF EXISTS SPRING_SESSION_ATTRIBUTES");
		mysql.issue("DROP TABLE IF EXISTS SPRING_SESSION");
		
		mysql.parseAndExecute(sqlDir + "session-schema-spring-session.sql", true);
		mysql.parseAndExecute(sqlDir + "users.schema.sql", true);
		
		mysql.issue("INSERT INTO authorities (authority) VALUES('ROLE_ADMIN')");
		mysql.issue("INSERT INTO authorities (authority) VALUES('ROLE_SYSOP')");
		mysql.issue("INSERT INTO authorities (authority) VALUES('ROLE_USER')");
		// The id comes back as a string and is quoted into each email insert below.
		String ownerId = mysql.getValue("SELECT id FROM users WHERE username='alex'", true);
		System.out.println("OWNER_ID: " + ownerId);
		mysql.issue("INSERT INTO emails (uid,email) VALUES ('" + ownerId + "','alex.one@mail.example')");
		mysql.issue("INSERT INTO emails (uid,email) VALUES ('" + ownerId + "','alex.two@mail.example')");
		mysql.issue("INSERT INTO emails (uid,email) VALUES ('" + ownerId + "','alex@db.example')");
		addAuthority("ROLE_SYSOP", "alex");
		addAuthority("ROLE_ADMIN", "alex");
		addAuthority("ROLE_ADMIN", "admin");
		addAuthority("ROLE_USER", "user");
		
		// Passing true makes both helpers drop their table before creating it.
		createAccountOpsTable(true);
		createUserOpsTable(true);
		// users_details is dropped and rebuilt, so its rows are lost on every run.
		mysql.issue("DROP TABLE IF EXISTS users_details");
		String schemaDetails =	"";
										schemaDetails += "CREATE TABLE users_details (";
										schemaDetails +=	"    id INTEGER(11) AUTO_INCREMENT PRIMARY KEY,";
										schemaDetails +=	"    uid INTEGER(11) NOT NULL,";
										schemaDetails +=	"    prefer VARCHAR(128) NOT NULL DEFAULT '',";
										schemaDetails +=	"    prefix VARCHAR(128) NOT NULL DEFAULT '',";
										schemaDetails +=	"    first VARCHAR(128) NOT NULL DEFAULT '',";
										schemaDetails +=	"    middles VARCHAR(256) NOT NULL DEFAULT '',";
										schemaDetails +=	"    last VARCHAR(256) NOT NULL DEFAULT '',";
										schemaDetails +=	"    postfix VARCHAR(128) NOT NULL DEFAULT '',";
										schemaDetails +=	"    birthdate VARCHAR(12) NOT NULL DEFAULT ''";
										schemaDetails += ")";
		
		mysql.issue(schemaDetails);
	}
	
	
	
	/**
	 * The users row keeps its authorities as comma-separated authority ids, and this method
	 * appends one. For example, an existing 1 plus ROLE_ADMIN with id 2 gives 1,2, and an empty
	 * value gives just 2. Adding the same authority twice appends its id twice, and an unknown
	 * user throws IllegalArgumentException before anything changes.
	 */
	public static void addAuthority(String authority, String user)
	{
		String uid = mysql.getValue("SELECT id FROM users WHERE username='" + escapeLiteral(user) + "'", true);
		System.out.println("UID: " + uid);
		Integer userID = null;
		
		if(uid != null) 
			userID = Integer.valueOf(uid);
		else
			throw new IllegalArgumentException("addAuthority: must be an existing user: " + user);
		
		String q = "SELECT authorities FROM users WHERE id='" + userID + "'";
		String auth = mysql.getValue(q, true);
		String authority_id = mysql.getValue("SELECT id FROM authorities WHERE authority='" + escapeLiteral(authority) + "'", true);
		String new_auth;
		
		if(auth.length() > 0)
			new_auth = auth + "," + authority_id;
		else
			new_auth = authority_id;
		
		String sql = "UPDATE users SET authorities = '" + escapeLiteral(new_auth) + "' WHERE id='" + userID + "'";
		mysql.issue(sql, true);
	}
	
	
	
	public static void replaceOrInsert(String user, String pass, boolean enabled)
	{
		String sql;
		// The count picks the verb: no matching row gives INSERT, and one or more gives REPLACE.
		// enabled is written as 1 or 0.
		String query = "SELECT id FROM users WHERE username='" + escapeLiteral(user) + "'";
		
		if(mysql.countRows(query, true) == 0)
			sql = "INSERT ";
		else
			sql = "REPLACE ";
		
		sql += "INTO users (username,password,enabled) ";
		sql += "VALUES('" + escapeLiteral(user) + "','" + escapeLiteral(pass) + "','" + (enabled ? "1" : "0") + "')";
		mysql.issue(sql);
	}
	
	
	
	private static String escapeLiteral(String s)
	{
		if(s == null)
			return null;
		
		// Doubles backslashes first, then escapes single and double quotes, as in the other
		// classes of this package.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
	}
	
	
	
	/**
	 * With drop true, the existing table is removed so the CREATE below does not meet a table of
	 * the same name.
	 */
	public static void createAccountOpsTable(boolean drop)
	{
		if(drop)
			mysql.issue("DROP TABLE account_ops");
		
		String sql = "";
		sql =	"CREATE TABLE account_ops (" +
					"    id INT(11) AUTO_INCREMENT PRIMARY KEY," +
					"    uid INT(11) NOT NULL," +
					"    op VARCHAR(256) NOT NULL DEFAULT ''," +
					"    txt VARCHAR(1024) NOT NULL DEFAULT ''" +
					")";
		
		mysql.issue(sql);
	}
	
	
	
	public static void createUserOpsTable(boolean drop)
	{
		// IF EXISTS lets the drop run when user_ops is absent.
		if(drop)
			mysql.issue("DROP TABLE IF EXISTS user_ops");
		
		String sql = "";
		sql =	"CREATE TABLE user_ops (";
		sql +=		"    id INT(11) AUTO_INCREMENT PRIMARY KEY, ";
		sql +=		"    op VARCHAR(256) NOT NULL, ";
		sql +=		"    txt VARCHAR(1024) NOT NULL";
		sql += ")";
		
		mysql.issue(sql);
	}
}
