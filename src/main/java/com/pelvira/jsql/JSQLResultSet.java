/*
 * Serves the rows of one server-side statement to JDBC callers, pulling them in blocks over a
 * message dispatcher and converting each cell to the Java type asked for. setRowSet installs the
 * first block and its metadata, next() and moveToRow() move a cursor through the cached block, and
 * getNextSet() sends a get-results request whenever the cache runs out and the server still has
 * rows. Getters resolve a column through getColumnData(), which also records the column for
 * wasNull(), then hand the cell to static convert routines that other classes in the package can
 * call too. When the row set arrives empty, setStatement must come before setRowSet, because the
 * fetch it triggers decodes into the statement's row sets. Long and binary columns are read
 * through one current stream, which each cursor move or close() shuts, while updates, backward
 * scrolling and most optional features throw SQLState IM001.
 */
package com.pelvira.jsql;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

//==============================================================================
/**
 * Class to present resultset data to clients.
 */
public class JSQLResultSet extends Transceiver  implements ResultSet,JSQLMessages {
	/**
	 * Zero used by convertJSQLDataValueBoolean; compareTo ignores scale, so "0.00" also counts as
	 * zero there.
	 */
	private static final BigDecimal zeroBigD = new BigDecimal("0");
	/**
	 * Row set holding the metadata, the cached rows and the server status flag; getNextSet reads
	 * its status after each fetch, so it must be set before any fetch runs.
	 */
	private RowSet rowset;
	private JSQLResultMetaData resultMetaData;
	private JSQLStatement statement;
	/**
	 * True once the server has reported that it holds no more rows for this statement; it is
	 * copied from rowset.rowSetStatus after every block. next() and moveToRow() stop fetching when
	 * it is set, and close() then skips the abort message.
	 */
	private boolean bNoMoreResultsOnServer = false;
	/**
	 * Set by close(); afterwards next() returns false at once and a second close() sends nothing
	 * to the server.
	 */
	private boolean bStatementAborted = false;
	/**
	 * One-based index of the column read last on the current row, or -1 after each cursor move;
	 * wasNull() uses it to find the cell.
	 */
	int nLastColumnReadIndex = -1;
	/**
	 * Zero-based position of the current row inside the cached block; next() pre-increments it and
	 * resets it to 0 after a fresh block arrives.
	 */
	int nLastRowReadIndex = -1;
	/**
	 * Limit on rows a caller may see, where 0 means no limit. next() compares it with totalRows,
	 * while loadRow() and loadAllRows() compare it with row positions and cache size.
	 */
	private int maxRows;
	/**
	 * Count of rows next() has returned true for; it is only ever incremented, so with maxRows 5
	 * the sixth next() returns false even if the server holds more rows.
	 */
	private int totalRows;
	/**
	 * Passed to getResults when each block is decoded.
	 */
	private int maxFieldSize;
	private boolean bBeforeFirstRow;
	private boolean bAfterLastRow;
	/**
	 * Cells of the row the cursor is on; null until the first successful move, a state
	 * getColumnData reports as S1010.
	 */
	private JSQLDataValue[] vCurrentRow;
	private boolean bOnInsertRow = false;	
	/**
	 * One-based row number reported by getRow(); next() increments it on every call that gets past
	 * its early exits, and moveToRow() sets it directly.
	 */
	private int currentRow;
	/**
	 * Supplied to every DataMessage this result set builds.
	 */
	private BufferManager bufferManager;

	// current blob
	private JSQLInputStream objInputStream;

	/**
	 * Warning chain returned by getWarnings(); clearWarnings() sets it to null.
	 */
	private SQLWarning rootWarning;

	/**
	 * Cached block of rows, taken from rowset.rowSetData; each element is the JSQLDataValue array
	 * of one row, and close() empties the cache and sets this field to null.
	 */
	private Array vResultRows;

	//--------------------------------------------------------------------------
	/**
	 * Internal constructor
	 */
	protected JSQLResultSet(MessageDispatcher owningDispatcher,String id, BufferManager bufferManager)
			throws SQLException {

		// The dispatcher, owner id and buffer manager are used by every message this object sends;
		// no rows exist until setRowSet is called.
		this.dispatcher = owningDispatcher;
		this.ownerID = id;
		this.bufferManager = bufferManager;
	}
	
	/**
	 * Installs the row set the statement produced. When it carries neither metadata nor data, a
	 * block is fetched first; that fetch reads rowset.rowSetStatus and decodes into
	 * statement.rowsets, so the rowset field is assigned before it and setStatement must already
	 * have run.
	 */
	protected void setRowSet(RowSet rowset) throws SQLException
	{
		this.rowset = rowset;
		if(this.rowset.rowSetMetaData == null && this.rowset.rowSetData == null)
			getNextSet();
		
		// Metadata is built after the optional fetch so it sees the columns that fetch delivered.
		this.resultMetaData = new JSQLResultMetaData(rowset.rowSetMetaData, dispatcher.isOracleConnection);
		this.vResultRows = rowset.rowSetData;
		
		// An empty block leaves both flags false, so isBeforeFirst() reports false for a result
		// with no rows; a non-empty block puts the cursor before the first row.
		if(vResultRows.size() == 0)
		{
			bAfterLastRow = false;
			bBeforeFirstRow = false;
		}
		else
		{
			bBeforeFirstRow = true;
			bAfterLastRow = false;
		}
			
			
			
		// Records whether the server still has rows beyond this block; true means the cache is all
		// there is.
		bNoMoreResultsOnServer = rowset.rowSetStatus;
		
	}
	
	/**
	 * The statement whose rowsets getNextSet decodes into and that getStatement returns; it must
	 * be set before any fetch.
	 */
	protected void setStatement(JSQLStatement stmnt)
	{
		this.statement = stmnt;
	}
	
	/**
	 * Zero disables the row limit; read by next(), loadRow() and loadAllRows().
	 */
	protected void setMaxRows(int value)
	{
		this.maxRows = value;
	} 
	
	protected void setMaxFieldSize(int value)
	{
		this.maxFieldSize = value;
	}
	
	/**
	 * Replaces the metadata built in setRowSet; name-based getters and getMetaData use whatever
	 * was set last.
	 */
	protected void setResultSetMetaData(JSQLResultMetaData value)
	{
		this.resultMetaData = value ;
	}

	//---------------------------------------------------------------------------
	private final void closeInputStream() {

		// Closes the stream opened by the last get*Stream call, or by getString or getBytes on a
		// long column, so it does not outlive its row; close errors are ignored and the field is
		// cleared either way.
		if (objInputStream != null) {
			try {
				objInputStream.close();
			} catch (IOException e) {
			}
			objInputStream = null;
		}
	}

	//--------------------------------------------------------------------------
	/**
	 * Loads all remaining rows, limited by the maxRows setting
	 */
	private final void loadAllRows() throws SQLException {
		// Fetches blocks until the server reports no more rows. The limit check runs before each
		// fetch, so with maxRows 10 a cache that already holds 11 rows fails with S1011 instead of
		// fetching again.
		while (!bNoMoreResultsOnServer) {
			if(maxRows != 0 &&
					vResultRows.size() > maxRows){
				throw new SQLException("Row limit exceeded", "S1011");	
			};
			getNextSet();
		}
	}
	
	//--------------------------------------------------------------------------
	/**
	* Load the appropriate row set to allow cursor to be placed on it
	*/
	private final void loadRow(int index) throws SQLException {
		// A position beyond maxRows fails at once: with maxRows 100, absolute(101) throws S1011
		// without contacting the server.
		if(maxRows != 0 &&
				index > maxRows){
			throw new SQLException("Row limit exceeded", "S1011");	
		};
		if (index > vResultRows.size()) {
			// Keeps fetching while the cache holds fewer than index rows and the server still has
			// more; it may stop short, which moveToRow checks afterwards.
			while (!bNoMoreResultsOnServer && vResultRows.size() < index) {
				getNextSet();
			}
		}
	}
	
