/*
 * Abstract base for database access that holds the connection, statement, last SQLException,
 * affected-row count and connection details shared by subclasses. Subclasses supply opening,
 * querying, executing and closing, with boolean flags that tell whether to keep or close
 * resources. The getters return the stored values.
 */
package ca.bralevo.apps.databases.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

	public abstract class DB {


		protected Connection conn = null;
		protected Statement stmt = null;


		public boolean debug = true;

		/**
		 * getException returns null until a subclass stores an exception here.
		 */
		protected SQLException exception = null;

		/**
		 * getAffacted returns -999 until a subclass stores a count here.
		 */
		protected int affected = -999;

		protected String host = "";
		protected String user = "";
		protected String pass = "";
		protected String dbName = "";

		public abstract Connection attemptOpen();



		public abstract void closeConnection();



		public abstract void closeStatement();



		public abstract void closeResultSet();



		public int getAffacted() {
			return affected;
		}


		public Exception getException() {
			return exception;
		}



		public abstract List<List<String>> getRows(String sql, boolean keepOpen, boolean close);



		public abstract void issue(String sql, boolean close);



		public abstract ResultSet query(String sql, boolean keepOpen);

		public abstract void makeTableFromSQL(String sql);

		public abstract void makeTableFromSQL(String sql, boolean close);



		public abstract void parseAndExecute(String sql);



		public abstract void parseAndExecute(String sql, boolean close);



		public abstract Connection getConnection();

		public abstract void setConnection(Connection connection);



		public String getDatabaseName() {
			return dbName;
		}



		public String getHostName() {
			return host;
		}



		public String getPassword() {
			return pass;
		}



		public String getUserName() {
			return user;
		}	


		public abstract String getProvider();
		
		class DataContainer {
			
			
		}
	}
