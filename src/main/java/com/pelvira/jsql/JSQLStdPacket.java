/*
 * Carries protocol packets over a TCP socket. initialize opens the connection from host, port and
 * packet-size properties. sendPacket writes a 10-byte header and the payload, and getPacket reads
 * a header, checks it, then reads the payload into the caller's buffer. The header holds the two
 * characters "04", a four-character session id and a four-byte payload length. The session id is
 * taken from the first packet received and written into every packet sent. When blurringOn is set,
 * payloads go through blurBytes on the way out and deblurBytes on the way in.
 */
package com.pelvira.jsql;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Properties;

public class JSQLStdPacket extends JSQLPacket implements JSQLMessages {

private Socket sckt;
private BufferedInputStream sin;
private DataOutputStream sout;
/**
 * Holds only the 10-byte header and is reused for every incoming packet.
 */
private byte[] inputBuffer;

protected void initialize(Properties properties) throws SQLException {
    //determine host name
    String host;
    Object host_obj = properties.get("pelvira.driver.host");
    if ( host_obj == null )
	throw new SQLException("connect: host not specified.", "08001");
    else host = (String)host_obj;

    String port;
    // Host and port must both be present as strings; a missing one fails with SQLState 08001
    // before any socket is opened.
    Object port_obj = properties.get("pelvira.driver.port");
    if ( port_obj == null )
	throw new SQLException("connect: port not specified.", "08001");
    else port = ((String)port_obj);
 
    //determine port number
    int portnum;
    try { 
	portnum = Integer.parseInt( port );
    } 
    catch (NumberFormatException nfe) {
	throw new SQLException("connect: bad port number - " + port, "08001");
    }

    // set packet sizes : the output size is reduced by the 10 byte packet header
    String output_packet_size = properties.getProperty("pelvira.driver.output_packet_size", "65535");
    // With the default of 65535, the usable payload per outgoing packet is 65525 bytes once the
    // 10-byte header is subtracted.
    output_buffer_size = Integer.parseInt(output_packet_size);
    output_buffer_size -= 10;

    String input_packet_size = properties.getProperty("pelvira.driver.input_packet_size", "65535");
    // Also the largest payload getPacket accepts and the size of the socket read buffer.
    input_buffer_size = Integer.parseInt(input_packet_size);

    inputBuffer = new byte[10];


    if ((JSQLConstants.DEBUG_PACKET & JSQLConstants.debugLevel) != 0) {
	JSQLConstants.writeDebugMessage(
	    "input buffer size : " + input_buffer_size + "output_buffer_size : " + output_buffer_size);
    }

    try {
	sckt = new Socket(host, portnum);
	// Disables Nagle buffering so each flushed packet leaves at once instead of being held to
	// merge with later data.
	sckt.setTcpNoDelay(true);
	sin = new BufferedInputStream(sckt.getInputStream(), input_buffer_size);
	sout = new DataOutputStream(new BufferedOutputStream(sckt.getOutputStream()));
    } 
    catch (IOException e) {
	throw new SQLException("socket connection: io error - " + e.getMessage(), "08001");
    } 
    catch (Exception e) {
	throw new SQLException("socket connection: general error - " + e.getMessage(), "08001");
    }

}

protected void setTimeout(int millis) throws SQLException
   {
   try {
      // A read that blocks longer than millis raises a timeout, which getPacket reports as an
      // 08S01 SQLException; zero means wait without limit.
      sckt.setSoTimeout(millis);
      }
   catch (SocketException sce)
      {
      throw new SQLException("socket connection: general error - " + sce.getMessage(), "08S01");
      }
   }

protected void close() {
    try {
	sckt.close();
    } catch (IOException e) {
    }
}

// returns the packet length given in the header
protected final int getPacket(byte buffer[]) throws SQLException {
	int nCurrentReadCount = 0;
	int nReadCount = 0;

	if ((JSQLConstants.DEBUG_PACKET & JSQLConstants.debugLevel) != 0) {
		JSQLConstants.writeDebugMessage("JSQLStdPacket - Reading packet.");
	}

	//read header
	// need 10 bytes ...
	try {
		// A single read may return fewer bytes than asked, so it loops until all 10 header bytes
		// arrive. End of stream stops the loop, and the short header is then rejected.
		while (nCurrentReadCount < 10) {
			nReadCount = sin.read(inputBuffer, nCurrentReadCount, 10 - nCurrentReadCount);
			if (nReadCount == -1) {
				break;
			}

			nCurrentReadCount += nReadCount;
		}
		if (nCurrentReadCount < 10) {
			throw new SQLException("packet header wrong size ", "08S01");
		}
	} 
	catch (EOFException eof) {
		throw new SQLException("getPacket: read socket error: unexpected EOF in header", "08S01");
	} 
	catch (IOException e) {
		throw new SQLException("getPacket: read socket error: " + e.getMessage(), "08S01");
	}

	if ((inputBuffer[0] != '0') || (inputBuffer[1] != '4')) {
		throw new SQLException("getPacket: improper protocol version", "08S01");
	}

	char array[];
	// get sessionid
	if (!sessionidset) {
		array = new char[4];
		array[0] = (char)inputBuffer[2];
		array[1] = (char)inputBuffer[3];
		array[2] = (char)inputBuffer[4];
		array[3] = (char)inputBuffer[5];
		sessionid = new String(array);
		sessionidset = true;

		if ((JSQLConstants.DEBUG_PACKET & JSQLConstants.debugLevel) != 0) {
			JSQLConstants.writeDebugMessage("JSQLStdPacket - session id : " + sessionid);
		}
	}

	// get length
	int received = DataMessage.readInt(inputBuffer, 6);
	// The buffer passed in must hold at least input_buffer_size bytes, since any length up to that
	// limit is read into it.
	if (received > input_buffer_size) {
		throw new SQLException("getPacket: packet too big : " + received, "08S01");
	}
	if (received == 0) {
		throw new SQLException("getPacket: packet is empty.", "08S01");
	}

	if ((JSQLConstants.DEBUG_PACKET & JSQLConstants.debugLevel) != 0) {
		JSQLConstants.writeDebugMessage("JSQLStdPacket - size is " + received);
	}

	// read packet into buffer, at correct position
	try {
		nCurrentReadCount = 0;
		// Loops like the header read, but end of stream partway through the payload becomes the
		// unexpected EOF error.
		while (nCurrentReadCount < received) {
			nReadCount = sin.read(buffer, nCurrentReadCount, received - nCurrentReadCount);
			if (nReadCount == -1) {
				throw new EOFException();
			}

			nCurrentReadCount += nReadCount;
		}
	} 
	catch (EOFException eof) {
		throw new SQLException("getPacket: read socket error: unexpected EOF in message", "08S01");
	} 
	catch (IOException e) {
		throw new SQLException("getPacket: read socket error: " + e.getMessage(), "08S01");
	}

	if (blurringOn) {
		buffer = deblurBytes(buffer, received);
	}

	if ((JSQLConstants.DEBUG_PACKET & JSQLConstants.debugLevel) != 0) {
		JSQLConstants.writeDebugMessage("JSQLStdPacket - read " + received + " bytes.");
		JSQLConstants.writeDebugMessage("JSQLStdPacket : " + debugPacket(buffer, received));
	}

	return received;
}

protected final String debugPacket(byte[] buffer, int nLen) {
	StringBuffer sb = new StringBuffer(nLen);
	char ch;
	byte bb;
	NumberFormat nf;

	for (int x = 0; x < nLen; x++) {
		ch = (char)buffer[x];
		bb = buffer[x];
		// Bytes from 41 to 176 print as characters, as do 40, 34 and space. Everything else
		// becomes a backslash and three decimal digits, so a newline (10) prints as \010. Negative
		// bytes also take that path and print with a minus sign.
		if ((ch > 40) && (ch < 177)) {
			sb.append(ch);
		} else if ((bb == 40) || (bb == 34))
			sb.append(ch);
		else if (bb == 32)
			sb.append(' ');
		else {
			sb.append("\\");
			nf = NumberFormat.getInstance();
			nf.setMinimumIntegerDigits(3);
			nf.setMaximumIntegerDigits(3);
			sb.append(nf.format(buffer[x]));
		}
	}

	return sb.toString();
}

protected final void sendPacket(byte buffer[]) throws SQLException {
	sendPacket(buffer, buffer.length);
}

protected final void sendPacket(byte buffer[], int sizes) throws SQLException {

	try {
		if ((JSQLConstants.DEBUG_PACKET & JSQLConstants.debugLevel) != 0) {
			JSQLConstants.writeDebugMessage("JSQLStdPacket - sending packet.");
			JSQLConstants.writeDebugMessage("JSQLStdPacket : " + debugPacket(buffer, sizes));
		}

		// The header mirrors the one getPacket checks: "04", the session id, then the length
		// written by writeInt as four big-endian bytes.
		sout.writeBytes("04");
		sout.writeBytes(sessionid);
		sout.writeInt(sizes);
		if (blurringOn) {
			sout.write(blurBytes(buffer, sizes), 0, sizes);
		} else {
			sout.write(buffer, 0, sizes);
		}
		// The output stream is buffered, so nothing reaches the socket until this flush.
		sout.flush();
		if ((JSQLConstants.DEBUG_PACKET & JSQLConstants.debugLevel) != 0) {
			JSQLConstants.writeDebugMessage("JSQLStdPacket - " + sizes + " bytes sent.");
		}
	} catch (Exception e) {
		// Any failure while writing is reported with SQLState 08S01.
		throw new SQLException("sendPacket: general exception caught:" + e.getMessage(), "08S01");
	}

}
}
