/*
 * Runs a prepared call against the server and hands OUT parameter values back through the indexed
 * getters. registerOutParameter marks parameters as OUT or INOUT in the parameter array inherited
 * from the prepared statement and sets bOutParametersExist. execute then sends every parameter,
 * answers server requests for blob parameters and, when any parameter was registered as OUT,
 * copies the first returned row into the OUT and INOUT parameters before opening a result set on
 * the next non-empty rowset. Each indexed getter checks the parameter's direction, converts
 * through a static JSQLResultSet helper and records the index for wasNull, so getters return
 * server values only once execute has copied them in. The methods taking a parameter name, and
 * several other overloads, throw SQLSTATE IM001.
 */
package com.pelvira.jsql;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Ingres JDBC implementation of the standard java.sql.CallableStatement interface.
 */

public class JSQLCallableStatement extends JSQLPreparedStatement implements CallableStatement,JSQLMessages
{

  private boolean bMustRegisterOut;
  //records the last OUT parameter that was read
  private int lastParameterIndex = -1;
  
  /**
   * Only the inherited prepared-statement setup runs here; lastParameterIndex keeps its -1 start,
   * so wasNull throws until some getter succeeds.
   */
  public JSQLCallableStatement(MessageDispatcher dispatcher,int id,String query,BufferManager bufferManager) throws SQLException
  {
    super(dispatcher,id,query,bufferManager);
  }

  /**
   * Marks a parameter as returned by the call. Unless the connection is an Oracle one, any index
   * above 1 is refused with SQLSTATE 37000, so only the procedure's return value can be
   * registered. A missing parameter is created, and sqlType replaces whatever type the parameter
   * had.
   */
  public void registerOutParameter(int parameterIndex, int sqlType)
      throws SQLException
  {
    boolean bCreatedParam = false;
    JSQLDataValue param;
    if (parameterIndex > 1 && !dispatcher.isOracleConnection)
      throw new SQLException("Only return value of procedure may be registered as an out parameter",
                              "37000");


    // Null means nothing was set at this index yet, as with a pure output parameter registered
    // before any setter.
    param = getParameter(parameterIndex);
    //if param does not exist then create param and set to be out param.
    if ( param == null) {
      param = new JSQLDataValue();
      bCreatedParam = true;
    }

    //set the sqlType
    param.type = sqlType;

    // The direction is read before setParameter and assigned after it, so the final valueType
    // depends only on the parameter's state on entry: new gives OUT, IN gives INOUT, any other
    // code is kept. For example, a parameter already set as IN and registered twice is INOUT after
    // both calls.
    int prevParamType = param.valueType;
    this.setParameter(parameterIndex,param);

    //set parameterType as OUT (2) if param was created.
    if (bCreatedParam)
    {
      param.valueType=JSQLDataValue.DATAVALUE_OUT;
    }
    else if (prevParamType==JSQLDataValue.DATAVALUE_IN)
    {
      //set parameterType as INOUT (3) if param was declared as IN (1) only before.
      param.valueType=JSQLDataValue.DATAVALUE_INOUT;
    }
    else
      param.valueType=prevParamType;

    //set bOutParametersExist to true;
    bOutParametersExist=true;
  }

  /**
   * Refused for every type and connection, so an OUT parameter with a scale has to be registered
   * through the two-argument form.
   */
  public void registerOutParameter(int parameterIndex, int sqlType, int scale)
      throws SQLException
  {
    throw new SQLException("Ingres stored procedures can only return integer values");
  }

  /**
   * Reports the null flag of the parameter that the last successful indexed getter read, as copied
   * from the result row by execute.
   */
  public boolean wasNull() throws SQLException
  {
    if (lastParameterIndex == -1)
      throw new SQLException ("No previous out parameter.", "S1002");
    // vParameters is zero-based while JDBC indexes start at 1, hence the minus one; parameter 1 is
    // vParameters[0].
    return vParameters[lastParameterIndex - 1].isNull;
  }

  /**
   * Converts with the connection's default encoding and timezone and its
   * bNotNullWithDefaultDateEmptyString setting, all read from the dispatcher at call time.
   */
  public String getString(int parameterIndex) throws SQLException
  {
    JSQLDataValue param;
    param = getParameter(parameterIndex);
    //check param was created as an out (2) or inout (3) param.
    if ( param == null || param.valueType != JSQLDataValue.DATAVALUE_OUT
         && param.valueType != JSQLDataValue.DATAVALUE_INOUT )
      throw new SQLException ("Parameter is not an OUT parameter.", "S1093");
    // Only this getter refuses long types, with SQLSTATE S1105; the others hand such a parameter
    // straight to their converters.
    if (param.type == Types.LONGVARBINARY || param.type == Types.LONGVARCHAR )
      throw new SQLException ("LONG VARCHAR and LONG VARBINARY are not supported as OUT or INOUT parameters",
                              "S1105");
    // Recorded only after every check has passed, so a rejected call leaves wasNull reporting on
    // the earlier parameter.
    lastParameterIndex = parameterIndex;
    return JSQLResultSet.convertJSQLDataValueString(param, dispatcher.bNotNullWithDefaultDateEmptyString, dispatcher.defaultEncoding, dispatcher.defaultTimezone);
  }

