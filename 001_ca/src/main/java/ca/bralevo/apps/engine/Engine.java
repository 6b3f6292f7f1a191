/*
 * Connects to a MySQL database, prints how many rows the engine table holds, then prints every row
 * as one line of comma-separated values before exiting the JVM.
 */
package ca.bralevo.apps.engine;

import ca.bralevo.apps.databases.db.mysql.MySQL;

import java.util.List;

public class Engine {

	public static void main(String[] args) {
		char[] password = "CHANGE_ME".toCharArray();
		MySQL sql = new MySQL("db.example", 3306, "sitesec_dev", "db_user", password);
		// The count comes back from getValue as a string and is parsed into an int here.
		int count = Integer.parseInt(sql.getValue("SELECT COUNT(*) FROM engine"));
		System.out.println("Entries: " + count);
		printEntries(sql);
		System.exit(0);
	}//main()


	public static void printEntries(MySQL sql) {
		
		List rows = sql.getRows("SELECT * FROM engine", true);
		for (int i = 0; i < rows.size(); i++) {
			List row = (List)rows.get(i);
			// The loop stops one cell short so the last cell goes out with println, ending the
			// line without a trailing comma; a row with no cells would make the later get(-1)
			// throw.
			for (int j = 0; j < row.size() - 1; j++) {
				System.out.print((String)row.get(j) + ",");
			}//j
			System.out.println((String)row.get(row.size() - 1));
		}//i
		
	}//printEntries()

}//Engine
