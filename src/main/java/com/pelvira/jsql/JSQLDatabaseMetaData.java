package com.pelvira.jsql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

/** 
 * This implements the DatabaseMetaData API.
 * @see java.sql.DatabaseMetaData
 */
public class JSQLDatabaseMetaData implements DatabaseMetaData, JSQLMessages {
	
	/**
	 * The connection every query runs on, and the key under which the shared cache stores this
	 * connection's table.
	 */
	private JSQLConnection dbmsConnection;
	
	/**
	 * Cache of server metadata, one table per connection, shared by every metadata object built on
	 * that connection, so the __dbinfo call runs at most once per connection unless two callers
	 * miss at the same time. Keys are held weakly, so an entry can go away once its connection is
	 * no longer reachable elsewhere. The cached tables hold only the strings read from the result
	 * set, not the connection. The synchronized wrapper makes each single get or put atomic across
	 * threads, but a get followed by a put is not atomic as a pair.
	 */
	private static Map connectionMetaData = Collections.synchronizedMap (new WeakHashMap ());
	
	/**
	 * This instance's working copy of its connection's table. Each lookup refreshes it from the
	 * shared cache before reading it.
	 */
	private Hashtable metadata;

	/**
	 * No server call happens here. The metadata table is loaded on the first lookup that finds
	 * nothing cached for this connection.
	 */
	public JSQLDatabaseMetaData(JSQLConnection connection) {
		super();
		dbmsConnection = connection;
	}

	/**
	 * Loads every key/value row returned by the __dbinfo procedure into a fresh table, then
	 * publishes it in the shared cache. Column 1 is the key and column 2 the value. A repeated key
	 * keeps the value from the last row read. Hashtable rejects null, so a row with a NULL key or
	 * value throws NullPointerException and nothing is cached. Forty is only the initial capacity;
	 * the table grows as rows arrive.
	 */
	private final void initialize () throws SQLException {
		this.metadata = new Hashtable (40);
		// Uses the JDBC call escape syntax. The procedure takes no arguments and returns one
		// key/value pair of strings per row.
		PreparedStatement statement = dbmsConnection.prepareCall("{call __dbinfo}");
		ResultSet rs = statement.executeQuery();
		while (rs.next()) {
			String key = rs.getString(1);
			String value = rs.getString(2);
			this.metadata.put(key, value);
		}
		rs.close();
		statement.close();
		// Published only after all rows are read, so a lookup never sees a partly filled table.
		connectionMetaData.put (dbmsConnection, this.metadata); 
	}

	/**
	 * Returns the value stored for name unchanged, including an empty string. No trimming or
	 * conversion is done.
	 */
	private final String getStringMetaData (String name) throws SQLException {
		// The table is fetched from the shared cache on every lookup rather than read from the
		// field, so an instance picks up a table already loaded by another instance on the same
		// connection. On a miss, initialize loads the table, stores it in the cache and sets the
		// field. Two callers that both miss may each run the query; the later put replaces the
		// earlier table.
		this.metadata = (Hashtable) connectionMetaData.get (dbmsConnection);
		if (this.metadata == null) {
			initialize ();
		}		
		// Keys are matched exactly, including case. A name the server did not send raises
		// SQLException with state S1009 instead of falling back to a default.
		String value = (String) this.metadata.get (name);
		if (value == null)
			throw new SQLException("Error in DatabaseMetaData, name not defined - " + name, "S1009");
		return value;
	}

	private final int getIntegerMetaData (String name) throws SQLException {
		this.metadata = (Hashtable) connectionMetaData.get (dbmsConnection);
		if (this.metadata == null) {
			initialize ();
		}					
		String value = (String) this.metadata.get (name);
		if (value == null)
			throw new SQLException("Error in DatabaseMetaData, name not defined - " + name, "S1009");
		// parseInt throws NumberFormatException, not SQLException, for any value that is not a
		// plain decimal int. "255" gives 255 and "-1" gives -1, but "12.5", "" and "3000000000"
		// (beyond int range) all throw.
		return Integer.parseInt (value);
	}	

	private final boolean getBooleanMetaData (String name) throws SQLException {
		this.metadata = (Hashtable) connectionMetaData.get (dbmsConnection);
		if (this.metadata == null) {
			initialize ();
		}				
		String value = (String) this.metadata.get (name);
		if (value == null)
			throw new SQLException("Error in DatabaseMetaData, name not defined - " + name, "S1009");	
		// Only the exact string "true" counts as true; "TRUE", "True", "1" and "yes" all read as
		// false.
		if (value.equals("true"))
			return true;
		else
			return false;
	}
	
	/** 
	 * True if all the procedures returned by getProcedures can be called by the current user.
	 * @see java.sql.DatabaseMetaData#allProceduresAreCallable()
	 */
	public boolean allProceduresAreCallable() throws SQLException {
		return getBooleanMetaData ("AllProceduresCallable");		
	}
	
	/** 
	 * True if all the tables returned by getTables can be selected by the current user.
	 * @see java.sql.DatabaseMetaData#allTablesAreSelectable()
	 */
	public boolean allTablesAreSelectable() throws SQLException {
		return getBooleanMetaData ("AllTablesSelectable");
	}
	
	/** 
	 * Returns the url for this database connections.
	 * @see java.sql.DatabaseMetaData#getURL()
	 */
	public String getURL() throws SQLException {
		// Taken from the connection itself rather than from the cached table, so no __dbinfo call
		// happens here.
		return dbmsConnection.getURL ();
	}
	
	/** 
	 *  Returns the username for this database connection.
	 * @see java.sql.DatabaseMetaData#getUserName()
	 */
	public String getUserName() throws SQLException {
		return dbmsConnection.getUser ();
	}
	
	/** 
	 *  True if the database is in read-only mode; false otherwise.
	 * @see java.sql.DatabaseMetaData#isReadOnly()
	 */
	public boolean isReadOnly() throws SQLException {
		// Reflects the connection's read-only setting at the time of the call, not a cached value.
		return dbmsConnection.isReadOnly ();
	}
	
	/** 
	 *  True if NULL values are sorted high,
	 * @see java.sql.DatabaseMetaData#nullsAreSortedHigh()
	 */
	public boolean nullsAreSortedHigh() throws SQLException {
		return getBooleanMetaData ("NullSortsHigh");
	}
	
	/** 
	 * True if NULL values are sorted low,
	 * @see java.sql.DatabaseMetaData#nullsAreSortedLow()
	 */
	public boolean nullsAreSortedLow() throws SQLException {
		return getBooleanMetaData ("NullSortsLow");
	}
	
	/** 
	 * True if NULL values are sorted at start of list.
	 * @see java.sql.DatabaseMetaData#nullsAreSortedAtStart()
	 */
	public boolean nullsAreSortedAtStart() throws SQLException {
		return getBooleanMetaData ("NullSortsAtStart");
	}
	
	/** 
	 * True if NULL values are sorted at end of list.
	 * @see java.sql.DatabaseMetaData#nullsAreSortedAtEnd()
	 */
	public boolean nullsAreSortedAtEnd() throws SQLException {
		return getBooleanMetaData ("NullSortsAtEnd");
	}
		
	/** 
	 * Returns the name of this database product.
	 * @see java.sql.DatabaseMetaData#getDatabaseProductName()
	 */
	public String getDatabaseProductName() throws SQLException {
		return getStringMetaData ("DatabaseProductName");
	}
	
	/** 
	 * Returns the version of this database product.
	 * @see java.sql.DatabaseMetaData#getDatabaseProductVersion()
	 */
	public String getDatabaseProductVersion() throws SQLException {
		return getStringMetaData ("DatabaseProductVersion");
	}
	
	/** 
	 * Returns the name of the driver.
	 * @see java.sql.DatabaseMetaData#getDriverName()
	 */
	public String getDriverName() throws SQLException {
		return getStringMetaData ("DriverName");
	}
	
	/** 
	 * Returns the version of the driver.
	 * @see java.sql.DatabaseMetaData#getDriverVersion()
	 */
	public String getDriverVersion() throws SQLException {
		return getStringMetaData ("DriverVersion");
	}
	
