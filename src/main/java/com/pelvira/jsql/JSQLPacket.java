package com.pelvira.jsql;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Base class of the packet drivers that carry JSQL packets to the server
 * (JSQLStdPacket over a socket, JSQLTunnelPacket over HTTP). Holds the
 * buffer sizes, the session id and the blurring of packet bodies.
 */

public abstract class JSQLPacket implements JSQLMessages
{
  private static final int BLURKEY_LENGTH = 16;

  protected int input_buffer_size;
  protected int output_buffer_size;
  protected String sessionid = "0000";
  protected boolean sessionidset = false;
  protected boolean blurringOn = false;
  private byte[] blurKey = new byte[BLURKEY_LENGTH];

  protected abstract void initialize( Properties properties ) throws SQLException;

  protected abstract void setTimeout( int millis ) throws SQLException;

  protected abstract void close();

  protected abstract int getPacket( byte buffer[] ) throws SQLException;

  protected abstract void sendPacket( byte buffer[] ) throws SQLException;

  protected abstract void sendPacket( byte buffer[], int length ) throws SQLException;

  protected final int getOutputBufferSize()
  {
    return output_buffer_size;
  }

  protected final void setBlurring( boolean on )
  {
    blurringOn = on;
  }

  protected final void setBlurByIndex( int index )
  {
    for( int i = 0; i < BLURKEY_LENGTH; i++ )
      blurKey[i] = (byte)(index * 16 + i);
  }

  protected final void setBlurKey( byte key[] )
  {
    System.arraycopy( key, 0, blurKey, 0, BLURKEY_LENGTH );
  }

  /**
   * Returns a blurred copy of the first length bytes.
   */
  protected final byte[] blurBytes( byte buffer[], int length )
  {
    byte blurred[] = new byte[length];
    for( int i = 0; i < length; i++ )
      blurred[i] = (byte)(buffer[i] ^ blurKey[i % BLURKEY_LENGTH]);
    return blurred;
  }

  /**
   * Deblurs the first length bytes in place and returns the buffer.
   */
  protected final byte[] deblurBytes( byte buffer[], int length )
  {
    for( int i = 0; i < length; i++ )
      buffer[i] = (byte)(buffer[i] ^ blurKey[i % BLURKEY_LENGTH]);
    return buffer;
  }
}
