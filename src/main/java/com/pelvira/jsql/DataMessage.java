package com.pelvira.jsql;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * One message exchanged with the server: owner id, message number, type and
 * data. Builds the data of the messages the driver sends and decodes the data
 * of the replies it receives (see the wire protocol).
 */

class DataMessage implements JSQLMessages
{
  private static final int BLOB_BLOCK_SIZE = 4096;

  private String ownerID;
  private Integer messageNumber;
  private char type;
  private byte[] data;
  private BufferManager bufferManager;

  DataMessage( String ownerID, int messageNumber, char type, byte[] data, BufferManager bufferManager )
  {
    this.ownerID = ownerID;
    this.messageNumber = Integer.valueOf( messageNumber );
    this.type = type;
    this.data = data;
    this.bufferManager = bufferManager;
  }

  Integer getMessageNumber()
  {
    return messageNumber;
  }

  String getOwnerID()
  {
    return ownerID;
  }

  char getType()
  {
    return type;
  }

  byte[] getData()
  {
    return data;
  }

  /**
   * The length of the message on the wire, its own length field included.
   */
  int getMessageLength()
  {
    return 4 + 4 + ownerID.length() + 4 + 1 + 4 + (data == null ? 0 : data.length);
  }

  /**
   * Writes the message into buffer at offset and returns the offset after it.
   */
  int copyToByteArray( byte[] buffer, int offset )
  {
    int length = getMessageLength();
    int dataLength = (data == null ? 0 : data.length);
    writeInt( buffer, offset, length );
    writeInt( buffer, offset + 4, ownerID.length() );
    ownerID.getBytes( 0, ownerID.length(), buffer, offset + 8 );
    int pos = offset + 8 + ownerID.length();
    writeInt( buffer, pos, messageNumber.intValue() );
    buffer[pos + 4] = (byte)type;
    writeInt( buffer, pos + 5, dataLength );
    if( dataLength > 0 )
      System.arraycopy( data, 0, buffer, pos + 9, dataLength );
    return offset + length;
  }

  /**
   * Hands the data buffer back to the buffer manager it came from.
   */
  void free()
  {
    if( bufferManager != null && data != null )
      bufferManager.freeBuffer( data );
  }

  static int readInt( byte[] buffer, int offset )
  {
    return ((buffer[offset] & 0xff) << 24) | ((buffer[offset + 1] & 0xff) << 16)
         | ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
  }

  static void writeInt( byte[] buffer, int offset, int value )
  {
    buffer[offset] = (byte)(value >>> 24);
    buffer[offset + 1] = (byte)(value >>> 16);
    buffer[offset + 2] = (byte)(value >>> 8);
    buffer[offset + 3] = (byte)value;
  }

  static String convertBytesToString( byte[] buffer, int offset, int length )
  {
    return new String( buffer, 0, offset, length );
  }

  /**
   * Parses a message that starts after its length field.
   */
  static DataMessage fromByteArray( byte[] message, BufferManager bufferManager )
  {
    int ownerLength = readInt( message, 0 );
    String owner = convertBytesToString( message, 4, ownerLength );
    int pos = 4 + ownerLength;
    int number = readInt( message, pos );
    char messageType = (char)message[pos + 4];
    byte[] messageData = new byte[readInt( message, pos + 5 )];
    System.arraycopy( message, pos + 9, messageData, 0, messageData.length );
    return new DataMessage( owner, number, messageType, messageData, bufferManager );
  }

  //
  // messages sent to the server
  //

