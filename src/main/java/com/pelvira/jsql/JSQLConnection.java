/*
 * Implements a JDBC Connection on top of a packet driver that is loaded by class name. The
 * constructor reads driver settings from the Properties, sizes a shared BufferManager and builds a
 * MessageDispatcher. It then logs in synchronously in two steps: a handshake of lettered options,
 * then a connect message carrying selected properties. Only after that does it start the
 * dispatcher on a daemon thread. Later requests such as commit, rollback, autocommit, isolation
 * and ping go through sendFunctionMessage, which needs bConnected and waits for the server's
 * status reply; statements share the same dispatcher and buffer manager and take sequential
 * numbers. close shuts down the dispatcher, sends a disconnect and drops its references, and the
 * JDBC methods beyond the basic set throw at once with SQL state IM001.
 */
package com.pelvira.jsql;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Uses the dispatcher, ownerID, sendMessageNow, getReply and the reply and outgoing lists
 * inherited from Transceiver; the constructor sets ownerID and dispatcher before any message is
 * built, because message building reads both.
 */
public class JSQLConnection extends Transceiver implements Connection,JSQLMessages
{
    private int isolation;
    /**
     * Value of the U option in the handshake reply; it stays null if the server sends no such
     * option.
     */
    private String userData;
    /**
     * Value of the V option in the handshake reply; it stays null if the server sends no such
     * option.
     */
    private String serverVersion;
    private JSQLPacket packetDriver;
    protected BufferManager bufferManager;
    private static final int BLURKEY_LENGTH = 16;
    /**
     * Filled by getBlurringOption with one hex digit per byte and padded to BLURKEY_LENGTH bytes;
     * handleHandshake hands it to the packet driver when the server answers P.
     */
    private byte predefinedKey[] = new byte[BLURKEY_LENGTH];
    /**
     * Letter chosen by getBlurringOption: P when a predefined key is given, C when the cleartext
     * property exists, R otherwise; it is sent as the A option and checked against the server's
     * answer.
     */
    private char blurringLevel;
    /**
     * Becomes true only after login succeeds and the dispatcher thread runs; sendFunctionMessage
     * refuses to work while it is false.
     */
    private boolean bConnected = false;
    private boolean readOnly = false;
    /**
     * True only while sendConnectMessage runs, so that sendDisconnectMessage may still be used
     * when the handshake fails before bConnected is set.
     */
    private boolean bConnecting = false;
    /**
     * Local copy of the autocommit state; getAutoCommit returns it without asking the server.
     */
    private boolean bAutocommit = true;
    /**
     * Kept locally only; setCatalog sends nothing to the server.
     */
    private String sCatalog = "";
    private String currentURL;
    private String currentUser;
    private String currentDBname;
    /**
     * Starts at 0 and is incremented under the connection lock by each of the three statement
     * factories, so each statement of this connection gets its own number.
     */
    private int nStatementNumber;
    private boolean bulkmode = false;
    /**
     * Names of the user properties copied into the connect message, split from a colon-separated
     * list in the constructor.
     */
    private Vector connectionParameters;    
    private int output_buffer_size;
    private int input_buffer_size; 
    /**
     * Maps the exact lowercase values of the isolation property to JDBC levels; the lookup is
     * case-sensitive, so READ_COMMITTED is treated as unknown.
     */
    private static Hashtable isolationNameMap = new Hashtable();
    /**
     * Head of the warning chain; addSQLWarning appends later warnings behind it through
     * setNextWarning, and clearWarnings drops the whole chain.
     */
    SQLWarning rootWarning;
    
    static
    {
      isolationNameMap.put("read_uncommitted", new Integer(Connection.TRANSACTION_READ_UNCOMMITTED));
      isolationNameMap.put("read_committed", new Integer(Connection.TRANSACTION_READ_COMMITTED));
      isolationNameMap.put("repeatable_read", new Integer(Connection.TRANSACTION_REPEATABLE_READ));
      isolationNameMap.put("serializable", new Integer(Connection.TRANSACTION_SERIALIZABLE));
    }    
    
    /**
     * The HANDSHAKE_LETTER_ constants below are indexes into this array, so its order must stay in
     * step with them; for example, HANDSHAKE_LETTER_HOST = 3 selects 'H'.
     */
    private static final char[] handshakeOptionLetters = new char[]
                             {
                              'A', // Algorithm negotiation.  0
                              'G', // Target
                              'T', // Timeout
                              'H', // Host identification       3
                              'I', // transaction Isolation level
                              'V', // protocol Version
                              'U', // User data
                              'S', //  packet Size               = 7
                              'W', // client version             
                              'X'  // server version
                             };
    private final static int HANDSHAKE_LETTER_BLURRING = 0;
    private final static int HANDSHAKE_LETTER_TARGET = 1;
    private final static int HANDSHAKE_LETTER_TIMEOUT = 2;
    private final static int HANDSHAKE_LETTER_HOST = 3;
    private final static int HANDSHAKE_LETTER_ISOLATION = 4;
    private final static int HANDSHAKE_LETTER_VERSION = 5;
    private final static int HANDSHAKE_LETTER_DATA = 6;
    private final static int HANDSHAKE_LETTER_SIZE = 7;
    private final static int HANDSHAKE_LETTER_CLIENT_VERSION = 8;
    private final static int HANDSHAKE_LETTER_SERVER_VERSION = 9;


