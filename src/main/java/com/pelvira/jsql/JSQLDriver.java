package com.pelvira.jsql;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The java.sql.Driver of the JSQL driver. Accepts URLs that begin with
 * jdbc:jsql: and takes all settings from the connection Properties.
 */

public class JSQLDriver implements Driver, JSQLMessages
{
  private static final String URL_PREFIX = "jdbc:jsql:";

  static
  {
    try
    {
      DriverManager.registerDriver( new JSQLDriver() );
    }
    catch( SQLException e )
    {
      JSQLConstants.writeDebugMessage( "JSQLDriver: registration failed - " + e.getMessage() );
    }
  }

  public Connection connect( String url, Properties info )
    throws SQLException
  {
    if( !acceptsURL( url ) )
      return null;
    return new JSQLConnection( url, info );
  }

  public boolean acceptsURL( String url )
    throws SQLException
  {
    return url != null && url.startsWith( URL_PREFIX );
  }

  public DriverPropertyInfo[] getPropertyInfo( String url, Properties info )
    throws SQLException
  {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion()
  {
    return 4;
  }

  public int getMinorVersion()
  {
    return 0;
  }

  public boolean jdbcCompliant()
  {
    return false;
  }

  public Logger getParentLogger()
    throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException( "getParentLogger not available.", "IM001" );
  }
}
