/*
 * Carries driver packets over HTTP. initialize builds the tunnel URL and buffer sizes from
 * connection properties. sendPacket posts one form-encoded packet on a new URLConnection and keeps
 * that request's response stream, and getPacket then reads one framed reply from that stream,
 * checks it and closes it. sendPacket must run before each getPacket, since tunnelInput is only
 * assigned there. The request carries version "04", the session id, a four-byte length and the
 * payload, and the reply starts with a 10-byte header of version, session id and length.
 */
package com.pelvira.jsql;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.BitSet;
import java.util.Properties;

public class JSQLTunnelPacket extends JSQLPacket implements JSQLMessages
{
    URL tunneler;
    /**
     * Receives the 10-byte reply header and then the payload, which overwrites the header from
     * offset 0.
     */
    private byte[] inputBuffer;
    BufferedInputStream tunnelInput;

    protected void initialize(Properties properties) throws SQLException	{
	Object value = (String)properties.get("pelvira.driver.tunnel_prefix");
	if (value == null) {
	    throw new SQLException("No tunneling prefix specified for tunneling driver." ,  "08001");
	}
	else {
	    StringBuffer urlString = new StringBuffer((String)value);
	    urlString.append("://");

	    value = (String)properties.get("pelvira.driver.host");
	    if (value == null) {
		throw new SQLException("connect: host not specified." ,  "08001");
	    }
	    else {
		urlString.append((String)value);
	    }

	    value = (String)properties.get("pelvira.driver.port");
	    if (value == null) {
		urlString.append(":80");
	    }
	    else {
		urlString.append(":");
		urlString.append((String)value);
	    }

	    value = (String)properties.get("pelvira.driver.tunnel_program");
	    urlString.append("/");
	    if (value == null) {
		urlString.append("cgi-bin/jcgi.exe");
	    }
	    else {
		urlString.append((String)value);
	    }

	    try {
		tunneler = new URL(urlString.toString());
	    }
	    catch (MalformedURLException me) {
		throw new SQLException("Bad URL for tunnelling driver - " + me, "08001");
	    }
	}

	// Leaves 10 bytes below the configured size, the same count as the version, session id and
	// length header, so the default 65535 gives 65525 usable bytes. A non-numeric value throws
	// NumberFormatException, not SQLException.
	output_buffer_size = Integer.parseInt(properties.getProperty("pelvira.driver.output_packet_size", "65535"));
	output_buffer_size = output_buffer_size - 10;

	input_buffer_size = Integer.parseInt(properties.getProperty("pelvira.driver.input_packet_size", "65535"));
	inputBuffer = new byte[input_buffer_size];

	if ((JSQLConstants.DEBUG_PACKET & JSQLConstants.debugLevel) != 0) {
	    JSQLConstants.writeDebugMessage("input buffer size : " + input_buffer_size + "output_buffer_size : "
					    + output_buffer_size);
	}
    }


    //
    // Dummy function to overwrite socket stuff
    //
    protected void setTimeout(int milliseconds) throws SQLException
    {
    }

    //
    // Dummy function to overwrite socket stuff
    //
    protected void close()
    {
	tunneler = null;
    }

    protected final int getPacket(byte[] buffer) throws SQLException
    {
	int read     = 0;
	int offset   = 0;
	int currentRead;
	try {
	    if (tunnelInput.read(inputBuffer, 0, 10) < 10) {
		throw new SQLException("packet header wrong size " , "08S01");
	    }
	} catch (EOFException eofe) {
	    throw new SQLException("getPacket: read socket error: unexpected EOF in header" , "08S01");
	}
	catch (IOException e) {
	    throw new SQLException("getPacket: read socket error: " + e.getMessage() , "08S01");
	}

	// Bytes 0 and 1 must be the ASCII characters "04", the version sendPacket writes; anything
	// else is an improper protocol version.
	if (inputBuffer[0] == 0x30 && inputBuffer[1] == 0x34) {
	    /*
	     * If the session ID has not yet been set,
	     * do it now
	     */

	    if (!sessionidset) {
		// Only the first reply sets the session id, one char per header byte from 2 to 5; later
		// replies keep it, and sendPacket echoes it back.
		char[] idarray = new char[4];
		idarray[0] = (char)inputBuffer[2];
		idarray[1] = (char)inputBuffer[3];
		idarray[2] = (char)inputBuffer[4];
		idarray[3] = (char)inputBuffer[5];
		sessionid = new String(idarray);
		sessionidset = true;
	    }

	    // The payload length comes from header bytes 6 to 9; zero is rejected, and so is any value
	    // above the input buffer size, such as 70000 against the default 65535.
	    read = DataMessage.readInt(inputBuffer, 6);
	    if (read > input_buffer_size) {
		throw new SQLException("getPacket: packet too big : " + read , "08S01");
	    }
	    else if (read == 0) {
		throw new SQLException("getPacket: packet is empty." , "08S01");
	    }

	    if ((JSQLConstants.DEBUG_PACKET & JSQLConstants.debugLevel) != 0) {
		JSQLConstants.writeDebugMessage("session id : " + sessionid + " size is " + read);
	    }

	    try
		{
		    // Loops because a stream read may return fewer bytes than asked; -1 before the full
		    // length arrives becomes an unexpected-EOF SQLException.
		    while (offset < read) {
				
			currentRead = tunnelInput.read(inputBuffer, offset, (read-offset));
			if (currentRead < 0) {
			    throw new EOFException();
			}
			offset += currentRead;
		    }
		}
	    catch (EOFException eofe) {
		throw new SQLException("getPacket: read socket error: unexpected EOF in message" , "08S01");
	    }
	    catch (IOException e) {
		throw new SQLException("getPacket: read socket error: " + e.getMessage() , "08S01");
	    }
		
	    System.arraycopy(inputBuffer, 0, buffer, 0, read);

	    if (blurringOn) {
		deblurBytes(buffer, read);
	    }

	    if ((JSQLConstants.DEBUG_PACKET & JSQLConstants.debugLevel) != 0) {
		JSQLConstants.writeDebugMessage("Read " + read + " bytes.");
	    }

	    // Close the input stream - we expect
	    // this to be single transaction only.
	    try
		{
		    // Each HTTP response holds one reply, so the next getPacket needs a new sendPacket
		    // first; a failure to close is ignored.
		    tunnelInput.close();
		}
	    catch (IOException ioe)
		{
		}
	}
	else {
	    throw new SQLException("getPacket: improper protocol version" , "08S01");
	}

	return read;
    }

