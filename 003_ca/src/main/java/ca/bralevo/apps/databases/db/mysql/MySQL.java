/*
 * Wraps one JDBC connection to a MySQL server, opened at construction through GetMySQLConnection
 * from either a DataSource or a URL built from host, port, credentials and an optional database.
 * Reads go through query, which leaves the result set and its statement in the shared rs and stmt
 * fields. getRows, get and the column helpers read from those fields and then call closeResultSet.
 * Writes go through issue, which creates, runs and closes its own statement. Most operations clear
 * the inherited exception field first and leave the last SQLException there, so callers check
 * exception after a call instead of catching anything.
 */
package ca.bralevo.apps.databases.db.mysql;

import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TextFile;
import ca.bralevo.apps.databases.db.DB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

public class MySQL extends DB {

	private static final String className = "MySQL";
	/**
	 * The host/port constructors overwrite this default; the URL and DataSource constructors keep
	 * 3306 whatever port the URL names.
	 */
	int port = 3306;
	String url;
	boolean isDataSource = false;
	DataSource dataSource = null;
	/**
	 * query overwrites both fields, so only one result set is tracked at a time; a second query
	 * before closeResultSet drops the reference to the first.
	 */
	Statement stmt = null;
	ResultSet rs = null;

	/**
	 * attemptOpen hands this object to GetMySQLConnection, so every connection field is assigned
	 * before it runs.
	 */
	public MySQL(DataSource ds, String url, String username, String password) {
		isDataSource = true;
		dataSource = ds;
		this.url = url;
		host = getHostNameFromURL(url);
		this.user = username;
		this.pass = password;

		this.conn = attemptOpen();
	}

	/**
	 * Only the DataSource is set here; url, host, user and pass stay unset.
	 */
	public MySQL(DataSource ds) {
		isDataSource = true;
		dataSource = ds;
		conn = attemptOpen();
	}

	public MySQL(String url, String username, String password) {
		this.url = url;
		host = getHostNameFromURL(url);

		this.user = username;
		this.pass = password;
		conn = attemptOpen();
	}

	public MySQL(String host, int port, String user, String pass) {
		// The name is remapped through MySQL.properties before it goes into both the host field
		// and the URL.
		host = hostFor(host);
		this.host = host;
		this.port = port;
		this.user = user;
		this.pass = pass;
		url = "jdbc:mysql://" + host + ":" + port + "/?user=" + user + "&password=" + pass;
		conn = attemptOpen();
	}

	public MySQL(String host, int port, String database, String user, String pass) {
		host = hostFor(host);
		this.host = host;
		this.port = port;
		this.dbName = database;
		this.user = user;
		this.pass = pass;
		url = "jdbc:mysql://" + host + ":" + port + "/" + database + "?user=" + user + "&password=" + pass;
		conn = attemptOpen();
	}

	public MySQL(String host, int port, String database, String user, char[] pass) {
		// The char array is copied into a String and the five-argument constructor does the rest.
		this(host, port, database, user, new String(pass));
	}

	/**
	 * A host name listed in MySQL.properties in the toolkit's properties folder (a line such as
	 * "db.example: localhost") is reached at the address given there; other names as they are.
	 */
	static String hostFor(String host) {
		// A new Properties object is built on every call, so nothing is cached between instances.
		String address = new Properties(ProjectPath.getTecPropsPath() + "MySQL.properties", false, false).get(host);
		return address != null ? address : host;
	}

	@Override
	public Connection attemptOpen() {
		return new GetMySQLConnection(this).getConnection();
	}

	@Override
	public void closeConnection() {
		exception = null;
		try {
			if (conn != null)
				conn.close();
			// Clearing conn lets the next issue or query reopen through attemptOpen.
			conn = null;
		} catch (SQLException e) {
			if (debug)
				System.err.println("MySQL.closeConnection: " + e);
			exception = e;
		}
	}

	@Override
	public void closeStatement() {
		exception = null;
		try {
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
			if (debug)
				System.err.println("MySQL.closeStatement: " + e);
			exception = e;
		}
	}

	@Override
	public void closeResultSet() {
		exception = null;
		// Nothing happens when rs is null, not even for stmt; afterwards both fields still refer
		// to the closed objects.
		if (rs != null) {
			try {
				rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				if (debug)
					System.err.println("MySQL.closeResultSet: " + e);
				exception = e;
			}
		}
	}

