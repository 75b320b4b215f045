/*
 * Collects the parameter sets of a prepared statement for sending. setStatement stores the SQL
 * text as bytes, and addParameters encodes each set with formatListMessage and groups the encoded
 * arrays into chunks kept under maxLength. setCurrent later selects a chunk and recomputes its
 * length. The first chunk must also hold the statement text, so its limit check counts the
 * statement bytes, and each stored entry is counted as its length plus 4. clear drops all chunks
 * and starts again with one empty first chunk.
 */
package com.pelvira.jsql;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Types;

class PreparedStatementContainer implements JSQLMessages
{
    byte[] statement;

    Array currentParameterList;
    /**
     * Every chunk in order, each an Array of encoded sets; it is never empty because the
     * constructor and clear both add a first chunk.
     */
    Array allParameters;

    //  Maximum length of the parameter list, we need to leave some room in the buffer for the overhead
    //  of the statement id and the rest of the packet.

    int maxLength = 65535;
    int totalLength;
    int currentLength;
    String defaultEncoding;
    boolean bSendParmDatesAsDates; 

    boolean bPreparedFlag;
    boolean bFirstParamFlag;

    private static final int BYTE_ARRAY_BUFFERSIZE=4096;


    PreparedStatementContainer() {
	currentParameterList = new Array();
	allParameters = new Array();
	allParameters.addElement(currentParameterList);
	bFirstParamFlag = true;
    }

    void setDefaultEncoding(String defaultEncoding) {
	this.defaultEncoding = defaultEncoding;
    }

    void setDateEncoding(boolean value) {
	this.bSendParmDatesAsDates = value;
    }

    void setMaximumLength(int maximum) {
	// Keeps 4096 bytes of room below the packet size, so 65535 gives 61439; until this is called
	// the limit is 65535 itself.
	this.maxLength = maximum - BYTE_ARRAY_BUFFERSIZE;
    }

    void setPreparedFlag(boolean bVal) {
	this.bPreparedFlag = bVal;
    }

    boolean isPrepared() {
	return this.bPreparedFlag;
    }

    void setStatement(String stmt) throws SQLException {
	if (this.defaultEncoding == null) {
	    // Without an encoding, the deprecated getBytes form keeps only the low 8 bits of each
	    // char.
	    this.statement = new byte[stmt.length()];
	    stmt.getBytes(0, stmt.length(), this.statement, 0);
	}
	else {
	    try {
		this.statement = stmt.getBytes(this.defaultEncoding);
	    }
	    catch (UnsupportedEncodingException uee) {
		throw new SQLException("The encoding is not supported  - " + this.defaultEncoding, "S1009");
	    }
	}
    }

    byte[] getStatement() {
	return this.statement;
    }


    void addParameters(JSQLDataValue[] parameters, int parameterCount) throws SQLException {
	// setStatement must run before the first call, since the check below reads statement.length
	// while the first chunk is open.
	byte[] bArray = formatListMessage(parameters, parameterCount, bSendParmDatesAsDates, this.defaultEncoding);

	this.totalLength += bArray.length;

	// Add the new message to the existing list
	// if there is still room

	if (
	    (!this.bFirstParamFlag && (this.currentLength + bArray.length) > this.maxLength) ||
	    (this.bFirstParamFlag && (this.currentLength + this.statement.length + bArray.length) > this.maxLength)

	    ){
	    // A set that would pass maxLength opens a new chunk holding only that set. For example,
	    // with maxLength 61439, a 1000-byte statement, currentLength 60000 and a 500-byte set,
	    // 61500 is over the limit and the new chunk starts at 504. After this first split the
	    // statement is no longer counted.
	    this.currentParameterList = new Array();
	    this.allParameters.addElement(this.currentParameterList);
	    this.currentLength = bArray.length + 4;
	    this.bFirstParamFlag = false;
	}

	else {
	    this.currentLength += bArray.length + 4;
	}

	this.currentParameterList.addElement(bArray);

    }


    void clear() {
	// Kill them all
	this.allParameters.removeAllElements();

	// reset the parameter list to a new one
	this.currentParameterList = new Array();
	this.allParameters.addElement(this.currentParameterList);
	this.currentLength = 0;
	this.totalLength = 0;
	this.bFirstParamFlag = true;
    }


    int size() {
	return currentParameterList.size();
    }

    int chunkCount() {
	return this.allParameters.size();
    }

    // list length + message length + message length
    int getListLength() {
	return this.currentLength + 4 + 4;
    }

    byte[] elementAt(int index) {
	return (byte[])currentParameterList.elementAt(index);
    }

    void setCurrent(int chunkNumber) throws SQLException {
	byte[] bArray;
	// Numbers above the chunk count are refused. The length is rebuilt from the chosen chunk's
	// entries, plus the statement bytes for chunk 0 while the statement is not prepared.
	if (chunkNumber>this.allParameters.size()) {
	    throw new SQLException("Invalid parameter chunk number " + chunkNumber, "S1009");
	}

	this.currentParameterList = (Array)this.allParameters.elementAt(chunkNumber);
	this.currentLength = 0;
	for (int i=0; i<this.currentParameterList.size(); i++) {
	    bArray = (byte[])this.currentParameterList.elementAt(i);
	    this.currentLength += bArray.length + 4;	    
	}
	if (chunkNumber ==0 && !this.bPreparedFlag) {
	    this.currentLength += this.statement.length;
	}
    }