  /**
   * Each indexed getter repeats the same steps: look up the parameter, reject it unless it is OUT
   * or INOUT, remember the index for wasNull, then convert through a static JSQLResultSet helper.
   */
  public boolean getBoolean(int parameterIndex) throws SQLException
  {
    JSQLDataValue param;
    param = getParameter(parameterIndex);
    // && binds tighter than ||, so this rejects a missing parameter or one whose direction is
    // neither OUT nor INOUT; a parameter still marked IN or FETCH fails with SQLSTATE S1093.
    if ( param == null || param.valueType != JSQLDataValue.DATAVALUE_OUT
         && param.valueType != JSQLDataValue.DATAVALUE_INOUT )
      throw new SQLException ("Parameter is not an OUT parameter.", "S1093");
    lastParameterIndex = parameterIndex;
    return JSQLResultSet.convertJSQLDataValueBoolean(param);
  }

  public byte getByte(int parameterIndex) throws SQLException
  {
    JSQLDataValue param;
    param = getParameter(parameterIndex);
    if ( param == null || param.valueType != JSQLDataValue.DATAVALUE_OUT
         && param.valueType != JSQLDataValue.DATAVALUE_INOUT )
      throw new SQLException ("Parameter is not an OUT parameter.", "S1093");
    lastParameterIndex = parameterIndex;
    // The int result is narrowed by a plain cast that keeps only the low 8 bits, so a stored 300
    // comes back as 44 and 200 as -56.
    return (byte)JSQLResultSet.convertJSQLDataValueToInteger(param);
  }

  public short getShort(int parameterIndex) throws SQLException
  {
    JSQLDataValue param;
    param = getParameter(parameterIndex);
    if ( param == null || param.valueType != JSQLDataValue.DATAVALUE_OUT
         && param.valueType != JSQLDataValue.DATAVALUE_INOUT )
      throw new SQLException ("Parameter is not an OUT parameter.", "S1093");
    lastParameterIndex = parameterIndex;
    // Same narrowing to 16 bits: 70000 comes back as 4464, since 70000 - 65536 = 4464.
    return (short)JSQLResultSet.convertJSQLDataValueToInteger(param);
  }

  public int getInt(int parameterIndex) throws SQLException
  {
    JSQLDataValue param;
    param = getParameter(parameterIndex);
    if ( param == null || param.valueType != JSQLDataValue.DATAVALUE_OUT
         && param.valueType != JSQLDataValue.DATAVALUE_INOUT )
      throw new SQLException ("Parameter is not an OUT parameter.", "S1093");
    lastParameterIndex = parameterIndex;
    // The int converter is the one the byte and short getters above also go through.
    return JSQLResultSet.convertJSQLDataValueToInteger(param);
  }

  public long getLong(int parameterIndex) throws SQLException
  {
    JSQLDataValue param;
    param = getParameter(parameterIndex);
    if ( param == null || param.valueType != JSQLDataValue.DATAVALUE_OUT
         && param.valueType != JSQLDataValue.DATAVALUE_INOUT )
      throw new SQLException ("Parameter is not an OUT parameter.", "S1093");
    lastParameterIndex = parameterIndex;
    // Goes through its own long converter rather than widening the int result used by getInt.
    return JSQLResultSet.convertJSQLDataValueToLong(param);
  }

  public float getFloat(int parameterIndex) throws SQLException
  {
    JSQLDataValue param;
    param = getParameter(parameterIndex);
    if ( param == null || param.valueType != JSQLDataValue.DATAVALUE_OUT
         && param.valueType != JSQLDataValue.DATAVALUE_INOUT )
      throw new SQLException ("Parameter is not an OUT parameter.", "S1093");
    lastParameterIndex = parameterIndex;
    // Single precision has its own converter; the value is not narrowed from the result getDouble
    // would give.
    return JSQLResultSet.convertJSQLDataValueToFloat(param);
  }

  public double getDouble(int parameterIndex) throws SQLException
  {
    JSQLDataValue param;
    param = getParameter(parameterIndex);
    if ( param == null || param.valueType != JSQLDataValue.DATAVALUE_OUT
         && param.valueType != JSQLDataValue.DATAVALUE_INOUT )
      throw new SQLException ("Parameter is not an OUT parameter.", "S1093");
    lastParameterIndex = parameterIndex;
    // As with getFloat, the value comes from a dedicated converter and no narrowing cast is
    // applied here.
    return JSQLResultSet.convertJSQLDataValueToDouble(param);
  }