  /**
   * Only the target option appends it explicitly; every later option reuses the '=' left at
   * position 1 by sb.setLength(2).
   */
  private static final char EQUAL = '=';
  
  /**
   * Order matters here: the packet driver must exist before the buffers are sized, the dispatcher
   * must exist before login, and bConnected must be set before the autocommit and isolation
   * requests at the end.
   */
  public JSQLConnection( String URL,Properties properties )
                         throws SQLException
  {
     ownerID           = "connection";
     int newIsolation;
     boolean set_autocommit = false;
     int empty_string_is_default_date = 0;
     boolean oracle = false;
     String user = null;
     String password = null;
    
     String packet_driver_name;

     // The default "0" means debugLevel is left alone; any other value is parsed as a decimal mask
     // into the static debugLevel, which every connection shares, and a non-numeric value makes
     // Integer.parseInt throw NumberFormatException.
     String debuglevel = properties.getProperty("pelvira.driver.debuglevel", "0");
     if( debuglevel != null )
     {
       if( !debuglevel.equals("0") )
       {
         JSQLConstants.debugLevel = Integer.parseInt( debuglevel );
       }
     }

     try
     {
     //
     // Create the packet driver object
     //
     packet_driver_name = properties.getProperty( "pelvira.driver.packet_driver_name", "com.pelvira.jsql.JSQLStdPacket" );
       // The named class needs a public no-argument constructor and must implement JSQLPacket; any
       // failure, including a ClassCastException, is reported as SQLException 08001.
       packetDriver = (JSQLPacket)Class.forName( packet_driver_name ).newInstance();
       packetDriver.initialize( properties );
     }
     catch(Exception e)
    {
      throw new SQLException("Unable to instantiate packet driver " + e.toString(),"08001",JSQLConstants.DRIVER_ERROR);
    }

    // One buffer size covers both directions, taken as the larger of the driver's two sizes; the
    // same number is sent to the server as the S handshake option.
    int bufsize = Math.max( packetDriver.input_buffer_size, packetDriver.output_buffer_size );
    // Caps the number of buffers at 5 unless the buffercount property says otherwise; a
    // non-numeric value throws NumberFormatException.
    int maxbuffers = Integer.parseInt(properties.getProperty("pelvira.driver.buffercount","5"));

    bufferManager = new BufferManager(maxbuffers,bufsize);

    String empty_string_is_default_date_str = properties.getProperty("pelvira.driver.defaultdateemptystring",null);
    
    // Only the exact string "true" turns this on; "TRUE" or "yes" leave it off.
    if( (empty_string_is_default_date_str != null) && empty_string_is_default_date_str.equals("true"))
    {
        empty_string_is_default_date = 1;
    }
    
    String productName = properties.getProperty("pelvira.productname",null);
    // The test is case-sensitive, so a name ending in "Oracle" does not enable oracle mode; oracle
    // mode changes the default parameter list below and is passed on to the dispatcher.
    if( productName != null && productName.endsWith("oracle"))
    {
        oracle = true;
    }

    String isolationString = properties.getProperty("isolation",null);
    Integer isolationObject;
	
    if( isolationString != null )
    {
      // An unknown name falls through to newIsolation = 0, which tells the code at the end of the
      // constructor to send no isolation request; for example, "serializable" gives
      // Connection.TRANSACTION_SERIALIZABLE (8).
      isolationObject = (Integer)isolationNameMap.get( isolationString );
      if( isolationObject != null )
      {
        newIsolation = isolationObject.intValue();
        
        String debugString = new StringBuffer("connection isolation level will be  ").append(isolationString).toString();
        
        if( JSQLConstants.debugMode( JSQLConstants.DEBUG_CONNECTION) ) JSQLConstants.writeDebugMessage( debugString );
      }
      else
      {
        String debugString = new StringBuffer( "bad connection isolation parameter " ).append( isolationString ).toString();
        
        if( JSQLConstants.debugMode( JSQLConstants.DEBUG_CONNECTION) ) JSQLConstants.writeDebugMessage( debugString );
        
        newIsolation = 0;
      }
    }
    else
    {
      if( JSQLConstants.debugMode( JSQLConstants.DEBUG_CONNECTION) ) JSQLConstants.writeDebugMessage( "no isolation level set, using default." );
      newIsolation = 0;
    }
    
    String autocommitString = properties.getProperty("autocommit",null);
    Boolean autocommit = null;

    if ( autocommitString != null )
    {
      set_autocommit = true;
      // Boolean.valueOf is true only for "true" in any case, so a value such as "yes" or "1" turns
      // autocommit off rather than on.
      autocommit = Boolean.valueOf(autocommitString);
      String debugString = new StringBuffer("autocommit will be  ").append(autocommitString).toString();
      if( JSQLConstants.debugMode( JSQLConstants.DEBUG_CONNECTION) ) JSQLConstants.writeDebugMessage( debugString );
    }
    else
    {
      if( JSQLConstants.debugMode( JSQLConstants.DEBUG_CONNECTION) ) JSQLConstants.writeDebugMessage( "autocommit will be on by default." );
    }
    
    String encoding = properties.getProperty("encoding",null);
    String timezone = properties.getProperty("timezone",null);
    //
    // get the connection_properties from the user's properties to determine what needs to be passed along
    //
    String connProps = properties.getProperty("pelvira.driver.connection_properties",null);
    // With no explicit list, the user, password, database and role entries are forwarded, and
    // group is added only outside oracle mode.
    if( connProps == null )
    {
        if( oracle )
        {
            connProps = "database:user:password:role:rolepassword";
        }
        else
        {
            connProps = "database:user:password:role:rolepassword:group";
        }
    }
    // StringTokenizer skips empty fields, so "database::user" yields two names, not three.
    StringTokenizer st = new StringTokenizer(connProps,":");
    
    connectionParameters = new Vector( st.countTokens() );
    
    while( st.hasMoreTokens() )
    {
        connectionParameters.addElement(st.nextToken()); 
    }
    
    // Must be built before sendConnectMessage: handleConnection reads dispatcher.defaultEncoding,
    // and sendDisconnectMessage takes its message number from the dispatcher.
    dispatcher = new MessageDispatcher(packetDriver,bufferManager,(empty_string_is_default_date != 0),oracle,encoding,timezone);
    
    String connectDebugString = new StringBuffer( "connecting to " ).append( properties.getProperty("database","")).append("...").toString();
    
    if( JSQLConstants.debugMode( JSQLConstants.DEBUG_CONNECTION) ) JSQLConstants.writeDebugMessage( connectDebugString );
    // Login runs on the caller's thread and reads replies straight from the packet driver, so the
    // dispatcher thread is started only after it returns.
    sendConnectMessage(properties);

    Thread t = new Thread(dispatcher);
    // A daemon thread, so an open connection does not keep the JVM from exiting.
    t.setDaemon(true);
    t.start();

    // Must come before the calls below, because sendFunctionMessage throws 08003 while bConnected
    // is false.
    bConnected = true;
    
    currentURL = URL;
    currentUser = properties.getProperty("user","");
    currentDBname = properties.getProperty("database","");
    
    // The AUTOCOMMIT request is sent only when the property was given; otherwise the server is not
    // told anything and the local flag simply reads true.
    if( set_autocommit )
      setAutoCommit(autocommit.booleanValue());
    else
      bAutocommit = true;
      
    // 0 is never a level that was parsed from the property, so it stands for "leave the server's
    // level as it is".
    if( newIsolation != 0 )
      setTransactionIsolation( newIsolation );
  }
  
