package com.pelvira.jsql;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Dispatcher class for sending messages to the MessageDispatcher's I/O queue.
 */
public class Transceiver implements JSQLMessages 
{
  /**
   * Bounds each single wait, not the whole wait: after each timeout the loop checks again whether
   * the dispatcher has stopped.
   */
  protected int OutputWaitTime = 3000; // in milliseconds

  /**
   * Central dispatcher.
   */
  MessageDispatcher dispatcher;

  /**
   * Container of replies to outgoing messages.
   * The original outgoing message is used as key; the reply is the value.
   */
  Hashtable replyList;

  /**
   * Container of message numbers from outgoing messages for which we expect replies.
   * The outgoing message number is used as key; the outgoing message is value.
   */
  Hashtable waitingReplyList;

  /**
   * Container of outgoing messages.
   */
  Vector outgoingList;

  String ownerID;
  

  /**
   * Constructor.
   */
  public Transceiver() 
  {
    waitingReplyList = new Hashtable();
    replyList        = new Hashtable();
    outgoingList     = new Vector();
  }


  /**
   * Set the central dispatcher.
   * @param dispatcher The plug-in message dispatcher.
   */
  protected final void setDispatcher( MessageDispatcher dispatcher )
  {
    this.dispatcher = dispatcher;
  }


  /**
   * Add a DataMessage to the send queue, wait for it to be consumed, and then wait for a reply
   * Note: This will wait (potentially forever) for a response to the message.
   * @param message The DataMessage to be sent to output stream.
   * @throws SQLException in the event of an IO problem
   */
  protected final void sendMessageNow( DataMessage message )
    throws SQLException
  {
    synchronized( dispatcher )
    {
      // Must be registered before flush() so lookForMessages can match the reply to this message.
      waitingReplyList.put( message.getMessageNumber(), message );
      outgoingList.addElement( message );
  
      flush();
    } // end synch
  }


  /**
   * Return a reply for the parameter (source) message
   * @param message the parameter message
   * @return the reply from the server
   */
  protected final DataMessage getReply( DataMessage message )
    throws SQLException
  {
    // Replies are keyed by the message object, so pass the same instance that was sent; a reply
    // can be taken only once.
    DataMessage dm = (DataMessage)replyList.get( message );
    if( dm != null ) 
    {
      replyList.remove( message );
      return dm;
    } 

    throw new SQLException( "No reply received for message " + message.getOwnerID() +
      " : " + message.getMessageNumber().toString(), "08S01" );
  }

      
  /** 
   * Add a DataMessage to the send queue without waiting for reply
   * @param message The DataMessage to be sent to output stream.
   */
  protected final void broadcastMessage( DataMessage message ) 
  {
    // Only queued until the next flush, and never added to waitingReplyList, so any reply to it is
    // not collected here.
    outgoingList.addElement( message );
  }


  /**
   * Flush all messages, unless central dispatcher died.
   */
  public void flush() 
    throws SQLException 
  {
    // If the dispatcher has stopped, messages stay in outgoingList; with no dispatcher exception
    // flush returns without error.
    if( dispatcher.isRunning() )
    {
      Vector inputQueue = dispatcher.getInputQueue();
    
      // Locks the input queue before the waiting list; any other code taking both locks must
      // follow the same order.
      synchronized( inputQueue )
      {
        Hashtable waitingList = dispatcher.getWaitingList();
        synchronized( waitingList )
        {
          for( int i=0; i<outgoingList.size(); i++ )
          {
            // Records this transceiver against the message number in the dispatcher's waiting
            // list.
            waitingList.put( ((DataMessage)outgoingList.elementAt(i)).getMessageNumber(), this );
            inputQueue.addElement( outgoingList.elementAt( i ) );
          }
          outgoingList.removeAllElements();
        
          // notify the queue we have the goods
          waitingList.notifyAll();       
        } // waitingList
      } // inputQueue
      
      // now wait for my own message before returning
      waitForMessage();
    } // is dispatcher running?
    else if( dispatcher.getException() != null )
        throw dispatcher.getException();
  }


  /**
   * Look for messages in the output list.
   * @param outputList The output list to look in.
   * @return true if any messages were found and processed; else false 
   */
  private final boolean lookForMessages( Hashtable outputList )
  {
    // Collects every reply that has arrived for any waiting message, not just one.
    Enumeration messageEnumeration = waitingReplyList.keys();

    boolean foundOne = false;
    if ( ( JSQLConstants.debugLevel & JSQLConstants.DEBUG_DISPATCHER ) != 0 )
      JSQLConstants.writeDebugMessage( ownerID + " : looking for messages" );

    while( messageEnumeration.hasMoreElements() )
    {
      Integer messageNumber = (Integer)messageEnumeration.nextElement();
      if( outputList.containsKey( messageNumber ) )
      {
        // move the reply from the output list into the reply list, keyed by the original message
        replyList.put( waitingReplyList.get( messageNumber ), outputList.get( messageNumber ) );
        waitingReplyList.remove( messageNumber );
        outputList.remove( messageNumber );

        foundOne = true;
      }
    }
    return foundOne;
  }


  /**
   * Wait for the response message while periodically looking for it. 
   * We may need to throw any exceptions if the dispatcher stops.
   */ 
  public void waitForMessage()
    throws SQLException
  {
    Hashtable              outputList     = dispatcher.getOutputList();
    // Returns once at least one awaited reply arrives; with nothing awaited it waits until the
    // dispatcher stops.
    boolean                lookForMessage = true;

    // we need to lock the output queue at least for the
    // first round to see if there are any messages;
    synchronized( outputList )
    {
      while( lookForMessage )
      {
        // check if we found a message
        lookForMessage = !lookForMessages( outputList );
        if( !lookForMessage )
          break;

        // ok, we didn't find a message. But we don't want to consume CPU. So.
        // check to see if we should still be running; if not throw exception
        if( !dispatcher.isRunning() )
        {
          if( dispatcher.getException() != null )
            throw dispatcher.getException();

          // A stop without an exception returns normally; getReply then throws because no reply
          // was stored.
          return;
        } // is not running?

        // now wait a cycle, but, alas, check periodically that we should still be running 
        try 
        {  
          if( ( JSQLConstants.debugLevel & JSQLConstants.DEBUG_DISPATCHER ) != 0 )
            JSQLConstants.writeDebugMessage( ownerID + " : waiting on output queue" );

          // wait releases the outputList lock while sleeping; an interrupt just starts the next
          // check.
          outputList.wait( OutputWaitTime ); 
        } 
        catch( InterruptedException ie )
        {
          // we will check to see if we should still be running on next loop iteration.
        }
        
        if( !dispatcher.isRunning() )
        {
          if( dispatcher.getException() != null )
            throw dispatcher.getException();

          return;
        } // is not running?
      } // end while
    } // synchronize
  }
}