	/** 
	 * Returns the major version of the driver.
	 * @see java.sql.DatabaseMetaData#getDriverMajorVersion()
	 */
	public int getDriverMajorVersion() {
		// Hard-coded and independent of the DriverVersion value the server sends, so this method
		// never calls the server and cannot fail.
		return 4;
	}
	
	/** 
	 * Returns the minor version of the driver.
	 * @see java.sql.DatabaseMetaData#getDriverMinorVersion()
	 */
	public int getDriverMinorVersion() {
		// Hard-coded like the major version; together they read as version 4.0.
		return 0;
	}
	
	/** 
	 *  True if the database stores tables in local files.
	 * @see java.sql.DatabaseMetaData#usesLocalFiles()
	 */
	public boolean usesLocalFiles() throws SQLException {
		return getBooleanMetaData ("UsesLocalFiles");
	}
	
	/** 
	 *  True if the database stores tables in a local file for each table.
	 * @see java.sql.DatabaseMetaData#usesLocalFilePerTable()
	 */
	public boolean usesLocalFilePerTable() throws SQLException {
		return getBooleanMetaData ("UsesLocalFilePerTable");
	}
	
	 /** 
	 * True if SQL identifiers are case sensitive and case insensitive processing of identifiers is supported.
	 * @see java.sql.DatabaseMetaData#supportsMixedCaseIdentifiers()
	 */
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		// The cache key differs from the method name: this method reads the unquoted-identifier
		// key. Every key string in these getters must match, character for character, the key the
		// server sends in its row.
		return getBooleanMetaData ("SupportsUnquotedMixedCaseIdentifiers");
	}
	
	/** 
	 * True if SQL identifiers stored are upper case.
	 * @see java.sql.DatabaseMetaData#storesUpperCaseIdentifiers()
	 */
	public boolean storesUpperCaseIdentifiers() throws SQLException {
		return getBooleanMetaData ("StoresUnquotedUpperCaseIdentifiers");
	}
	
	/** 
	 * True if SQL identifiers stored are lower case.
	 * @see java.sql.DatabaseMetaData#storesLowerCaseIdentifiers()
	 */
	public boolean storesLowerCaseIdentifiers() throws SQLException {
		return getBooleanMetaData ("StoresUnquotedLowerCaseIdentifiers");
	}
	
	/** 
	 * True if SQL identifiers stored are in mixed case.
	 * @see java.sql.DatabaseMetaData#storesMixedCaseIdentifiers()
	 */
	public boolean storesMixedCaseIdentifiers() throws SQLException {
		return getBooleanMetaData ("StoresUnquotedMixedCaseIdentifiers");
	}
	
	/** 
	 * True if Quoted SQL identifiers are case sensitive and case insensitive processing of identifiers is supported.
	 * @see java.sql.DatabaseMetaData#supportsMixedCaseQuotedIdentifiers()
	 */
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		return getBooleanMetaData ("SupportsQuotedMixedCaseIdentifiers");
	}
	
	/** 
	 * True if Quoted SQL identifiers stored are upper case.
	 * @see java.sql.DatabaseMetaData#storesUpperCaseQuotedIdentifiers()
	 */
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		return getBooleanMetaData ("StoresQuotedUpperCaseIdentifiers");
	}
	
	/** 
	 * True if Quoted SQL identifiers stored are lower case.
	 * @see java.sql.DatabaseMetaData#storesLowerCaseQuotedIdentifiers()
	 */
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		return getBooleanMetaData ("StoresQuotedLowerCaseIdentifiers");
	}
	
	/** 
	 * True if Quoted SQL identifiers stored are in mixed case.
	 * @see java.sql.DatabaseMetaData#storesMixedCaseQuotedIdentifiers()
	 */
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		return getBooleanMetaData ("StoresQuotedMixedCaseIdentifiers");
	}
	
	/** 
	 * Returns the string used to quote SQL identifiers.
	 * @see java.sql.DatabaseMetaData#getIdentifierQuoteString()
	 */
	public String getIdentifierQuoteString() throws SQLException {
		// This key starts with a capital G while the other "get" keys start with a lower-case g.
		// Lookups are case-sensitive, so the spelling must match what the server sends.
		return getStringMetaData ("GetIdentifierQuoteString");
	}
		
	/** 
	 * Returns a comma-separated list of all the SQL keywords that are NOT also SQL92 keywords.
	 * @see java.sql.DatabaseMetaData#getSQLKeywords()
	 */
	public String getSQLKeywords() throws SQLException {
		return getStringMetaData ("getSQLKeywords");
	}
	
	/** 
	 * Returns a comma-separated list of math functions available with this database.
	 * @see java.sql.DatabaseMetaData#getNumericFunctions()
	 */
	public String getNumericFunctions() throws SQLException {
		return getStringMetaData ("getNumericFunctions");
	}
	
	/** 
	 * Returns a comma-separated list of string functions available with this database.
	 * @see java.sql.DatabaseMetaData#getStringFunctions()
	 */
	public String getStringFunctions() throws SQLException {
		return getStringMetaData ("getStringFunctions");
	}
	
	/** 
	 * Returns a comma-separated list of system functions available with this database.
	 * @see java.sql.DatabaseMetaData#getSystemFunctions()
	 */
	public String getSystemFunctions() throws SQLException {
		return getStringMetaData ("getSystemFunctions");
	}
	
	/** 
	 * Returns a comma-separated list of time and date functions available with this database.
	 * @see java.sql.DatabaseMetaData#getTimeDateFunctions()
	 */
	public String getTimeDateFunctions() throws SQLException {
		return getStringMetaData ("getTimeDateFunctions");
	}
	
	/** 
	 * Returns the string that can be used to escape wildcard characters.
	 * @see java.sql.DatabaseMetaData#getSearchStringEscape()
	 */
	public String getSearchStringEscape() throws SQLException {
		return getStringMetaData ("getSearchStringEscape");
	}
	
	/** 
	 * Returns all the "extra" characters that can be used in unquoted identifier names.
	 * @see java.sql.DatabaseMetaData#getExtraNameCharacters()
	 */
	public String getExtraNameCharacters() throws SQLException {
		return getStringMetaData ("getExtraNameCharacters");
	}
	
	/** 
	 * True if this database supports ALTER TABLE with add column.
	 * @see java.sql.DatabaseMetaData#supportsAlterTableWithAddColumn()
	 */
	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		return getBooleanMetaData ("supportsAlterTableWithAddColumn");
	}
	
	/** 
	 * True if this database supports ALTER TABLE with drop column.
	 * @see java.sql.DatabaseMetaData#supportsAlterTableWithDropColumn()
	 */
	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		return getBooleanMetaData ("supportsAlterTableWithDropColumn");
	}
	
	/** 
	 * True if this database supports column aliasing.
	 * @see java.sql.DatabaseMetaData#supportsColumnAliasing()
	 */
	public boolean supportsColumnAliasing() throws SQLException {
		return getBooleanMetaData ("supportsColumnAliasing");
	}
	
	/** 
	 *  True if this database defines NULL when NULL is added to a non-NULL value.
	 * @see java.sql.DatabaseMetaData#nullPlusNonNullIsNull()
	 */
	public boolean nullPlusNonNullIsNull() throws SQLException {
		return getBooleanMetaData ("nullPlusNonNullIsNull");
	}
	
	/** 
	 * True if this database supports CONVERT.
	 * @see java.sql.DatabaseMetaData#supportsConvert()
	 */
	public boolean supportsConvert() throws SQLException {
		return getBooleanMetaData ("supportsConvert");
	}
	
	/** 
	 * True if this database supports CONVERT between two SQL types.
	 * @see java.sql.DatabaseMetaData#supportsConvert(int, int)
	 */
	public boolean supportsConvert(int fromType, int toType) throws SQLException {
		// Both type arguments are ignored, so every pair of types gets the same answer from the
		// single supportsConvertFromTo key.
		return getBooleanMetaData ("supportsConvertFromTo");
	}
	
	/** 
	 * True if this database supports table correlation names.
	 * @see java.sql.DatabaseMetaData#supportsTableCorrelationNames()
	 */
	public boolean supportsTableCorrelationNames() throws SQLException {
		return getBooleanMetaData ("supportsTableCorrelationNames");
	}
	
	/** 
	 * True if, when table correlation names are supported they are restricted to be different from the names of the tables.
	 * @see java.sql.DatabaseMetaData#supportsDifferentTableCorrelationNames()
	 */
	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		return getBooleanMetaData ("supportsDifferentTableCorrelationNames");
	}
	
	/** 
	 * True if this database supports expressions in ORDER BY lists.
	 * @see java.sql.DatabaseMetaData#supportsExpressionsInOrderBy()
	 */
	public boolean supportsExpressionsInOrderBy() throws SQLException {
		return getBooleanMetaData ("supportsExpressionsInOrderBy");
	}
	
	/** 
	 * True if this database supports using a column that is not in the SELECT statement in an ORDER BY clause.
	 * @see java.sql.DatabaseMetaData#supportsOrderByUnrelated()
	 */
	public boolean supportsOrderByUnrelated() throws SQLException {
		return getBooleanMetaData ("supportsOrderByUnrelated");
	}
	
	/** 
	 * True if this database supports some form of GROUP BY clause.
	 * @see java.sql.DatabaseMetaData#supportsGroupBy()
	 */
	public boolean supportsGroupBy() throws SQLException {
		return getBooleanMetaData ("supportsGroupBy");
	}
	
	/** 
	 * True if this database supports using a column that is not in the SELECT statement in a GROUP BY clause.
	 * @see java.sql.DatabaseMetaData#supportsGroupByUnrelated()
	 */
	public boolean supportsGroupByUnrelated() throws SQLException {
		return getBooleanMetaData ("supportsGroupByUnrelated");
	}
	
	/** 
	 * True if this database supports using columns not included in the SELECT statement in a GROUP BY clause provided that all of the columns in the SELECT statement are included in the GROUP BY clause.
	 * @see java.sql.DatabaseMetaData#supportsGroupByBeyondSelect()
	 */
	public boolean supportsGroupByBeyondSelect() throws SQLException {
		return getBooleanMetaData ("supportsGroupByBeyondSelect");
	}
	
	/** 
	 * True if this database supports specifying a LIKE escape clause.
	 * @see java.sql.DatabaseMetaData#supportsLikeEscapeClause()
	 */
	public boolean supportsLikeEscapeClause() throws SQLException {
		return getBooleanMetaData ("supportsLikeEscapeClause");
	}
	
	/** 
	 * True if this database supports getting multiple ResultSets from a single call to the method execute.
	 * @see java.sql.DatabaseMetaData#supportsMultipleResultSets()
	 */
	public boolean supportsMultipleResultSets() throws SQLException {
		return getBooleanMetaData ("supportsMultipleResultSets");
	}
	
	/** 
	 * True if this database allows having multiple transactions open at once (on different connections).
	 * @see java.sql.DatabaseMetaData#supportsMultipleTransactions()
	 */
	public boolean supportsMultipleTransactions() throws SQLException {
		return getBooleanMetaData ("supportsMultipleTransactions");
	}
	
	/** 
	 * True if columns can be defined as non-nullable.
	 * @see java.sql.DatabaseMetaData#supportsNonNullableColumns()
	 */
	public boolean supportsNonNullableColumns() throws SQLException {
		return getBooleanMetaData ("supportsNonNullableColumns");
	}
	
	/** 
	 * True if this database supports the ODBC Minimum SQL grammar.
	 * @see java.sql.DatabaseMetaData#supportsMinimumSQLGrammar()
	 */
	public boolean supportsMinimumSQLGrammar() throws SQLException {
		return getBooleanMetaData ("supportsMinimumSQLGrammar");
	}
	
	/** 
	 * True if this database supports the ODBC Core SQL grammar.
	 * @see java.sql.DatabaseMetaData#supportsCoreSQLGrammar()
	 */
	public boolean supportsCoreSQLGrammar() throws SQLException {
		return getBooleanMetaData ("supportsCoreSQLGrammar");
	}
	
	/** 
	 * True if this database supports the ODBC Extended SQL grammar.
	 * @see java.sql.DatabaseMetaData#supportsExtendedSQLGrammar()
	 */
	public boolean supportsExtendedSQLGrammar() throws SQLException {
		return getBooleanMetaData ("supportsExtendedSQLGrammar");
	}
	
	/** 
	 * True if this database supports the ANSI92 entry level SQL grammar.
	 * @see java.sql.DatabaseMetaData#supportsANSI92EntryLevelSQL()
	 */
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		return getBooleanMetaData ("supportsANSI92EntryLevelSQL");
	}
	
	/** 
	 * True if this database supports the ANSI92 intermediate SQL grammar.
	 * @see java.sql.DatabaseMetaData#supportsANSI92IntermediateSQL()
	 */
	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		// The key contains "IntermediateLevel" although the method name says only "Intermediate".
		return getBooleanMetaData ("supportsANSI92IntermediateLevelSQL");
	}
	
	/** 
	 * True if this database supports the ANSI92 full SQL grammar.
	 * @see java.sql.DatabaseMetaData#supportsANSI92FullSQL()
	 */
	public boolean supportsANSI92FullSQL() throws SQLException {
		return getBooleanMetaData ("supportsANSI92FullSQL");
	}
	
	/** 
	 * True if this database supports the SQL Integrity Enhancement Facility.
	 * @see java.sql.DatabaseMetaData#supportsIntegrityEnhancementFacility()
	 */
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		return getBooleanMetaData ("supportsIntegrityEnhancementFacility");
	}
	
	/** 
	 * True if this database supports some form of outer join.
	 * @see java.sql.DatabaseMetaData#supportsOuterJoins()
	 */
	public boolean supportsOuterJoins() throws SQLException {
		return getBooleanMetaData ("supportsOuterJoins");
	}
	
	/** 
	 * True if this database supports full nested outer joins.
	 * @see java.sql.DatabaseMetaData#supportsFullOuterJoins()
	 */
	public boolean supportsFullOuterJoins() throws SQLException {
		return getBooleanMetaData ("supportsFullOuterJoins");
	}
	
	/** 
	 * True if this database provides limited support for outer joins.
	 * @see java.sql.DatabaseMetaData#supportsLimitedOuterJoins()
	 */
	public boolean supportsLimitedOuterJoins() throws SQLException {
		return getBooleanMetaData ("supportsLimitedOuterJoins");
	}
	
	/** 
	 * Returns what the database vendor calls a schema.
	 * @see java.sql.DatabaseMetaData#getSchemaTerm()
	 */
	public String getSchemaTerm() throws SQLException {
		return getStringMetaData ("getSchemaTerm");
	}
	
	/** 
	 * Returns what the database vendor calls a procedure.
	 * @see java.sql.DatabaseMetaData#getProcedureTerm()
	 */
	public String getProcedureTerm() throws SQLException {
		return getStringMetaData ("getProcedureTerm");
	}
	
	/** 
	 * Returns what the database vendor calls a catalog.
	 * @see java.sql.DatabaseMetaData#getCatalogTerm()
	 */
	public String getCatalogTerm() throws SQLException {
		return getStringMetaData ("getCatalogTerm");
	}
	
	/** 
	 * True if the catalog name appears at the start of a fully qualified table name.
	 * @see java.sql.DatabaseMetaData#isCatalogAtStart()
	 */
	public boolean isCatalogAtStart() throws SQLException {
		return getBooleanMetaData ("isCatalogAtStart");
	}
	
	/** 
	 * Returns the String separator between the catalog name and the table name (if any).
	 * @see java.sql.DatabaseMetaData#getCatalogSeparator()
	 */
	public String getCatalogSeparator() throws SQLException {
		return getStringMetaData ("getCatalogSeparator");
	}
	
	/** 
	 * True if a schema name can be used in a data manipulation statement.
	 * @see java.sql.DatabaseMetaData#supportsSchemasInDataManipulation()
	 */
	public boolean supportsSchemasInDataManipulation() throws SQLException {
		return getBooleanMetaData ("supportsSchemasInDataManipulation");
	}
	
	/** 
	 *  True if a schema name can be used in a procedure call statement.
	 * @see java.sql.DatabaseMetaData#supportsSchemasInProcedureCalls()
	 */
	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		return getBooleanMetaData ("supportsSchemasInProcedureCalls");
	}
	
	/** 
	 * True if a schema name can be used in a table definition statement.
	 * @see java.sql.DatabaseMetaData#supportsSchemasInTableDefinitions()
	 */
	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		return getBooleanMetaData ("supportsSchemasInTableDefinitions");
	}
	
	/** 
	 * True if a schema name can be used in an index definition statement.
	 * @see java.sql.DatabaseMetaData#supportsSchemasInIndexDefinitions()
	 */
	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		return getBooleanMetaData ("supportsSchemasInIndexDefinitions");
	}
	
	/** 
	 * True if a schema name can be used in a privilege definition statement.
	 * @see java.sql.DatabaseMetaData#supportsSchemasInPrivilegeDefinitions()
	 */
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		return getBooleanMetaData ("supportsSchemasInPrivilegeDefinitions");
	}
	
	/** 
	 * True if a catalog name can be used in a data manipulation statement.
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInDataManipulation()
	 */
	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		return getBooleanMetaData ("supportsCatalogsInDataManipulation");
	}
	
	/** 
	 * True if a catalog name can be used in a procedure call statement.
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInProcedureCalls()
	 */
	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		return getBooleanMetaData ("supportsCatalogsInProcedureCalls");
	}
	
	/** 
	 * True if a catalog name can be used in a table definition statement.
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInTableDefinitions()
	 */
	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		return getBooleanMetaData ("supportsCatalogsInTableDefinitions");
	}
	
	/** 
	 * True if a catalog name can be used in an index definition statement.
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInIndexDefinitions()
	 */
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		return getBooleanMetaData ("supportsCatalogsInIndexDefinitions");
	}
	
	/** 
	 * True if a catalog name can be used in a privilege definition statement.
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInPrivilegeDefinitions()
	 */
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		return getBooleanMetaData ("supportsCatalogsInPrivilegeDefinitions");
	}
	
	/** 
	 *  True if this database supports positioned DELETE statements.
	 * @see java.sql.DatabaseMetaData#supportsPositionedDelete()
	 */
	public boolean supportsPositionedDelete() throws SQLException {
		return getBooleanMetaData ("supportsPositionedDelete");
	}
	
	/** 
	 * True if this database supports positioned UPDATE statements.
	 * @see java.sql.DatabaseMetaData#supportsPositionedUpdate()
	 */
	public boolean supportsPositionedUpdate() throws SQLException {
		return getBooleanMetaData ("supportsPositionedUpdate");
	}
	
	/** 
	 * True if this database supports SELECT FOR UPDATE statements.
	 * @see java.sql.DatabaseMetaData#supportsSelectForUpdate()
	 */
	public boolean supportsSelectForUpdate() throws SQLException {
		return getBooleanMetaData ("supportsSelectForUpdate");
	}
	
	/** 
	 * True if this database supports stored procedure calls using the stored procedure escape syntax.
	 * @see java.sql.DatabaseMetaData#supportsStoredProcedures()
	 */
	public boolean supportsStoredProcedures() throws SQLException {
		return getBooleanMetaData ("supportsStoredProcedures");
	}
	
	/** 
	 * True if this database supports subqueries in comparison expressions.
	 * @see java.sql.DatabaseMetaData#supportsSubqueriesInComparisons()
	 */
	public boolean supportsSubqueriesInComparisons() throws SQLException {
		return getBooleanMetaData ("supportsSubqueriesInComparisons");
	}
	
	/** 
	 * True if this database supports subqueries in EXISTS expressions.
	 * @see java.sql.DatabaseMetaData#supportsSubqueriesInExists()
	 */
	public boolean supportsSubqueriesInExists() throws SQLException {
		return getBooleanMetaData ("supportsSubqueriesInExists");
	}
	
	/** 
	 * True if this database supports subqueries in IN statements.
	 * @see java.sql.DatabaseMetaData#supportsSubqueriesInIns()
	 */
	public boolean supportsSubqueriesInIns() throws SQLException {
		return getBooleanMetaData ("supportsSubqueriesInIns");
	}
	
	/** 
	 * True if this database supports subqueries in quantified expressions.
	 * @see java.sql.DatabaseMetaData#supportsSubqueriesInQuantifieds()
	 */
	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		return getBooleanMetaData ("supportsSubqueriesInQuantifieds");
	}
	
	/** 
	 * True if this database supports correlated subqueries.
	 * @see java.sql.DatabaseMetaData#supportsCorrelatedSubqueries()
	 */
	public boolean supportsCorrelatedSubqueries() throws SQLException {
		return getBooleanMetaData ("supportsCorrelatedSubqueries");
	}

	/** 
	 * True if this database supports UNION.
	 * @see java.sql.DatabaseMetaData#supportsUnion()
	 */
	public boolean supportsUnion() throws SQLException {
		return getBooleanMetaData ("supportsUnion");
	}
	
	/** 
	 * True if this database supports UNION ALL.
	 * @see java.sql.DatabaseMetaData#supportsUnionAll()
	 */
	public boolean supportsUnionAll() throws SQLException {
		return getBooleanMetaData ("supportsUnionAll");
	}
	
	/** 
	 * True if this database supports cursors that remain open across commits.
	 * @see java.sql.DatabaseMetaData#supportsOpenCursorsAcrossCommit()
	 */
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		return getBooleanMetaData ("supportsOpenCursorsAcrossCommit");
	}
	
	/** 
	 * True if this database supports cursors that remain open across rollbacks.
	 * @see java.sql.DatabaseMetaData#supportsOpenCursorsAcrossRollback()
	 */
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		return getBooleanMetaData ("supportsOpenCursorsAcrossRollback");
	}
	
	/** 
	 * True if this database supports statements that remain open across commits.
	 * @see java.sql.DatabaseMetaData#supportsOpenStatementsAcrossCommit()
	 */
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		return getBooleanMetaData ("supportsOpenStatementsAcrossCommit");
	}
	
	/** 
	 * True if this database supports statements that remain open across rollbacks.
	 * @see java.sql.DatabaseMetaData#supportsOpenStatementsAcrossRollback()
	 */
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		return getBooleanMetaData ("supportsOpenStatementsAcrossRollback");
	}
	
	/** 
	 * Returns the maximum number of hex characters this database allows in an inline binary literal.
	 * @see java.sql.DatabaseMetaData#getMaxBinaryLiteralLength()
	 */
	public int getMaxBinaryLiteralLength() throws SQLException {
		return getIntegerMetaData ("getMaxBinaryLiteralLength");
	}

	/** 
	 * Returns the maximum length for a character literal.
	 * @see java.sql.DatabaseMetaData#getMaxCharLiteralLength()
	 */
	public int getMaxCharLiteralLength() throws SQLException {
		return getIntegerMetaData ("getMaxCharLiteralLength");
	}
	
	/** 
	 * Returns the maximum number of characters this database allows for a column name.
	 * @see java.sql.DatabaseMetaData#getMaxColumnNameLength()
	 */
	public int getMaxColumnNameLength() throws SQLException {
		return getIntegerMetaData ("getMaxColumnNameLength");
	}
	
	/** 
	 * Returns the maximum number of columns this database allows in a GROUP BY clause.
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInGroupBy()
	 */
	public int getMaxColumnsInGroupBy() throws SQLException {
		return getIntegerMetaData ("getMaxColumnsInGroupBy");
	}
	
	/** 
	 * Returns the maximum number of columns this database allows in an index.
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInIndex()
	 */
	public int getMaxColumnsInIndex() throws SQLException {
		return getIntegerMetaData ("getMaxColumnsInIndex");
	}
	
	/** 
	 * Returns the maximum number of columns this database allows in an ORDER BY clause.
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInOrderBy()
	 */
	public int getMaxColumnsInOrderBy() throws SQLException {
		return getIntegerMetaData ("getMaxColumnsInOrderBy");
	}
	
	/** 
	 * Returns the maximum number of columns this database allows in a SELECT clause.
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInSelect()
	 */
	public int getMaxColumnsInSelect() throws SQLException {
		return getIntegerMetaData ("getMaxColumnsInSelect");
	}
	
	/** 
	 * Returns the maximum number of columns this database allows in a table.
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInTable()
	 */
	public int getMaxColumnsInTable() throws SQLException {
		return getIntegerMetaData ("getMaxColumnsInTable");
	}
	
	/** 
	 * Returns the maximum number of concurrent connections to this database that are possible.
	 * @see java.sql.DatabaseMetaData#getMaxConnections()
	 */
	public int getMaxConnections() throws SQLException {
		return getIntegerMetaData ("getMaxConnections");
	}
	
	/** 
	 * Returns the maximum number of characters that this database allows in a cursor name.
	 * @see java.sql.DatabaseMetaData#getMaxCursorNameLength()
	 */
	public int getMaxCursorNameLength() throws SQLException {
		return getIntegerMetaData ("getMaxCursorNameLength");
	}	
	
	/** 
	 * Returns the maximum number of bytes this database allows for an index, including all of the parts of the index.
	 * @see java.sql.DatabaseMetaData#getMaxIndexLength()
	 */
	public int getMaxIndexLength() throws SQLException {
		return getIntegerMetaData ("getMaxIndexLength");
	}
	
	/** 
	 * Returns the maximum number of characters this database allows for a schema name.
	 * @see java.sql.DatabaseMetaData#getMaxSchemaNameLength()
	 */
	public int getMaxSchemaNameLength() throws SQLException {
		return getIntegerMetaData ("getMaxSchemaNameLength");
	}
	
	/** 
	 * Returns the maximum number of characters this database allows for a procedure name.
	 * @see java.sql.DatabaseMetaData#getMaxProcedureNameLength()
	 */
	public int getMaxProcedureNameLength() throws SQLException {
		return getIntegerMetaData ("getMaxProcedureNameLength");
	}
	
	/** 
	 * Returns the maximum number of characters this database allows for a catalog name.
	 * @see java.sql.DatabaseMetaData#getMaxCatalogNameLength()
	 */
	public int getMaxCatalogNameLength() throws SQLException {
		return getIntegerMetaData ("getMaxCatalogNameLength");
	}
	
	/** 
	 * Returns the maximum number of bytes this database allows in a single row.
	 * @see java.sql.DatabaseMetaData#getMaxRowSize()
	 */
	public int getMaxRowSize() throws SQLException {
		return getIntegerMetaData ("getMaxRowSize");
	}
	
	/** 
	 * True if the value returned by getMaxRowSize includes the SQL data types LONGVARCHAR and LONGVARBINARY.
	 * @see java.sql.DatabaseMetaData#doesMaxRowSizeIncludeBlobs()
	 */
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		return getBooleanMetaData ("doesMaxRowSizeIncludeBlobs");
	}
	
	/** 
	 * Returns the maximum number of characters this database allows in an SQL statment.
	 * @see java.sql.DatabaseMetaData#getMaxStatementLength()
	 */
	public int getMaxStatementLength() throws SQLException {
		return getIntegerMetaData ("getMaxStatementLength");
	}
	
	/** 
	 * Returns the maximum number of active statements to this database that can be open at the same time.
	 * @see java.sql.DatabaseMetaData#getMaxStatements()
	 */
	public int getMaxStatements() throws SQLException {
		return getIntegerMetaData ("getMaxStatements");
	}
	
	/** 
	 * Returns the maximum number of characters this database allows for a table name.
	 * @see java.sql.DatabaseMetaData#getMaxTableNameLength()
	 */
	public int getMaxTableNameLength() throws SQLException {
		return getIntegerMetaData ("getMaxTableNameLength");
	}
	
	/** 
	 * Returns the maximum number of tables this database allows in a SELECT statement.
	 * @see java.sql.DatabaseMetaData#getMaxTablesInSelect()
	 */
	public int getMaxTablesInSelect() throws SQLException {
		return getIntegerMetaData ("getMaxTablesInSelect");
	}
	
	/** 
	 * Returns the maximum number of characters this database allows for a user name.
	 * @see java.sql.DatabaseMetaData#getMaxUserNameLength()
	 */
	public int getMaxUserNameLength() throws SQLException {
		return getIntegerMetaData ("getMaxUserNameLength");
	}
	
	/** 
	 * Returns the database's default transaction isolation level.
	 * @see java.sql.DatabaseMetaData#getDefaultTransactionIsolation()
	 */
	public int getDefaultTransactionIsolation() throws SQLException {
		// Read from the server table. It is not checked against the fixed answers given by
		// supportsTransactionIsolationLevel.
		return getIntegerMetaData ("getDefaultTransactionIsolation");
	}
	
	/** 
	 * True if this database supports transactions.
	 * @see java.sql.DatabaseMetaData#supportsTransactions()
	 */
	public boolean supportsTransactions() throws SQLException {
		return getBooleanMetaData ("supportsTransactions");
	}
	
	/** 
	 * True if this database supports the given transaction isolation level.
	 * @see java.sql.DatabaseMetaData#supportsTransactionIsolationLevel(int)
	 */
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
		// Answered locally from fixed rules, not from the server table. With the JDBC constants,
		// level 1 (read uncommitted), 2 (read committed) or 8 (serializable) gives true, and 0
		// (none) or 4 (repeatable read) gives false. Any other number, such as 3, throws
		// SQLException with state S1009.
		switch (level) {
		case Connection.TRANSACTION_READ_UNCOMMITTED:
		case Connection.TRANSACTION_READ_COMMITTED:
		case Connection.TRANSACTION_SERIALIZABLE:
			return true;
		case Connection.TRANSACTION_NONE:
		case Connection.TRANSACTION_REPEATABLE_READ:
			return false;
		default:
			throw new SQLException ("Invalid isolation level", "S1009");
		}				
	}
	
	/** 
	 * True if this database supports both data definition and data manipulation statements within a transaction.
	 * @see java.sql.DatabaseMetaData#supportsDataDefinitionAndDataManipulationTransactions()
	 */
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		return getBooleanMetaData ("supportsDataDefinitionAndDataManipulationTransactions");
	}
	
	/** 
	 * True if this database supports only data manipulation statements within a transaction.
	 * @see java.sql.DatabaseMetaData#supportsDataManipulationTransactionsOnly()
	 */
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		return getBooleanMetaData ("supportsDataManipulationTransactionsOnly");
	}
	
	/** 
	 * True if a data definition statement within a transaction forces the transaction to commit.
	 * @see java.sql.DatabaseMetaData#dataDefinitionCausesTransactionCommit()
	 */
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		return getBooleanMetaData ("dataDefinitionCausesTransactionCommit");
	}
	
	/** 
	 * True if this database ignores a data definition statement within a transaction.
	 * @see java.sql.DatabaseMetaData#dataDefinitionIgnoredInTransactions()
	 */
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		return getBooleanMetaData ("dataDefinitionIgnoredInTransactions");
	}
	
	/** 
	 * Returns information about the stored procedures available in this database.
	 * @param catalog if null no catalog name. Otherwise a catalog name.
	 * @param schemaPattern This parameter is the schema name pattern. The form is schema name, ie. SYSIBM, NULL means that the schema name should not be used to narrow down the search, % means match any substring of th schema name.
	 * @param procedureNamePattern This parameter is the procedure name, or a pattern that matches the procedure name.
	 * @see java.sql.DatabaseMetaData#getProcedures(java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		// Each catalog query binds its arguments by position into a stored procedure call. A null
		// or an empty string is sent as SQL NULL, so the procedure cannot tell the two apart.
		// Other strings, including patterns with wildcards, are passed as written, with no
		// escaping done here.
		PreparedStatement statement = dbmsConnection.prepareCall("{call __getProcedures(?, ?, ? )}");
		if (catalog == null || catalog.length()== 0)
			statement.setNull(1, java.sql.Types.VARCHAR);
		else
			statement.setString(1, catalog);		
		if (schemaPattern == null || schemaPattern.length()== 0)
			statement.setNull(2, java.sql.Types.VARCHAR);
		else
			statement.setString(2, schemaPattern);
		if (procedureNamePattern == null || procedureNamePattern.length()== 0)
			statement.setNull(3, java.sql.Types.VARCHAR);
		else
			statement.setString(3, procedureNamePattern);
		// The statement is not closed here, because closing a statement also closes its result
		// set, which is returned to the caller.
		return statement.executeQuery();
	}
	
	/** 
	 * Returns a description of a catalogs stored procedure parameters.
	 * @param catalog if null no catalog name. Otherwise a catalog name.
	 * @param schemaPattern This parameter is the schema name pattern. The form is schema name, ie. SYSIBM, NULL means that the schema name should not be used to narrow down the search, % means match any substring of th schema name.
	 * @param procedureNamePattern This parameter is the procedure name, or a pattern that matches the procedure name.
	 * @param columnNamePattern This parameter is the column name, or a pattern that matches the column name.
	 * @see java.sql.DatabaseMetaData#getProcedureColumns(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
		PreparedStatement statement = dbmsConnection.prepareCall("{call __getProcedureColumns(?, ?, ?, ? )}");
		if (catalog == null || catalog.length()== 0)
			statement.setNull(1, java.sql.Types.VARCHAR);
		else
			statement.setString(1, catalog);		
		if (schemaPattern == null || schemaPattern.length()== 0)
			statement.setNull(2, java.sql.Types.VARCHAR);
		else
			statement.setString(2, schemaPattern);
		if (procedureNamePattern == null || procedureNamePattern.length()== 0)
			statement.setNull(3, java.sql.Types.VARCHAR);
		else
			statement.setString(3, procedureNamePattern);
		if (columnNamePattern == null || columnNamePattern.length()== 0)
			statement.setNull(4, java.sql.Types.VARCHAR);
		else
			statement.setString(4, columnNamePattern);
		return statement.executeQuery();
	}
	
	/** 
	 * Returns a description of tables available in a catalog.
	 * @param catalog if null no catalog name. Otherwise a catalog name.
	 * @param schemaPattern This parameter is the schema name pattern. The form is schema name, ie. SYSIBM, NULL means that the schema name should not be used to narrow down the search, % means match any substring of th schema name.
	 * @param tableNamePattern This parameter is the table name, or a pattern that matches the table name.
	 * @param types A list of table types to include. Null returns all types.
	 * @see java.sql.DatabaseMetaData#getTables(java.lang.String, java.lang.String, java.lang.String, java.lang.String[])
	 */
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		PreparedStatement statement = dbmsConnection.prepareCall("{call __getTables(?, ?, ?, ? )}");
		if (catalog == null || catalog.length()== 0)
			statement.setNull(1, java.sql.Types.VARCHAR);
		else
			statement.setString(1, catalog);		
		if (schemaPattern == null || schemaPattern.length()== 0)
			statement.setNull(2, java.sql.Types.VARCHAR);
		else
			statement.setString(2, schemaPattern);
		if (tableNamePattern == null || tableNamePattern.length()== 0)
			statement.setNull(3, java.sql.Types.VARCHAR);
		else
			statement.setString(3, tableNamePattern);
		// A null types array becomes SQL NULL. The setNull call comes after setString, so setNull
		// is the binding that counts.
		if (types == null) {
			statement.setString(4,null);
			statement.setNull(4, java.sql.Types.VARCHAR);
		} else {
			// For a non-null array, the type names are trimmed and joined with commas and no
			// spaces. For example, {"TABLE", " VIEW "} sends "TABLE,VIEW". An empty array sends an
			// empty string, not NULL, and a null element throws NullPointerException from trim.
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i<types.length; i++) {
				buf.append (types[i].trim());
				if (i < types.length-1)
					buf.append(",");
			}
			statement.setString(4, buf.toString());
		}
		return statement.executeQuery();
	}
	
	/** 
	 * Returns the schema names available in this database.
	 * @see java.sql.DatabaseMetaData#getSchemas()
	 */
	public ResultSet getSchemas() throws SQLException {
		// No arguments are bound. The catalog-and-pattern overload of getSchemas throws IM001
		// instead.
		PreparedStatement statement = dbmsConnection.prepareCall("{call __getSchemas}");
		return statement.executeQuery();
	}

	/** 
	 * Returns the catalog names available in this database.
	 * @see java.sql.DatabaseMetaData#getCatalogs()
	 */
	public ResultSet getCatalogs() throws SQLException {
		PreparedStatement statement = dbmsConnection.prepareCall("{call __getCatalogs}");
		return statement.executeQuery();		
	}
	
	/** 
	 * Returns the table types available in this database.
	 * @see java.sql.DatabaseMetaData#getTableTypes()
	 */
	public ResultSet getTableTypes() throws SQLException {
		PreparedStatement statement = dbmsConnection.prepareCall("{call __tabletypes}");
		return statement.executeQuery();		
	}
	
	/** 
	 * Returns a description of table columns available in the specified catalog.
	 * @param catalog if null no catalog name. Otherwise a catalog name.
	 * @param schemaPattern This parameter is the schema name pattern. The form is schema name, ie. SYSIBM, NULL means that the schema name should not be used to narrow down the search, % means match any substring of th schema name.
	 * @param tableNamePattern This parameter is the table name, or a pattern that matches the table name.
	 * @param columnNamePattern This parameter is the column name, or a pattern that matches the column name.
	 * @see java.sql.DatabaseMetaData#getColumns(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		PreparedStatement statement = dbmsConnection.prepareCall("{call __getColumns(?, ?, ?, ? )}");		
		if (catalog == null || catalog.length()== 0)
			statement.setNull(1, java.sql.Types.VARCHAR);
		else
			statement.setString(1, catalog);		
		if (schemaPattern == null || schemaPattern.length()== 0)
			statement.setNull(2, java.sql.Types.VARCHAR);
		else
			statement.setString(2, schemaPattern);
		if (tableNamePattern == null || tableNamePattern.length()== 0)
			statement.setNull(3, java.sql.Types.VARCHAR);
		else
			statement.setString(3, tableNamePattern);
		if (columnNamePattern == null || columnNamePattern.length()== 0)
			statement.setNull(4, java.sql.Types.VARCHAR);
		else
			statement.setString(4, columnNamePattern);
		return statement.executeQuery();		
	}

	/**
	 * Works like getColumns but returns column access rights. schema and table are passed as
	 * given, and columnNamePattern is the only argument named as a pattern. As elsewhere, a null
	 * or empty value goes to the procedure as NULL.
	 */
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
		PreparedStatement statement = dbmsConnection.prepareCall("{call __getColumnPrivileges(?, ?, ?, ? )}");		
		if (catalog == null || catalog.length()== 0)
			statement.setNull(1, java.sql.Types.VARCHAR);
		else
			statement.setString(1, catalog);		
		if (schema == null || schema.length()== 0)
			statement.setNull(2, java.sql.Types.VARCHAR);
		else
			statement.setString(2, schema);
		if (table == null || table.length()== 0)
			statement.setNull(3, java.sql.Types.VARCHAR);
		else
			statement.setString(3, table);
		if (columnNamePattern == null || columnNamePattern.length()== 0)
			statement.setNull(4, java.sql.Types.VARCHAR);
		else
			statement.setString(4, columnNamePattern);
		return statement.executeQuery();		
	}
	
	/** 
	 * Returns a description of the access rights for each table available in a catalog.
	 * @param catalog if null no catalog name. Otherwise a catalog name.
	 * @param schemaPattern This parameter is the schema name pattern. The form is schema name, ie. SYSIBM, NULL means that the schema name should not be used to narrow down the search, % means match any substring of th schema name.
	 * @param tableNamePattern This parameter is the table name, or a pattern that matches the table name.
	 * @see java.sql.DatabaseMetaData#getTablePrivileges(java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		PreparedStatement statement = dbmsConnection.prepareCall("{call __getTablePrivileges(?, ?, ? )}");		
		if (catalog == null || catalog.length()== 0)
			statement.setNull(1, java.sql.Types.VARCHAR);
		else
			statement.setString(1, catalog);		
		if (schemaPattern == null || schemaPattern.length()== 0)
			statement.setNull(2, java.sql.Types.VARCHAR);
		else
			statement.setString(2, schemaPattern);
		if (tableNamePattern == null || tableNamePattern.length()== 0)
			statement.setNull(3, java.sql.Types.VARCHAR);
		else
			statement.setString(3, tableNamePattern);		
		return statement.executeQuery();		
	}
	
	/** 
	 * Returns a description of the Optimal set of columns that uniquely identifies a row in a table.
	 * @param catalog if null no catalog name. Otherwise a catalog name.
	 * @param schema This parameter is the schema name pattern. The form is schema name, ie. SYSIBM, NULL means that the schema name should not be used to narrow down the search, % means match any substring of th schema name.
	 * @param table This parameter is the table name, or a pattern that matches the table name.
	 * @param scope the kind of identifier. One of bestRowTemporary, bestRowTransaction, bestRowSession.
	 * @param nullable Nullable columns.
	 * @see java.sql.DatabaseMetaData#getBestRowIdentifier(java.lang.String, java.lang.String, java.lang.String, int, boolean)
	 */
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
		// scope is passed through as an int with no range check, and nullable is sent as the
		// one-letter string "Y" or "N" rather than as a boolean.
		PreparedStatement statement = dbmsConnection.prepareCall("{call __getBestRowIdentifier( ?, ?, ?, ?, ? )}");		
		if (catalog == null || catalog.length()== 0)
			statement.setNull(1, java.sql.Types.VARCHAR);
		else
			statement.setString(1, catalog);		
		if (schema == null || schema.length()== 0)
			statement.setNull(2, java.sql.Types.VARCHAR);
		else
			statement.setString(2, schema);
		if (table == null || table.length()== 0)
			statement.setNull(3, java.sql.Types.VARCHAR);
		else
			statement.setString(3, table);
		statement.setInt(4, scope);
		if (nullable) 
			statement.setString(5,"Y");
		else
			statement.setString(5,"N");		
		return statement.executeQuery();			
	}
	
	/** 
	 *  Returns a description of a table's columns that are automatically updated when any value in a row is updated.
	 * @param catalog if null no catalog name. Otherwise a catalog name.
	 * @param schema This parameter is the schema name pattern. The form is schema name, ie. SYSIBM, NULL means that the schema name should not be used to narrow down the search, % means match any substring of th schema name.
	 * @param table This parameter is the table name, or a pattern that matches the table name.
	 * @see java.sql.DatabaseMetaData#getVersionColumns(java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		PreparedStatement statement = dbmsConnection.prepareCall("{call __getVersionColumns(?, ?, ?)}");
		if (catalog == null || catalog.length()== 0)
			statement.setNull(1, java.sql.Types.VARCHAR);
		else
			statement.setString(1, catalog);		
		if (schema == null || schema.length()== 0)
			statement.setNull(2, java.sql.Types.VARCHAR);
		else
			statement.setString(2, schema);
		if (table == null || table.length()== 0)
			statement.setNull(3, java.sql.Types.VARCHAR);
		else
			statement.setString(3, table);
		return statement.executeQuery();
	}
	
	/** 
	 * Returns a description of a table's primary key columns.
	 * @param catalog if null no catalog name. Otherwise a catalog name.
	 * @param schema This parameter is the schema name pattern. The form is schema name, ie. SYSIBM, NULL means that the schema name should not be used to narrow down the search, % means match any substring of th schema name.
	 * @param table This parameter is the table name, or a pattern that matches the table name.
	 * @see java.sql.DatabaseMetaData#getPrimaryKeys(java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		// The procedure name includes "Table", unlike the JDBC method name; both must be kept as
		// they are for the call to reach the procedure.
		PreparedStatement statement = dbmsConnection.prepareCall("{call __getTablePrimaryKeys(?, ?, ?)}");
		if (catalog == null || catalog.length()== 0)
			statement.setNull(1, java.sql.Types.VARCHAR);
		else
			statement.setString(1, catalog);		
		if (schema == null || schema.length()== 0)
			statement.setNull(2, java.sql.Types.VARCHAR);
		else
			statement.setString(2, schema);
		if (table == null || table.length()== 0)
			statement.setNull(3, java.sql.Types.VARCHAR);
		else
			statement.setString(3, table);
		return statement.executeQuery();
	}
	
	/** 
	 * Returns a description of the primary key columns that are referenced by a table's foreign key columns.
	 * @param catalog if null no catalog name. Otherwise a catalog name.
	 * @param schema This parameter is the schema name pattern. The form is schema name, ie. SYSIBM, NULL means that the schema name should not be used to narrow down the search, % means match any substring of th schema name.
	 * @param table This parameter is the table name, or a pattern that matches the table name.
	 * @see java.sql.DatabaseMetaData#getImportedKeys(java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		PreparedStatement statement = dbmsConnection.prepareCall("{call __getImportedKeys(?, ?, ?)}");
		if (catalog == null || catalog.length()== 0)
			statement.setNull(1, java.sql.Types.VARCHAR);
		else
			statement.setString(1, catalog);		
		if (schema == null || schema.length()== 0)
			statement.setNull(2, java.sql.Types.VARCHAR);
		else
			statement.setString(2, schema);
		if (table == null || table.length()== 0)
			statement.setNull(3, java.sql.Types.VARCHAR);
		else
			statement.setString(3, table);
		return statement.executeQuery();
	}
	
	/** 
	 * Returns a description of a the foreign key columns that reference a table's primary key columns. (the foreign keys exported by a table)
	 * @param catalog if null no catalog name. Otherwise a catalog name.
	 * @param schema This parameter is the schema name pattern. The form is schema name, ie. SYSIBM, NULL means that the schema name should not be used to narrow down the search, % means match any substring of th schema name.
	 * @param table This parameter is the table name, or a pattern that matches the table name.
	 * @see java.sql.DatabaseMetaData#getExportedKeys(java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		PreparedStatement statement = dbmsConnection.prepareCall("{call __getExportedKeys(?, ?, ?)}");
		if (catalog == null || catalog.length()== 0)
			statement.setNull(1, java.sql.Types.VARCHAR);
		else
			statement.setString(1, catalog);		
		if (schema == null || schema.length()== 0)
			statement.setNull(2, java.sql.Types.VARCHAR);
		else
			statement.setString(2, schema);
		if (table == null || table.length()== 0)
			statement.setNull(3, java.sql.Types.VARCHAR);
		else
			statement.setString(3, table);
		return statement.executeQuery();
	}
	
	/** 
	 * Returns a description of the foreign key columns in the foreign key table that reference the primary key columns of the parent table.
	 * @param parentCatalog if null no catalog name. Otherwise a catalog name.
	 * @param parentSchema This parameter is the schema name pattern. The form is schema name, ie. SYSIBM, NULL means that the schema name should not be used to narrow down the search, % means match any substring of th schema name.
	 * @param parentTable This parameter is the table name, or a pattern that matches the table name.
	 * @param foreignCatalog if null no catalog name. Otherwise a catalog name.
	 * @param foreignSchema This parameter is the schema name pattern. The form is schema name, ie. SYSIBM, NULL means that the schema name should not be used to narrow down the search, % means match any substring of th schema name.
	 * @param foreignTable This parameter is the table name, or a pattern that matches the table name.
	 * @see java.sql.DatabaseMetaData#getCrossReference(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
		// The parameters are bound out of position order, which is fine because binding is by
		// index. Positions 1 to 3 hold the parent catalog, schema and table, and 4 to 6 the
		// foreign ones, in the order the procedure takes them.
		PreparedStatement statement = dbmsConnection.prepareCall("{call __getCrossReference(?, ?, ?, ?, ?, ?)}");
		if (parentCatalog == null || parentCatalog.length()== 0)
			statement.setNull(1, java.sql.Types.VARCHAR);
		else
			statement.setString(1, parentCatalog);
		
		if (foreignCatalog == null || foreignCatalog.length()== 0)
			statement.setNull(4, java.sql.Types.VARCHAR);
		else
			statement.setString(4, foreignCatalog);	
		
		if (parentSchema == null || parentSchema.length()== 0)
			statement.setNull(2, java.sql.Types.VARCHAR);
		else
			statement.setString(2, parentSchema);
		
		if (foreignSchema == null || foreignSchema.length()== 0)
			statement.setNull(5, java.sql.Types.VARCHAR);
		else
			statement.setString(5, foreignSchema);	
		
		if (parentTable == null || parentTable.length()== 0)
			statement.setNull(3, java.sql.Types.VARCHAR);
		else
			statement.setString(3, parentTable);
		
		if (foreignTable == null || foreignTable.length()== 0)
			statement.setNull(6, java.sql.Types.VARCHAR);
		else
			statement.setString(6, foreignTable);
	
		return statement.executeQuery();
	}
	
	/** 
	 * Returns a description of all the SQL types supported by this database.
	 * @see java.sql.DatabaseMetaData#getTypeInfo()
	 */
	public ResultSet getTypeInfo() throws SQLException {
		PreparedStatement statement = dbmsConnection.prepareCall("{call __typeinfo}");
		return statement.executeQuery();
	}
	
	/** 
	 * Returns a description of a tables indices and statistics.
	 * @param catalog if null no catalog name. Otherwise a catalog name.
	 * @param schema This parameter is the schema name pattern. The form is schema name, ie. SYSIBM, NULL means that the schema name should not be used to narrow down the search, % means match any substring of th schema name.
	 * @param table This parameter is the table name, or a pattern that matches the table name.
	 * @param unique Unique values only
	 * @param approximate Approximatations allowed
	 * @see java.sql.DatabaseMetaData#getIndexInfo(java.lang.String, java.lang.String, java.lang.String, boolean, boolean)
	 */
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
		// unique goes to the procedure as "Y" or "N". Parameter 5 is always "D" whatever
		// approximate holds, so approximate has no effect on the call.
		PreparedStatement statement = dbmsConnection.prepareCall("{call __getIndexInfo(?, ?, ?, ?, ? )}");		
		if (catalog == null || catalog.length()== 0)
			statement.setNull(1, java.sql.Types.VARCHAR);
		else
			statement.setString(1, catalog);		
		if (schema == null || schema.length()== 0)
			statement.setNull(2, java.sql.Types.VARCHAR);
		else
			statement.setString(2, schema);
		if (table == null || table.length()== 0)
			statement.setNull(3, java.sql.Types.VARCHAR);
		else
			statement.setString(3, table);
		if (unique)
			statement.setString(4,"Y");
		else
			statement.setString(4,"N");
		statement.setString(5,"D");
		if (catalog == null || catalog.length()== 0)
			statement.setNull(1, java.sql.Types.VARCHAR);
		if (schema == null || schema.length()== 0)
			statement.setNull(2, java.sql.Types.VARCHAR);
		return statement.executeQuery();	
	}
	

	/**
	 * From here on, every method except getConnection throws SQLException with SQLState IM001
	 * instead of answering false or returning an empty result. A caller probing a capability such
	 * as batch updates or savepoints must catch the exception.
	 */
	public boolean supportsResultSetType(int type) throws SQLException {
		throw new SQLException("supportsResultSetType not available.", "IM001");
	}

	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		throw new SQLException("supportsResultSetConcurrency not available.", "IM001");
	}

	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		throw new SQLException("ownUpdatesAreVisible not available.", "IM001");
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException {
		throw new SQLException("ownDeletesAreVisible not available.", "IM001");
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException {
		throw new SQLException("ownInsertsAreVisible not available.", "IM001");
	}

	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		throw new SQLException("othersUpdatesAreVisible not available.", "IM001");
	}

	public boolean othersDeletesAreVisible(int type) throws SQLException {
		throw new SQLException("othersDeletesAreVisible not available.", "IM001");
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException {
		throw new SQLException("othersInsertsAreVisible not available.", "IM001");
	}

	public boolean updatesAreDetected(int type) throws SQLException {
		throw new SQLException("updatesAreDetected not available.", "IM001");
	}

	public boolean deletesAreDetected(int type) throws SQLException {
		throw new SQLException("deletesAreDetected not available.", "IM001");
	}

	public boolean insertsAreDetected(int type) throws SQLException {
		throw new SQLException("insertsAreDetected not available.", "IM001");
	}

	public boolean supportsBatchUpdates() throws SQLException {
		throw new SQLException("supportsBatchUpdates not available.", "IM001");
	}

	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
		throw new SQLException("getUDTs not available.", "IM001");
	}

	/**
	 * Returns the same connection object passed to the constructor, seen through the
	 * java.sql.Connection type.
	 */
	public Connection getConnection() throws SQLException {
		return dbmsConnection;
	}

	public boolean supportsSavepoints() throws SQLException {
		throw new SQLException("supportsSavepoints not available.", "IM001");
	}

	public boolean supportsNamedParameters() throws SQLException {
		throw new SQLException("supportsNamedParameters not available.", "IM001");
	}

	public boolean supportsMultipleOpenResults() throws SQLException {
		throw new SQLException("supportsMultipleOpenResults not available.", "IM001");
	}

	public boolean supportsGetGeneratedKeys() throws SQLException {
		throw new SQLException("supportsGetGeneratedKeys not available.", "IM001");
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		throw new SQLException("getSuperTypes not available.", "IM001");
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		throw new SQLException("getSuperTables not available.", "IM001");
	}

	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
		throw new SQLException("getAttributes not available.", "IM001");
	}

	public boolean supportsResultSetHoldability(int holdability) throws SQLException {
		throw new SQLException("supportsResultSetHoldability not available.", "IM001");
	}

	public int getResultSetHoldability() throws SQLException {
		throw new SQLException("getResultSetHoldability not available.", "IM001");
	}

	/**
	 * Throws even though getDatabaseProductVersion returns a version string from the server; no
	 * number is parsed out of that string.
	 */
	public int getDatabaseMajorVersion() throws SQLException {
		throw new SQLException("getDatabaseMajorVersion not available.", "IM001");
	}

	public int getDatabaseMinorVersion() throws SQLException {
		throw new SQLException("getDatabaseMinorVersion not available.", "IM001");
	}

	public int getJDBCMajorVersion() throws SQLException {
		throw new SQLException("getJDBCMajorVersion not available.", "IM001");
	}

	public int getJDBCMinorVersion() throws SQLException {
		throw new SQLException("getJDBCMinorVersion not available.", "IM001");
	}

	public int getSQLStateType() throws SQLException {
		throw new SQLException("getSQLStateType not available.", "IM001");
	}

	public boolean locatorsUpdateCopy() throws SQLException {
		throw new SQLException("locatorsUpdateCopy not available.", "IM001");
	}

	public boolean supportsStatementPooling() throws SQLException {
		throw new SQLException("supportsStatementPooling not available.", "IM001");
	}

	public java.sql.RowIdLifetime getRowIdLifetime() throws SQLException {
		throw new SQLException("getRowIdLifetime not available.", "IM001");
	}

	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		throw new SQLException("getSchemas not available.", "IM001");
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		throw new SQLException("supportsStoredFunctionsUsingCallSyntax not available.", "IM001");
	}

	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		throw new SQLException("autoCommitFailureClosesAllResultSets not available.", "IM001");
	}

	public ResultSet getClientInfoProperties() throws SQLException {
		throw new SQLException("getClientInfoProperties not available.", "IM001");
	}

	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
		throw new SQLException("getFunctions not available.", "IM001");
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
		throw new SQLException("getFunctionColumns not available.", "IM001");
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		throw new SQLException("getPseudoColumns not available.", "IM001");
	}

	public boolean generatedKeyAlwaysReturned() throws SQLException {
		throw new SQLException("generatedKeyAlwaysReturned not available.", "IM001");
	}

	/**
	 * unwrap and isWrapperFor also throw, so isWrapperFor cannot be used to test whether this
	 * object is a given type.
	 */
	public <T> T unwrap(java.lang.Class<T> iface) throws java.sql.SQLException {
		throw new SQLException("unwrap not available.", "IM001");
	}

	public boolean isWrapperFor(java.lang.Class<?> iface) throws java.sql.SQLException {
		throw new SQLException("isWrapperFor not available.", "IM001");
	}
}