  /**
   * Statements get the shared dispatcher and buffer manager plus the next statement number;
   * nothing is sent to the server here.
   */
  public final synchronized Statement createStatement ( )
                      throws SQLException
  {
    JSQLStatement s = new JSQLStatement(dispatcher,nStatementNumber,bufferManager);
    nStatementNumber++;
    return( s );
  }
  
  public final synchronized PreparedStatement prepareStatement ( String sql )
                      throws SQLException
  {
    JSQLPreparedStatement ps = new JSQLPreparedStatement(dispatcher,nStatementNumber,sql,bufferManager);
    nStatementNumber++;   
    return( ps );
  }

  public final synchronized CallableStatement prepareCall ( String sql )
                      throws SQLException 
  {
	JSQLCallableStatement cs  = new JSQLCallableStatement(dispatcher,nStatementNumber,sql,bufferManager);
	nStatementNumber++;
    return( cs );
  }

  /**
   * The server does the translation, and the result is the message text of its status reply.
   */
  public final String nativeSQL ( String sql )
                     throws SQLException
  {
    return( sendFunctionMessage("NATIVE",sql).getMessage() );
  }

  /**
   * The local flag changes only after the server has accepted the request; an error status throws
   * from sendFunctionMessage and leaves bAutocommit as it was.
   */
  public final void setAutoCommit ( boolean autocommit )
                    throws SQLException
  {
    if ( autocommit )
    {
      sendFunctionMessage("AUTOCOMMIT",String.valueOf(1));
      bAutocommit = true;
    }
    else
    {
      sendFunctionMessage("AUTOCOMMIT",String.valueOf(0));
      bAutocommit = false;
    }
  }

  public final boolean getAutoCommit ( )
                       throws SQLException
  {
    return( bAutocommit );
  }

  /**
   * Sends the request and keeps no local state; a status with an error is thrown as SQLException.
   */
  public final void commit ( )  
               throws SQLException
  {
    sendFunctionMessage("COMMIT",null);
  }

  public final void rollback ( )
                    throws SQLException
  {
    sendFunctionMessage("ROLLBACK",null);
  }

  /**
   * When connected, the dispatcher is shut down before the disconnect message goes out directly on
   * the packet driver; a second call only logs and then clears the fields again.
   */
  public final void close ( )
               throws SQLException
  {
    if ( bConnected )
    {
      if( JSQLConstants.debugMode(JSQLConstants.DEBUG_STATEMENT) ) JSQLConstants.writeDebugMessage("disconnecting... ");
	  dispatcher.shutdown();
	  sendDisconnectMessage();
      bConnected = false;
    }
    else
    {
      if( JSQLConstants.debugMode(JSQLConstants.DEBUG_STATEMENT) ) JSQLConstants.writeDebugMessage("already disconnected... ");
    }
	
	
    // The references are dropped in both branches, so later calls that reach sendFunctionMessage
    // fail on the bConnected check with 08003.
    bufferManager = null;    
    packetDriver = null;
    connectionParameters = null;    
    currentDBname = null;
    currentURL = null;
    currentUser = null;
	predefinedKey = null; 
    sCatalog = null;
    serverVersion = null;
    userData = null;
    dispatcher = null;
    replyList = null;
    waitingReplyList = null;
    outgoingList = null;
  }