  public BigDecimal getBigDecimal(int parameterIndex, int scale)
      throws SQLException
  {
    JSQLDataValue param;
    param = getParameter(parameterIndex);
    if ( param == null || param.valueType != JSQLDataValue.DATAVALUE_OUT
         && param.valueType != JSQLDataValue.DATAVALUE_INOUT )
      throw new SQLException ("Parameter is not an OUT parameter.", "S1093");
    lastParameterIndex = parameterIndex;
    // A null from the converter is returned as is; otherwise the scale is forced with half-up
    // rounding, so 2.345 at scale 2 gives 2.35, 2.344 gives 2.34, and 2.3 at scale 3 gives 2.300.
    BigDecimal bd = JSQLResultSet.convertJSQLDataValueToBigDecimal(param);
    if (bd != null)
      bd = bd.setScale(scale
                  ,BigDecimal.ROUND_HALF_UP);
    return bd;
  }

  public byte[] getBytes(int parameterIndex) throws SQLException
  {
     JSQLDataValue param;
     param = getParameter(parameterIndex);
     //check param was created as an out param.
     if ( param == null || param.valueType != JSQLDataValue.DATAVALUE_OUT
          && param.valueType != JSQLDataValue.DATAVALUE_INOUT )
       throw new SQLException ("Parameter is not an OUT parameter.", "S1093");
     lastParameterIndex = parameterIndex;
     // Converted by the bytes helper without the long-type check that getString makes.
     return JSQLResultSet.convertJSQLDataValueToBytes(param);
  }

  public Date getDate(int parameterIndex) throws SQLException {
    JSQLDataValue param;
    param = getParameter(parameterIndex);
    if ( param == null || param.valueType != JSQLDataValue.DATAVALUE_OUT
         && param.valueType != JSQLDataValue.DATAVALUE_INOUT )
      throw new SQLException ("Parameter is not an OUT parameter.", "S1093");
    lastParameterIndex = parameterIndex;
    // Dates, times and timestamps are all built with the dispatcher's defaultCalendar; the
    // Calendar-taking overloads further down throw instead.
    return JSQLResultSet.convertJSQLDataValueToDate(param,dispatcher.defaultCalendar);
  }

  public Time getTime(int parameterIndex) throws SQLException {
    JSQLDataValue param;
    param = getParameter(parameterIndex);
    if ( param == null || param.valueType != JSQLDataValue.DATAVALUE_OUT
         && param.valueType != JSQLDataValue.DATAVALUE_INOUT )
      throw new SQLException ("Parameter is not an OUT parameter.", "S1093");
    lastParameterIndex = parameterIndex;
    // Same calendar as getDate, read from the dispatcher on each call.
    return JSQLResultSet.convertJSQLDataValueToTime(param,dispatcher.defaultCalendar);
  }

  public Timestamp getTimestamp(int parameterIndex) throws SQLException {
    JSQLDataValue param;
    param = getParameter(parameterIndex);
    if ( param == null || param.valueType != JSQLDataValue.DATAVALUE_OUT
         && param.valueType != JSQLDataValue.DATAVALUE_INOUT )
      throw new SQLException ("Parameter is not an OUT parameter.", "S1093");
    lastParameterIndex = parameterIndex;
    return JSQLResultSet.convertJSQLDataValueToTimestamp(param,dispatcher.defaultCalendar);
  }

  public Object getObject(int parameterIndex) throws SQLException {
    JSQLDataValue param;
    param = getParameter(parameterIndex);
    if ( param == null || param.valueType != JSQLDataValue.DATAVALUE_OUT
         && param.valueType != JSQLDataValue.DATAVALUE_INOUT )
      throw new SQLException ("Parameter is not an OUT parameter.", "S1093");
    lastParameterIndex = parameterIndex;
    // Returns the stored object with no conversion, so its class is whatever the last setter or
    // execute placed there.
    return param.value;
  }




  /**
   * Runs the call through execute and returns currentResultSet as left there, which is null when
   * the reply was a status or no non-empty rowset came back; no exception is raised for that case.
   */
  public ResultSet executeQuery() throws SQLException {
    execute();
    return currentResultSet;
  }

  public int executeUpdate() throws SQLException
  {
    execute();
    // A call that opened a result set leaves currentRowCount at -1, and any negative count is
    // reported as 0.
    if (currentRowCount < 0)
      return 0;
    else
      return currentRowCount;
  }

