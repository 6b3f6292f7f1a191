/*
 * Runs SQL against a MySQL server for the shared DB base type. Each constructor builds a JDBC URL
 * from its arguments or keeps a DataSource, can prompt for a password first, then opens the
 * connection through GetMySQLConnection. Queries go through query, which stores its statement and
 * result set in the shared stmt and rs fields; getRows and the helpers built on it read every row
 * as strings, then close the result set together with its statement. Non-query statements go
 * through issue, which records the affected count. Each operation clears sqlException at its start
 * and keeps the first failure even when a later close succeeds.
 */
package ca.bralevo.apps.databases.db.mysql;

import ca.bralevo.Platform;
import ca.bralevo.TextFile;
import ca.bralevo.TypeToType;
import ca.bralevo.apps.databases.db.DB;
import ca.bralevo.components.GetPassword;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;
import javax.swing.JFrame;

public class MySQL 
extends DB 
{
	private static final String className = "MySQL";
	
	/**
	 * Used by the constructors that take no port argument.
	 */
	int port = 3306;
	String url;
	
	/**
	 * Set to true only by the constructors that take a DataSource.
	 */
	boolean isDataSource = false;
	DataSource dataSource = null;
	
	Statement stmt = null;
	ResultSet rs = null;
	
	/**
	 * Grows through addError; clearErrors swaps in a new list, so a list returned earlier by
	 * getErrors keeps its old entries.
	 */
	List<String> errors = new ArrayList<String>();
	
	/**
	 * Connects through the given data source
	 */
	public MySQL(DataSource dataSource,String url,String user,char[] pass)
	{
		this.isDataSource = true;
		this.dataSource = dataSource;
		this.url = url;
		this.host = getHostNameFromURL(url);
		this.user = user;
		this.pass = pass;
		conn = attemptOpen();
	}
	
	public MySQL(DataSource dataSource)
	{
		this.isDataSource = true;
		this.dataSource = dataSource;
		conn = attemptOpen();
	}
	
	public MySQL(String url,String user,char[] pass)
	{
		this.url = url;
		this.host = getHostNameFromURL(url);
		this.user = user;
		this.pass = pass;
		conn = attemptOpen();
	}
	
	public MySQL(String host,int port,String user,char[] pass)
	{
		this.host = host;
		this.port = port;
		this.user = user;
		this.pass = pass;
		
		url = "jdbc:mysql://"+host+":"+port+"/"+"?"+"user="+user+"&"+"password="+TypeToType.toString(pass);
		conn = attemptOpen();
	}
	
	public MySQL(String host,int port,String dbName,String user,char[] pass)
	{		
		this.host = host;
		this.port = port;
		this.dbName = dbName;
		this.user = user;
		this.pass = pass;
		
		url = "jdbc:mysql://"+host+":"+port+"/"+dbName+"?"+"user="+user+"&"+"password="+TypeToType.toString(pass);
		System.out.println("Connecting to: " + "jdbc:mysql://"+host+":"+port+"/"+dbName);
		conn = attemptOpen();
	}
	
	/*
	 * Asks user for password
	 */
	public MySQL(String host,int port,String dbName,String user)
	{
		this.host = host;
		this.port = port;
		this.dbName = dbName;
		this.user = user;
		
		String title = "Enter Password For: ";
		title += host;
		title += ":";
		title += port;
		title += "/";
		title += dbName;
		title += "/user=";
		title += user;
		GetPassword getPassword = new GetPassword(new JFrame(),title);
		getPassword.setVisible(true);
		// Construction blocks here, polling every 500 units, until the password dialog hides
		// itself.
		while(getPassword.isVisible())
		{
			Platform.sleep(500);
		}
		char[] password = getPassword.getPassword();
		if(password!=null)
		{
			pass = password;
		}
		
		// If pass is null, string concatenation puts the literal text "null" in the password
		// parameter.
		url = "jdbc:mysql://"+host+":"+port+"/"+dbName+"?"+"user="+user+"&"+"password="+(pass!=null?TypeToType.charArrayToString(pass):null);
		conn = attemptOpen();
	}
	
	/*
	 * Defaults port = 3306, asks user for password
	 */
	public MySQL(String host,String dbName,String user)
	{		
		this.host = host;
		this.dbName = dbName;
		this.user = user;
		
		String title = "Enter Password For: ";
		title += host;
		title += ":";
		// No port argument is taken, so the field default 3306 goes into both the title and the
		// URL.
		title += port;
		title += "/";
		title += dbName;
		title += "/user=";
		title += user;
		GetPassword getPassword = new GetPassword(new JFrame(),title);
		getPassword.setVisible(true);
		while(getPassword.isVisible())
		{
			Platform.sleep(500);
		}
		char[] password = getPassword.getPassword();
		if(password!=null)
		{
			pass = password;
		}
		
		url = "jdbc:mysql://"+host+":"+port+"/"+dbName;
		url+="?"+"user="+user;
		url+="&"+"password="+TypeToType.charArrayToString(pass);
		conn = attemptOpen();
	}
	
	public void addError(String error)
	{
		errors.add(error);
	}
	
	@Override
	public Connection attemptOpen()
	{
		GetMySQLConnection getConn = new GetMySQLConnection(this);
		return getConn.getConnection();
	}
	
	public void clearErrors()
	{
		this.errors = new ArrayList<String>();
	}
	
	@Override
	public void closeConnection()
	{
		sqlException = null;
		try
		{
			if(conn!=null)
			{
				conn.close();
			}
			conn = null;
		}
		catch(SQLException sqlEx)
		{
			if(debug)
			{
				System.err.println(className+".closeConnection: "+sqlEx);
			}
			sqlException = sqlEx;
		}
	}
	
	@Override
	public void closeStatement()
	{
		sqlException = null;
		try
		{
			stmt.close();
			stmt = null;
		}
		catch(SQLException sqlEx)
		{
			if(debug)
			{
				System.err.println(className+".closeStatement: "+sqlEx);
			}
			sqlException = sqlEx;
		}
	}
	
	@Override
	public void closeResultSet()
	{
		sqlException = null;
		if(rs!=null)
		{
			try
			{
				// The owning statement is fetched before the result set is closed, since JDBC does
				// not let getStatement be called on a closed result set. Closing that statement
				// releases the one query created for this result.
				Statement owner = rs.getStatement();
				rs.close();
				rs = null;
				if(owner!=null)
				{
					owner.close();
				}
			}
			catch(SQLException sqlEx)
			{
				if(debug)
				{
					System.err.println(className+".closeResultSet: "+sqlEx);
				}
				sqlException = sqlEx;
			}
		}
	}
	
	/**
	 * Meant for SQL that returns a single value, such as a COUNT query. Exactly one row is parsed
	 * as an int. No rows, or more than one row, give 0, and non-numeric text makes parseInt throw.
	 */
	public int countRows(String sql,boolean debug)
	{
		List values = getValues(sql,debug);
		if(values==null || values.size()==0)
		{
			return 0; 
		}
		else
		{
			if(values.size()==1)
			{
				return Integer.parseInt((String)values.get(0));
			}
			else
			{
				return 0;
			}
		}
	}
	
	public int countRows(String sql)
	{
		return countRows(sql,false);
	}
	
	public void flushPrivileges()
	{
		issue("FLUSH PRIVILEGES",false);
	}
	
	public void flushPrivileges(boolean debug)
	{
		issue("FLUSH PRIVILEGES",debug);
	}
	
	public String get(String sql,String columnName)
	{
		return get(sql,columnName,debug);
	}
		
	/**
	 * Reads the named column of the first row only. If there is no row, the failing read is caught
	 * and the empty string is returned with sqlException set.
	 */
	public String get(String sql,String columnName,boolean debug)
	{
		sqlException = null;
		String result = "";
		rs = query(sql,debug);
		if(rs==null)
		{
			return result;
		}
		try
		{
			rs.next();
			result = rs.getString(columnName);
		}
		catch(SQLException sqlEx)
		{
			if(debug)
			{
				System.out.println(className+".get: "+sqlEx);
			}
			sqlException = sqlEx;
		}
		finally
		{
			// closeResultSet resets sqlException, so the earlier failure is saved here and put
			// back when the close itself succeeds.
			SQLException failure = sqlException;
			closeResultSet();
			if(sqlException==null)
			{
				sqlException = failure;
			}
		}
		return result;
	}
	
	public String getClassName()
	{
		return className;
	}
	
	public int getColumnCount(ResultSet rs)
	{
		sqlException = null;
		try
		{
			return rs.getMetaData().getColumnCount();
		}
		catch(SQLException sqlEx)
		{
			if(debug)
			{
				System.out.println(className+".getColumnCount: "+sqlEx);
			}
			sqlException = sqlEx;
		}
		// Reached only after a failure, so -1 marks an error rather than a column count.
		return -1;
	}
	
	/**
	 * Gives the zero-based position of a column label, using an exact, case-sensitive match, or -1
	 * if it is absent; for columns id and name, "name" gives 1.
	 */
	public int getColumnIndex(String sql,String columnName)
	{
		rs = getResultSet(sql,debug);
		List<String> columnNames = getColumnNames(rs);
		int index = -1;
		for(int fx=0;fx<columnNames.size();fx++)
		{
			String fn = columnNames.get(fx);
			if(fn.equals(columnName))
			{
				index = fx;
				break;
			}
		}
		this.closeResultSet();
		return index;
	}
	
	public String getColummName(String sql,int index)
	{
		rs = getResultSet(sql,debug);
		List<String> columnNames = getColumnNames(rs);
		this.closeResultSet();
		// The index is zero-based, and an index outside the list makes List.get throw.
		return columnNames.get(index);
	}
	
	public List<String> getColumnNames(ResultSet rs)
	{
		sqlException = null;
		List<String> columnNames = new ArrayList<String>();
		if(rs!=null)
		{		
			try
			{
				ResultSetMetaData metaData = rs.getMetaData();
				int columnCount = metaData.getColumnCount();			
				for(int cx=0;cx<columnCount;cx++)
				{
					// JDBC columns are numbered from 1, hence cx+1. Labels are used, so an AS
					// alias replaces the column name.
					columnNames.add(metaData.getColumnLabel(cx+1));
				}
			}
			catch(SQLException sqlEx)
			{
				// A failure here is logged only in debug mode and is not stored in sqlException;
				// the names gathered so far are returned.
				if(debug)
				{
					System.out.println(className+".getColumnNames: "+sqlEx);
				}
			}
		}
		else
		{
			System.err.println("ResultSet is null in "+className+".getColumnNames");
		}
		return columnNames;
	}
	
	@Override
	public Connection getConnection()
	{
		return conn;
	}
	
	public List<String> getErrors()
	{
		return errors;
	}
	
	public String getHostNameFromURL(String url)
	{
		int ix = url.indexOf("://");
		System.out.println("Index (//): "+ix);
		//Host and optional port lie between "://" and the next "/" or the end of the URL
		int end = url.indexOf("/",ix+3);
		if(end<0)
		{
			end = url.length();
		}
		String hostPlusPort = url.substring(ix+3,end);
		if(hostPlusPort.contains(":"))
		{
			return hostPlusPort.substring(0,hostPlusPort.indexOf(":"));
		}
		return hostPlusPort;
	}
	
	@Override
	public String getProvider()
	{
		return className;
	}
	
	public ResultSet getResultSet(String sql,boolean debug)
	{
		ResultSet resultSet = query(sql,debug);
		return resultSet;
	}
	
	/**
	 * Uses the instance debug flag and does not add a trailing semicolon itself, since query adds
	 * one.
	 */
	public List<List<String>> getRows(String sql,boolean header)
	{
		sqlException = null;
		rs = getResultSet(sql,debug);
		SQLException failure = sqlException;
		List<List<String>> results = new ArrayList<List<String>>();
		List<String> columnNames = getColumnNames(rs);
		if(header&&columnNames.size()>0)
		{
			results.add(columnNames);
		}
		if(rs==null)
		{
			sqlException = failure;
			return results;
		}
		try
		{
			// beforeFirst needs a scrollable result set, which query provides by creating
			// TYPE_SCROLL_INSENSITIVE statements.
			rs.beforeFirst();
			while(rs.next())
			{
				List<String> values = new ArrayList<String>();
				for(int cx=0;cx<columnNames.size();cx++)
				{
					values.add(rs.getString(cx+1));
				}
				results.add(values);
			}
		}
		catch(SQLException sqlEx)
		{
			if(debug)
			{
				System.out.println(className+".getRows("+rs+","+header+"): "+sqlEx);
			}
			sqlException = sqlEx;
			failure = sqlEx;
		}
		this.closeResultSet();
		// Keeps the query or read failure if closeResultSet cleared sqlException.
		if(sqlException==null)
		{
			sqlException = failure;
		}
		return results;
	}
	
	@Override
	public List<List<String>> getRows(String sql,boolean withHeader,boolean debug)
	{
		sqlException = null;
		// Adding the semicolon here means the SQL shown in the failure messages below matches what
		// was sent.
		if(!sql.endsWith(";"))
		{
			sql+=";";
		}
		rs = getResultSet(sql,debug);
		SQLException failure = sqlException;
		List<List<String>> results = new ArrayList<List<String>>();
		List<String> columnNames = getColumnNames(rs);
		// When withHeader is true, the column labels become row 0 and the data rows follow, each
		// holding one string per column in label order.
		if(columnNames.size()>0 && withHeader)
		{
			results.add(columnNames);
		}
		if(rs!=null)
		{
			try
			{
				rs.beforeFirst();
				while(rs.next())
				{
					List<String> values = new ArrayList<String>();
					for(int cx=0;cx<columnNames.size();cx++)
					{
						values.add(rs.getString(cx+1));
					}
					results.add(values);
				}
			}
			catch(SQLException sqlEx)
			{
				if(debug)
				{
					System.out.println(className+".getRows("+sql+","+withHeader+"): "+sqlEx);
				}
				sqlException = sqlEx;
				failure = sqlEx;
			}
		}
		else
		{
			System.err.println("ResultSet == null in "+className+".getRows('"+sql+"',withHeader: "+withHeader+")");
		}
		this.closeResultSet();
		if(sqlException==null)
		{
			sqlException = failure;
		}
		return results;
	}
	
	/*
	 * Returns only first result
	 */
	public String getValue(String sql)
	{
		return getValue(sql,debug);
	}
	
	public String getValue(String sql,boolean debug)
	{
		String value = null;
		List<List<String>> values = getRows(sql,false,debug);
		if(values==null)
		{
			return null;
		}
		if(values.size()>0)
		{
			List<String> row = values.get(0);
			// The null check above cannot fire, because getRows always returns a list; an empty
			// result leaves value null.
			value = row.get(0);//First column
		}
		return value;
	}
	
	public List<String> getValues(String sql)
	{
		return getValues(sql,debug);
	}
	
	/**
	 * Collects the first column of each data row, in row order.
	 */
	public List<String> getValues(String sql,boolean debug)
	{
		List<String> columns = new ArrayList<String>();
		List<List<String>> allRows = getRows(sql,false,debug);
		for(int rx=0;rx<allRows.size();rx++)
		{
			List<String> row = allRows.get(rx);
			String value = row.get(0);
			columns.add(value);
		}
		return columns;
	}
	
	public boolean isConnected()
	{
		sqlException = null;
		if(conn==null)
		{
			return false;
		}
		try
		{
			return !conn.isClosed();
		}
		catch(SQLException sqlEx)
		{
			if(debug)
			{
				System.out.println(className+".isConnected: "+sqlEx);
			}
			sqlException = sqlEx;
			return false;
		}
	}
	
	public void issue(String sql)
	{
		issue(sql,debug);
	}
	
	@Override
	public void issue(String sql,boolean debug)
	{
		// The connection is opened on first use, so a failed open in the constructor is retried
		// here.
		if(conn==null)
		{
			conn = this.attemptOpen();
		}
		sqlException = null;
		// -999 marks that no count was obtained; a failed statement creation or execution leaves
		// it there, and the "Failed" message below is printed.
		affected = -999;
		if(!sql.endsWith(";"))
		{
			sql+=";";
		}
		if(debug)
		{
			System.out.println("SQL: "+sql);
		}
		stmt = null;
		try
		{
			if(conn!=null)
			{
				stmt = conn.createStatement();
			}
		}
		catch(SQLException sqlEx)
		{
			System.err.println(className+".issue: (1) SQLException: "+sqlEx);
			sqlException = sqlEx;
		}
		if(stmt==null)
		{
			System.err.println("SQL: '"+sql+"' : Failed");
			return;
		}
		// Statements starting with "update " go through executeUpdate. All others use execute,
		// where getUpdateCount gives -1 for a statement that returns a result set, such as a
		// SELECT.
		if(sql.trim().toLowerCase().startsWith("update "))
		{
			try
			{
				affected = stmt.executeUpdate(sql);
			}
			catch(SQLException sqlEx)
			{
				if(debug)
				{
					System.out.println(className+".issue: (2) SQLException: "+sqlEx);
				}
				sqlException = sqlEx;
			}
		}
		else
		{
			try
			{
				stmt.execute(sql);
				affected = stmt.getUpdateCount();
			}
			catch(SQLException sqlEx)
			{
				if(debug)
				{
					System.out.println(className+".issue: (3) SQLException: "+sqlEx);
				}
				sqlException = sqlEx;
			}
		}
		if(affected==-999)
		{
			System.err.println("SQL: '"+sql+"' : Failed");
		}
		else
		{
			if(debug)
			{
				System.out.println("OK: Affected:"+affected);
			}
		}
		// closeStatement clears sqlException, so the execution failure is saved and put back
		// unless the close itself failed.
		SQLException failure = sqlException;
		closeStatement();
		if(sqlException==null)
		{
			sqlException = failure;
		}
	}
	
	@Override
	public void makeTableFromSQL(String fileName)
	{
		makeTableFromSQL(fileName,debug);
	}
	
	@Override
	public void makeTableFromSQL(String fileName,boolean debug)
	{
		List<String> fileLines = Platform.getFileLines(fileName);
		String sql = "";
		for(int fx=0;fx<fileLines.size();fx++)
		{
			String line = fileLines.get(fx);
			// Lines are joined with a line break and the whole file is issued as one statement.
			sql += line+"\n";
		}
		// Trimming first means a file ending in ";" and a newline is not given a second semicolon
		// by issue.
		this.issue(sql.trim(),debug);
		if(sqlException!=null)
		{
			System.out.println("Exception: "+sqlException);
		}
	}
	
	@Override
	public void parseAndExecute(String fileName)
	{
		parseAndExecute(fileName,debug);
	}
	
	@Override
	public void parseAndExecute(String fileName,boolean debug)
	{
		// Lines starting with # or // are skipped, and other lines collect until one ends with
		// ";", which sends everything gathered as one statement. For example, "CREATE TABLE t ("
		// then "id INT);" issues "CREATE TABLE t (\nid INT);". Text after the last semicolon is
		// never issued.
		TextFile fileLines = new TextFile(fileName);
		List<String> lines = fileLines.getLines();
		String sqlStatement = "";
		for(int fx=0;fx<lines.size();fx++)
		{
			String line = lines.get(fx).trim();
			if(line.startsWith("#"))
			{
				continue;
			}
			if(line.startsWith("//"))
			{
				continue;
			}
			if(lines.get(fx).trim().endsWith(";"))
			{
				String statement = sqlStatement+lines.get(fx);
				issue(statement,debug);
				sqlStatement = "";
			}
			else if(!lines.get(fx).trim().equals(""))
			{
				sqlStatement += lines.get(fx)+"\n";
			}
		}
	}
	
	/*
	 * Use for SELECT
	 */
	public ResultSet query(String sql)
	{
		return query(sql,debug);
	}
	
	/**
	 * Leaves the result set open in rs and returns it, or null when the statement or query fails;
	 * callers finish with closeResultSet, which also closes the statement.
	 */
	@Override
	public ResultSet query(String sql,boolean debug)
	{
		if(conn==null)
		{
			conn = this.attemptOpen();
		}
		
		sqlException = null;
		if(!sql.endsWith(";"))
		{
			sql+=";";
		}
		if(debug)
		{
			System.out.println("SQL: "+sql);
		}
		stmt = null;
		try
		{
			if(conn!=null)
			{
				// A scrollable, read-only result set lets getRows rewind with beforeFirst after
				// getColumnNames has read the metadata.
				stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			}
		}
		catch(SQLException sqlEx)
		{
			System.out.println(className+".query(1): "+ sql + " Exception: "+sqlEx);
			sqlException = sqlEx;
		}
		rs = null;
		if(stmt!=null)
		{
			try
			{
				rs = stmt.executeQuery(sql);
			}
			catch (SQLException sqlEx)
			{
				System.out.println(className+".query(2): "+ sql + " Exception: "+sqlEx);
				sqlException = sqlEx;
			}
		}
		else
		{
			if(debug)
			{
				System.out.println(className+".query("+sql+"): Unable to createStatement.");
			}
			else
			{
				System.out.println(className+".query(): Unable to createStatement.");
			}
		}
		return rs;
	}
	
	@Override
	public void setConnection(Connection conn)
	{
		this.conn = conn;
	}
	
	public void setSQLException(SQLException sqlEx)
	{
		this.sqlException = sqlEx;
	}
}