  /**
   * While bConnected is true, each call pings the server; a failed ping shuts down the dispatcher
   * and closes the driver without a disconnect message and reports closed, after which no more
   * pings are sent.
   */
  public final boolean isClosed ( )
                        throws SQLException
  {
    if( bConnected )
	{
		try
		{
			sendFunctionMessage("PING",null);
			if( JSQLConstants.debugMode(JSQLConstants.DEBUG_CONNECTION) ) JSQLConstants.writeDebugMessage("Ping of database connection successful.");
			bConnected = true;
		}
		catch( SQLException e )
		{
			if( JSQLConstants.debugMode(JSQLConstants.DEBUG_CONNECTION) ) JSQLConstants.writeDebugMessage("Ping of database connection unsuccessful.  Shutting down");
			dispatcher.shutdown();
			packetDriver.close();
			bConnected = false;
		}
	}
    if( bConnected ) return( false );
    return( true );
  }


  public final DatabaseMetaData getMetaData ( )
                        throws SQLException
  {
    // A new metadata object is built on each call, wrapping this connection.
    return( new JSQLDatabaseMetaData(this) );
  }

  /**
   * The flag changes only when the server accepts the request; an SQLException from it is caught
   * here, so the caller sees no error and isReadOnly keeps returning the previous value.
   */
  public final void setReadOnly ( boolean readOnly )
                    throws SQLException
  {
	try
	{
		sendFunctionMessage(readOnly?"SET_READONLY":"SET_READWRITE","");
		this.readOnly = readOnly;
	}
	catch( SQLException se )
	{

	}
  }

  public final boolean isReadOnly ( )
                      throws SQLException
  {
    return( readOnly );
  }

  public final void setCatalog ( String catalog )
                    throws SQLException
  {
    sCatalog = catalog;
  }

  public final String getCatalog ( )
                      throws SQLException
  {
    return( sCatalog );
  }

  /**
   * The level is sent as a decimal string, e.g. "2" for TRANSACTION_READ_COMMITTED, and is stored
   * only after the server accepts it.
   */
  public final synchronized void setTransactionIsolation ( int level )
                                    throws SQLException
  {
    sendFunctionMessage("ISOLATION",String.valueOf(level));
    isolation = level;
  }

  public final synchronized int getTransactionIsolation ( )
              throws SQLException
  {
    return( isolation );
  }

  /**
   * Returns the head of the chain that addSQLWarning builds; it is null until a warning is added.
   */
  public final synchronized SQLWarning getWarnings ( )
                      throws SQLException
  {
    return rootWarning;
  }

  public final synchronized void clearWarnings ( )
                    throws SQLException
  {
    rootWarning = null;
  }

  /**
   * Package-level accessors for values captured at connect time or from the handshake reply; the
   * metadata object built in getMetaData is given this connection.
   */
  final String getURL()
  {
    return currentURL;
  }

  final String getUser()
  {
    return currentUser;
  }

  final String getUserData()
  {
    return userData;
  }

  final String getServerVersion()
  {
    return serverVersion;
  }

  /**
   * Precedence is predefined_key, then cleartext, then the default R. For example, the key "1f"
   * gives the bytes 1 and 15, and the other 14 positions get the fixed fill value; a key longer
   * than 16 characters throws S1000.
   */
  private final void getBlurringOption( java.util.Properties p )
               throws SQLException
  {
    //
    // handle security options
    //
    String password;
	
    if( (password = p.getProperty("pelvira.driver.blurring.predefined_key")) != null )
    {
      int length = password.length();
      blurringLevel = 'P';
      
      if( length > JSQLConnection.BLURKEY_LENGTH )
      {
        throw( new SQLException("error:  Bad blur key length.", "S1000"));
      }
            
      for( int i=0; i<JSQLConnection.BLURKEY_LENGTH; i++ )
      {
        if( i < length )
        {
          // Character.digit returns -1 for a character that is not a hex digit, and that is stored
          // as the byte -1 without any error.
          predefinedKey[i] = (byte) Character.digit(password.charAt( i ),16);
        }
        else
        {
          predefinedKey[i] = 0xa;
        }
      }
    }
    else if( (password = p.getProperty("pelvira.driver.blurring.cleartext")) != null )
    {
      blurringLevel = 'C';
    }
    else
    {
      blurringLevel = 'R';
    }
  }


