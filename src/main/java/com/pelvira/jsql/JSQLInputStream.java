package com.pelvira.jsql;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream over a column value: either the bytes already in hand, or a
 * long value still on the server, fetched block by block through a
 * JSQLBlobReader until the block marked last.
 */

class JSQLInputStream extends InputStream implements JSQLMessages
{
  private byte[] buffer;
  private int position;
  private int count;
  private boolean lastBlock;
  private int handle;
  private JSQLBlobReader blobReader;

  // type: 0 binary, 1 ASCII; the bytes are handed on as they are
  protected JSQLInputStream( MessageDispatcher dispatcher, byte[] data, int type )
  {
    buffer = data;
    count = data.length;
    lastBlock = true;
  }

  protected JSQLInputStream( MessageDispatcher dispatcher, int handle, int type, String ownerID )
  {
    this.handle = handle;
    buffer = new byte[0];
    blobReader = new JSQLBlobReader( dispatcher, this, ownerID );
  }

  protected int getHandle()
  {
    return handle;
  }

  /**
   * Takes the next block of the value from the server.
   */
  void addBlock( byte[] data, int offset, int length, boolean last )
  {
    buffer = new byte[length];
    System.arraycopy( data, offset, buffer, 0, length );
    position = 0;
    count = length;
    lastBlock = last;
  }

  private boolean fill()
    throws IOException
  {
    while( position >= count )
    {
      if( lastBlock )
        return false;
      blobReader.getNextBlobBlock();
    }
    return true;
  }

  public int read()
    throws IOException
  {
    if( !fill() )
      return -1;
    return buffer[position++] & 0xff;
  }

  public int read( byte[] b, int off, int len )
    throws IOException
  {
    if( len == 0 )
      return 0;
    if( !fill() )
      return -1;
    int n = Math.min( len, count - position );
    System.arraycopy( buffer, position, b, off, n );
    position += n;
    return n;
  }

  public int available()
  {
    return count - position;
  }
}