    protected static final byte[] formatListMessage(JSQLDataValue [] parameters, int parameterCount, boolean bSendParmDatesAsDates, String defaultEncoding) throws SQLException {
	ByteArrayOutputStream bos = new ByteArrayOutputStream(BYTE_ARRAY_BUFFERSIZE);
	DataOutputStream output = new DataOutputStream(bos);

	try {
	    int activeParameterCount = 0;
	    String traceMessage;

	    traceMessage = "parameterCount is " + parameterCount;

	    if ((JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0) {
		JSQLConstants.writeDebugMessage(traceMessage);
	    }

	    for (int i=0; i<parameterCount; i++) {

		traceMessage = "parameter " + i + " is " + parameters[i];

		if ((JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0) {
		    JSQLConstants.writeDebugMessage(traceMessage);
		}

		// value type 2 marks an output-only parameter
		if (parameters[i] == null || parameters[i].valueType != JSQLDataValue.DATAVALUE_OUT) {
		    // Unbound null slots count as active; only output-only parameters are left out of both
		    // the count and the body.
		    activeParameterCount++;
		}
	    }

	    // Layout: an int count, then for each parameter a short type code, a flag byte and, when
	    // the flag is 0, the value. One INTEGER parameter of 7 gives 4 + 2 + 1 + 4 = 11 bytes.
	    output.writeInt(activeParameterCount);

	    for (int i=0; i<parameterCount; i++) {
		/*
		 * Did nobody bind this parameter? Then use null parm.
		 */
		if (parameters[i] == null) {
		    // An unbound slot gets type code 32766 and flag 2, with no value bytes.
		    output.writeShort(32766);
		    output.write(2);
		}

		else if (parameters[i].valueType != JSQLDataValue.DATAVALUE_OUT) {
		    if (!bSendParmDatesAsDates && (parameters[i].type == Types.TIMESTAMP || parameters[i].type == Types.TIME || parameters[i].type == Types.DATE)) {
			// Date and time values are labelled CHAR unless bSendParmDatesAsDates is set, but the
			// switch below uses the real type, so their value is always an int length plus the low
			// bytes of a String.
			output.writeShort(Types.CHAR);
		    }
		    else if (parameters[i].type ==  Types.BIGINT || parameters[i].type ==  Types.DECIMAL || parameters[i].type ==  Types.NUMERIC) {
			// BIGINT, DECIMAL and NUMERIC always travel labelled CHAR, with a length-prefixed text
			// value.
			output.writeShort(Types.CHAR);
		    }
		    else
			output.writeShort(parameters[i].type);

		    if (parameters[i].isNull) {
			output.write(1);
		    }
		    else if (parameters[i].value == null) {
			throw new SQLException("Null parameter value in PreparedStatement", "S1009");
		    }

		    else {
			output.write(0);

			// DataOutputStream writes numbers big-endian. Types without a case, such as CLOB, get
			// their type and flag 0 but no value bytes.
			switch (parameters[i].type) {

			case Types.BIT:
			    Boolean bo = (Boolean)parameters[i].value;
			    if (bo.booleanValue()) {
				output.write(1);
			    }
			    else {
				output.write(0);
			    }
			    break;

			case Types.TINYINT:
			    Integer ti = (Integer)parameters[i].value;
			    output.write((byte)(ti.intValue()));
			    break;

			case Types.BIGINT:
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
			    String str = (String)parameters[i].value;
			    output.writeInt(str.length());
			    output.writeBytes(str);
			    break;

			case Types.BINARY:
			case Types.VARBINARY:
			    byte[] ba = (byte[])parameters[i].value;
			    output.writeInt(ba.length);
			    output.write(ba);
			    break;

			case Types.LONGVARBINARY:
			case Types.LONGVARCHAR:
			    JSQLBlob ib = (JSQLBlob)parameters[i].value;
			    output.writeInt(ib.handle);
			    break;

			case Types.INTEGER:
			    Integer ii = (Integer)parameters[i].value;
			    output.writeInt(ii.intValue());
			    break;

			case Types.SMALLINT:
			    Integer si = (Integer)parameters[i].value;
			    output.writeShort((short)(si.intValue()));
			    break;

			case Types.REAL:
			case Types.FLOAT:
			    Float fi = (Float)parameters[i].value;
			    output.writeFloat(fi.floatValue());
			    break;

			case Types.DOUBLE:
			    Double db = (Double)parameters[i].value;
			    output.writeDouble(db.doubleValue());
			    break;

			case Types.CHAR:
			case Types.VARCHAR:

			    String sd = (String)parameters[i].value;

			    // Without an encoding, the char count and the low bytes are written. With one, the
			    // length is that of the encoded bytes, so "é" in UTF-8 gives 2.
			    if (defaultEncoding == null) {
				output.writeInt(sd.length());
				output.writeBytes(sd);
			    }
			    else {
				byte[] stringBytes;

				try {
				    stringBytes = sd.getBytes(defaultEncoding);
				}
				catch (UnsupportedEncodingException uee) {
				    throw new SQLException("The encoding is not supported  - " + defaultEncoding, "S1009");
				}
				output.writeInt(stringBytes.length);
				output.write(stringBytes);
			    }
			    break;

			case Types.NUMERIC:
			case Types.DECIMAL:
			    String s = parameters[i].value.toString();
			    output.writeInt(s.length());
			    output.writeBytes(s);
			    break;
			}
		    }
		}
	    }
	}
	catch (IOException ioe) {
	    throw new SQLException("Error building argument list " + ioe.getMessage() , "S1009");
	}

	return bos.toByteArray();
    }
}
