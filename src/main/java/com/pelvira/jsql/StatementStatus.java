/*
 * Records the outcome of a single statement: a row count, a server message that starts as an empty
 * string, and an optional SQLException whose presence makes isError return true.
 */
package com.pelvira.jsql;

import java.sql.SQLException;

class StatementStatus
{
  private int rowCount;
  private String serverMessage = "";
  protected SQLException exception;

  void setRowCount( int rowCount )
  {  
    this.rowCount = rowCount;
  }

  int getRowCount()
  {
    return rowCount;
  }
      
  void setMessage( String serverMessage )
  {
    this.serverMessage = serverMessage;
  }
      
  String getMessage()
  {
    return serverMessage;
  }

  boolean isError()
  {
    if ( exception == null )
      return( false );
    else
      return( true );
  }
   
  void setSQLException( SQLException sqlexception ) 
  {
    this.exception = sqlexception;
  }       

  SQLException getSQLException()
  {
    return exception;
  }       

  void throwSQLException() throws SQLException
  {
    // Check isError first, because throwing a null exception raises NullPointerException.
    throw exception;
  }
}