  /**
   * Sends the call with all parameters and then reads replies until one settles the outcome: a
   * result reply opens a result set if a non-empty rowset is found and returns true, a status
   * reply records the row count and returns false, and a blob request is answered before the loop
   * reads again. Any other reply type raises SQLSTATE S1010.
   */
  public boolean execute() throws SQLException
  {
    // Checked before anything is closed or sent, so a closed connection leaves the previous result
    // set untouched and raises SQLSTATE 08003.
    if (!dispatcher.isRunning())
      throw new SQLException("Can't execute because connection is closed","08003");
    DataMessage sentMsg;
    int transferObjectHandle;
    JSQLBlob blob;

    //if there is an open result set first close it.
    if (currentResultSet != null)
    {
      // The previous result set is closed and dropped first, so if this execution opens none,
      // executeQuery sees null rather than the old one.
      currentResultSet.close();
      currentResultSet=null;
    }
    // The container receives parameterCount entries from vParameters, OUT ones included, and is
    // rewound to index 0 before the execute message is built from it.
    container.addParameters(this.vParameters,this.parameterCount);
    container.setCurrent(0);
    sentMsg  = DataMessage.buildExecuteMessage(ownerID,dispatcher.getMessageNumber(),container,bufferManager,dispatcher.isOracleConnection,dispatcher.defaultEncoding);
    //dont set prepared flag in datamessage twice.
    if (!this.prepared)
    {
      // Done once per statement: after the first execution this.prepared stays true, so the
      // container's flag is not set again.
      container.setPreparedFlag(true);
      this.prepared = true;
    }
    sendMessageNow(sentMsg);
    // The container is cleared as soon as the message has gone out, and the rowsets are rewound
    // and emptied so results from an earlier execution cannot be mixed into this one.
    container.clear();
    rowsets.currentRowSetIndex = 0;
    this.rowsets.clearRowSetData(); // clear results from last execute.
    DataMessage receivedMsg;
    StatementStatus ss;
    // Only a blob request continues the loop; every other reply returns or throws.
    while (true) {
      receivedMsg = getReply(sentMsg);

      //process the received message
      if (receivedMsg.getType() == 'R')
      {
        if ((JSQLConstants.debugLevel & JSQLConstants.DEBUG_STATEMENT) != 0)
          JSQLConstants.writeDebugMessage(ownerID + " : result message received for non-select message. rowcount = "+ currentRowCount);
        // create a new result set
        if ((JSQLConstants.debugLevel & JSQLConstants.DEBUG_STATEMENT) != 0)
          JSQLConstants.writeDebugMessage(ownerID + " : row message received for select message.");
        // Row data is read into the statement's rowsets, with max_field_size and the default
        // calendar passed to the reader.
        receivedMsg.getResults(rowsets,max_field_size,dispatcher.defaultCalendar);

        if (this.bOutParametersExist)
        {
          //distribute the data from the row into out params.
          if (rowsets.rowSets.size() < 1)
            throw new SQLException ("Too few results were received for OUT parameters.","S1000");
          // OUT values come from the first row of the rowset returned by next(); having no rowset
          // at all raises SQLSTATE S1000 just above.
          RowSet rSet;
          int rowNo = 0;
          rSet = rowsets.next();
          JSQLDataValue[] retRow = (JSQLDataValue[]) rSet.rowSetData.elementAt(rowNo);
          rowNo = 0;
          // Parameters are walked in index order and each OUT or INOUT one takes the next column
          // of that row, skipping IN parameters; with 1 IN, 2 OUT and 3 INOUT, column 0 goes to
          // parameter 2 and column 1 to parameter 3.
          for (int i=0;i<parameterCount;i++)
          {
            if  (vParameters[i] != null
                 && (vParameters[i].valueType == JSQLDataValue.DATAVALUE_OUT
                     || vParameters[i].valueType == JSQLDataValue.DATAVALUE_INOUT))
            {
              // The column inherits the parameter's direction, and the parameter takes the
              // column's type, value and null flag, which later feed the getters and wasNull.
              retRow[rowNo].valueType = vParameters[i].valueType;
              vParameters[i].type = retRow[rowNo].type;
              vParameters[i].value = retRow[rowNo].value;
              vParameters[i].isNull = retRow[rowNo++].isNull;
            }
          }
        }
        // skip any rowsets with no data since there is no reason to send them to the client
        RowSet rowSet;
        // Empty rowsets are passed over; the loop stops at the first rowset from next() that has
        // data, or at null when none is left.
        while ((rowSet = this.rowsets.next()) != null
              && rowSet.empty) {}
        if (rowSet != null)
        {
          // The new result set gets the statement's row and field limits, the metadata saved from
          // the previous execution, a link back to this statement and the rowset found.
          currentResultSet = new JSQLResultSet(dispatcher,ownerID,bufferManager);
          currentResultSet.setMaxRows(max_rows);
          currentResultSet.setMaxFieldSize(max_field_size);
          currentResultSet.setResultSetMetaData(this.resultMetaData);
          currentResultSet.setStatement(this);
          currentResultSet.setRowSet(rowSet);
          //set results meta data for next time round.
          resultMetaData = (JSQLResultMetaData)currentResultSet.getMetaData();
          // -1 marks that this execution returned a result set rather than an update count;
          // executeUpdate turns it into 0.
          currentRowCount = -1;
          return true;
        }
        // No non-empty rowset: returns false with no result set, after any OUT values have been
        // copied above.
        return false;
      }
      else if (receivedMsg.getType() == 'S')
      {
        //status message received. Check for error condition.
        ss = receivedMsg.returnStatementStatus(dispatcher.defaultEncoding);
        // An error status is raised as an SQLException; otherwise the status carries the update
        // count for a statement that returned no rows.
        if (ss.isError())
          ss.throwSQLException();

        //if noError update the rowcount and dispose of the running result set.
        //this happens when the user runs a non-select sql statement (i.e create or delete)
        currentResultSet = null;
        currentRowCount = ss.getRowCount();
        return false;
      }
      else if (receivedMsg.getType() == 'T')
      {
        //the server requests a blob parameter
        transferObjectHandle = receivedMsg.getBlobHandle();
        // The handle sent by the server is used directly as a zero-based index into vParameters,
        // whose value must hold the JSQLBlob set for that parameter.
        blob = (JSQLBlob)vParameters[transferObjectHandle].value;
        // A request for a blob already marked complete raises SQLSTATE S1010 instead of sending it
        // again.
        if (blob.transferComplete)
          throw new SQLException("BLOB requested has already been sent.","S1010");
        if ((JSQLConstants.debugLevel & JSQLConstants.DEBUG_STATEMENT) != 0)
          JSQLConstants.writeDebugMessage(ownerID + " : transfer object message received for statement" + " - handle " + transferObjectHandle);

        // The blob's streamtype picks the buildBlobMessage overload: JSQLStreamBlob for
        // TYPE_STREAM, JSQLReaderBlob for any other value.
        if (blob.streamtype == JSQLBlob.TYPE_STREAM)
          sentMsg = DataMessage.buildBlobMessage(ownerID,dispatcher.getMessageNumber(),(JSQLStreamBlob)blob,bufferManager);
        else
          sentMsg = DataMessage.buildBlobMessage(ownerID,dispatcher.getMessageNumber(),(JSQLReaderBlob)blob,bufferManager);

        // After the blob goes out the loop waits for the next reply, which may request another
        // blob or settle the call.
        sendMessageNow(sentMsg);
      }
      else
      {

        // Reply types other than R, S and T end the call here.
        throw new SQLException("Execute returned invalid message from server","S1010");
      }
    }//end while
  }