	//----------------------------------------------------------------------
	/**
	* Find the row that is to be moved to
	* If negative then means move to relative row from end
	*/
	private final boolean moveToRow(int index) throws SQLException {
		// Any stream from the previous row is closed before the cursor moves.
		closeInputStream();
		
		// When the server has finished and the current data is empty there is no row to move to,
		// so false is returned and the flags and position stay as they are.
		if(bNoMoreResultsOnServer && rowset.rowSetData.size() == 0)
			return false;

		// A negative index counts back from the end, so every remaining row is loaded first. The
		// target is size − |index| + 1: with 10 cached rows, -1 gives row 10 and -3 gives row 8,
		// while -12 gives -1, which puts the cursor before the first row and returns false.
		if (index < 0) {
			this.loadAllRows();
			int curPos = vResultRows.size() - Math.abs(index) + 1;
			if (curPos <= 0) {
				bBeforeFirstRow = true;
				bAfterLastRow = false;
				currentRow = 0;
				nLastRowReadIndex = -1;
				return false;
			}
			// Rows are one-based for callers and zero-based in the cache, hence curPos - 1;
			// resetting nLastColumnReadIndex makes wasNull() fail until a column of the new row is
			// read.
			vCurrentRow =
				(JSQLDataValue[]) vResultRows.elementAt(curPos - 1);
			nLastColumnReadIndex = -1;
			currentRow = curPos;
			nLastRowReadIndex = curPos - 1;
			return true;
		} else {
			// A positive index is an absolute one-based row; if the server finishes with fewer
			// cached rows than index, the cursor goes after the last row and false is returned.
			this.loadRow(index);
			if (bNoMoreResultsOnServer && vResultRows.size() < index) {
				bBeforeFirstRow = false;
				bAfterLastRow = true;
				return false;
			}
			bAfterLastRow = false;
			bBeforeFirstRow = false;
			
			// With index 3 the cursor takes cache element 2, getRow() reports 3, and a following
			// next() continues from element 3.
			vCurrentRow =
				(JSQLDataValue[]) vResultRows.elementAt(index - 1);
			nLastColumnReadIndex = -1;
			currentRow = index;
			nLastRowReadIndex = index - 1;
			return true;
		}
	}

