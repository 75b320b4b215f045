/*
 * Runs SQL text over the connection's message channel and turns each server reply into either a
 * result set or an update count. On the execute path, any previous result set is closed and the
 * statement is packed into a reusable container. An execute message is then sent and a single
 * reply is read. A reply of type 'R' fills a container of row sets and wraps the first in a
 * JSQLResultSet, while type 'S' yields a row count or raises the server's error. executeQuery,
 * executeUpdate, getResultSet, getUpdateCount and getMoreResults all read the state execute leaves
 * behind, so execute must run first.
 */
package com.pelvira.jsql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

public class JSQLStatement extends Transceiver implements Statement, JSQLMessages {

/**
 * Row sets from the latest 'R' reply, which getMoreResults walks through; null until the first
 * execute.
 */
protected RowSetContainer rowsets;
protected BufferManager bufferManager;
protected int max_field_size;
protected int max_rows;
protected String statementSQL;
protected SQLWarning rootWarning;
/**
 * Null after a status-only reply; otherwise wraps the current row set.
 */
protected JSQLResultSet currentResultSet;
/**
 * -1 whenever the latest result is rows rather than a count, which is what getUpdateCount hands
 * back in that case.
 */
protected int currentRowCount=-1;
protected boolean statementPrepared = false;
boolean bulkmode = false;
/**
 * Reused for every execute: rewound, filled with one statement, sent, then cleared.
 */
private StatementContainer container;

public JSQLStatement(MessageDispatcher md, int nCount, BufferManager bufferManager) {
    this.dispatcher = md;
    this.bufferManager = bufferManager;
    // Each statement gets an owner id built from the count passed in; the id tags its messages and
    // debug lines.
    ownerID = "JSQLStatement" + nCount;
    container = new StatementContainer();
    container.setDefaultEncoding(md.defaultEncoding);
    // Caps the packed statement at the packet driver's output buffer size so a message built from
    // the container fits one outgoing packet.
    container.setMaximumLength(md.packetDriver.getOutputBufferSize());
}

public final ResultSet executeQuery(String sql) throws SQLException {
    execute(sql);
    // Null when the statement produced a status reply instead of rows.
    return currentResultSet;
}

public final int executeUpdate(String sql) throws SQLException {
    execute(sql);
    // -1 when the statement returned rows instead of a count.
    return currentRowCount;
}

public void close() throws SQLException {
    if (currentResultSet != null) {
    currentResultSet.close();
    }
    if (statementPrepared) {
    statementPrepared = false;
    }
}

public final int getMaxFieldSize() throws SQLException {
    return max_field_size;
}

public final void setMaxFieldSize(int max) throws SQLException {
    max_field_size = max;
}

public final int getMaxRows() throws SQLException {
    return max_rows;
}

public final void setMaxRows(int max) throws SQLException {
    max_rows = max;
}

public final void setEscapeProcessing(boolean enable) throws SQLException {
    throw new SQLException("setEscapeProcessing not available.", "IM001");
}
//IM001           Driver does not support this optional function.

public final int getQueryTimeout() throws SQLException {
    // The timeout is held in milliseconds and returned as whole seconds with truncation, so 2500
    // ms reads back as 2.
    return OutputWaitTime / 1000;
}

public final void setQueryTimeout(int seconds) throws SQLException {
    if (seconds < 0)
    throw new SQLException("Invalid query timeout value", "S1009");
       
    // Zero is accepted; 30 seconds is stored as 30000 ms.
    OutputWaitTime = seconds * 1000;
}

/**
 * Synchronized on the statement like execute, so a cancel and an execute on the same object never
 * overlap.
 */
public final synchronized void cancel() throws SQLException {
    // 'A' = cancel request
    DataMessage message = 
        new DataMessage(
            ownerID, 
            dispatcher.getMessageNumber(), 
            'A',
            null, 
            bufferManager
        );
    this.sendMessageNow(message);
    // Blocks until the reply matching this message arrives, within the wait time that
    // setQueryTimeout controls.
    DataMessage reply = getReply(message);
    // 'S' = statement status reply
    if (reply.getType() == 'S') {
    StatementStatus ss = reply.returnStatementStatus(this.dispatcher.defaultEncoding);
    if (ss.isError()) {
        ss.throwSQLException();
    }
    // A successful cancel overwrites the update count with the one the server reports.
    currentRowCount = ss.getRowCount();
    String logString = ownerID + " : status message received.";
    if ((JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0) 
        JSQLConstants.writeDebugMessage(logString);
    } 
    else {
    throw new SQLException("Cancel returned invalid message from server", "S1010");
    }
}

public final SQLWarning getWarnings() throws SQLException {
    return rootWarning;
}

public final void clearWarnings() throws SQLException {
    rootWarning = null;
}

public final void setCursorName(String name) throws SQLException {
    // The cursor name replaces the owner id, so later messages and debug lines from this statement
    // carry that name.
    ownerID = name;
}

public final synchronized boolean execute(String sql) throws SQLException {
    if (currentResultSet != null) {
    String logString = ownerID + "cleaning up current ResultSet.";
    if ((JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0) 
        JSQLConstants.writeDebugMessage(logString);
    // A failure while closing the old result set is printed and ignored so the new statement still
    // runs.
    try {
        currentResultSet.close();
    }
    catch (Exception e) {
        e.printStackTrace();
    }
    }
    if (sql == null || sql.length() == 0) {
    throw new SQLException("Null or zero length statement.", "37000");
    }
    // Checked before anything is packed or sent, so a closed connection fails with SQLState 08003
    // and nothing goes out.
    if (!dispatcher.isRunning()) {
    throw new SQLException("Can't execute because connection is closed", "08003");
    }
    String logString = ownerID + " : executing statement " + sql;
    if ((JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0) 
    JSQLConstants.writeDebugMessage(logString);
    // Rewinds the shared container and adds this single statement before the message is built from
    // it.
    container.setCurrent(0);
    container.addStatement(sql);
    DataMessage message = 
        DataMessage.buildExecuteMessage(
            ownerID, 
            dispatcher.getMessageNumber(), 
            container, 
            this.bufferManager
        );
    sendMessageNow(message);
    // Cleared right after sending so the next execute starts from an empty container.
    container.clear();
    // A fresh container replaces any row sets left from an earlier execute, so getMoreResults can
    // no longer reach them.
    rowsets = new RowSetContainer();
    rowsets.currentRowSetIndex = 0;
    DataMessage reply = getReply(message);
    // 'R' = result rows, 'S' = statement status
    if (reply.getType() == 'R') {
    // Row decoding receives max_field_size and the connection's default calendar.
    reply.getResults(rowsets, max_field_size, dispatcher.defaultCalendar);
    currentResultSet = new JSQLResultSet(dispatcher, ownerID, this.bufferManager);
    currentResultSet.setMaxRows(max_rows);
    currentResultSet.setMaxFieldSize(max_field_size);
    currentResultSet.setStatement(this);
    // The first row set becomes the visible result; any later ones wait for getMoreResults.
    currentResultSet.setRowSet(rowsets.next());
    currentRowCount = -1;
    logString = ownerID + " : result set ready.";
    if ((JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0)
        JSQLConstants.writeDebugMessage(logString);
    return true;
    } 
    else if (reply.getType() == 'S') {
    StatementStatus ss = reply.returnStatementStatus(this.dispatcher.defaultEncoding);
    // A server error is thrown before currentRowCount or currentResultSet is assigned, leaving the
    // earlier update count in place.
    if (ss.isError()) {
        ss.throwSQLException();
    }
    currentRowCount = ss.getRowCount();
    currentResultSet = null;
    logString = ownerID + " : status message received for non-select message. rowcount = " + currentRowCount;
    if ((JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0) 
        JSQLConstants.writeDebugMessage(logString);
    return false;
    } 
    else {
    throw new SQLException("Execute returned invalid message from server", "S1010");
    }
}

public final ResultSet getResultSet() throws SQLException {
    return currentResultSet;
}

public final int getUpdateCount() throws SQLException {
    return currentRowCount;
}

public final boolean getMoreResults() throws SQLException {
    // The current result set is closed before moving to the next one.
    if (currentResultSet != null) {
    currentResultSet.close();
    }
    // Relies on rowsets from a prior execute. Each call consumes one row set; once none remain it
    // clears the result set reference and returns false.
    RowSet nextRowSet = rowsets.next();
    if (nextRowSet != null) {
    currentResultSet = new JSQLResultSet(dispatcher, ownerID, this.bufferManager);
    currentResultSet.setMaxRows(max_rows);
    currentResultSet.setMaxFieldSize(max_field_size);
    currentResultSet.setStatement(this);
    currentResultSet.setRowSet(nextRowSet);
    return true;
    } 
    else {
    currentResultSet = null;
    return false;
    }
}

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

public int getResultSetConcurrency() throws SQLException {
    throw new SQLException("getResultSetConcurrency not available.", "IM001");
}

public int getResultSetType() throws SQLException {
    throw new SQLException("getResultSetType not available.", "IM001");
}

public void addBatch(String sql) throws SQLException {
    throw new SQLException("addBatch not available.", "IM001");
}

public void clearBatch() throws SQLException {
    throw new SQLException("clearBatch not available.", "IM001");
}

public int[] executeBatch() throws SQLException {
    throw new SQLException("executeBatch not available.", "IM001");
}

public java.sql.Connection getConnection() throws SQLException {
    throw new SQLException("getConnection not available.", "IM001");
}

public boolean getMoreResults(int current) throws SQLException {
    throw new SQLException("getMoreResults not available.", "IM001");
}

public ResultSet getGeneratedKeys() throws SQLException {
    throw new SQLException("getGeneratedKeys not available.", "IM001");
}

public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
    throw new SQLException("executeUpdate not available.", "IM001");
}

public int executeUpdate(String sql, int columnIndexes[]) throws SQLException {
    throw new SQLException("executeUpdate not available.", "IM001");
}

public int executeUpdate(String sql, String columnNames[]) throws SQLException {
    throw new SQLException("executeUpdate not available.", "IM001");
}

public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
    throw new SQLException("execute not available.", "IM001");
}

public boolean execute(String sql, int columnIndexes[]) throws SQLException {
    throw new SQLException("execute not available.", "IM001");
}

public boolean execute(String sql, String columnNames[]) throws SQLException {
    throw new SQLException("execute not available.", "IM001");
}

public int getResultSetHoldability() throws SQLException {
    throw new SQLException("getResultSetHoldability not available.", "IM001");
}

public boolean isClosed() throws SQLException {
    throw new SQLException("isClosed not available.", "IM001");
}

public void setPoolable(boolean poolable) throws SQLException {
    throw new SQLException("setPoolable not available.", "IM001");
}

public boolean isPoolable() throws SQLException {
    throw new SQLException("isPoolable not available.", "IM001");
}

public void closeOnCompletion() throws SQLException {
    throw new SQLException("closeOnCompletion not available.", "IM001");
}

public boolean isCloseOnCompletion() throws SQLException {
    throw new SQLException("isCloseOnCompletion not available.", "IM001");
}

public <T> T unwrap(java.lang.Class<T> iface) throws java.sql.SQLException {
    throw new SQLException("unwrap not available.", "IM001");
}

public boolean isWrapperFor(java.lang.Class<?> iface) throws java.sql.SQLException {
    throw new SQLException("isWrapperFor not available.", "IM001");
}
}
