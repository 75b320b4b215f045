/*
 * Holds result codes and a debug bit mask shared by the whole process: debugMode and debugMessage
 * test a mask against the static debugLevel, and writeDebugMessage prints a line prefixed with the
 * current millisecond time through DriverManager's log writer.
 */
package com.pelvira.jsql;

import java.sql.DriverManager;

public class JSQLConstants
{
  public static final int SQLWARNING = 100;
  public static final int SQLERROR = -1;
  public static final int SQLSUCCESS = 0;
  public static final int DRIVER_ERROR = 10000;
  //
  // debug messages levels
  //
  public static int debugLevel;
  
  public static void setDebugLevel(int level)
  {
    debugLevel = level;
  }
  
  public static final int DEBUG_CONNECTION = 1;
  public static final int DEBUG_STATEMENT = 2;
  public static final int DEBUG_DISPATCHER = 4;
  public static final int DEBUG_PACKET = 8;
  public static final int DEBUG_MESSAGE = 16;
  /**
   * From here on the values are not single bits: 17 is 16|1, so debugMode(DEBUG_BLURRING) is true
   * whenever either the DEBUG_MESSAGE or the DEBUG_CONNECTION bit is set.
   */
  public static final int DEBUG_BLURRING = 17;
  public static final int DEBUG_BUFFERMANAGER = 18;
  public static final int DEBUG_ALL = 0xFF;
  public static final int DEBUG_LOWLEVEL = 31;
  public static final int DEBUG_COMM = 23;

  public static final void debugMessage( int which, String message )
  {
	if( (debugLevel & which) != 0)
    {
	  writeDebugMessage(message);
    }
  }  
  
  public static final void writeDebugMessage( String message )
  {
	DriverManager.println(Long.toString(System.currentTimeMillis()) + " - " + message);	  
  }

  public static final boolean debugMode( int mask )
  {
    if( (debugLevel & mask) != 0)
    {
       return( true );
    }

    return( false );
  }
}
