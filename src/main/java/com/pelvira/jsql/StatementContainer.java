/*
 * Encodes SQL statement strings to bytes and groups them into chunks whose byte total stays within
 * maxLength. allStatements holds every chunk, and currentStatementList is the chunk being filled
 * or read. addStatement opens a new chunk when the next statement would overflow the current one.
 * setCurrent selects a chunk for reading through size and elementAt and recomputes its byte
 * length.
 */
package com.pelvira.jsql;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

class StatementContainer implements JSQLMessages 
{
  Array currentStatementList;
  Array allStatements;
  String defaultEncoding;
  int maxLength = 65535;
  int currentLength;

  StatementContainer()
  {
    currentStatementList = new Array();
    allStatements = new Array();
    allStatements.addElement( currentStatementList );
  }
  
  void setDefaultEncoding( String defaultEncoding ) 
  {
    this.defaultEncoding = defaultEncoding; 
  }

  void setMaximumLength( int maximumLength )
  {
    // Keeps 4096 bytes in reserve, so a maximum of 65536 gives a 61440-byte limit per chunk.
    maxLength = maximumLength - 4096;
  }

  void addStatement( String statement )
    throws SQLException
 {
    byte[] stmt = null;
    if( defaultEncoding == null )
    {
      stmt = new byte[statement.length()];
      // This String.getBytes form keeps only the low eight bits of each char, giving one byte per
      // character.
      statement.getBytes( 0, statement.length(), stmt, 0 );
    } 
    else 
    {
      try
      {
        stmt = statement.getBytes( defaultEncoding );
      } 
      catch( UnsupportedEncodingException uee )
      {
        throw new SQLException( "The encoding is not supported  - " + defaultEncoding, "S1009" );
      }
    }
 
    // With 60000 bytes held, a 2000-byte statement and a 61440 limit, a new chunk starts with
    // length 2000. A statement larger than the limit still goes into a chunk of its own.
    if( currentLength + stmt.length > maxLength )
    {
      currentStatementList = new Array();
      allStatements.addElement( currentStatementList );
      currentLength = stmt.length;
    }
    else
      currentLength += stmt.length;

    currentStatementList.addElement( stmt );
  }
  
  int size()
  {
    return currentStatementList.size();
  }

  int chunkCount()
  {
    return allStatements.size();
  }

  int getListLength()
  {
    // Adds four bytes per statement, so two statements of 100 bytes in total report 108.
    return currentLength + 4*currentStatementList.size();
  }

  byte[] elementAt( int i )
  {
    return (byte[])currentStatementList.elementAt( i );
  }

  void setCurrent( int i )
    throws SQLException
  {
    if( i > allStatements.size() )
      throw new SQLException( "Invalid statement chunk number " + i, "S1009" );

    currentStatementList = (Array)allStatements.elementAt( i );
    currentLength = 0;
    if( currentStatementList != null )
    {
      for( int j = 0; j < currentStatementList.size(); j++)
      {
        byte[] stmt = (byte[])currentStatementList.elementAt( j );
        // The recount lets getListLength describe the selected chunk rather than the last one
        // filled.
        if( stmt != null ) currentLength += stmt.length;
      }
    }
  }

  void clear()
  {
    allStatements.removeAllElements();
    // Leaves one empty chunk so that addStatement always has a list to append to.
    currentStatementList = new Array();
    allStatements.addElement( currentStatementList );
    currentLength = 0;
  }
}
