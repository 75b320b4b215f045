package com.pelvira.jsql;

/**
 * Describes a stream or reader value that is sent to the server as a blob:
 * its length, the kind of source, the handle it is requested by and whether
 * the transfer has completed.
 */

class JSQLBlob
{
  protected static final int TYPE_STREAM = 1;
  protected static final int TYPE_READER = 2;
  protected int length;
  /**
   * transferComplete starts false. Execute refuses a blob request once it is true.
   */
  protected int handle;
  protected int streamtype;
  protected boolean transferComplete;

  protected JSQLBlob(int length, int streamtype)
  {
    this.length = length;
    this.streamtype = streamtype;
    this.transferComplete = false;
  }
}
