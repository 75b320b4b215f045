/*
 * Moves request messages to the server and routes replies back by message number, on its own
 * thread. run waits until waitingList has an entry, rechecking every WAITING_WAIT_TIME
 * milliseconds. sendQueuedMessages then packs the DataMessages from inputQueue into packets, and
 * listenForMessages reads one reply packet, moves each decoded message whose number is waiting
 * into outputList and wakes threads blocked on outputList. On any failure the error is kept in
 * lastException, outputList waiters are woken and shutdown stops the loop.
 */
package com.pelvira.jsql;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public class MessageDispatcher implements Runnable, JSQLMessages
{
    protected Vector     inputQueue;
    protected Hashtable  outputList;
    /**
     * Keyed by message number. A non-empty table is what makes run send and listen, and each reply
     * must find and remove its entry here.
     */
    protected Hashtable  waitingList;
    /**
     * volatile so a shutdown from another thread is seen by the loop without a lock.
     */
    volatile boolean bRunning = true;
    private int messageNumber;
    // Global wait time in thousandths of a second to wait if no
    // waiters in the queue.
    protected int WAITING_WAIT_TIME = 3000; 
    JSQLPacket packetDriver;
    private BufferManager bufferManager;

    SQLException lastException;
    
    private byte[] bytesout;
    /**
     * Holds one owner id per decoded record, so an owner id longer than 256 bytes fails the
     * packet.
     */
    private byte[] ownerbuf = new byte[256];

    boolean bNotNullWithDefaultDateEmptyString = false;
    boolean isOracleConnection = false;
    String defaultEncoding;
    String defaultTimezone;
    Calendar defaultCalendar;

    public MessageDispatcher(JSQLPacket packetDriver, BufferManager bufferManager, boolean bNotNullWithDefaultDateEmptyString, boolean isOracleConnection, String defaultEncoding, String defaultTimezone) {
	inputQueue = new Vector();
	outputList = new Hashtable();
	waitingList = new Hashtable();
	this.packetDriver = packetDriver;
	this.bufferManager = bufferManager;
	this.bytesout = new byte[packetDriver.output_buffer_size];
	this.bNotNullWithDefaultDateEmptyString = bNotNullWithDefaultDateEmptyString;
	this.isOracleConnection = isOracleConnection;
	this.defaultEncoding = defaultEncoding;
	this.defaultTimezone = defaultTimezone;
	if (defaultTimezone != null) {
	    this.defaultCalendar = Calendar.getInstance(TimeZone.getTimeZone(defaultTimezone));
	}
	else {
	    this.defaultCalendar = null;
	}

    }

    public Vector getInputQueue() {
	return inputQueue;
    }

    public Hashtable getOutputList() {
	return outputList;
    }

    public Hashtable getWaitingList() {
	return waitingList;
    }

    /**
     * Hands out 0, 1, 2 and so on; synchronized so no two callers get the same number, and past
     * Integer.MAX_VALUE it wraps to negative values.
     */
    public final synchronized int getMessageNumber() {
	return this.messageNumber++;
    }

    public final synchronized SQLException getException() {
	return this.lastException;
    }

    public final synchronized void setWaitTime(int waitTime) {
	this.WAITING_WAIT_TIME = waitTime;
    }

    public final synchronized boolean isRunning() {
	return this.bRunning;
    }

    public void run() {
	if ((JSQLConstants.DEBUG_DISPATCHER & JSQLConstants.debugLevel) != 0) {
	    JSQLConstants.writeDebugMessage("MessageDispatcher started");
	}

	while (true) {

	    synchronized (waitingList) {
		while (bRunning==true && waitingList.isEmpty()) {
		    try {
			if ((JSQLConstants.DEBUG_DISPATCHER & JSQLConstants.debugLevel) != 0) {
			    JSQLConstants.writeDebugMessage("MessageDispatcher: Waiting on waiting queue");
			}
			waitingList.wait(WAITING_WAIT_TIME);
		    } catch (InterruptedException ie) {
		    }
		}
		if ((JSQLConstants.DEBUG_DISPATCHER & JSQLConstants.debugLevel) != 0) {
		    JSQLConstants.writeDebugMessage("MessageDispatcher: processing queued messages");
		}
	    }
	    if (!bRunning) {
		break;
	    }

	    try {
		/*
		 * Send all queued messages
		 */
		sendQueuedMessages();

		/*
		 * Read response packets
		 */
		listenForMessages();

	    } catch (SQLException se) {
		JSQLConstants.writeDebugMessage("MessageDispatcher: caught exception " + se.getMessage());
		this.lastException = se;
		// Blocked readers are woken so they can see the stopped dispatcher and fetch getException.
		synchronized (outputList) {
		    outputList.notifyAll();
		}
		shutdown();
		return;

	    } catch (Throwable t) {
		JSQLConstants.writeDebugMessage("MessageDispatcher: caught exception " + t.toString());
		this.lastException = new SQLException("General error during send/receive : " + t.toString() ,
												   "S1000");
		synchronized (outputList) {
		    outputList.notifyAll();
		}
		shutdown();
		return;
	    }
	}
	if ((JSQLConstants.DEBUG_DISPATCHER & JSQLConstants.debugLevel) != 0) {
	    JSQLConstants.writeDebugMessage("MessageDispatcher: shutting down");
	}
    }

    private void sendQueuedMessages() throws SQLException {

	int used = 0;
	boolean bSentSomethingFlag = false;

	if (!bRunning) {
	    return;
	}
	if ((JSQLConstants.DEBUG_DISPATCHER & JSQLConstants.debugLevel) != 0) {
	    JSQLConstants.writeDebugMessage("MessageDispatcher: sending messages");
	}


	synchronized (inputQueue) {
	    while(inputQueue.size() > 0) {
		// A message that would overflow the buffer first sends the bytes gathered so far as their
		// own packet. For example, with 65525 usable bytes, 65000 used and a 600-byte message,
		// 65000 bytes go out and the message starts again at offset 0.
		DataMessage dm = (DataMessage)inputQueue.elementAt(0);

		/*
		 *  If the current buffer is full, send it
		 */

		if ((dm.getMessageLength() + used) > packetDriver.output_buffer_size) {

		    if ((JSQLConstants.DEBUG_DISPATCHER & JSQLConstants.debugLevel) != 0) {
			JSQLConstants.writeDebugMessage("MessageDispatcher: sending packet after overflow ");
		    }

		    packetDriver.sendPacket(bytesout, used);
		    used = 0;
		}

		used = dm.copyToByteArray(bytesout, used);

		if ((JSQLConstants.DEBUG_DISPATCHER & JSQLConstants.debugLevel) != 0) {
		    JSQLConstants.writeDebugMessage("MessageDispatcher: sending msg " + dm.toString());
		}               
		bSentSomethingFlag = true;
		inputQueue.removeElementAt(0);
	    }

	    /*
	     * If we have something to send, send it
	     */

	    if (bSentSomethingFlag) {

		if ((JSQLConstants.DEBUG_DISPATCHER & JSQLConstants.debugLevel) != 0) {
		    JSQLConstants.writeDebugMessage("MessageDispatcher: sending packet");
		}

		// The last partial packet is sent only if at least one message was packed, so an empty
		// queue sends nothing.
		packetDriver.sendPacket(bytesout, used);
	    }
	}
    }

    private void listenForMessages() throws SQLException {
	if (!bRunning) {
	    return;
	}

	synchronized (waitingList)
	    {
		// Nothing is read when no one waits, since getPacket blocks for a reply.
		if (waitingList.isEmpty()) {
		    return;
		}
	    }

	if ((JSQLConstants.DEBUG_DISPATCHER & JSQLConstants.debugLevel) != 0) {
	    JSQLConstants.writeDebugMessage("MessageDispatcher:  listening for messages");
	}

	byte[] buffer = bufferManager.getBuffer();
	int used = packetDriver.getPacket(buffer);
	int offset = 0;

	synchronized (outputList) {
	    synchronized (waitingList) {

		while (offset < used) {
		    DataMessage dataMsg;
		    int messageNumber;
		    Object waitingMsg;

		    // Each record is an int, an int owner length, the owner bytes, an int message number,
		    // one type byte, an int data length and the data; the first int is replaced by the
		    // second number. For owner "S1" with 5 data bytes the record takes 4+4+2+4+1+4+5 = 24
		    // bytes.
		    messageNumber = DataMessage.readInt(buffer, offset);
		    offset += 4;

		    int length = DataMessage.readInt(buffer, offset);
		    offset += 4;

		    try
			{
			    // A negative length, or one past the packet or ownerbuf, becomes a packet-format
			    // SQLException after waking waiters and returning the buffer.
			    System.arraycopy(buffer, offset, ownerbuf, 0, length);
			}
		    catch (ArrayIndexOutOfBoundsException aie)
			{
			    outputList.notifyAll();
			    bufferManager.freeBuffer(buffer);
			    throw new SQLException("Packet format error : array index out of bounds during owner copy : offset="
										    + offset + "length=" + length);
			}

		    String owner_id = DataMessage.convertBytesToString(ownerbuf, 0, length);
		    offset = offset + length;

		    messageNumber = DataMessage.readInt(buffer, offset);
		    offset += 4;

		    char type = (char)buffer[offset];
		    offset++;
		    length = DataMessage.readInt(buffer, offset);
		    offset = offset + 4;

		    byte[] data = bufferManager.getBuffer();                    
		    try
			{
			    System.arraycopy(buffer, offset, data, 0, length);
			}
		    catch (ArrayIndexOutOfBoundsException aie)
			{
			    outputList.notifyAll();
			    bufferManager.freeBuffer(buffer);
			    bufferManager.freeBuffer(data);
			    throw new SQLException("Packet format error : array index out of bounds (datacopy) : offset="
										    + offset + "length=" + length);
			}
		    offset += length;

		    dataMsg = new DataMessage(owner_id,
						    messageNumber,
						    type, 
						    data,
						    bufferManager);

		    // A second reply with the same number finds no entry unless one was added again, and
		    // it fails the whole read.
		    waitingMsg = waitingList.remove(dataMsg.getMessageNumber());

		    if (waitingMsg == null) {
			// We have a bogus message.
			JSQLConstants.writeDebugMessage("dispatch : message number " + dataMsg.getMessageNumber()
							+ " received but no one is waiting for it.");
			// Wake up any threads blocked waiting on the
			// outputList.
			outputList.notifyAll();
			bufferManager.freeBuffer(buffer);
			bufferManager.freeBuffer(data);
			throw new SQLException("Error dequeueing message for statement " + dataMsg.getOwnerID()
								    + " # " + dataMsg.getMessageNumber() + " type " + type);
		    }

		    // If a later record fails, messages already placed here stay available to their
		    // waiters.
		    outputList.put(dataMsg.getMessageNumber(), dataMsg);
		}
	    }

	    if ((JSQLConstants.DEBUG_DISPATCHER & JSQLConstants.debugLevel) != 0) {
		JSQLConstants.writeDebugMessage("MessageDispatcher: Notifying on output list");
	    }
	    bufferManager.freeBuffer(buffer);

	    outputList.notifyAll();
	}           
    }

    //
    // Set internal flag
    //

    protected final void shutdown()
    {
	// Wakes run and any other waiters on waitingList so the loop exits now instead of after the
	// wait timeout.
	bRunning = false;
	synchronized (waitingList) {
	    waitingList.notifyAll();
	}
    }
}