  /**
   * The single-argument form with no scale is not provided, though the scaled form above is; like
   * every method below, it throws SQLSTATE IM001.
   */
  public java.math.BigDecimal getBigDecimal( int parameterIndex )
    throws SQLException
  {
    throw new SQLException("getBigDecimal not available.", "IM001");
  }

  /**
   * Type maps are not supported; getObject(int) returns the stored object unchanged.
   */
  public Object getObject( int parameterIndex, java.util.Map<String,Class<?>> map )
    throws SQLException
  {
    throw new SQLException("getObject not available.", "IM001");
  }

  public java.sql.Ref getRef( int parameterIndex )
    throws SQLException
  {
    throw new SQLException("getRef not available.", "IM001");
  }

  public java.sql.Blob getBlob( int parameterIndex )
    throws SQLException
  {
    throw new SQLException("getBlob not available.", "IM001");
  }

  public java.sql.Clob getClob( int parameterIndex )
    throws SQLException
  {
    throw new SQLException("getClob not available.", "IM001");
  }

  public java.sql.Array getArray( int parameterIndex )
    throws SQLException
  {
    throw new SQLException("getArray not available.", "IM001");
  }

  /**
   * Calendar overloads for OUT values throw, while the plain getters convert with the dispatcher's
   * defaultCalendar.
   */
  public java.sql.Date getDate( int parameterIndex, java.util.Calendar cal )
    throws SQLException
  {
    throw new SQLException("getDate not available.", "IM001");
  }

  public java.sql.Time getTime( int parameterIndex, java.util.Calendar cal )
    throws SQLException
  {
    throw new SQLException("getTime not available.", "IM001");
  }

  public java.sql.Timestamp getTimestamp( int parameterIndex, java.util.Calendar cal )
    throws SQLException
  {
    throw new SQLException("getTimestamp not available.", "IM001");
  }