    protected final void sendPacket(byte[] bytes) throws SQLException
    {
	sendPacket(bytes, bytes.length);
    }

    protected final void sendPacket(byte[] bytes, int length) throws SQLException
    {
	URLConnection urlCon = null;
	byte[] tempBuffer    = new byte[4];
	try {
	    urlCon = tunneler.openConnection();
	    urlCon.setDoOutput(true);
	    urlCon.setDoInput(true);
	    urlCon.setUseCaches(false);
	    urlCon.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
	    urlCon.setAllowUserInteraction(false);

	    DataOutputStream dos = new DataOutputStream(urlCon.getOutputStream());

	    // The body is one form field, JSQL_PACKET, whose value is "04", the URL-encoded session
	    // id, then the encoded length and payload.
	    dos.writeBytes("JSQL_PACKET=");
	    dos.writeBytes("04");
	    dos.writeBytes(URLEncoder.encode(sessionid));

	    /*
	     * Get the length of data and write it.
	     */
	    DataMessage.writeInt(tempBuffer, 0, length);
	    // The four length bytes from DataMessage.writeInt are percent-encoded like the payload;
	    // the length counts raw payload bytes, not encoded characters.
	    dos.writeBytes(encodeBytes(tempBuffer, 4));
	    if (blurringOn) {
		// Only a blurred copy is sent, matching the deblurBytes step getPacket applies to replies.
		byte[] baBuffer = blurBytes(bytes, length);
		dos.writeBytes(encodeBytes(baBuffer, length));
	    }
	    else {
		dos.writeBytes(encodeBytes(bytes, length));
	    }

	    dos.flush();
	    dos.close();

	    tunnelInput = new BufferedInputStream(urlCon.getInputStream());
	}
	catch (Exception e) {
	    // Any failure, including the null URL left by close, is reported as SQLState 08S01.
	    throw new SQLException("sendPacket: general exception caught:" + e.getMessage() ,  "08S01");
	}
    }

    /* The list of characters that are not encoded.
     */
    static BitSet dontNeedEncoding;

    static {
        dontNeedEncoding = new BitSet(256);
        int i;
        for (i = 'a'; i <= 'z'; i++) {
            dontNeedEncoding.set(i);
        }
        for (i = 'A'; i <= 'Z'; i++) {
            dontNeedEncoding.set(i);
        }
        for (i = '0'; i <= '9'; i++) {
            dontNeedEncoding.set(i);
        }
        dontNeedEncoding.set('_');
	dontNeedEncoding.set(' ');
    }

    /**
     * Translates bytes into <code>x-www-form-urlencoded</code>
     * format.
     *
     * @param   ba   the bytes to be translated.
     * @param   len  the number of bytes to translate.
     * @return  the translated <code>String</code>.
     */
    protected final String encodeBytes(byte[] ba, int len) {
	// Each byte is read as 0 to 255, so -1 encodes as "%ff", a newline byte 10 as "%0a" and a
	// space as "+". Character.forDigit gives lower-case hex, and the result is between len and
	// three times len characters.
	ByteArrayOutputStream bos = new ByteArrayOutputStream(len);
        for (int i = 0; i < len; i++) {
	    char c = (char)(ba[i] & 0xff);
            if (dontNeedEncoding.get(c)) {
		if (c == ' ') {
		    c = '+';
		}
		bos.write(c);
            } else {
		bos.write('%');
		bos.write(Character.forDigit((c >> 4), 16));
		bos.write(Character.forDigit((c & 0xf), 16));
	    }
        }
        return bos.toString();
    }

}