  /**
   * Sends the handshake, waits for its reply, then sends the connect message and waits again, all
   * on the calling thread and reusing a single buffer; it throws 08002 if already connected.
   */
  final synchronized void sendConnectMessage( java.util.Properties p )
            throws SQLException
  {
    if( bConnected )
    {
      throw( new SQLException("Connect message sent while connected.","08002"));
    }

    bConnecting = true;
    
    DataMessage sendData,receiveData;
    StringBuffer sb = new StringBuffer();
    
    //
    // build the negotiation packet
    //
    Properties props;
    String propVal;
    Vector v = new Vector();
    //
    // handle the target  
    //
    propVal = p.getProperty("database","");
    // The database name is required, and missing or empty names both throw IM002 before anything
    // is sent.
    if( propVal.length() == 0 )
    {
      throw( new SQLException("Database not specified.","IM002") );
    }

    // The first option builds "G=<database>" from scratch; every later one truncates to "G=",
    // overwrites the letter and appends its value.
    sb.append( handshakeOptionLetters[JSQLConnection.HANDSHAKE_LETTER_TARGET] );
    sb.append( EQUAL );
    sb.append( propVal );
    v.addElement( sb.toString() );
    //
    // handle the security options
    //
    getBlurringOption( p );
    // For example, with the default level this produces "A=R", and with a predefined key it
    // produces "A=P".
    sb.setLength(2);
    sb.setCharAt( 0, handshakeOptionLetters[JSQLConnection.HANDSHAKE_LETTER_BLURRING] );
    sb.append( blurringLevel );
    v.addElement( sb.toString() );
    //
    // handle the timeout option
    //
    propVal = p.getProperty("pelvira.driver.connectiontimeout","");
    // Optional: the timeout string is passed through unchecked, as given in the property.
    if( propVal.length() != 0 )
    {
      sb.setLength(2);
      sb.setCharAt( 0, handshakeOptionLetters[JSQLConnection.HANDSHAKE_LETTER_TIMEOUT] );
      sb.append( propVal );
      v.addElement( sb.toString() );
    }
    //
    // handle the host name option
    //
    propVal = p.getProperty("pelvira.driver.host","");
    // The host is required; an empty value throws IM002 after the target and blurring options have
    // already been built but before anything is sent.
    if( propVal.length() == 0 )
    {
        throw( new SQLException("Host not specified.","IM002") );
    }
    
    {
      sb.setLength(2);
      sb.setCharAt( 0, handshakeOptionLetters[JSQLConnection.HANDSHAKE_LETTER_HOST] );
      sb.append( propVal );
      v.addElement( sb.toString() );
    }
    // handle the client version
    //
    {
      // The client version string and the protocol version "04" are fixed and sent on every login.
      sb.setLength(2);
      sb.setCharAt( 0, handshakeOptionLetters[JSQLConnection.HANDSHAKE_LETTER_CLIENT_VERSION] );
      sb.append( "JSQL Client classes for JDK 1.1 Version 4.0/69" );
      v.addElement( sb.toString() );
    }

    // handle the protocol version
    //
    {
      sb.setLength(2);
      sb.setCharAt( 0, handshakeOptionLetters[JSQLConnection.HANDSHAKE_LETTER_VERSION] );
      sb.append( "04" );
      v.addElement( sb.toString() );
    }
    // 
    // handle the packetsize
    //
    {
      // The same size the constructor used for the BufferManager, e.g. 8192 if the driver's input
      // buffer is 8192 and its output buffer is 4096.
      propVal = String.valueOf(Math.max(packetDriver.input_buffer_size,packetDriver.output_buffer_size));
      sb.setLength(2);
      sb.setCharAt( 0, handshakeOptionLetters[JSQLConnection.HANDSHAKE_LETTER_SIZE] );
      sb.append( propVal );
      v.addElement( sb.toString() );
    }
    
    propVal = p.getProperty("pelvira.driver.userdata","");
    // Optional: the user data option is sent only when the property is non-empty.
    if( propVal.length() != 0 )
    {
      sb.setLength(2);
      sb.setCharAt( 0, handshakeOptionLetters[JSQLConnection.HANDSHAKE_LETTER_DATA] );
      sb.append( propVal );
      v.addElement( sb.toString() );      
    }
    // 
    // build and send the negotiation message.
    //
    sendData = DataMessage.buildHandshakeMessage("connect",0,v,bufferManager);
    
    //
    // get a buffer to use
    //
    byte buffer[] = bufferManager.getBuffer(); 
    //
    // move the message to the buffer                                     
    //    
    int length = sendData.copyToByteArray( buffer, 0 );
    if( JSQLConstants.debugMode(JSQLConstants.DEBUG_CONNECTION) ) JSQLConstants.writeDebugMessage("sending handshake message");    
    // DriverManager's login timeout is in seconds and is converted to milliseconds here; after a
    // successful connect the timeout is set back to 0.
    packetDriver.setTimeout( DriverManager.getLoginTimeout() * 1000 );
    packetDriver.sendPacket(buffer,length);
    //
    // get, decode and act upon the response packet
    //
    receiveData = receiveMessage();    
    // The handshake reply must be checked before the connect message is sent, because it may
    // switch on blurring in the packet driver for all later packets.
    handleHandshake( receiveData );    
    if( JSQLConstants.debugMode(JSQLConstants.DEBUG_CONNECTION) ) JSQLConstants.writeDebugMessage("got response to handshake message");
    //
    // build and send the connect message
    //
    props = new Properties();
    // Only names in connectionParameters that are present in the user's properties are forwarded;
    // for example, with the default list, encoding is not sent but user and password are.
    Enumeration e = connectionParameters.elements();
    while( e.hasMoreElements() )
    {
        String key = (String)e.nextElement();
        String parm = p.getProperty(key);
        
        if( parm != null )
        {
            props.put(key,parm);
        }
    }
    // The handshake went out as message 0 and the connect message goes out as message 1.
    sendData = DataMessage.buildConnectMessage( "connect", 1, props, bufferManager );
    //
    // move the message to the buffer
    //
    length = sendData.copyToByteArray( buffer, 0 );
    //
    // send the connect message
    //
    if( JSQLConstants.debugMode(JSQLConstants.DEBUG_CONNECTION) ) JSQLConstants.writeDebugMessage("sending connect message");
    packetDriver.sendPacket(buffer,length);
    //
    // get, decode and act upon the response.
    //
    receiveData = receiveMessage();    
    // When the server refuses, the driver is closed, the buffer is returned and bConnecting is
    // cleared before the error reaches the constructor, which then never sets bConnected.
    try
    {
      handleConnection( receiveData );
    }
    catch( SQLException se )
    {
      // refused: release the socket and the buffer before reporting it
      packetDriver.close();
      bufferManager.freeBuffer( buffer );
      bConnecting = false;
      throw se;
    }
    packetDriver.setTimeout( 0 );
    //
    // recycle the buffer
    //
    bufferManager.freeBuffer( buffer );
    //
    // clean up and leave...
    //
    bConnecting = false;
    return;
  }
  