  /**
   * Named-type registration is refused, as are the by-name forms after it; only
   * registerOutParameter(int, int) marks OUT parameters.
   */
  public void registerOutParameter( int parameterIndex, int sqlType, String typeName )
    throws SQLException
  {
    throw new SQLException("registerOutParameter not available.", "IM001");
  }

  public void registerOutParameter( String parameterName, int sqlType )
    throws SQLException
  {
    throw new SQLException("registerOutParameter not available.", "IM001");
  }

  public void registerOutParameter( String parameterName, int sqlType, int scale )
    throws SQLException
  {
    throw new SQLException("registerOutParameter not available.", "IM001");
  }

  public void registerOutParameter( String parameterName, int sqlType, String typeName )
    throws SQLException
  {
    throw new SQLException("registerOutParameter not available.", "IM001");
  }

  public java.net.URL getURL( int parameterIndex )
    throws SQLException
  {
    throw new SQLException("getURL not available.", "IM001");
  }

  /**
   * None of the setters that take a parameter name are supported; values must be set by index
   * through the inherited setters.
   */
  public void setURL( String parameterName, java.net.URL val )
    throws SQLException
  {
    throw new SQLException("setURL not available.", "IM001");
  }

  public void setNull( String parameterName, int sqlType )
    throws SQLException
  {
    throw new SQLException("setNull not available.", "IM001");
  }

  public void setBoolean( String parameterName, boolean x )
    throws SQLException
  {
    throw new SQLException("setBoolean not available.", "IM001");
  }

  public void setByte( String parameterName, byte x )
    throws SQLException
  {
    throw new SQLException("setByte not available.", "IM001");
  }

  public void setShort( String parameterName, short x )
    throws SQLException
  {
    throw new SQLException("setShort not available.", "IM001");
  }

  public void setInt( String parameterName, int x )
    throws SQLException
  {
    throw new SQLException("setInt not available.", "IM001");
  }

  public void setLong( String parameterName, long x )
    throws SQLException
  {
    throw new SQLException("setLong not available.", "IM001");
  }

  public void setFloat( String parameterName, float x )
    throws SQLException
  {
    throw new SQLException("setFloat not available.", "IM001");
  }

  public void setDouble( String parameterName, double x )
    throws SQLException
  {
    throw new SQLException("setDouble not available.", "IM001");
  }

  public void setBigDecimal( String parameterName, java.math.BigDecimal x )
    throws SQLException
  {
    throw new SQLException("setBigDecimal not available.", "IM001");
  }

  public void setString( String parameterName, String x )
    throws SQLException
  {
    throw new SQLException("setString not available.", "IM001");
  }

  public void setBytes( String parameterName, byte x[] )
    throws SQLException
  {
    throw new SQLException("setBytes not available.", "IM001");
  }

  public void setDate( String parameterName, java.sql.Date x )
    throws SQLException
  {
    throw new SQLException("setDate not available.", "IM001");
  }

  public void setTime( String parameterName, java.sql.Time x )
    throws SQLException
  {
    throw new SQLException("setTime not available.", "IM001");
  }

  public void setTimestamp( String parameterName, java.sql.Timestamp x )
    throws SQLException
  {
    throw new SQLException("setTimestamp not available.", "IM001");
  }

  public void setAsciiStream( String parameterName, java.io.InputStream x, int length )
    throws SQLException
  {
    throw new SQLException("setAsciiStream not available.", "IM001");
  }

  public void setBinaryStream( String parameterName, java.io.InputStream x, int length )
    throws SQLException
  {
    throw new SQLException("setBinaryStream not available.", "IM001");
  }

  public void setObject( String parameterName, Object x, int targetSqlType, int scale )
    throws SQLException
  {
    throw new SQLException("setObject not available.", "IM001");
  }

  public void setObject( String parameterName, Object x, int targetSqlType )
    throws SQLException
  {
    throw new SQLException("setObject not available.", "IM001");
  }

  public void setObject( String parameterName, Object x )
    throws SQLException
  {
    throw new SQLException("setObject not available.", "IM001");
  }

  public void setCharacterStream( String parameterName, java.io.Reader reader, int length )
    throws SQLException
  {
    throw new SQLException("setCharacterStream not available.", "IM001");
  }

  public void setDate( String parameterName, java.sql.Date x, java.util.Calendar cal )
    throws SQLException
  {
    throw new SQLException("setDate not available.", "IM001");
  }

  public void setTime( String parameterName, java.sql.Time x, java.util.Calendar cal )
    throws SQLException
  {
    throw new SQLException("setTime not available.", "IM001");
  }

  public void setTimestamp( String parameterName, java.sql.Timestamp x, java.util.Calendar cal )
    throws SQLException
  {
    throw new SQLException("setTimestamp not available.", "IM001");
  }