  static DataMessage buildHandshakeMessage( String ownerID, int messageNumber, Vector options, BufferManager bufferManager )
    throws SQLException
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream( bos );
    for( int i = 0; i < options.size(); i++ )
      writeString( out, (String)options.elementAt( i ) );
    return new DataMessage( ownerID, messageNumber, 'H', bos.toByteArray(), bufferManager );
  }

  static DataMessage buildConnectMessage( String ownerID, int messageNumber, Properties properties, BufferManager bufferManager )
    throws SQLException
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream( bos );
    Enumeration keys = properties.keys();
    while( keys.hasMoreElements() )
    {
      String key = (String)keys.nextElement();
      writeString( out, key + "=" + properties.getProperty( key ) );
    }
    return new DataMessage( ownerID, messageNumber, 'C', bos.toByteArray(), bufferManager );
  }

  static DataMessage buildFunctionMessage( String ownerID, int messageNumber, String function, String functionData, BufferManager bufferManager )
    throws SQLException
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream( bos );
    writeString( out, function );
    writeString( out, functionData );
    return new DataMessage( ownerID, messageNumber, 'F', bos.toByteArray(), bufferManager );
  }

  static DataMessage buildExecuteMessage( String ownerID, int messageNumber, StatementContainer container, BufferManager bufferManager )
  {
    byte[] messageData = new byte[4 + container.getListLength()];
    writeInt( messageData, 0, container.size() );
    int pos = 4;
    for( int i = 0; i < container.size(); i++ )
      pos = writeBytes( messageData, pos, container.elementAt( i ) );
    return new DataMessage( ownerID, messageNumber, 'E', messageData, bufferManager );
  }

  static DataMessage buildExecuteMessage( String ownerID, int messageNumber, PreparedStatementContainer container, BufferManager bufferManager, boolean isOracle, String encoding )
  {
    byte[] messageData = new byte[container.getListLength()];
    int pos = writeBytes( messageData, 0, container.isPrepared() ? new byte[0] : container.getStatement() );
    writeInt( messageData, pos, container.size() );
    pos += 4;
    for( int i = 0; i < container.size(); i++ )
      pos = writeBytes( messageData, pos, container.elementAt( i ) );
    return new DataMessage( ownerID, messageNumber, 'P', messageData, bufferManager );
  }

  /**
   * Builds the next block of a stream parameter.
   */
  static DataMessage buildBlobMessage( String ownerID, int messageNumber, JSQLStreamBlob blob, BufferManager bufferManager )
    throws SQLException
  {
    byte[] block = new byte[Math.max( 0, Math.min( BLOB_BLOCK_SIZE, blob.length - blob.bytesSent ) )];
    int read = 0;
    boolean ended = false;
    try
    {
      while( read < block.length && !ended )
      {
        int count = blob.stream.read( block, read, block.length - read );
        if( count < 0 )
          ended = true;
        else
          read += count;
      }
    }
    catch( IOException e )
    {
      throw new SQLException( "Error reading stream parameter " + e.getMessage(), "S1000" );
    }
    blob.bytesSent += read;
    blob.transferComplete = ended || blob.bytesSent >= blob.length;
    return buildBlobMessage( ownerID, messageNumber, blob, block, read, bufferManager );
  }

  /**
   * Builds the next block of a reader parameter, one byte a character.
   */
  static DataMessage buildBlobMessage( String ownerID, int messageNumber, JSQLReaderBlob blob, BufferManager bufferManager )
    throws SQLException
  {
    char[] chars = new char[Math.max( 0, Math.min( BLOB_BLOCK_SIZE, blob.length - blob.charsSent ) )];
    int read = 0;
    boolean ended = false;
    try
    {
      while( read < chars.length && !ended )
      {
        int count = blob.reader.read( chars, read, chars.length - read );
        if( count < 0 )
          ended = true;
        else
          read += count;
      }
    }
    catch( IOException e )
    {
      throw new SQLException( "Error reading stream parameter " + e.getMessage(), "S1000" );
    }
    byte[] block = new byte[read];
    for( int i = 0; i < read; i++ )
      block[i] = (byte)chars[i];
    blob.charsSent += read;
    blob.transferComplete = ended || blob.charsSent >= blob.length;
    return buildBlobMessage( ownerID, messageNumber, blob, block, read, bufferManager );
  }

  private static DataMessage buildBlobMessage( String ownerID, int messageNumber, JSQLBlob blob, byte[] block, int length, BufferManager bufferManager )
  {
    byte[] messageData = new byte[4 + 1 + 4 + length];
    writeInt( messageData, 0, blob.handle );
    messageData[4] = (byte)(blob.transferComplete ? 1 : 0);
    writeInt( messageData, 5, length );
    System.arraycopy( block, 0, messageData, 9, length );
    return new DataMessage( ownerID, messageNumber, 'B', messageData, bufferManager );
  }

  static DataMessage buildTransferObjectMessage( String ownerID, int messageNumber, BufferManager bufferManager, int handle )
  {
    byte[] messageData = new byte[4];
    writeInt( messageData, 0, handle );
    return new DataMessage( ownerID, messageNumber, 'T', messageData, bufferManager );
  }

  //
  // replies received from the server
  //

  StatementStatus returnStatementStatus( String encoding )
    throws SQLException
  {
    DataInputStream in = new DataInputStream( new ByteArrayInputStream( data ) );
    StatementStatus ss = new StatementStatus();
    try
    {
      int status = in.readInt();
      ss.setRowCount( in.readInt() );
      int vendorCode = in.readInt();
      String sqlState = readString( in, null );
      ss.setMessage( readString( in, encoding ) );
      if( status == JSQLConstants.SQLERROR )
        ss.setSQLException( new SQLException( ss.getMessage(), sqlState, vendorCode ) );
    }
    catch( IOException e )
    {
      throw new SQLException( "Packet format error in status message : " + e.getMessage(), "08S01" );
    }
    finally
    {
      free();
    }
    return ss;
  }

  /**
   * Reads the row sets of a row message into the container, each at its index.
   */
  void getResults( RowSetContainer rowsets, int maxFieldSize, Calendar calendar )
    throws SQLException
  {
    SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.US );
    if( calendar != null )
      dateFormat.setTimeZone( calendar.getTimeZone() );
    DataInputStream in = new DataInputStream( new ByteArrayInputStream( data ) );
    try
    {
      int rowSetCount = in.readInt();
      for( int r = 0; r < rowSetCount; r++ )
      {
        int index = in.readInt();
        RowSet rowSet = rowsets.getRowSet( index );
        if( rowSet == null )
        {
          rowSet = new RowSet();
          rowsets.addRowSet( rowSet );
        }
        rowSet.setStatus( in.readByte() == 1 );
        int columnCount = in.readInt();
        if( columnCount == 0 )
          rowSet.markEmpty();
        Array metaData = new Array();
        for( int c = 0; c < columnCount; c++ )
        {
          ColumnMetaData column = new ColumnMetaData();
          column.columnName = readString( in, null );
          column.columnLabel = column.columnName;
          column.SQLType = in.readInt();
          column.columnTypeName = readString( in, null );
          column.columnLength = in.readInt();
          column.columnDisplayLength = in.readInt();
          column.precision = in.readInt();
          column.scale = in.readInt();
          column.isNullAble = in.readByte() == 1;
          metaData.addElement( column );
        }
        rowSet.setRowSetMetaData( metaData );
        if( rowSet.getRowSetData() == null )
          rowSet.setRowSetData( new Array() );
        int rowCount = in.readInt();
        for( int i = 0; i < rowCount; i++ )
        {
          JSQLDataValue[] row = new JSQLDataValue[columnCount];
          for( int c = 0; c < columnCount; c++ )
          {
            row[c] = new JSQLDataValue();
            row[c].type = ((ColumnMetaData)metaData.elementAt( c )).SQLType;
            row[c].isNull = in.readByte() == 1;
            if( !row[c].isNull )
              row[c].value = readValue( in, row[c].type, maxFieldSize, dateFormat );
          }
          rowSet.getRowSetData().addElement( row );
        }
      }
    }
    catch( IOException e )
    {
      throw new SQLException( "Packet format error in row message : " + e.getMessage(), "08S01" );
    }
    finally
    {
      free();
    }
  }

  int getBlobHandle()
  {
    int handle = readInt( data, 0 );
    free();
    return handle;
  }

  /**
   * Adds the block of a long value that this message carries to the stream.
   */
  void getObjectData( JSQLInputStream stream )
    throws IOException
  {
    stream.addBlock( data, 5, readInt( data, 1 ), data[0] == 1 );
    free();
  }

  private static Object readValue( DataInputStream in, int sqlType, int maxFieldSize, SimpleDateFormat dateFormat )
    throws IOException, SQLException
  {
    switch( sqlType )
    {
      case Types.BIT:
        return Boolean.valueOf( in.readByte() != 0 );
      case Types.TINYINT:
        return Integer.valueOf( in.readByte() );
      case Types.SMALLINT:
        return Integer.valueOf( in.readShort() );
      case Types.INTEGER:
      case Types.LONGVARCHAR:
      case Types.LONGVARBINARY:
        return Integer.valueOf( in.readInt() );
      case Types.BIGINT:
        return Long.valueOf( in.readLong() );
      case Types.REAL:
      case Types.FLOAT:
        return Float.valueOf( in.readFloat() );
      case Types.DOUBLE:
        return Double.valueOf( in.readDouble() );
      case Types.DECIMAL:
      case Types.NUMERIC:
        return readString( in, null );
      case Types.DATE:
      case Types.TIME:
      case Types.TIMESTAMP:
        String text = readString( in, null );
        if( text.length() == 0 )
          return new byte[0];
        try
        {
          return new Timestamp( dateFormat.parse( text ).getTime() );
        }
        catch( ParseException e )
        {
          throw new SQLException( "Invalid date received - " + text, "S1000" );
        }
      default:
        byte[] value = readBytes( in );
        if( maxFieldSize > 0 && value.length > maxFieldSize )
        {
          byte[] cut = new byte[maxFieldSize];
          System.arraycopy( value, 0, cut, 0, maxFieldSize );
          value = cut;
        }
        return value;
    }
  }

  private static byte[] readBytes( DataInputStream in )
    throws IOException
  {
    byte[] value = new byte[in.readInt()];
    in.readFully( value );
    return value;
  }

  private static String readString( DataInputStream in, String encoding )
    throws IOException, SQLException
  {
    byte[] value = readBytes( in );
    if( encoding == null )
      return convertBytesToString( value, 0, value.length );
    try
    {
      return new String( value, encoding );
    }
    catch( UnsupportedEncodingException uee )
    {
      throw new SQLException( "The encoding is not supported  - " + encoding, "S1009" );
    }
  }

  /**
   * Writes a counted string, length -1 for null.
   */
  private static void writeString( DataOutputStream out, String value )
    throws SQLException
  {
    try
    {
      if( value == null )
        out.writeInt( -1 );
      else
      {
        out.writeInt( value.length() );
        out.writeBytes( value );
      }
    }
    catch( IOException e )
    {
      throw new SQLException( "Error building message " + e.getMessage(), "S1009" );
    }
  }

  private static int writeBytes( byte[] buffer, int offset, byte[] value )
  {
    writeInt( buffer, offset, value.length );
    System.arraycopy( value, 0, buffer, offset + 4, value.length );
    return offset + 4 + value.length;
  }
}