  /**
   * Reads one packet straight from the packet driver, used only during login before the dispatcher
   * thread starts. The first 4 bytes hold a length l; the l-4 bytes after them go into a new array
   * of l bytes, which DataMessage decodes.
   */
  private synchronized DataMessage receiveMessage()
           throws SQLException
  {
     //
     // get a buffer to use
     //
     byte buffer[] = bufferManager.getBuffer();
 	 //
     // get the packet
     //
     packetDriver.getPacket( buffer );                   
     //
     // construct response packet
     //
     int l = DataMessage.readInt( buffer, 0 );
	 byte message[] = new byte[l];	 	 
	 try
	 {
       System.arraycopy( buffer, 4, message, 0, message.length-4 );
	 }
	 catch(ArrayIndexOutOfBoundsException e)
	 {
	   // An out-of-bounds copy, e.g. a length larger than the buffer, is reported as an
	   // SQLException here instead of an array exception.
	   throw new SQLException("Packet format error during connect : array index out of bounds ");		 
	 }   
	 //
     // return the buffer to the manager
     //
     bufferManager.freeBuffer( buffer );
	 //
     // build the message from the packet contents
     //
     return( DataMessage.fromByteArray( message, bufferManager) );
  }  

  /**
   * The reply must have type 'H'. Each option is a 4-byte length, the letter, a separator, then
   * length-2 value bytes; for example, "I=2" has length 3 and moves start forward by 4+2+1 = 7.
   * The loop ends at a non-positive length or at the end of the data.
   */
  private synchronized void handleHandshake( DataMessage dm )
            throws SQLException
  {
    if( dm.getType() != 'H' )
    {
      throw( new SQLException("Invalid handshake response","08001" ));
    }
    byte[] data = dm.getData();                          
    int start = 0;
    do
    {
      // each option: 4-byte length, option letter, separator, value
      int optionlength = DataMessage.readInt( data, start );
      
      if( optionlength <= 0 )
      {
        return;
      }
      
      String debugstring = new StringBuffer( "connection: optionlength : " ).append( optionlength ).append( " offset : " ).append( start ).toString();      
      if( JSQLConstants.debugMode( JSQLConstants.DEBUG_MESSAGE) ) JSQLConstants.writeDebugMessage( debugstring );
      start += 4;
      byte optionvalue[] = new byte[optionlength-2];
      byte option = data[start];
      start += 2;
     //
     // copy the option
     //
     for( int i=0; i<(optionlength-2); i++ )
     {
       optionvalue[i] = data[start++];
     }

     String valueString = new StringBuffer("connection: option : ").append(option).append( " value : ").append( DataMessage.convertBytesToString(optionvalue,0,optionvalue.length)).toString();
  
     if( JSQLConstants.debugMode(JSQLConstants.DEBUG_MESSAGE) ) JSQLConstants.writeDebugMessage(valueString);

     if( option == handshakeOptionLetters[HANDSHAKE_LETTER_BLURRING] )
     {
       // A digit means the server picked a numbered blur, which is allowed only if the client
       // asked for R; the whole value is parsed as decimal, so "12" selects index 12. Any mismatch
       // sends a disconnect and throws 08001, and bConnecting lets that disconnect through.
       switch( optionvalue[0] )
       {
        case '0' :
        case '1' :
        case '2' :
        case '3' :
        case '4' :
        case '5' :
        case '6' :
        case '7' :
        case '8' :
        case '9' :
		{
		  if( blurringLevel != 'R' )
          {
		    sendDisconnectMessage();
            throw new SQLException("Unable to negotiate session - disconnected","08001");
		  }

          String str = DataMessage.convertBytesToString(optionvalue,0,optionvalue.length);
          int blurIndex = Integer.parseInt( str );

		  packetDriver.setBlurByIndex( blurIndex );
		  packetDriver.setBlurring( true );

		  break;
		}
        // P is accepted only when the client also offered P, and then the key built by
        // getBlurringOption is installed in the driver.
        case 'P':
		{
		  if( blurringLevel != 'P' )
          {
         		sendDisconnectMessage();
            throw new SQLException("Unable to negotiate session - disconnected","08001");
		  }

		  packetDriver.setBlurKey( predefinedKey );
		  packetDriver.setBlurring( true );
		  
		  break;
		}
        // Blurring is switched off first, and then the default branch still requires the client to
        // have asked for C.
        case 'C':
		{
		  packetDriver.setBlurring( false );
		  // fall through
		}
        // Any other letter must equal the letter the client sent, or the session is refused.
        default:
		{
		  if( blurringLevel != optionvalue[0] )
          {
		    sendDisconnectMessage();            		  
            throw new SQLException("Unable to negotiate session - disconnected","08001");
		  }
		}
		break;
       }		
     }
     else if( option == handshakeOptionLetters[HANDSHAKE_LETTER_ISOLATION] )
     {
       String str = DataMessage.convertBytesToString(optionvalue,0,optionvalue.length);
       // The server's level is parsed as a decimal number and replaces isolation; a non-numeric
       // value throws NumberFormatException. Letters this loop does not test, such as T, H, S, W,
       // X and G, are skipped.
       isolation = Integer.parseInt(str);
     }
     else if( option == handshakeOptionLetters[HANDSHAKE_LETTER_DATA] )
     {
       userData = DataMessage.convertBytesToString(optionvalue, 0, optionvalue.length);
     }
     else if( option == handshakeOptionLetters[HANDSHAKE_LETTER_VERSION] )
     {
       serverVersion = DataMessage.convertBytesToString(optionvalue, 0, optionvalue.length);
     }
     //
     // if there are any more options, do it all again
     //
    } while( start < data.length );  
  }