  public void setNull( String parameterName, int sqlType, String typeName )
    throws SQLException
  {
    throw new SQLException("setNull not available.", "IM001");
  }

  /**
   * Each getter taking a parameter name throws; OUT values can be read only by index.
   */
  public String getString( String parameterName )
    throws SQLException
  {
    throw new SQLException("getString not available.", "IM001");
  }

  public boolean getBoolean( String parameterName )
    throws SQLException
  {
    throw new SQLException("getBoolean not available.", "IM001");
  }

  public byte getByte( String parameterName )
    throws SQLException
  {
    throw new SQLException("getByte not available.", "IM001");
  }

  public short getShort( String parameterName )
    throws SQLException
  {
    throw new SQLException("getShort not available.", "IM001");
  }

  public int getInt( String parameterName )
    throws SQLException
  {
    throw new SQLException("getInt not available.", "IM001");
  }

  public long getLong( String parameterName )
    throws SQLException
  {
    throw new SQLException("getLong not available.", "IM001");
  }

  public float getFloat( String parameterName )
    throws SQLException
  {
    throw new SQLException("getFloat not available.", "IM001");
  }

  public double getDouble( String parameterName )
    throws SQLException
  {
    throw new SQLException("getDouble not available.", "IM001");
  }

  public byte[] getBytes( String parameterName )
    throws SQLException
  {
    throw new SQLException("getBytes not available.", "IM001");
  }

  public java.sql.Date getDate( String parameterName )
    throws SQLException
  {
    throw new SQLException("getDate not available.", "IM001");
  }

  public java.sql.Time getTime( String parameterName )
    throws SQLException
  {
    throw new SQLException("getTime not available.", "IM001");
  }

  public java.sql.Timestamp getTimestamp( String parameterName )
    throws SQLException
  {
    throw new SQLException("getTimestamp not available.", "IM001");
  }

  public Object getObject( String parameterName )
    throws SQLException
  {
    throw new SQLException("getObject not available.", "IM001");
  }

  public java.math.BigDecimal getBigDecimal( String parameterName )
    throws SQLException
  {
    throw new SQLException("getBigDecimal not available.", "IM001");
  }

  public Object getObject( String parameterName, java.util.Map<String,Class<?>> map )
    throws SQLException
  {
    throw new SQLException("getObject not available.", "IM001");
  }

  public java.sql.Ref getRef( String parameterName )
    throws SQLException
  {
    throw new SQLException("getRef not available.", "IM001");
  }

  public java.sql.Blob getBlob( String parameterName )
    throws SQLException
  {
    throw new SQLException("getBlob not available.", "IM001");
  }

  public java.sql.Clob getClob( String parameterName )
    throws SQLException
  {
    throw new SQLException("getClob not available.", "IM001");
  }

  public java.sql.Array getArray( String parameterName )
    throws SQLException
  {
    throw new SQLException("getArray not available.", "IM001");
  }

  public java.sql.Date getDate( String parameterName, java.util.Calendar cal )
    throws SQLException
  {
    throw new SQLException("getDate not available.", "IM001");
  }

  public java.sql.Time getTime( String parameterName, java.util.Calendar cal )
    throws SQLException
  {
    throw new SQLException("getTime not available.", "IM001");
  }

  public java.sql.Timestamp getTimestamp( String parameterName, java.util.Calendar cal )
    throws SQLException
  {
    throw new SQLException("getTimestamp not available.", "IM001");
  }

  public java.net.URL getURL( String parameterName )
    throws SQLException
  {
    throw new SQLException("getURL not available.", "IM001");
  }

  /**
   * RowId access is not provided by either index or name.
   */
  public java.sql.RowId getRowId( int parameterIndex )
    throws SQLException
  {
    throw new SQLException("getRowId not available.", "IM001");
  }

  public java.sql.RowId getRowId( String parameterName )
    throws SQLException
  {
    throw new SQLException("getRowId not available.", "IM001");
  }

  public void setRowId( String parameterName, java.sql.RowId x )
    throws SQLException
  {
    throw new SQLException("setRowId not available.", "IM001");
  }

  /**
   * The national-character, SQLXML, LOB and stream setters by name that follow all throw the same
   * way.
   */
  public void setNString( String parameterName, String value )
    throws SQLException
  {
    throw new SQLException("setNString not available.", "IM001");
  }

  public void setNCharacterStream( String parameterName, java.io.Reader value, long length )
    throws SQLException
  {
    throw new SQLException("setNCharacterStream not available.", "IM001");
  }

  public void setNClob( String parameterName, java.sql.NClob value )
    throws SQLException
  {
    throw new SQLException("setNClob not available.", "IM001");
  }