	//--------------------------------------------------------------------------
	/**
	 * java.sql.ResultSet move routine next
	 */
	public final boolean next() throws SQLException {
		// After close() or once the end has been reached, next() returns false without contacting
		// the server again; the debug line is written only when the statement bit is set in the
		// global debug level.
		if(bStatementAborted || bAfterLastRow){
			String message = ownerID +" : results exhausted";
			if ( (JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0) 
				JSQLConstants.writeDebugMessage(message);	
			return false;			
		}
		
		// The maxRows cut-off returns false without setting bAfterLastRow, so isAfterLast() stays
		// false in this case.
		if(maxRows != 0 && totalRows >= maxRows){
			// maxRows limit reached, no more rows from this statement!
			String message = ownerID +" : results exhausted via setMaxRows()";
			if ( (JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0) 
				JSQLConstants.writeDebugMessage(message);
		
			return false;
			
		}

		// The previous row's stream is closed before the cursor advances.
		closeInputStream();

		// Both counters advance before the cache is checked. With a cached block of 3 rows, the
		// fourth call makes nLastRowReadIndex 3, past the last element, so either the end is
		// reached or a new block is fetched.
		++nLastRowReadIndex;
		currentRow++;
		if (nLastRowReadIndex >= vResultRows.size()) {
			String message = ownerID +" : no more rows in cache, go get more. " +
					"row " + nLastRowReadIndex +
					" size()" + vResultRows.size();
			if ( (JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0) 
				JSQLConstants.writeDebugMessage(message);
			
			// If the server has already sent its last block, the cursor goes after the last row
			// without another request.
			if(bNoMoreResultsOnServer)
			{		
				bAfterLastRow = true;
				return false;
			}
			
			// A fresh block is read from cache index 0; if the server returns no rows and reports
			// it is done, the cursor goes after the last row instead.
			getNextSet();
			if (bNoMoreResultsOnServer && vResultRows.size() == 0) {
				bAfterLastRow = true;
				return false;
			}
			nLastRowReadIndex = 0;
		}

		String message = ownerID +" : getting row " + nLastRowReadIndex;
		if ( (JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0) 
			JSQLConstants.writeDebugMessage(message);
		
		// Takes the current row from the cache, clears the last-read column for wasNull(), leaves
		// the before-first state and counts the row toward maxRows.
		vCurrentRow = (JSQLDataValue[]) vResultRows.elementAt(nLastRowReadIndex);
		nLastColumnReadIndex = -1;
		bBeforeFirstRow = false;
		totalRows ++;
		return true;
	}

	//--------------------------------------------------------------------------
	/**
	 * Sends a get-results message to the server to fetch more rows
	 */

	private synchronized void getNextSet() throws SQLException {

		// Sends a 'G' request for the next block and waits for its reply; the method is
		// synchronized on this object, so two fetches from it cannot interleave request and reply.
		DataMessage message;
		DataMessage reply;
		StatementStatus status;

		// A stopped dispatcher means the connection is closed; this is reported as SQLState 08003
		// before any message is built.
		if (!dispatcher.isRunning() ){
			throw new SQLException(
				"Can't execute because connection is closed",
				"08003"); 
		}

		// Each request takes a fresh message number from the dispatcher, and getReply is given the
		// sent message to match its answer.
		message = 
			new DataMessage(
				this.ownerID,
				dispatcher.getMessageNumber(),
				'G', 
				null,
				this.bufferManager);
		sendMessageNow(message);
		reply = getReply(message);

		// An 'R' reply carries rows. The cache size is cleared before decoding, and next() then
		// reads the new rows from index 0; the server's done flag is re-read from rowset
		// afterwards.
		if (reply.getType() == 'R') {

			if(vResultRows != null)
				vResultRows.clearSize();

			reply.getResults(statement.rowsets, maxFieldSize, dispatcher.defaultCalendar);

			bNoMoreResultsOnServer = rowset.rowSetStatus;
			
			String messageText = ownerID +" : row message received for GetResult message.";
			if ( (JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0)
				JSQLConstants.writeDebugMessage(messageText);
		} else if (reply.getType() == 'S') {
			status = reply.returnStatementStatus(dispatcher.defaultEncoding);
			if (status.isError())
				status.throwSQLException();
			else
				throw new SQLException(
					"Unexpected status message in reply to get next message - aborting.",
					"S1010"); 
		} else
			throw new SQLException(
				"GetResult returned invalid message from server",
				"S1010"); 

	}

	/*======================================================================
	 *  Fetches the next block of the current blob stream from the server
	 */
	protected void getNextBlobBlock() throws IOException {

		// Fetches the next block of the current long-column stream. The request carries
		// objInputStream.getHandle(), so a stream must be open in objInputStream before this is
		// called.
		DataMessage message;
		DataMessage reply;
		StatementStatus status = null;

		// Failures here are reported as IOException, the exception type of stream reads, so
		// SQLExceptions from the exchange are folded into the message text.
		if (!dispatcher.isRunning() ){
			throw new IOException(
			"Can't transfer because connection is closed"); 
		}
			
		message = DataMessage.buildTransferObjectMessage(
				this.ownerID,
				dispatcher.getMessageNumber(),
				this.bufferManager,
				objInputStream.getHandle());

		try
		{
			sendMessageNow(message);
			reply = getReply(message);
		}
		catch(SQLException sqlerr)
		{
			throw new IOException("SQL error during read -  - " + sqlerr);
		}
		
		// An 'O' reply carries object data, which getObjectData writes into the current stream; an
		// 'S' reply is turned into an IOException carrying the error, or a generic one, and any
		// other type is rejected the same way.
		if (reply.getType() == 'O') {
			String messageText = ownerID +" : object message received for transfer message.";
			if ( (JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0)
				JSQLConstants.writeDebugMessage(messageText);

			reply.getObjectData(objInputStream);
		} else if (reply.getType() == 'S') {

			try
			{
				status = reply.returnStatementStatus(dispatcher.defaultEncoding);
			}
			catch(SQLException sqlerr)
			{
				throw new IOException("SQL error during read -  - " + sqlerr);
			}
			if (status.isError())
				throw new IOException("SQL error during read -  - " + status.getSQLException());
			else
				throw new IOException("Unexpected message from server");
		} else
			throw new IOException("getBlobBlock returned invalid message from server");

	}


	//--------------------------------------------------------------------------
	/**
	 * Return the JSQLDATA structure for the given cell
	 */
	private final JSQLDataValue getColumnData(int index) throws SQLException {

		// Precondition for every getter: a current row must exist, and the column index is
		// one-based.
		if (vCurrentRow == null)
			throw new SQLException("No row is currently available.", "S1010");
		if(index < 1)
			throw new SQLException("Column index is less than 1.", "S1002");

		// Recorded before the array access so wasNull() can find the cell; an index past the last
		// column surfaces as ArrayIndexOutOfBoundsException and is turned into S1002.
		nLastColumnReadIndex = index;
		
		try{
			return vCurrentRow[index - 1];
		}
		catch(ArrayIndexOutOfBoundsException e){
			throw new SQLException("Column index is less than 1.", "S1002");
		}
	}

	//--------------------------------------------------------------------------
	/**
	 * java.sql.ResultSet close routine
	 */
	public final void close() throws SQLException {
		// If the server still holds rows and the result set is not yet closed, an 'A' message is
		// sent and an 'S' status must come back; an error status is thrown. Then the current
		// stream is closed, the cache emptied and dropped, and bStatementAborted set, so next()
		// returns false and a second close() sends nothing.
		DataMessage message;
		DataMessage reply;
		StatementStatus status;

		if (!bNoMoreResultsOnServer && !bStatementAborted) {

			message =
				new DataMessage(
					this.ownerID,
					dispatcher.getMessageNumber(),
					'A', 
					null,
					this.bufferManager);		
			sendMessageNow(message);
			reply = getReply(message);

			if (reply.getType() == 'S') {
				String messageText = ownerID +" : status message received.";
				if ( (JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0)
					JSQLConstants.writeDebugMessage(messageText);
			}
			else
				throw new SQLException(
				"Cancel returned invalid message from server",
				"S1010");

			status= reply.returnStatementStatus(dispatcher.defaultEncoding);

			if(status.isError())
				status.throwSQLException();
		}

		closeInputStream();
		if(vResultRows != null)
			vResultRows.removeAllElements();
		vResultRows = null;
		
		bStatementAborted = true;
		}
		
		

	//--------------------------------------------------------------------------
	/**
	 * java.sql.ResultSet wasNull() routine
	 */
	public final boolean wasNull() throws SQLException {
		// Throws S1002 when no column has been read since the last cursor move; otherwise it
		// reports the isNull flag of that cell.
		if (nLastColumnReadIndex == -1)
			throw new SQLException("No previous column.", "S1002");
		return vCurrentRow[nLastColumnReadIndex - 1].isNull;
	}

//--------------------------------------------------------------------------
	public final String getString(int index) throws SQLException {
		JSQLDataValue jsqlvalue;
		jsqlvalue = getColumnData(index);

        // Long columns are read in full through getBinaryStream and decoded here, because
        // convertJSQLDataValueString rejects them; the stream opened stays in objInputStream until
        // the next move or close().
        if (jsqlvalue.type == Types.LONGVARCHAR ||
                jsqlvalue.type == Types.LONGVARBINARY)
        {
            try
            {
                InputStream is = getBinaryStream(index);

                if (is == null)
                    return null;

                byte[] data = readStream(is);

                // Without a configured encoding the deprecated String(byte[], hibyte, offset,
                // count) constructor is used with hibyte 0, so each byte becomes the char of the
                // same value from 0 to 255; an unknown encoding name gives S1009.
                String value;

                // because it could be a binary data indeed and we are returning as a String
				if (dispatcher.defaultEncoding == null)
					value = new String(data, 0, 0, data.length);
				else
				{
					try
					{
						value = new String(data, dispatcher.defaultEncoding);
					}
					catch(java.io.UnsupportedEncodingException e)
					{
						throw new SQLException("The encoding is not supported  - " + dispatcher.defaultEncoding,
							"S1009");
					}
				}
                return value;
            }
            catch(IOException e)
            {
                // Any read failure on the long column becomes S1000.
                throw new SQLException("Error reading blob for conversion to String",
                    "S1000");
            }
        }
		// Other types use the shared converter with the connection's empty-date, encoding and time
		// zone settings.
		return convertJSQLDataValueString(jsqlvalue, dispatcher.bNotNullWithDefaultDateEmptyString, dispatcher.defaultEncoding, dispatcher.defaultTimezone);
	}	
	
		/**
		 * Converts one cell to text, returning null for a null cell of any type. Besides
		 * getString, the numeric and boolean converters call it for CHAR and VARCHAR cells with a
		 * null encoding and timezone and empty dates as "".
		 */
		protected static final String convertJSQLDataValueString(JSQLDataValue jsqlvalue, boolean returnEmptyDateAsEmpty, String encoding, String timezone)
			throws SQLException
		{
			String value;
			byte[] data;

			if(jsqlvalue.isNull)
				return null;

			switch (jsqlvalue.type)
			{
			case Types.CHAR:
			case Types.VARCHAR:
					// build a string from the byte array
					// depending on whether the encoding is defined or not
					data = (byte[]) jsqlvalue.value;

					// CHAR and VARCHAR cells hold raw bytes; a null encoding maps each byte to the
					// char of the same value, otherwise the named charset decodes them.
					if (encoding == null)
						value = new String(data, 0, 0, data.length);
					else
					{
						try
						{
							value = new String(data, encoding);
						}
						catch(java.io.UnsupportedEncodingException e)
						{
							throw new SQLException("The encoding is not supported  - " + encoding,
								"S1009");
						}
					}
					return value;
			// NUMERIC and DECIMAL cells hold their digits as a String, so toString returns them
			// unchanged, scale included.
			case Types.NUMERIC:
			case Types.DECIMAL:
				// numeric values are held as strings
				return jsqlvalue.value.toString();
			case Types.DOUBLE:
			case Types.REAL:
			case Types.FLOAT:
			case Types.INTEGER:
			case Types.TINYINT:
			case Types.SMALLINT:
				// they are Integer or Float objects
				return jsqlvalue.value.toString();
			case Types.BIT:
				// it is a Boolean
				return jsqlvalue.value.toString();
			case Types.BIGINT:
				// it is a Long
				return jsqlvalue.value.toString();
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				// A zero-length byte array in a date column gives "" or null, chosen by
				// returnEmptyDateAsEmpty, instead of being formatted. Only whether timezone is
				// null matters afterwards: a non-null value formats the Date as yyyy-MM-dd
				// HH:mm:ss in the JVM default zone, dropping fractions of a second, otherwise the
				// stored object's own toString is used.
				if(jsqlvalue.value instanceof byte[] && ((byte []) jsqlvalue.value).length == 0)
					if(returnEmptyDateAsEmpty)
						return "";
					else
						return null;

				//return the date or time in default format
				if(timezone != null)
					return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format((Date) jsqlvalue.value);
				else 
					return jsqlvalue.value.toString();

			// Binary and long character types cannot be turned into text here and throw S1004;
			// getString reads long types itself before reaching this converter.
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
			// binary and long character data can't be converted here
			case Types.LONGVARCHAR:
				throw new SQLException("Unable to convert column to string.", "S1004");
			// Any other type falls back to the stored value's toString.
			default:
				return jsqlvalue.value.toString();
			}
		}

//----------------------------------------------------------------------
	public final boolean getBoolean(int index) throws SQLException {
		JSQLDataValue jsqlvalue = getColumnData(index);
		return convertJSQLDataValueBoolean(jsqlvalue);
	}

	/**
	 * A null cell is false. Numbers are false only when zero, so 0.0 gives false and -0.5 true;
	 * NUMERIC strings are compared with compareTo, so "0.000" gives false. CHAR and VARCHAR text
	 * is true only for "true" in any letter case, so "1" and "yes" give false, and other types
	 * throw S1004.
	 */
	protected static final boolean convertJSQLDataValueBoolean(JSQLDataValue jsqlvalue) throws SQLException{
		BigDecimal bd;
		if (jsqlvalue.isNull)
			return false;
		switch (jsqlvalue.type) {
			case Types.NUMERIC:
			case Types.DECIMAL:
				//test if the BigDecimal is zero
				bd = new BigDecimal((String)jsqlvalue.value);
				if(zeroBigD.compareTo(bd) == 0)
					return false;
				else
					return true;
			case Types.BIGINT :      //a long from jdbc can be read in as number object. 
			case Types.DOUBLE:
			case Types.REAL:
			case Types.FLOAT:
			case Types.INTEGER:
			case Types.TINYINT:
			case Types.SMALLINT:
				return (((Number) jsqlvalue.value).doubleValue() == 0 ? false : true);
			case Types.BIT :
				return ((Boolean) jsqlvalue.value).booleanValue();
			case Types.CHAR :
            case Types.VARCHAR:
                return
                        Boolean.valueOf(convertJSQLDataValueString(jsqlvalue, true/*always return empty as empty*/, null, null)).booleanValue();
			default :
				throw new SQLException("Unable to convert column to boolean.", "S1004");
		}
	}

	private int convertInteger(int index) throws SQLException
	{
		return convertJSQLDataValueToInteger(getColumnData(index));
	}
	
	/**
	 * A null cell gives 0 and BIT gives 1 or 0. Numbers are narrowed with intValue, so 3.9 gives 3
	 * and a Long of 4294967297 gives 1; text must parse exactly as an int, so " 12" and "12.5"
	 * throw S1004, while NUMERIC goes through BigDecimal.intValue, dropping the fraction and
	 * keeping the low 32 bits.
	 */
	protected static final int convertJSQLDataValueToInteger(JSQLDataValue jsqlvalue) throws SQLException{
		if (jsqlvalue.isNull)
			return 0;
		switch (jsqlvalue.type) {
			case Types.BIT :
				return ((Boolean) jsqlvalue.value).booleanValue() ? 1 : 0;
			case Types.DOUBLE:
			case Types.REAL:
			case Types.FLOAT:
			case Types.BIGINT :      //a long from jdbc can be read in as number object. 
			case Types.INTEGER:
			case Types.TINYINT:
			case Types.SMALLINT:
				return ((Number) jsqlvalue.value).intValue();
			case Types.VARCHAR:
			case Types.CHAR :
				String strvalue = convertJSQLDataValueString(jsqlvalue, true, null, null);

				try {
					return Integer.parseInt(strvalue);
				} catch (NumberFormatException e) {
					throw new SQLException("Unable to convert column to integer.", "S1004");
				}
			case Types.NUMERIC :
			case Types.DECIMAL:
				try {
				BigDecimal value = new BigDecimal((String) jsqlvalue.value);
				return value.intValue();
				} catch (NumberFormatException e) {
					throw new SQLException("Unable to convert column to integer.", "S1004");
				}
			default :
				throw new SQLException("Column data type can't be converted to integer.", "S1004");
		}
	}

	//----------------------------------------------------------------------
	public final byte getByte(int index) throws SQLException {
		// The cast keeps the low 8 bits, so a cell holding 300 gives 44 (300 − 256).
		return (byte)convertJSQLDataValueToInteger(getColumnData(index));
	}

	//----------------------------------------------------------------------
	public final short getShort(int index) throws SQLException {
		// The cast keeps the low 16 bits, so a cell holding 70000 gives 4464 (70000 − 65536).
		return (short)convertJSQLDataValueToInteger(getColumnData(index));
	}

	//----------------------------------------------------------------------
	public final int getInt(int index) throws SQLException {
		return convertJSQLDataValueToInteger(getColumnData(index));
	}

	//----------------------------------------------------------------------
	protected static final long convertJSQLDataValueToLong(JSQLDataValue jsqlvalue) throws SQLException{
		// Same rules as the int conversion at 64 bits: numbers via longValue, BIT as 1 or 0, text
		// must parse as a long, NUMERIC truncated toward zero by BigDecimal.longValue, and a null
		// cell gives 0.
		if (jsqlvalue.isNull)
			return 0;
		switch (jsqlvalue.type) {
			case Types.BIT :
				return ((Boolean) jsqlvalue.value).booleanValue() ? 1L : 0L;
			case Types.DOUBLE:
			case Types.REAL:
			case Types.FLOAT:
			case Types.BIGINT :      //a long from jdbc can be read in as number object. 
			case Types.INTEGER:
			case Types.TINYINT:
			case Types.SMALLINT:
				return ((Number) jsqlvalue.value).longValue();
			case Types.VARCHAR:
			case Types.CHAR :
				String strvalue = convertJSQLDataValueString(jsqlvalue, true, null, null);

				try {
					return Long.parseLong(strvalue);
				} catch (NumberFormatException e) {
					throw new SQLException("Unable to convert column to long. - " + e, "S1004");
				}
			case Types.NUMERIC :
			case Types.DECIMAL:
				try {
				BigDecimal bgvalue = new BigDecimal((String) jsqlvalue.value);
				return bgvalue.longValue();
				} catch (NumberFormatException e) {
					throw new SQLException("Unable to convert column to long. - " + e, "S1004");
				}
			default :
				throw new SQLException("Column data type can't be converted to long.", "S1004");
		}
	}
	//----------------------------------------------------------------------
    public final long getLong(int index) throws SQLException{
        return convertJSQLDataValueToLong(getColumnData(index));
    }

	//--------------------------------------------------------------------------
	protected static final float convertJSQLDataValueToFloat(JSQLDataValue jsqlvalue) throws SQLException{
	// A null cell gives 0. Text is parsed by Float.valueOf, which accepts forms such as "1e3" and
	// surrounding whitespace; NUMERIC goes through BigDecimal.floatValue, so a value beyond float
	// range becomes infinity.
	if (jsqlvalue.isNull)
			return 0;
		switch (jsqlvalue.type) {
			case Types.BIT :
				return ((Boolean) jsqlvalue.value).booleanValue() ? 1.0F : 0.0F;
			case Types.DOUBLE:
			case Types.REAL:
			case Types.FLOAT:
			case Types.BIGINT :      //a long from jdbc can be read in as number object. 
			case Types.INTEGER:
			case Types.TINYINT:
			case Types.SMALLINT:
				return ((Number) jsqlvalue.value).floatValue();
			case Types.VARCHAR:
			case Types.CHAR :
				String strvalue = convertJSQLDataValueString(jsqlvalue, true, null, null);

				try {
					return Float.valueOf(strvalue).floatValue();
				} catch (NumberFormatException e) {
					throw new SQLException("Unable to convert column to float.", "S1004");
				}
			case Types.NUMERIC :
			case Types.DECIMAL:
				try {
				BigDecimal value = new BigDecimal((String) jsqlvalue.value);
				return  value.floatValue();
				} catch (NumberFormatException e) {
					throw new SQLException("Unable to convert column to float.", "S1004");
				}
			default :
				throw new SQLException("Column data type can't be converted to float.", "S1004");
		}
	}

	//--------------------------------------------------------------------------
	public final float getFloat(int index) throws SQLException {
		return convertJSQLDataValueToFloat(getColumnData(index));
	}

	//----------------------------------------------------------------------
	protected static final double convertJSQLDataValueToDouble(JSQLDataValue jsqlvalue) throws SQLException {
		// Same rules at double precision; a DECIMAL "0.1" becomes the nearest double, not exactly
		// one tenth.
		if (jsqlvalue.isNull)
			return 0;
		switch (jsqlvalue.type) {
			case Types.BIT :
				return ((Boolean) jsqlvalue.value).booleanValue() ? 1.0 : 0.0;
			case Types.DOUBLE:
			case Types.REAL:
			case Types.FLOAT:
			case Types.BIGINT :      //a long from jdbc can be read in as number object. 
			case Types.INTEGER:
			case Types.TINYINT:
			case Types.SMALLINT:
				return ((Number) jsqlvalue.value).doubleValue();
			case Types.VARCHAR:
			case Types.CHAR :
				String strvalue = convertJSQLDataValueString(jsqlvalue, true, null, null);

				try {
					return Double.valueOf(strvalue).doubleValue();
				} catch (NumberFormatException e) {
					throw new SQLException("Unable to convert column to double. - " + e, "S1004");
				}
			case Types.NUMERIC :
			case Types.DECIMAL:
				try {
				BigDecimal bgvalue = new BigDecimal((String) jsqlvalue.value);
				return bgvalue.doubleValue();
				} catch (NumberFormatException e) {
					throw new SQLException("Unable to convert column to double. - " + e, "S1004");
				}
			default :
				throw new SQLException("Column data type can't be converted to double.", "S1004");
		}
	}

	//----------------------------------------------------------------------
	public final double getDouble(int index) throws SQLException {
		return convertJSQLDataValueToDouble(getColumnData(index));
	}

	//----------------------------------------------------------------------
	public final BigDecimal getBigDecimal(int index, int scale)
		throws SQLException {
		// Rounds half up to the requested scale: 2.345 with scale 2 gives 2.35 and 2.344 gives
		// 2.34; a null cell stays null rather than being scaled.
		BigDecimal bdvalue = convertJSQLDataValueToBigDecimal(getColumnData(index));

		if(bdvalue != null)
			bdvalue = bdvalue.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return bdvalue;

	}
	//---------------------------------------------------------------------------
	public final BigDecimal getBigDecimal(int index) throws SQLException {
		return convertJSQLDataValueToBigDecimal(getColumnData(index));
	}
	//--------------------------------------------------------------------------
	protected static final BigDecimal convertJSQLDataValueToBigDecimal(JSQLDataValue jsqlvalue) throws SQLException {
		// A null cell gives null here, not zero, unlike the primitive conversions.
		if (jsqlvalue.isNull)
			return null;

		BigDecimal bdvalue = null;
		try
		{
			switch (jsqlvalue.type)
			{
				case Types.VARCHAR:
				case Types.CHAR :
					// Text must be a valid BigDecimal literal; anything else reaches the
					// NumberFormatException handler and becomes S1004.
					String strvalue = convertJSQLDataValueString(jsqlvalue, true, null, null);

					bdvalue = new BigDecimal(strvalue);
					break;
				case Types.BIT :
					// The double constructor on 0.0 or 1.0 yields 0 or 1 with scale 0.
					bdvalue = new BigDecimal(((Boolean) jsqlvalue.value).booleanValue() == false ? 0.0 : 1.0);
					break;
				case Types.DOUBLE:
				case Types.REAL:
				case Types.FLOAT:
				case Types.BIGINT :
				case Types.INTEGER:
				case Types.TINYINT:
				case Types.SMALLINT:
					// Numbers go through their toString, so a Double 0.1 becomes exactly 0.1
					// rather than the binary expansion the double constructor would give; exponent
					// forms such as "1.0E10" are accepted too.
					bdvalue = new BigDecimal(jsqlvalue.value.toString());
					break;
				case Types.NUMERIC:
				case Types.DECIMAL:
					// Decimal strings keep their scale, so "12.50" stays 12.50.
					bdvalue = new BigDecimal((String) jsqlvalue.value);
					break;
				default:
					throw new SQLException("Column data type can't be converted to java.math.BigDecimal.", "S1004");
			}
		} catch (NumberFormatException e) {
			throw new SQLException("Unable to convert column to java.math.BigDecimal. - " + e, "S1004");
		}
		return bdvalue;
	}

	//----------------------------------------------------------------------
	public final byte[] getBytes(int index) throws SQLException {
		JSQLDataValue jsqlvalue = getColumnData(index);

        // A LONGVARBINARY cell is read in full through getBinaryStream; other types return their
        // stored bytes through the converter.
        if (jsqlvalue.type == Types.LONGVARBINARY)
        {
            try
            {
                InputStream is = getBinaryStream(index);

                if (is == null)
                    return null;

                return readStream(is);
            }
            catch(IOException e)
            {
                throw new SQLException("Error reading blob for conversion to String",
                    "S1000");
            }
        }

		return convertJSQLDataValueToBytes(jsqlvalue);
	}

	//----------------------------------------------------------------------
	// getBytes() - Get the value of a BINARY or VARBINARY column in the
	// current row as a byte array.
	// getBytes() is designed for getting raw data from the database.
	//----------------------------------------------------------------------
	protected static final byte[] convertJSQLDataValueToBytes(JSQLDataValue jsqlvalue) throws SQLException {
		// Returns the array held in the row itself, not a copy; CHAR and VARCHAR bytes come back
		// undecoded.
		if (jsqlvalue.isNull)
			return null;
		switch (jsqlvalue.type) {

			case Types.LONGVARBINARY:
			case Types.VARBINARY :
			case Types.BINARY :
			case Types.VARCHAR:
			case Types.CHAR :
				return (byte[]) jsqlvalue.value;				
			default :
				throw new SQLException("Column data type can't be converted to byte[].", "S1004");
		}
	}

	//----------------------------------------------------------------------
	public final java.sql.Date getDate(int index) throws SQLException {

		return convertJSQLDataValueToDate(getColumnData(index), dispatcher.defaultCalendar);

	}

	/**
	 * Only Timestamp values convert. With a calendar the fields are read in that calendar's zone,
	 * and the passed calendar, the connection's shared default here, is left set to this value;
	 * without one the deprecated Timestamp getters use the JVM default zone. The deprecated Date
	 * constructor takes year − 1900 and a zero-based month, matching Calendar.MONTH. A zero-length
	 * byte array gives null, while any other byte array or type throws S1004.
	 */
	protected static final java.sql.Date convertJSQLDataValueToDate(JSQLDataValue jsqlvalue, Calendar defaultCalendar) throws SQLException {
		if (jsqlvalue.isNull)
			return null;
		if (jsqlvalue.value instanceof java.sql.Timestamp) {
			//convert the timestamp into a local date before returning it
			//but check if a calendar has been specified
			if (defaultCalendar != null) {
				defaultCalendar.setTime((java.util.Date) jsqlvalue.value);
				// the Date constructor takes the year based on 1900
				return new java.sql.Date(
					defaultCalendar.get(Calendar.YEAR) - 1900,
					defaultCalendar.get(Calendar.MONTH),
					defaultCalendar.get(Calendar.DATE));
			} else {
				Date dt = (java.sql.Timestamp) jsqlvalue.value;
				return new java.sql.Date(dt.getYear(), dt.getMonth(), dt.getDate());
			}
		} 
		else
		if (jsqlvalue.value instanceof byte[]) {
			if (((byte[]) jsqlvalue.value).length == 0)
				return null;
			throw new SQLException("getDate called for relative or empty date.", "S1004");
		}
		else {
			throw new SQLException("Column data type can't be converted to java.sql.Date.", "S1004");
		}
	}

	//--------------------------------------------------------------------------
	public final Time getTime(int index) throws SQLException {
		return convertJSQLDataValueToTime(getColumnData(index), dispatcher.defaultCalendar);
	}

	/**
	 * Same rules as the date conversion, taking hour, minute and second instead; the deprecated
	 * Time constructor fills in the date part on its own.
	 */
	protected static final Time convertJSQLDataValueToTime(JSQLDataValue jsqlvalue, Calendar defaultCalendar) throws SQLException {
		Date date;

		if (jsqlvalue.isNull)
			return null;

		if (jsqlvalue.value instanceof java.sql.Timestamp) {
			//convert the timestamp into a local time before returning it
			//but check if a calendar has been specified
			if (defaultCalendar != null) {
				defaultCalendar.setTime((java.util.Date) jsqlvalue.value);
				return new Time(
					defaultCalendar.get(Calendar.HOUR_OF_DAY),
					defaultCalendar.get(Calendar.MINUTE),
					defaultCalendar.get(Calendar.SECOND));
			} else {
				date = (java.sql.Timestamp) jsqlvalue.value;
				return new Time(date.getHours(), date.getMinutes(), date.getSeconds());
			}
		} 
		else
		if (jsqlvalue.value instanceof byte[]) {
			if (((byte[]) jsqlvalue.value).length == 0)
				return null;
			throw new SQLException("getTime called for relative or empty date.", "S1004");
		}
		else {
			throw new SQLException("Column data type can't be converted to java.sql.Time.", "S1004");
		}
	}
	//--------------------------------------------------------------------------
	public final Timestamp getTimestamp(int index) throws SQLException {
		return convertJSQLDataValueToTimestamp(getColumnData(index), dispatcher.defaultCalendar);
	}

	/**
	 * With a calendar the value passes through setTime and getTime, which keeps the same instant
	 * to the millisecond, so any finer fraction in the stored Timestamp is lost; without one the
	 * stored object itself is returned, and a zero-length byte array gives null.
	 */
	protected static final Timestamp convertJSQLDataValueToTimestamp(JSQLDataValue jsqlvalue, Calendar defaultCalendar) throws SQLException{
		if (jsqlvalue.isNull)
			return null;

		if (jsqlvalue.value instanceof java.sql.Timestamp) {
			if (defaultCalendar != null) {
				defaultCalendar.setTime((java.util.Date) jsqlvalue.value);
				return new Timestamp(defaultCalendar.getTime().getTime());
			}
			else
				return (Timestamp) jsqlvalue.value;
		} 
		else
		if (jsqlvalue.value instanceof byte[]) {
			if (((byte[]) jsqlvalue.value).length == 0)
				return null;
			throw new SQLException("getTimestamp called for relative or empty date.", "S1004");
		}
		else
			throw new SQLException("Column data type can't be converted to java.sql.Timestamp.", "S1004");
	}
	//---------------------------------------------------------------------------
	// getAsciiStream() - Get the value of a column in the 
	// current row as a stream of ASCII characters.
	public final InputStream getAsciiStream(int index) throws SQLException {
		// A null value gives null. A byte array is wrapped in an in-memory stream, while an
		// Integer is passed as a handle with ownerID; getNextBlobBlock later sends
		// objInputStream's handle under the same ownerID. The stream becomes the current one,
		// which the next cursor move or close() shuts.
		JSQLDataValue jsqlvalue = getColumnData(index);

		if(jsqlvalue.value == null)
			return null;

		if (jsqlvalue.value instanceof byte[]) {
			objInputStream = new JSQLInputStream(
				dispatcher,
				(byte[]) jsqlvalue.value,
				1);
			return objInputStream;
		} else
		if(jsqlvalue.value instanceof Integer) {
			Integer i = (Integer) jsqlvalue.value;
			objInputStream = new JSQLInputStream(
			dispatcher,
			i.intValue(),
			1,
			ownerID);

			return objInputStream;
		}

		else
			throw new SQLException("Column data type can't be converted to ASCII stream.", "S1004");	
	}

	//---------------------------------------------------------------------------
	// getUnicodeStream() - Get the value of a column in the 
	// current row as a stream of Unicode characters.
	/**
	 * @deprecated
	 */
	public final InputStream getUnicodeStream(int index) throws SQLException {
		// Built exactly as in getAsciiStream, including the same third constructor argument.
		JSQLDataValue jsqlvalue = getColumnData(index);

		if(jsqlvalue.value == null)
			return null;

		//return the raw byte array as this is a stream
		if (jsqlvalue.value instanceof byte[]) {
			objInputStream = new JSQLInputStream(
				dispatcher,
				(byte[]) jsqlvalue.value,
				1);
			return objInputStream;
		} else
		if(jsqlvalue.value instanceof Integer) {
			Integer i = (Integer) jsqlvalue.value;
			objInputStream = new JSQLInputStream(
			dispatcher,
			i.intValue(),
			1,
			ownerID);

			return objInputStream;
		}

		else
			throw new SQLException("Column data type can't be converted to Unicode stream.", "S1004");
	}

	//---------------------------------------------------------------------------
	// getBinaryStream() - Get the value of a column in the 
	// current row as a stream of uninterpreted bytes. The stream is returned as
	// an InputStream object, meaning bytes are read uninterpreted,
	// i.e. no converted from the database format is done.
	public final InputStream getBinaryStream(int index) throws SQLException {
		// Same shape as the other stream getters but with 0 as the third constructor argument;
		// getString and getBytes read long columns through this method.
		JSQLDataValue jsqlvalue = getColumnData(index);

		if(jsqlvalue.value == null)
			return null;

		//return the raw byte array as this is a stream
		if (jsqlvalue.value instanceof byte[]) {
			objInputStream = new JSQLInputStream(
				dispatcher,
				(byte[]) jsqlvalue.value,
				0);
			return objInputStream;
		} else
		if(jsqlvalue.value instanceof Integer) {
			Integer i = (Integer) jsqlvalue.value;
			objInputStream = new JSQLInputStream(
			dispatcher,
			i.intValue(),
			0,
			ownerID);

			return objInputStream;
		}

		else
			throw new SQLException("Column data type can't be converted to binary stream.", "S1004");
	}

    /**
     * Reads the stream to its end into an array sized exactly to the data. The buffer grows by
     * 32767 bytes whenever it fills, so a read is never asked for zero bytes, which would return 0
     * instead of -1 and never end. A 40000-byte stream fills the first 32767 bytes, the buffer
     * grows to 65534, the next reads bring 7233 more, -1 ends the loop and a 40000-byte copy is
     * returned.
     */
    private final byte[] readStream(InputStream is) throws SQLException, IOException
    {
        // expand buffer size by 32767
        byte value[] = new byte[32767];
        byte temp[];


        int max_line_size = 32767;
        int line_size = 0;
        int res = 0;
        int size_read = 0;
        while(true)
        {
            res = is.read(value, line_size, max_line_size - line_size);

            if (res == -1)
                break;
            size_read += res;
            line_size += res;

            // True only when the buffer is completely full; line_size and size_read stay equal
            // throughout.
            if(line_size > max_line_size - 1)
            {
                // add more to the buffer
                max_line_size = value.length + 32767;
                temp = new byte[max_line_size];
                System.arraycopy(value, 0, temp, 0, value.length);
                value = temp;
            }
        }
        
        //end of stream
        temp = new byte[size_read];
        System.arraycopy(value, 0, temp, 0, size_read);
        value = temp;
        return value;
    }
	//----------------------------------------------------------------------
	public final String getString(String name) throws SQLException {
		// Name-based getters look the index up in the metadata, then follow the same path as the
		// index-based ones.
		return getString(resultMetaData.getColumnIndex(name));
	}

	//----------------------------------------------------------------------
	public final boolean getBoolean(String name) throws SQLException {
		return convertJSQLDataValueBoolean(getColumnData(resultMetaData.getColumnIndex(name)));
	}

	//----------------------------------------------------------------------
	public final byte getByte(String name) throws SQLException {
		return (byte)convertJSQLDataValueToInteger(getColumnData(resultMetaData.getColumnIndex(name)));
	}

	//----------------------------------------------------------------------
	public final short getShort(String name) throws SQLException {
		return (short) convertJSQLDataValueToInteger(getColumnData(resultMetaData.getColumnIndex(name)));
	}

	//--------------------------------------------------------------------------
	public final int getInt(String name) throws SQLException {
		return convertJSQLDataValueToInteger(getColumnData(resultMetaData.getColumnIndex(name)));
	}

	//----------------------------------------------------------------------
	public final long getLong(String name) throws SQLException{
		return convertJSQLDataValueToLong(getColumnData(resultMetaData.getColumnIndex(name)));
	}

	//----------------------------------------------------------------------
	public final float getFloat(String name) throws SQLException {
		return convertJSQLDataValueToFloat(getColumnData(resultMetaData.getColumnIndex(name)));
	}

	//----------------------------------------------------------------------
	public final double getDouble(String name) throws SQLException {
		return convertJSQLDataValueToDouble(getColumnData(resultMetaData.getColumnIndex(name)));
	}

	//----------------------------------------------------------------------
	public final BigDecimal getBigDecimal(String name, int scale)
		throws SQLException {
		return getBigDecimal(resultMetaData.getColumnIndex(name), scale);
	}

	//----------------------------------------------------------------------
	public final BigDecimal getBigDecimal(String name) throws SQLException {
		return convertJSQLDataValueToBigDecimal(
			getColumnData(resultMetaData.getColumnIndex(name)));
	}

	//----------------------------------------------------------------------
	public final byte[] getBytes(String name) throws SQLException {
		// Goes through getBytes(int), so LONGVARBINARY columns are streamed in full.
		return getBytes(resultMetaData.getColumnIndex(name));
	}

	//----------------------------------------------------------------------
	public final java.sql.Date getDate(String name) throws SQLException {
		return getDate(resultMetaData.getColumnIndex(name));
	}

	//----------------------------------------------------------------------
	public final Time getTime(String name) throws SQLException {
		return getTime(resultMetaData.getColumnIndex(name));
	}

	//----------------------------------------------------------------------
	public final Timestamp getTimestamp(String name) throws SQLException {
		// Gives the same result as getTimestamp(int) on the resolved index.
		return convertJSQLDataValueToTimestamp(getColumnData(resultMetaData.getColumnIndex(name)), dispatcher.defaultCalendar);
	}

	//----------------------------------------------------------------------
	public final InputStream getAsciiStream(String name) throws SQLException {
		return getAsciiStream(resultMetaData.getColumnIndex(name));
	}

	//----------------------------------------------------------------------
	public final InputStream getUnicodeStream(String name) throws SQLException {
		return getUnicodeStream(resultMetaData.getColumnIndex(name));
	}

	//----------------------------------------------------------------------
	public final InputStream getBinaryStream(String name) throws SQLException {
		return getBinaryStream(resultMetaData.getColumnIndex(name));
	}

	//----------------------------------------------------------------------
	public final SQLWarning getWarnings() throws SQLException{
			return rootWarning;
	}

	//----------------------------------------------------------------------
	public final void clearWarnings() throws SQLException{
        rootWarning = null;
	}

	//----------------------------------------------------------------------
	public final String getCursorName() throws SQLException{
		// The owner id is the identifier every request of this result set is sent under, and it
		// serves as the cursor name.
		return ownerID;
	}

	//----------------------------------------------------------------------
	//get the result set information
	public final ResultSetMetaData getMetaData() throws SQLException{
		return resultMetaData;
	}

	//----------------------------------------------------------------------
	public final Object getObject(int columnIndex) throws SQLException{
		// Number and BIT cells come back as the objects stored in the row, so their Java class
		// follows what row decoding produced. Temporal, text, decimal and binary types go through
		// the matching typed getter, long types are read in full, and unknown types throw S1004
		// with the type code.
		JSQLDataValue jsqlvalue = getColumnData(columnIndex);

		if (jsqlvalue.isNull)
			return null;

		switch (jsqlvalue.type) {
			case Types.BIGINT :      //a long from jdbc can be read in as number object. 
			case Types.DOUBLE:
			case Types.REAL:
			case Types.FLOAT:
				return jsqlvalue.value;
			case Types.INTEGER:
			case Types.TINYINT:
			case Types.SMALLINT:
				return jsqlvalue.value;
			case Types.BIT :
				return jsqlvalue.value;
			case Types.TIMESTAMP:
				// Delegating reads the same cell again, so nLastColumnReadIndex stays on this
				// column for wasNull().
				return getTimestamp(columnIndex);
			case Types.TIME:
				return getTime(columnIndex);
			case Types.DATE:
				return getDate(columnIndex);
			case Types.VARCHAR :
			case Types.CHAR:
				//return the raw string as an object now
				return getString(columnIndex);
			case Types.NUMERIC :
			case Types.DECIMAL:
				return getBigDecimal(columnIndex);
			case Types.VARBINARY :
			case Types.BINARY:
				return getBytes(columnIndex);
			case Types.LONGVARCHAR:
				return getString(columnIndex);
			case Types.LONGVARBINARY:
				return getBytes(columnIndex);
			default :
				throw new SQLException("Unsupported datatype -"+jsqlvalue.type, "S1004");
		}
	}

	//----------------------------------------------------------------------
	public final Object getObject(String columnName) throws SQLException{
		return getObject(resultMetaData.getColumnIndex(columnName));
	}

	//----------------------------------------------------------------------
	public final int findColumn(String columnName) throws SQLException{
		// Uses the same metadata lookup as the name-based getters.
		return resultMetaData.getColumnIndex(columnName);
	}

	/**
	 * This and the other unsupported operations below throw SQLState IM001 and change no state.
	 */
	public java.io.Reader getCharacterStream(int columnIndex) throws SQLException {
		throw new SQLException("getCharacterStream not available.", "IM001");
	}

	public java.io.Reader getCharacterStream(String columnLabel) throws SQLException {
		throw new SQLException("getCharacterStream not available.", "IM001");
	}

	/**
	 * True after setRowSet installed a non-empty block and before the first successful move, or
	 * after moveToRow went before the first row.
	 */
	public boolean isBeforeFirst() throws SQLException {
		return bBeforeFirstRow;
	}

	/**
	 * Set when next() or moveToRow() runs past the rows the server has; the maxRows cut-off in
	 * next() leaves it false.
	 */
	public boolean isAfterLast() throws SQLException {
		return bAfterLastRow;
	}

	public boolean isFirst() throws SQLException {
		throw new SQLException("isFirst not available.", "IM001");
	}

	public boolean isLast() throws SQLException {
		throw new SQLException("isLast not available.", "IM001");
	}

	public void beforeFirst() throws SQLException {
		throw new SQLException("beforeFirst not available.", "IM001");
	}

	public void afterLast() throws SQLException {
		throw new SQLException("afterLast not available.", "IM001");
	}

	/**
	 * Moves to absolute row 1, fetching from the server if needed.
	 */
	public boolean first() throws SQLException {
		return moveToRow(1);
	}

	/**
	 * Loads every remaining row and then takes the last, so it fetches all the server holds,
	 * subject to maxRows.
	 */
	public boolean last() throws SQLException {
		return moveToRow(-1);
	}

	/**
	 * One-based; next() increments it even on the call that finds the end.
	 */
	public int getRow() throws SQLException {
		return currentRow;
	}

	/**
	 * Positive rows count from the start and negative rows from the end, as in moveToRow.
	 */
	public boolean absolute(int row) throws SQLException {
		return moveToRow(row);
	}

	/**
	 * Only forward movement and absolute positioning are available; relative and previous throw
	 * IM001.
	 */
	public boolean relative(int rows) throws SQLException {
		throw new SQLException("relative not available.", "IM001");
	}

	public boolean previous() throws SQLException {
		throw new SQLException("previous not available.", "IM001");
	}

	/**
	 * Fetch direction and size cannot be read or set; block size is whatever each 'R' reply
	 * carries.
	 */
	public void setFetchDirection(int direction) throws SQLException {
		throw new SQLException("setFetchDirection not available.", "IM001");
	}

	public int getFetchDirection() throws SQLException {
		throw new SQLException("getFetchDirection not available.", "IM001");
	}

	public void setFetchSize(int rows) throws SQLException {
		throw new SQLException("setFetchSize not available.", "IM001");
	}

	public int getFetchSize() throws SQLException {
		throw new SQLException("getFetchSize not available.", "IM001");
	}

	public int getType() throws SQLException {
		throw new SQLException("getType not available.", "IM001");
	}

	public int getConcurrency() throws SQLException {
		throw new SQLException("getConcurrency not available.", "IM001");
	}

	/**
	 * Row change tracking is not provided, matching the absence of updates.
	 */
	public boolean rowUpdated() throws SQLException {
		throw new SQLException("rowUpdated not available.", "IM001");
	}

	public boolean rowInserted() throws SQLException {
		throw new SQLException("rowInserted not available.", "IM001");
	}

	public boolean rowDeleted() throws SQLException {
		throw new SQLException("rowDeleted not available.", "IM001");
	}

	/**
	 * Every update, insert and delete method, by index or by label, throws IM001.
	 */
	public void updateNull(int columnIndex) throws SQLException {
		throw new SQLException("updateNull not available.", "IM001");
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw new SQLException("updateBoolean not available.", "IM001");
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw new SQLException("updateByte not available.", "IM001");
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		throw new SQLException("updateShort not available.", "IM001");
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		throw new SQLException("updateInt not available.", "IM001");
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		throw new SQLException("updateLong not available.", "IM001");
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw new SQLException("updateFloat not available.", "IM001");
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw new SQLException("updateDouble not available.", "IM001");
	}

	public void updateBigDecimal(int columnIndex, java.math.BigDecimal x) throws SQLException {
		throw new SQLException("updateBigDecimal not available.", "IM001");
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		throw new SQLException("updateString not available.", "IM001");
	}

	public void updateBytes(int columnIndex, byte x[]) throws SQLException {
		throw new SQLException("updateBytes not available.", "IM001");
	}

	public void updateDate(int columnIndex, java.sql.Date x) throws SQLException {
		throw new SQLException("updateDate not available.", "IM001");
	}

	public void updateTime(int columnIndex, java.sql.Time x) throws SQLException {
		throw new SQLException("updateTime not available.", "IM001");
	}

	public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException {
		throw new SQLException("updateTimestamp not available.", "IM001");
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		throw new SQLException("updateAsciiStream not available.", "IM001");
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		throw new SQLException("updateBinaryStream not available.", "IM001");
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException {
		throw new SQLException("updateCharacterStream not available.", "IM001");
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		throw new SQLException("updateObject not available.", "IM001");
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw new SQLException("updateObject not available.", "IM001");
	}

	public void updateNull(String columnLabel) throws SQLException {
		throw new SQLException("updateNull not available.", "IM001");
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		throw new SQLException("updateBoolean not available.", "IM001");
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw new SQLException("updateByte not available.", "IM001");
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
		throw new SQLException("updateShort not available.", "IM001");
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
		throw new SQLException("updateInt not available.", "IM001");
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
		throw new SQLException("updateLong not available.", "IM001");
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw new SQLException("updateFloat not available.", "IM001");
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw new SQLException("updateDouble not available.", "IM001");
	}

	public void updateBigDecimal(String columnLabel, java.math.BigDecimal x) throws SQLException {
		throw new SQLException("updateBigDecimal not available.", "IM001");
	}

	public void updateString(String columnLabel, String x) throws SQLException {
		throw new SQLException("updateString not available.", "IM001");
	}

	public void updateBytes(String columnLabel, byte x[]) throws SQLException {
		throw new SQLException("updateBytes not available.", "IM001");
	}

	public void updateDate(String columnLabel, java.sql.Date x) throws SQLException {
		throw new SQLException("updateDate not available.", "IM001");
	}

	public void updateTime(String columnLabel, java.sql.Time x) throws SQLException {
		throw new SQLException("updateTime not available.", "IM001");
	}

	public void updateTimestamp(String columnLabel, java.sql.Timestamp x) throws SQLException {
		throw new SQLException("updateTimestamp not available.", "IM001");
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws SQLException {
		throw new SQLException("updateAsciiStream not available.", "IM001");
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws SQLException {
		throw new SQLException("updateBinaryStream not available.", "IM001");
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader, int length) throws SQLException {
		throw new SQLException("updateCharacterStream not available.", "IM001");
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		throw new SQLException("updateObject not available.", "IM001");
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw new SQLException("updateObject not available.", "IM001");
	}

	public void insertRow() throws SQLException {
		throw new SQLException("insertRow not available.", "IM001");
	}

	public void updateRow() throws SQLException {
		throw new SQLException("updateRow not available.", "IM001");
	}

	public void deleteRow() throws SQLException {
		throw new SQLException("deleteRow not available.", "IM001");
	}

	public void refreshRow() throws SQLException {
		throw new SQLException("refreshRow not available.", "IM001");
	}

	public void cancelRowUpdates() throws SQLException {
		throw new SQLException("cancelRowUpdates not available.", "IM001");
	}

	public void moveToInsertRow() throws SQLException {
		throw new SQLException("moveToInsertRow not available.", "IM001");
	}

	public void moveToCurrentRow() throws SQLException {
		throw new SQLException("moveToCurrentRow not available.", "IM001");
	}

	/**
	 * The statement given to setStatement, or null if none was set.
	 */
	public java.sql.Statement getStatement() throws SQLException {
		return statement;
	}

	/**
	 * Type-mapped object access and the SQL object types Ref, Blob, Clob and Array are not
	 * provided.
	 */
	public Object getObject(int columnIndex, java.util.Map<String,Class<?>> map) throws SQLException {
		throw new SQLException("getObject not available.", "IM001");
	}

	public java.sql.Ref getRef(int columnIndex) throws SQLException {
		throw new SQLException("getRef not available.", "IM001");
	}

	public java.sql.Blob getBlob(int columnIndex) throws SQLException {
		throw new SQLException("getBlob not available.", "IM001");
	}

	public java.sql.Clob getClob(int columnIndex) throws SQLException {
		throw new SQLException("getClob not available.", "IM001");
	}

	public java.sql.Array getArray(int columnIndex) throws SQLException {
		throw new SQLException("getArray not available.", "IM001");
	}

	public Object getObject(String columnLabel, java.util.Map<String,Class<?>> map) throws SQLException {
		throw new SQLException("getObject not available.", "IM001");
	}

	public java.sql.Ref getRef(String columnLabel) throws SQLException {
		throw new SQLException("getRef not available.", "IM001");
	}

	public java.sql.Blob getBlob(String columnLabel) throws SQLException {
		throw new SQLException("getBlob not available.", "IM001");
	}

	public java.sql.Clob getClob(String columnLabel) throws SQLException {
		throw new SQLException("getClob not available.", "IM001");
	}

	public java.sql.Array getArray(String columnLabel) throws SQLException {
		throw new SQLException("getArray not available.", "IM001");
	}

	/**
	 * The Calendar overloads throw; the plain getDate, getTime and getTimestamp apply the
	 * connection's default calendar instead.
	 */
	public java.sql.Date getDate(int columnIndex, java.util.Calendar cal) throws SQLException {
		throw new SQLException("getDate not available.", "IM001");
	}

	public java.sql.Date getDate(String columnLabel, java.util.Calendar cal) throws SQLException {
		throw new SQLException("getDate not available.", "IM001");
	}

	public java.sql.Time getTime(int columnIndex, java.util.Calendar cal) throws SQLException {
		throw new SQLException("getTime not available.", "IM001");
	}

	public java.sql.Time getTime(String columnLabel, java.util.Calendar cal) throws SQLException {
		throw new SQLException("getTime not available.", "IM001");
	}

	public java.sql.Timestamp getTimestamp(int columnIndex, java.util.Calendar cal) throws SQLException {
		throw new SQLException("getTimestamp not available.", "IM001");
	}

	public java.sql.Timestamp getTimestamp(String columnLabel, java.util.Calendar cal) throws SQLException {
		throw new SQLException("getTimestamp not available.", "IM001");
	}

	/**
	 * URL conversion is not provided.
	 */
	public java.net.URL getURL(int columnIndex) throws SQLException {
		throw new SQLException("getURL not available.", "IM001");
	}

	public java.net.URL getURL(String columnLabel) throws SQLException {
		throw new SQLException("getURL not available.", "IM001");
	}

	public void updateRef(int columnIndex, java.sql.Ref x) throws SQLException {
		throw new SQLException("updateRef not available.", "IM001");
	}

	public void updateRef(String columnLabel, java.sql.Ref x) throws SQLException {
		throw new SQLException("updateRef not available.", "IM001");
	}

	public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException {
		throw new SQLException("updateBlob not available.", "IM001");
	}

	public void updateBlob(String columnLabel, java.sql.Blob x) throws SQLException {
		throw new SQLException("updateBlob not available.", "IM001");
	}

	public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException {
		throw new SQLException("updateClob not available.", "IM001");
	}

	public void updateClob(String columnLabel, java.sql.Clob x) throws SQLException {
		throw new SQLException("updateClob not available.", "IM001");
	}

	public void updateArray(int columnIndex, java.sql.Array x) throws SQLException {
		throw new SQLException("updateArray not available.", "IM001");
	}

	public void updateArray(String columnLabel, java.sql.Array x) throws SQLException {
		throw new SQLException("updateArray not available.", "IM001");
	}

	/**
	 * RowId access and update are not provided.
	 */
	public java.sql.RowId getRowId(int columnIndex) throws SQLException {
		throw new SQLException("getRowId not available.", "IM001");
	}

	public java.sql.RowId getRowId(String columnLabel) throws SQLException {
		throw new SQLException("getRowId not available.", "IM001");
	}

	public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException {
		throw new SQLException("updateRowId not available.", "IM001");
	}

	public void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException {
		throw new SQLException("updateRowId not available.", "IM001");
	}

	public int getHoldability() throws SQLException {
		throw new SQLException("getHoldability not available.", "IM001");
	}

	/**
	 * Throws rather than reporting bStatementAborted.
	 */
	public boolean isClosed() throws SQLException {
		throw new SQLException("isClosed not available.", "IM001");
	}

	public void updateNString(int columnIndex, String nString) throws SQLException {
		throw new SQLException("updateNString not available.", "IM001");
	}

	public void updateNString(String columnLabel, String nString) throws SQLException {
		throw new SQLException("updateNString not available.", "IM001");
	}

	public void updateNClob(int columnIndex, java.sql.NClob nClob) throws SQLException {
		throw new SQLException("updateNClob not available.", "IM001");
	}

	public void updateNClob(String columnLabel, java.sql.NClob nClob) throws SQLException {
		throw new SQLException("updateNClob not available.", "IM001");
	}

	public java.sql.NClob getNClob(int columnIndex) throws SQLException {
		throw new SQLException("getNClob not available.", "IM001");
	}

	public java.sql.NClob getNClob(String columnLabel) throws SQLException {
		throw new SQLException("getNClob not available.", "IM001");
	}

	public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new SQLException("getSQLXML not available.", "IM001");
	}

	public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw new SQLException("getSQLXML not available.", "IM001");
	}

	public void updateSQLXML(int columnIndex, java.sql.SQLXML xmlObject) throws SQLException {
		throw new SQLException("updateSQLXML not available.", "IM001");
	}

	public void updateSQLXML(String columnLabel, java.sql.SQLXML xmlObject) throws SQLException {
		throw new SQLException("updateSQLXML not available.", "IM001");
	}

	/**
	 * National character getters are not provided; getString covers CHAR and VARCHAR cells.
	 */
	public String getNString(int columnIndex) throws SQLException {
		throw new SQLException("getNString not available.", "IM001");
	}

	public String getNString(String columnLabel) throws SQLException {
		throw new SQLException("getNString not available.", "IM001");
	}

	public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw new SQLException("getNCharacterStream not available.", "IM001");
	}

	public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw new SQLException("getNCharacterStream not available.", "IM001");
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
		throw new SQLException("updateNCharacterStream not available.", "IM001");
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw new SQLException("updateNCharacterStream not available.", "IM001");
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
		throw new SQLException("updateAsciiStream not available.", "IM001");
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
		throw new SQLException("updateBinaryStream not available.", "IM001");
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
		throw new SQLException("updateCharacterStream not available.", "IM001");
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
		throw new SQLException("updateAsciiStream not available.", "IM001");
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
		throw new SQLException("updateBinaryStream not available.", "IM001");
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw new SQLException("updateCharacterStream not available.", "IM001");
	}

	public void updateBlob(int columnIndex, java.io.InputStream inputStream, long length) throws SQLException {
		throw new SQLException("updateBlob not available.", "IM001");
	}

	public void updateBlob(String columnLabel, java.io.InputStream inputStream, long length) throws SQLException {
		throw new SQLException("updateBlob not available.", "IM001");
	}

	public void updateClob(int columnIndex, java.io.Reader reader, long length) throws SQLException {
		throw new SQLException("updateClob not available.", "IM001");
	}

	public void updateClob(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw new SQLException("updateClob not available.", "IM001");
	}

	public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws SQLException {
		throw new SQLException("updateNClob not available.", "IM001");
	}

	public void updateNClob(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw new SQLException("updateNClob not available.", "IM001");
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
		throw new SQLException("updateNCharacterStream not available.", "IM001");
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
		throw new SQLException("updateNCharacterStream not available.", "IM001");
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException {
		throw new SQLException("updateAsciiStream not available.", "IM001");
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException {
		throw new SQLException("updateBinaryStream not available.", "IM001");
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
		throw new SQLException("updateCharacterStream not available.", "IM001");
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException {
		throw new SQLException("updateAsciiStream not available.", "IM001");
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException {
		throw new SQLException("updateBinaryStream not available.", "IM001");
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
		throw new SQLException("updateCharacterStream not available.", "IM001");
	}

	public void updateBlob(int columnIndex, java.io.InputStream inputStream) throws SQLException {
		throw new SQLException("updateBlob not available.", "IM001");
	}

	public void updateBlob(String columnLabel, java.io.InputStream inputStream) throws SQLException {
		throw new SQLException("updateBlob not available.", "IM001");
	}

	public void updateClob(int columnIndex, java.io.Reader reader) throws SQLException {
		throw new SQLException("updateClob not available.", "IM001");
	}

	public void updateClob(String columnLabel, java.io.Reader reader) throws SQLException {
		throw new SQLException("updateClob not available.", "IM001");
	}

	public void updateNClob(int columnIndex, java.io.Reader reader) throws SQLException {
		throw new SQLException("updateNClob not available.", "IM001");
	}

	public void updateNClob(String columnLabel, java.io.Reader reader) throws SQLException {
		throw new SQLException("updateNClob not available.", "IM001");
	}

	/**
	 * Typed getObject throws IM001; getObject(int) and a cast give the stored object instead.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		throw new SQLException("getObject not available.", "IM001");
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		throw new SQLException("getObject not available.", "IM001");
	}

	/**
	 * unwrap and isWrapperFor also throw IM001, so callers cannot reach this class through the
	 * wrapper interface.
	 */
	public <T> T unwrap(java.lang.Class<T> iface) throws java.sql.SQLException {
		throw new SQLException("unwrap not available.", "IM001");
	}

	public boolean isWrapperFor(java.lang.Class<?> iface) throws java.sql.SQLException {
		throw new SQLException("isWrapperFor not available.", "IM001");
	}
}
//==============================================================================