  /**
   * The connect reply must be a status message ('S'); an error status is turned into the
   * SQLException that sendConnectMessage rethrows.
   */
  private synchronized void handleConnection( DataMessage data )
                          throws SQLException
  {
    StatementStatus ss;
    if( data.getType() != 'S' )
    {
      throw( new SQLException("Invalid response to connect message.","08001") );
    }
    
    ss = data.returnStatementStatus( dispatcher.defaultEncoding );
    if( ss.isError() )
    {
      ss.throwSQLException();
    }
  }

 
  /**
   * Allowed while connected or during login; otherwise it throws 08003. The 'D' message is written
   * straight to the packet driver, not through the dispatcher, and the driver is closed on both
   * the failure and success paths.
   */
  protected final synchronized void sendDisconnectMessage()
            throws SQLException
  {
    if( bConnected == false && bConnecting == false)
      throw( new SQLException("Disconnect when already disconnected", "08003"));

    DataMessage sendData = new DataMessage( ownerID, dispatcher.getMessageNumber(),
                                            'D', null, bufferManager);
    byte buffer[] = bufferManager.getBuffer();
    int length = sendData.copyToByteArray( buffer, 0 );
    if( JSQLConstants.debugMode(JSQLConstants.DEBUG_CONNECTION) ) JSQLConstants.writeDebugMessage("sending disconnect message");  
    try
    {
      packetDriver.sendPacket(buffer,length);
    }
    catch( SQLException se )
    {
      bufferManager.freeBuffer( buffer );
      packetDriver.close();
      throw se;
    }
    bufferManager.freeBuffer( buffer );
	
    try
    {
      // Waits one second before closing the driver; the connection lock is held the whole time, so
      // other synchronized calls on this connection wait too.
      Thread.sleep(1000);
    }
    catch( InterruptedException ie )
    {
        // ok
    }
    packetDriver.close();	
	
  }

  /**
   * Builds a function message numbered by the dispatcher, hands it to sendMessageNow, and blocks
   * in getReply until the answer arrives. Because the method is synchronized, function requests on
   * one connection run one at a time.
   */
  protected final synchronized StatementStatus sendFunctionMessage( String function,
                                                  String data )
            throws SQLException
  {
    DataMessage functionMessage,statusMessage;
    StatementStatus ss;
    
    functionMessage = null;
    statusMessage = null;

    if( !bConnected )
      throw( new SQLException("Attempted operation while not connected", "08003"));
      
    functionMessage = DataMessage.buildFunctionMessage(ownerID,dispatcher.getMessageNumber(),function,data,bufferManager);
    // dispatch the message to the worker thread to be delivered
    sendMessageNow( functionMessage );
    // wait till a value comes back
    statusMessage = getReply( functionMessage );
    // if its the one we wanted, take it and leave
    if( statusMessage.getType() == 'S' )
    {
      String statusMessageString = new StringBuffer(String.valueOf(ownerID)).append(" : status message received.").toString();
      if( JSQLConstants.debugMode(JSQLConstants.DEBUG_STATEMENT) ) JSQLConstants.writeDebugMessage( statusMessageString );
      ss = statusMessage.returnStatementStatus( dispatcher.defaultEncoding );
      if( ss.isError() )
        ss.throwSQLException();
        
      return( ss );
    }
   
    throw( new SQLException("Execute returned invalid message from server","S1010"));
  }
  
  /**
   * The first warning becomes the root, and later ones go through setNextWarning, which appends to
   * the end of the existing chain.
   */
  private void addSQLWarning(SQLWarning e )
  {
      if( rootWarning == null )
        rootWarning = e;
      else
        rootWarning.setNextWarning(e);    
  }	  

  /**
   * From here to the end of the class, each overload and each newer JDBC method throws at once
   * with state IM001 and sends nothing to the server.
   */
  public Statement createStatement( int resultSetType, int resultSetConcurrency )
    throws SQLException
  {
    throw new SQLException("createStatement not available.", "IM001");
  }

  public PreparedStatement prepareStatement( String sql, int resultSetType, int resultSetConcurrency )
    throws SQLException
  {
    throw new SQLException("prepareStatement not available.", "IM001");
  }

  public CallableStatement prepareCall( String sql, int resultSetType, int resultSetConcurrency )
    throws SQLException
  {
    throw new SQLException("prepareCall not available.", "IM001");
  }