	/**
	 * TODO Need conditional to explicitly trap error and not just "guess" that it
	 * is 0.
	 * 
	 * @param sql     List command to count how many rows.
	 * @param verbose If true, echo errors.
	 * @return Integer amount of rows. Returns 0 on error.
	 */
	public int countRows(String sql, boolean verbose) {
		// Meant for a single-row count query: "SELECT COUNT(*) FROM t" returning "42" gives 42.
		// Zero rows, or more than one row, give 0. A non-numeric value throws
		// NumberFormatException.
		List<String> rows = getValues(sql, verbose);
		if (rows == null || rows.size() == 0)
			return 0;
		if (rows.size() == 1)
			return Integer.parseInt(rows.get(0));

		return 0;
	}

	public int countRows(String sql) {
		return countRows(sql, false);
	}

	public void flushPrivileges() {
		issue("FLUSH PRIVILEGES", false);
	}

	public void flushPrivileges(boolean verbose) {
		issue("FLUSH PRIVILEGES", verbose);
	}

	public String get(String sql, String columnLabel) {
		return get(sql, columnLabel, debug);
	}

	public String get(String sql, String columnLabel, boolean verbose) {
		exception = null;
		// An empty string comes back when the query itself fails.
		String result = "";
		rs = query(sql, verbose);
		if (rs == null)
			return result;
		try {
			// The result of next is not checked. On an empty result, getString fails with an
			// SQLException, so result stays "" and exception is set.
			rs.next();
			result = rs.getString(columnLabel);
			return result;
		} catch (SQLException e) {
			if (verbose)
				System.out.println("MySQL.get: " + e);
			exception = e;
		} finally {
			// closeResultSet resets exception to null, so the failure is saved first and restored
			// afterwards.
			SQLException failed = exception;
			closeResultSet();
			if (failed != null)
				exception = failed;
		}
		return result;
	}

	public String getClassName() {
		return className;
	}