  public void setClob( String parameterName, java.io.Reader reader, long length )
    throws SQLException
  {
    throw new SQLException("setClob not available.", "IM001");
  }

  public void setBlob( String parameterName, java.io.InputStream inputStream, long length )
    throws SQLException
  {
    throw new SQLException("setBlob not available.", "IM001");
  }

  public void setNClob( String parameterName, java.io.Reader reader, long length )
    throws SQLException
  {
    throw new SQLException("setNClob not available.", "IM001");
  }

  public java.sql.NClob getNClob( int parameterIndex )
    throws SQLException
  {
    throw new SQLException("getNClob not available.", "IM001");
  }

  public java.sql.NClob getNClob( String parameterName )
    throws SQLException
  {
    throw new SQLException("getNClob not available.", "IM001");
  }

  public void setSQLXML( String parameterName, java.sql.SQLXML xmlObject )
    throws SQLException
  {
    throw new SQLException("setSQLXML not available.", "IM001");
  }

  public java.sql.SQLXML getSQLXML( int parameterIndex )
    throws SQLException
  {
    throw new SQLException("getSQLXML not available.", "IM001");
  }

  public java.sql.SQLXML getSQLXML( String parameterName )
    throws SQLException
  {
    throw new SQLException("getSQLXML not available.", "IM001");
  }

  public String getNString( int parameterIndex )
    throws SQLException
  {
    throw new SQLException("getNString not available.", "IM001");
  }

  public String getNString( String parameterName )
    throws SQLException
  {
    throw new SQLException("getNString not available.", "IM001");
  }

  public java.io.Reader getNCharacterStream( int parameterIndex )
    throws SQLException
  {
    throw new SQLException("getNCharacterStream not available.", "IM001");
  }

  public java.io.Reader getNCharacterStream( String parameterName )
    throws SQLException
  {
    throw new SQLException("getNCharacterStream not available.", "IM001");
  }

  /**
   * Character streams cannot be read from OUT parameters, by index or by name.
   */
  public java.io.Reader getCharacterStream( int parameterIndex )
    throws SQLException
  {
    throw new SQLException("getCharacterStream not available.", "IM001");
  }

  public java.io.Reader getCharacterStream( String parameterName )
    throws SQLException
  {
    throw new SQLException("getCharacterStream not available.", "IM001");
  }

  public void setBlob( String parameterName, java.sql.Blob x )
    throws SQLException
  {
    throw new SQLException("setBlob not available.", "IM001");
  }

  public void setClob( String parameterName, java.sql.Clob x )
    throws SQLException
  {
    throw new SQLException("setClob not available.", "IM001");
  }

  public void setAsciiStream( String parameterName, java.io.InputStream x, long length )
    throws SQLException
  {
    throw new SQLException("setAsciiStream not available.", "IM001");
  }

  public void setBinaryStream( String parameterName, java.io.InputStream x, long length )
    throws SQLException
  {
    throw new SQLException("setBinaryStream not available.", "IM001");
  }

  public void setCharacterStream( String parameterName, java.io.Reader reader, long length )
    throws SQLException
  {
    throw new SQLException("setCharacterStream not available.", "IM001");
  }

  /**
   * Stream setters by name without a length throw as well.
   */
  public void setAsciiStream( String parameterName, java.io.InputStream x )
    throws SQLException
  {
    throw new SQLException("setAsciiStream not available.", "IM001");
  }

  public void setBinaryStream( String parameterName, java.io.InputStream x )
    throws SQLException
  {
    throw new SQLException("setBinaryStream not available.", "IM001");
  }

  public void setCharacterStream( String parameterName, java.io.Reader reader )
    throws SQLException
  {
    throw new SQLException("setCharacterStream not available.", "IM001");
  }

  public void setNCharacterStream( String parameterName, java.io.Reader value )
    throws SQLException
  {
    throw new SQLException("setNCharacterStream not available.", "IM001");
  }

  public void setClob( String parameterName, java.io.Reader reader )
    throws SQLException
  {
    throw new SQLException("setClob not available.", "IM001");
  }

  public void setBlob( String parameterName, java.io.InputStream inputStream )
    throws SQLException
  {
    throw new SQLException("setBlob not available.", "IM001");
  }

  public void setNClob( String parameterName, java.io.Reader reader )
    throws SQLException
  {
    throw new SQLException("setNClob not available.", "IM001");
  }

  /**
   * The typed getObject forms throw too; callers can cast the result of getObject(int) instead.
   */
  public <T> T getObject( int parameterIndex, Class<T> type )
    throws SQLException
  {
    throw new SQLException("getObject not available.", "IM001");
  }

  public <T> T getObject( String parameterName, Class<T> type )
    throws SQLException
  {
    throw new SQLException("getObject not available.", "IM001");
  }
}