  public java.util.Map<String,Class<?>> getTypeMap()
    throws SQLException
  {
    throw new SQLException("getTypeMap not available.", "IM001");
  }

  public void setTypeMap( java.util.Map<String,Class<?>> map )
    throws SQLException
  {
    throw new SQLException("setTypeMap not available.", "IM001");
  }

  public void setHoldability( int holdability )
    throws SQLException
  {
    throw new SQLException("setHoldability not available.", "IM001");
  }

  public int getHoldability()
    throws SQLException
  {
    throw new SQLException("getHoldability not available.", "IM001");
  }

  public java.sql.Savepoint setSavepoint()
    throws SQLException
  {
    throw new SQLException("setSavepoint not available.", "IM001");
  }

  public java.sql.Savepoint setSavepoint( String name )
    throws SQLException
  {
    throw new SQLException("setSavepoint not available.", "IM001");
  }

  public void rollback( java.sql.Savepoint savepoint )
    throws SQLException
  {
    throw new SQLException("rollback not available.", "IM001");
  }

  public void releaseSavepoint( java.sql.Savepoint savepoint )
    throws SQLException
  {
    throw new SQLException("releaseSavepoint not available.", "IM001");
  }

  public Statement createStatement( int resultSetType, int resultSetConcurrency, int resultSetHoldability )
    throws SQLException
  {
    throw new SQLException("createStatement not available.", "IM001");
  }

  public PreparedStatement prepareStatement( String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability )
    throws SQLException
  {
    throw new SQLException("prepareStatement not available.", "IM001");
  }

  public CallableStatement prepareCall( String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability )
    throws SQLException
  {
    throw new SQLException("prepareCall not available.", "IM001");
  }

  public PreparedStatement prepareStatement( String sql, int autoGeneratedKeys )
    throws SQLException
  {
    throw new SQLException("prepareStatement not available.", "IM001");
  }

  public PreparedStatement prepareStatement( String sql, int columnIndexes[] )
    throws SQLException
  {
    throw new SQLException("prepareStatement not available.", "IM001");
  }

  public PreparedStatement prepareStatement( String sql, String columnNames[] )
    throws SQLException
  {
    throw new SQLException("prepareStatement not available.", "IM001");
  }

  public java.sql.Clob createClob()
    throws SQLException
  {
    throw new SQLException("createClob not available.", "IM001");
  }

  public java.sql.Blob createBlob()
    throws SQLException
  {
    throw new SQLException("createBlob not available.", "IM001");
  }

  public java.sql.NClob createNClob()
    throws SQLException
  {
    throw new SQLException("createNClob not available.", "IM001");
  }

  public java.sql.SQLXML createSQLXML()
    throws SQLException
  {
    throw new SQLException("createSQLXML not available.", "IM001");
  }

  /**
   * Unlike isClosed, this throws instead of pinging the server.
   */
  public boolean isValid( int timeout )
    throws SQLException
  {
    throw new SQLException("isValid not available.", "IM001");
  }

  /**
   * Uses SQLClientInfoException because that is the only exception the interface allows here; the
   * map of failed properties is passed as null.
   */
  public void setClientInfo( String name, String value )
    throws java.sql.SQLClientInfoException
  {
    throw new java.sql.SQLClientInfoException("setClientInfo not available.", "IM001", null);
  }

  public void setClientInfo( java.util.Properties properties )
    throws java.sql.SQLClientInfoException
  {
    throw new java.sql.SQLClientInfoException("setClientInfo not available.", "IM001", null);
  }

  public String getClientInfo( String name )
    throws SQLException
  {
    throw new SQLException("getClientInfo not available.", "IM001");
  }

  public java.util.Properties getClientInfo()
    throws SQLException
  {
    throw new SQLException("getClientInfo not available.", "IM001");
  }

  public java.sql.Array createArrayOf( String typeName, Object[] elements )
    throws SQLException
  {
    throw new SQLException("createArrayOf not available.", "IM001");
  }

  public java.sql.Struct createStruct( String typeName, Object[] attributes )
    throws SQLException
  {
    throw new SQLException("createStruct not available.", "IM001");
  }

  public void setSchema( String schema )
    throws SQLException
  {
    throw new SQLException("setSchema not available.", "IM001");
  }

  public String getSchema()
    throws SQLException
  {
    throw new SQLException("getSchema not available.", "IM001");
  }

  public void abort( java.util.concurrent.Executor executor )
    throws SQLException
  {
    throw new SQLException("abort not available.", "IM001");
  }

  public void setNetworkTimeout( java.util.concurrent.Executor executor, int milliseconds )
    throws SQLException
  {
    throw new SQLException("setNetworkTimeout not available.", "IM001");
  }

  public int getNetworkTimeout()
    throws SQLException
  {
    throw new SQLException("getNetworkTimeout not available.", "IM001");
  }

  /**
   * Both wrapper methods throw rather than returning false for interfaces this class does not
   * support.
   */
  public <T> T unwrap( java.lang.Class<T> iface )
    throws java.sql.SQLException
  {
    throw new SQLException("unwrap not available.", "IM001");
  }

  public boolean isWrapperFor( java.lang.Class<?> iface )
    throws java.sql.SQLException
  {
    throw new SQLException("isWrapperFor not available.", "IM001");
  }
}