	public int getColumnCount(ResultSet rs) {
		exception = null;
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			return rsmd.getColumnCount();
		} catch (SQLException e) {
			if (debug)
				System.out.println("MySQL.getColumnCount: " + e);
			exception = e;
			// -1 cannot be a real column count, so it marks the failure.
			return -1;
		}

	}

	public int getColumnIndex(String sql, String columnName) {
		rs = getResultSet(sql, debug);
		List<String> colNames = getColumnNames(rs);
		int index = -1;
		// The index is zero-based and the match is exact: with columns [id, name], "name" gives 1,
		// and an absent name gives -1.
		for (int col = 0; col < colNames.size(); col++) {
			if (colNames.get(col).equals(columnName)) {
				index = col;
				break;
			}
		}
		closeResultSet();
		return index;
	}

	public String getColummName(String sql, int index) {
		rs = getResultSet(sql, debug);
		List<String> colNames = getColumnNames(rs);
		closeResultSet();
		// index is zero-based; an index past the last column throws IndexOutOfBoundsException.
		return colNames.get(index);
	}

	/**
	 * Column names, starting at 0.
	 * 
	 * @param rs ResultSet. If null, an empty list is returned.
	 * @return the column labels of the ResultSet
	 */
	public List<String> getColumnNames(ResultSet rs) {
		exception = null;
		List<String> result = new ArrayList<String>();

		ResultSetMetaData metadata = null;
		int cols = -1;
		// Get metadata of the query
		if (rs != null) {
			try {
				metadata = rs.getMetaData();

				// number of columns present in the table
				cols = metadata.getColumnCount();

				for (int i = 0; i < cols; i++) {
					// JDBC columns count from 1 while the list counts from 0, hence i + 1.
					// getColumnLabel returns an AS alias when the query gives one.
					String name = metadata.getColumnLabel(i + 1);
					result.add(name);
				}

			} catch (SQLException ex) {
				// On failure the names read so far are returned, and exception is left unset.
				if (debug)
					System.out.println("MySQL.getColumnNames: " + ex);
			}
			return result;
		} else {
			System.err.println("ResultSet is null in MySQL.getColumnNames");
			return result;
		}
	}

	@Override
	public Connection getConnection() {
		return conn;
	}

	public String getHostNameFromURL(String url) {
		int index = url.indexOf("://");
		System.out.println("Index (//): " + index);
		int end = url.indexOf("/", index + 3);
		String jhost = url.substring(index + 3, end < 0 ? url.length() : end);
		if (jhost.contains(":"))
			return jhost.substring(0, jhost.indexOf(":"));
		return jhost;
	}

	@Override
	public String getProvider() {
		return "MySQL";
	}

	public ResultSet getResultSet(String sql, boolean verbose) {
		return query(sql, verbose);
	}

	public List<List<String>> getRows(String sql, boolean showHeader) {
		exception = null;
		// Verbosity follows the debug field rather than a parameter.
		rs = getResultSet(sql, debug);
		// getColumnNames clears exception, so the query's own failure is kept here and restored
		// before returning.
		SQLException failure = exception;

		List<List<String>> result = new ArrayList<List<String>>();

		// Populating the column lists
		List<String> columns = getColumnNames(rs);

		// The header row goes first, and only when there is at least one column.
		if (showHeader && columns.size() > 0) {
			result.add(columns);
		}

		// Populate the rows, add each Array to the List
		try {
			if (rs == null) {
				exception = failure;
				return result;
			}
			// The scroll-insensitive statement created in query is what allows rewinding the
			// cursor.
			rs.beforeFirst();
			while (rs.next()) {// For each row
				List<String> eachRow = new ArrayList<String>();
				for (int i = 0; i < columns.size(); i++) {// For each column
					// Every value is read as a string by position; SQL NULL becomes a null entry.
					eachRow.add(rs.getString(i + 1));
				}
				result.add(eachRow);
			}
		} catch (SQLException e) {
			if (debug)
				System.out.println("MySQL.getRows(" + rs + "," + showHeader + "): " + e);
			exception = e;
			failure = e;
		}

		closeResultSet();
		if (failure != null)
			exception = failure;

		return result;
	}

	@Override
	public List<List<String>> getRows(String sql, boolean showHeader, boolean verbose) {
		exception = null;
		if (!sql.endsWith(";"))
			sql = sql + ";";
		rs = getResultSet(sql, verbose);
		// getColumnNames clears exception, so the query's failure is held here and put back at the
		// end.
		SQLException failed = exception;

		List<List<String>> result = new ArrayList<List<String>>();

		// Populating the column lists
		List<String> columns = getColumnNames(rs);

		if (columns.size() > 0 && showHeader) {
			result.add(columns);
		}

		// Populate the rows, add each Array to the List
		if (rs != null) {
			try {
				rs.beforeFirst();
				while (rs.next()) {// For each row
					List<String> eachRow = new ArrayList<String>();
					for (int i = 0; i < columns.size(); i++) {// For each column
						eachRow.add(rs.getString(i + 1));
					}
					result.add(eachRow);
				}
			} catch (SQLException e) {
				if (verbose)
					System.out.println("MySQL.getRows(" + sql + "," + showHeader + "): " + e);
				exception = e;
				failed = e;
			}
		} else {
			System.err.println("ResultSet == null in MySQL.getRows('" + sql + "',withHeader: " + showHeader + ")");
		}
		closeResultSet();
		if (failed != null)
			exception = failed;

		return result;
	}

	/**
	 * Returns the first value of a ResultSet for a SELECT SQL statement, or null if
	 * there is none.
	 * 
	 * @param sql SELECT statement to run.
	 * @return String Value from first row/column.
	 */
	public String getValue(String sql) {
		return getValue(sql, debug);
	}

	public String getValue(String sql, boolean verbose) {
		// getRows never returns null; a failed query gives an empty list, so null here means
		// either no rows or an error, and exception tells which.
		List<List<String>> rows = getRows(sql, false, verbose);
		if (rows == null)
			return null;
		if (rows.size() > 0) {
			return rows.get(0).get(0);
		} else {
			return null;
		}
	}

	public List<String> getValues(String sql) {
		return getValues(sql, debug);
	}

	public List<String> getValues(String sql, boolean verbose) {
		// The first column of each row, in order: rows [[a,1],[b,2]] give [a, b].
		List<List<String>> rows = getRows(sql, false, verbose);
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < rows.size(); i++) {
			result.add(rows.get(i).get(0));
		}
		return result;
	}

	public boolean isConnected() {
		exception = null;
		boolean result = true;
		if (conn == null)
			return false;
		try {
			// A connection counts as live while isClosed is false; an error checking it counts as
			// disconnected.
			result = !conn.isClosed();
		} catch (SQLException e) {
			if (debug)
				System.out.println("MySQL.isConnected: " + e);
			exception = e;
			result = false;
		}
		return result;
	}

	public void issue(String sql) {
		issue(sql, debug);
	}

	@Override
	public void issue(String sql, boolean verbose) {
		if (conn == null)
			conn = attemptOpen();
		exception = null;
		// -999 is a sentinel meaning no statement ran; it stays that way on every failure path.
		affected = -999;
		if (!sql.endsWith(";")) {
			sql += ";";
		}
		if (verbose) {
			System.out.println("SQL: " + sql);
		}
		if (conn == null) {
			System.err.println("SQL: '" + sql + "' : Failed");
			return;
		}
		try {
			// Creating a Statement object
			stmt = conn.createStatement();
		} catch (SQLException e) {
			System.err.println("MySQL.issue: (1) SQLException: " + e);
			exception = e;
			return;
		}
		// Statements beginning with "update " go through executeUpdate. Everything else uses
		// execute and getUpdateCount, which reports -1 when the statement produced a result set,
		// so a SELECT sent here shows "Affected:-1" rather than a failure.
		if (sql.trim().toLowerCase().startsWith("update ")) {
			try {
				affected = stmt.executeUpdate(sql);
			} catch (SQLException e) {
				if (verbose)
					System.out.println("MySQL.issue: (2) SQLException: " + e);
				exception = e;
			}
		} else {
			try {
				stmt.execute(sql);
				affected = stmt.getUpdateCount();
			} catch (SQLException e) {
				if (verbose)
					System.out.println("MySQL.issue: (3) SQLException: " + e);
				exception = e;
			}
		}

		if (affected == -999) {
			System.err.println("SQL: '" + sql + "' : Failed");
		} else {
			if (verbose)
				System.out.println("OK: Affected:" + affected);
		}
		// closeStatement resets exception, so the statement's error is saved and restored.
		SQLException issued = exception;
		closeStatement();
		if (issued != null)
			exception = issued;
	}

	public void issue(String sql, boolean verbose, String... values) {
		if (conn == null)
			conn = attemptOpen();
		exception = null;
		if (verbose) {
			System.out.println("SQL: " + sql);
		}
		// Each value is bound as a string to the placeholder at the same position.
		// try-with-resources closes the prepared statement, so neither stmt nor affected is
		// touched.
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setString(i + 1, values[i]);
			}
			ps.execute();
		} catch (SQLException e) {
			if (verbose)
				System.out.println("MySQL.issue: SQLException: " + e);
			exception = e;
		}
	}

	@Override
	public void makeTableFromSQL(String sqlFilename) {
		makeTableFromSQL(sqlFilename, debug);
	}

	@Override
	public void makeTableFromSQL(String sqlFilename, boolean verbose) {
		List<String> lines = Platform.getFileLines(sqlFilename);
		String sql = "";
		for (int i = 0; i < lines.size(); i++) {
			sql += lines.get(i) + "\n";
		}
		// The whole file is sent as one statement. Trimming drops the final newline, so issue sees
		// the closing ";" and does not add another.
		issue(sql.trim(), verbose);
		if (exception != null)
			System.out.println("Exception: " + exception);
	}

	@Override
	public void parseAndExecute(String filePath) {
		parseAndExecute(filePath, debug);
	}

	@Override
	public void parseAndExecute(String filePath, boolean verbose) {
		List<String> lines = (new TextFile(filePath)).getLines();
		String SQL_Statement = "";
		for (int i = 0; i < lines.size(); i++) {
			// A line is skipped as a comment only when, after trimming, it begins with "#" or
			// "//".
			String line = lines.get(i).trim();
			if (line.startsWith("#"))
				continue;
			if (line.startsWith("//"))
				continue;
			// Lines build up until one ends with ";", and then the collected text runs through
			// issue: "CREATE TABLE t (" then "id INT);" runs as "CREATE TABLE t (\nid INT);".
			// Blank lines are dropped, and trailing text with no ";" is never run.
			if (lines.get(i).trim().endsWith(";")) {
				SQL_Statement += lines.get(i);
				issue(SQL_Statement, verbose);
				SQL_Statement = "";
			} else {
				if (lines.get(i).trim().equals(""))
					continue;
				SQL_Statement += lines.get(i) + "\n";
			}
		}
	}

	public ResultSet query(String sql) {
		return query(sql, debug);
	}

	@Override
	public ResultSet query(String sql, boolean verbose) {
		if (conn == null)
			conn = attemptOpen();
		exception = null;
		if (!sql.endsWith(";")) {
			sql += ";";
		}
		if (verbose) {
			System.out.println("SQL: " + sql);
		}
		// Both fields are reset so that a failure returns null rather than the previous call's
		// objects.
		stmt = null;
		try {
			if (conn != null)
				stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		} catch (SQLException e) {
			System.out.println("MySQL.query(1): " + sql + " Exception: " + e);
			exception = e;
		}
		rs = null;
		if (stmt != null) {
			try {
				rs = stmt.executeQuery(sql);
			} catch (SQLException e) {
				System.out.println("MySQL.query(2): " + sql + " Exception: " + e);
				exception = e;
			}
		} else {
			if (verbose)
				System.out.println("MySQL.query(" + sql + "): Unable to createStatement.");
			else
				System.out.println("MySQL.query(): Unable to createStatement.");
		}
		// The caller must finish with closeResultSet. null means the statement or the query
		// failed, with the cause left in exception.
		return rs;
	}

	@Override
	public void setConnection(Connection conn) {
		// The previous connection is replaced without being closed.
		this.conn = conn;
	}
}
