/*
 * Fetches blob data from the server one block per call to getNextBlobBlock and stores it in the
 * JSQLInputStream given at construction. Each call builds a transfer-object request from the owner
 * id, the next message number and the stream's handle, sends it and waits for the reply. An object
 * reply's data is stored in the stream, while a status reply only ends the call, raising an error
 * if it reports one. Every SQLException is rethrown as an IOException, so callers handle a single
 * exception type.
 */
package com.pelvira.jsql;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Class to request blob data blocks from the database and store them
 * in a JSQLInputStream.
 */

class JSQLBlobReader extends Transceiver implements JSQLMessages
{
  private BufferManager bufferManager;
  private JSQLInputStream objInputStream;

  protected JSQLBlobReader(MessageDispatcher d,JSQLInputStream i,String ownerID)
  {
    dispatcher = d;
    this.objInputStream = i;
    this.ownerID = ownerID;
  }

  protected JSQLBlobReader(MessageDispatcher d,JSQLInputStream i)
  {
    dispatcher = d;
    this.objInputStream = i;
  }

  protected void getNextBlobBlock() throws IOException
  {
    // Checked first so that no request is built on a closed connection.
    if (!dispatcher.isRunning())
      throw new IOException("Can't transfer because connection is closed");
    DataMessage blobMsg = DataMessage.buildTransferObjectMessage(ownerID,dispatcher.getMessageNumber(),bufferManager,objInputStream.getHandle());
    DataMessage receivedMsg = null;
    StatementStatus ss;
    try
    {
      sendMessageNow(blobMsg);
      receivedMsg = getReply(blobMsg);
    }catch(SQLException e){throw new IOException("SQL error during read - " + e);}

    //process the received message
    if (receivedMsg.getType() == 'S')
    {
      try
      {
              //status message received. Check for error condition.
        ss = receivedMsg.returnStatementStatus(dispatcher.defaultEncoding);
        // Without an error the status ends the call and nothing is stored in the stream.
        if (ss.isError())
        {
          if ((JSQLConstants.debugLevel & JSQLConstants.DEBUG_STATEMENT) != 0)
            JSQLConstants.writeDebugMessage(ownerID + " : warning or error message received");

          throw new IOException("SQL error during read - ");
        }
      }catch(SQLException e){throw new IOException("SQL error during read - ");}
      if ((JSQLConstants.debugLevel & JSQLConstants.DEBUG_STATEMENT) != 0)
        JSQLConstants.writeDebugMessage(ownerID + " : status message received.");

      return;
    }
    if (receivedMsg.getType() == 'O')
    { //store data in internal buffer
      if ((JSQLConstants.debugLevel & JSQLConstants.DEBUG_STATEMENT) != 0)
        JSQLConstants.writeDebugMessage(ownerID + " : object message received for transfer message.");
      receivedMsg.getObjectData(objInputStream);
      return;
   }
   else if (receivedMsg.getType() == 'S')
   {
    if ((JSQLConstants.debugLevel & JSQLConstants.DEBUG_STATEMENT) != 0)
      JSQLConstants.writeDebugMessage(ownerID + " : status message received for GetResult message.");
    receivedMsg.free();
    throw new IOException("Unexpected message from server");
   }
   else
     throw new IOException("getBlobBlock returned invalid message from server");
  }

}
