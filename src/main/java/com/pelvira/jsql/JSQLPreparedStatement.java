package com.pelvira.jsql;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringBufferInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

    /**
     * Prepared statement that keeps its parameter values between executions. The parameters are
     * sent together with the statement, and stream parameters are sent only when the server asks
     * for them by handle.
     */
    public class JSQLPreparedStatement extends JSQLStatement implements
        PreparedStatement, JSQLMessages {

    /**
     * Initial size of the parameter array and the minimum step by which it grows. It is not final,
     * so changing it affects every statement created afterwards.
     */
    private static int PARAMETER_ALLOCATION = 50;

    PreparedStatementContainer container;

    /**
     * Used to cache the values used with a PreparedStatement to avoid
     * repetitions. Stored as a vector of the JSQLDataValue wrapper objects.
     */
    protected JSQLDataValue[] vParameters;

    // Current size of the parameter array
    protected int parameterAllocation;

    // Highest parameter index that has been set
    protected int parameterCount;

    /**
     * Set to true if at least one of the parameters is designated as an output
     * parameter.
     */
    protected boolean bOutParametersExist = false;

    /**
     * Stores the metadata if it is available.
     */
    protected JSQLResultMetaData resultMetaData;

    /**
     * Whether or not this statement has been prepared
     */
    protected boolean prepared = false;

    /**
     * Whether this statement has been closed
     */
    protected boolean closed = false;

    /**
     * Dates are formatted with underscores between the year, month and day, not hyphens. The
     * server-side parsing depends on this pattern.
     */
    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy_MM_dd",
            Locale.US);

    /**
     * These formatters are shared by every setter of this statement. Each setCalendar call changes
     * them for all later calls.
     */
    SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.US);

    SimpleDateFormat timestampFormatter = new SimpleDateFormat(
            "yyyy_MM_dd HH:mm:ss", Locale.US);

    /**
     * Constructs a JSQLPreparedStatement object.
     * 
     * @param d
     *            dispatcher used for message passing.
     * @param id
     *            int for message passing.
     * @param statement
     *            String containing the SQL generated to be sent
     * @param buf
     *            buffer manager for the messages.
     */
    public JSQLPreparedStatement(MessageDispatcher d, int id, String statement,
            BufferManager buf) throws SQLException {
        // The base class must be constructed before the empty-statement check can run, so even a
        // rejected statement has already gone through super.
        super(d, id, buf);

        // A null or zero-length statement is rejected with SQLSTATE 37000 before any container
        // state is built.
        if ((statement == null) || (statement.length() == 0)) {
            throw new SQLException("Null or zero length statement.",
                    "37000");
        }

        container = new PreparedStatementContainer();
        container.setStatement(statement);
        container.setDateEncoding(dispatcher.isOracleConnection);
        container.setDefaultEncoding(dispatcher.defaultEncoding);
        // The container is given the packet driver's output buffer size as its length limit.
        container.setMaximumLength(d.packetDriver.getOutputBufferSize());

        statementSQL = statement;
        // The parameter array starts at PARAMETER_ALLOCATION slots and grows on demand in
        // getParameter.
        vParameters = new JSQLDataValue[PARAMETER_ALLOCATION];
        parameterAllocation = PARAMETER_ALLOCATION;
        parameterCount = 0;
        rowsets = new RowSetContainer();
    }

    /**
     * Executes an SQL statement that returns a single ResultSet.
     * 
     * @return A ResultSet object that contains the data produced by the query.
     */
    public ResultSet executeQuery() throws SQLException {
        // This returns null when the server answers with a status instead of rows.
        execute();
        return currentResultSet;
    }

    /**
     * Executes an SQL INSERT, UPDATE or DELETE statement.
     * 
     * @return The row count reported by the server, or -1 if a ResultSet
     *         was produced.
     */
    public int executeUpdate() throws SQLException {
        // This is -1 when the execution produced a ResultSet.
        execute();
        return currentRowCount;
    }

    /**
     * Returns the stored value for a 1-based index, or null if that slot was never set. It grows
     * the array first so that the caller's later setParameter with the same index fits.
     */
    protected final JSQLDataValue getParameter(int index) throws SQLException {

        // Indexes below 1 are rejected with S1093. Zero is not a valid JDBC parameter index.
        if (index < 1) {
            throw new SQLException("Invalid parameter index " + index,
                    "S1093");
        }

        // The check uses >=, so index 50 with an allocation of 50 grows the array even though slot
        // 49 exists.
        if (index >= this.parameterAllocation) {

            // need to build a new larger container and copy over the old
            // container

            JSQLDataValue[] vTempParams = this.vParameters;

            // Create new parameter allocation
            this.parameterAllocation += Math.max(PARAMETER_ALLOCATION,
                    index + 1);
            // The growth is max(50, index + 1). For example, an allocation of 50 and index 60
            // gives 50 + 61 = 111 slots.
            this.vParameters = new JSQLDataValue[this.parameterAllocation];

            // Copy old parameters
            System.arraycopy(vTempParams, 0, this.vParameters, 0,
                    vTempParams.length);
        }

        // The value object that comes back is mutated in place by the setters and then stored
        // again.
        return this.vParameters[index - 1];

    }

    /**
     * Allows a parameter to be set with a JSQLDataValue object.
     * 
     * @param index
     *            The 1-based parameter index.
     * @param data
     *            A JSQLDataValue object to be set in the parameter.
     */
    protected final void setParameter(int index, JSQLDataValue data)
            throws SQLException {

        if (index < 1) {
            throw new SQLException("Invalid parameter index " + index,
                    "S1093");
        }

        if (index >= this.parameterAllocation) {

            // Need to build a new larger container and copy over the old
            // container

            JSQLDataValue[] vTempParams = this.vParameters;

            // Create new parameter allocation
            this.parameterAllocation += PARAMETER_ALLOCATION;
            this.vParameters = new JSQLDataValue[this.parameterAllocation];

            // Copy old parameters
            System.arraycopy(vTempParams, 0, this.vParameters, 0,
                    vTempParams.length);
        }

        // Setting a value makes the parameter an input. A parameter already marked as output
        // becomes in/out instead of losing its output role.
        if (data.valueType == JSQLDataValue.DATAVALUE_FETCH) {
            data.valueType = JSQLDataValue.DATAVALUE_IN;
        } else if (data.valueType == JSQLDataValue.DATAVALUE_OUT) {
            data.valueType = JSQLDataValue.DATAVALUE_INOUT;
        }

        this.vParameters[index - 1] = data;

        // parameterCount only grows, so after setting 3 and then 1 it stays 3. execute sends that
        // many slots, including any that were never set.
        if (index > this.parameterCount) {
            this.parameterCount = index;
        }

    }

    /**
     * Sets the designated parameter to SQL NULL with the given type.
     * 
     * @exception SQLException If the parameter index is invalid.
     */
    public void setNull(int index, int type) throws SQLException {

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }

        data.isNull = true;
        data.type = type;
        data.value = null;

        this.setParameter(index, data);

    }

    public void setBoolean(int index, boolean paramValue) throws SQLException {

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }

        data.type = Types.BIT;
        data.value = new Boolean(paramValue);
        data.isNull = false;

        this.setParameter(index, data);

    }

    public void setByte(int index, byte paramValue) throws SQLException {

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }

        data.type = Types.TINYINT;
        // Bytes and shorts are widened to Integer and keep their own SQL type codes.
        data.value = new Integer(paramValue);
        data.isNull = false;

        this.setParameter(index, data);

    }

    public void setShort(int index, short paramValue) throws SQLException {

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }

        data.type = Types.SMALLINT;
        data.value = new Integer(paramValue);
        data.isNull = false;

        this.setParameter(index, data);

    }

    public void setInt(int index, int paramValue) throws SQLException {

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }

        data.type = Types.INTEGER;
        data.value = new Integer(paramValue);
        data.isNull = false;

        this.setParameter(index, data);

    }

    public void setLong(int index, long paramValue) throws SQLException {

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }

        data.type = Types.BIGINT;
        // BIGINT values are carried as decimal text here and in both setObject overloads.
        data.value = Long.toString(paramValue);
        data.isNull = false;

        this.setParameter(index, data);

    }

    public void setFloat(int index, float paramValue) throws SQLException {

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }

        data.type = Types.FLOAT;
        data.value = new Float(paramValue);
        data.isNull = false;

        this.setParameter(index, data);

    }

    public void setDouble(int index, double paramValue) throws SQLException {

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }

        data.type = Types.DOUBLE;
        data.value = new Double(paramValue);
        data.isNull = false;

        this.setParameter(index, data);

    }

    public void setBigDecimal(int index, BigDecimal dec) throws SQLException {

        if (dec == null) {
            this.setNull(index, Types.DECIMAL);
            return;
        }

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }

        data.type = Types.DECIMAL;
        data.value = dec;
        data.isNull = false;

        this.setParameter(index, data);

    }

    public void setString(int index, String paramValue) throws SQLException {

        if (paramValue == null) {
            this.setNull(index, Types.VARCHAR);
            return;
        }

        // if the parameter value is larger in size than 10% of the output
        // buffer
        // then we will send this to the server as a stream, in the connection's encoding if it has one
        if (paramValue.length() > (this.dispatcher.packetDriver.output_buffer_size / 10)) {
            if (this.dispatcher.defaultEncoding != null) {
                try {
                    // With a connection encoding, the stream length is the encoded byte count,
                    // which can differ from the character count.
                    byte[] encoded = paramValue.getBytes(this.dispatcher.defaultEncoding);
                    this.setAsciiStream(index, new ByteArrayInputStream(encoded), encoded.length);
                } catch (UnsupportedEncodingException uee) {
                    // An encoding name that Java does not know is reported as S1009.
                    throw new SQLException("The encoding is not supported  - "
                            + this.dispatcher.defaultEncoding, "S1009");
                }
                return;
            }
            // Without a connection encoding, the character count is used as the stream length.
            this.setAsciiStream(index, new StringBufferInputStream(paramValue),
                    paramValue.length());
            return;
        }

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }

        data.type = Types.VARCHAR;
        data.value = paramValue;
        data.isNull = false;

        this.setParameter(index, data);

    }

    public void setBytes(int index, byte[] paramValue) throws SQLException {

        if (paramValue == null) {
            this.setNull(index, Types.VARBINARY);
            return;
        }

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }

        data.type = Types.VARBINARY;
        data.value = paramValue;
        data.isNull = false;

        this.setParameter(index, data);

    }

    public void setDate(int index, java.sql.Date paramValue) throws SQLException {

        if (paramValue == null) {
            this.setNull(index, Types.DATE);
            return;
        }

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }

        data.type = Types.DATE;
        data.value = sqlDateToString(paramValue, dispatcher.
            defaultCalendar);
        data.isNull = false;

        this.setParameter(index, data);

    }

    public void setTime(int index, java.sql.Time paramValue) throws SQLException {

        if (paramValue == null) {
            this.setNull(index, Types.TIME);
            return;
        }

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }

        data.type = Types.TIME;

        // On Oracle connections a TIME is sent as a full timestamp string. Other connections get
        // only hours, minutes and seconds.
        if (dispatcher.isOracleConnection) {
            data.value = sqlTimestampToString(paramValue, dispatcher.defaultCalendar);
        } else {
            data.value = sqlTimeToString(paramValue, dispatcher.defaultCalendar);
        }

        data.isNull = false;

        this.setParameter(index, data);
    }

    public void setTimestamp(int index, java.sql.Timestamp paramValue)
            throws SQLException {

        if (paramValue == null) {
            this.setNull(index, Types.TIMESTAMP);
            return;
        }

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }

        data.type = Types.TIMESTAMP;
        data.value = sqlTimestampToString(paramValue, dispatcher.defaultCalendar);
        data.isNull = false;

        this.setParameter(index, data);

    }

    /**
     * When a calendar is given, the formatter keeps it for later calls that pass null.
     */
    final String sqlDateToString(java.util.Date d, Calendar c) {

        // If there is a calendar specified for this class then use it

        if (c != null) {
            dateFormatter.setCalendar(c);
        }

        return dateFormatter.format(d);
    }

    final String sqlTimeToString(java.util.Date d, Calendar c) {

        // If there is a calendar specified for this class then use it

        if (c != null) {
            timeFormatter.setCalendar(c);
        }

        return timeFormatter.format(d);
    }

    final String sqlTimestampToString(java.util.Date d, Calendar c) {

        // If there is a calendar specified for this class then use it

        if (c != null) {
            timestampFormatter.setCalendar(c);
        }

        return timestampFormatter.format(d);
    }

    /**
     * Wraps the stream as a LONGVARCHAR blob. The stream is read only during execute, when the
     * server requests it.
     */
    public void setAsciiStream(int index, java.io.InputStream inStream,
            int length) throws SQLException {

        if (inStream == null) {
            this.setNull(index, Types.LONGVARCHAR);
            return;
        }

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }

        data.type = Types.LONGVARCHAR;
        data.isNull = false;
        data.value = new JSQLStreamBlob(inStream, length);

        // the handle for this blob (basically an identifier) is the
        // zero-based parameter index

        ((JSQLBlob) data.value).handle = index - 1;

        this.setParameter(index, data);

    }

    /**
     * The stream is decoded as UTF-8 into a reader. The length is passed on unchanged.
     */
    public void setUnicodeStream(int index, java.io.InputStream inStream,
            int length) throws SQLException {

        if (inStream == null) {
            this.setNull(index, Types.LONGVARCHAR);
            return;
        }

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }

        data.type = Types.LONGVARCHAR;
        data.isNull = false;

        // convert a unicode - inputstream (Java UTF-8) to a unicode reader

        data.value = new JSQLReaderBlob(new InputStreamReader(inStream, StandardCharsets.UTF_8), length);

        // the handle for this blob (basically an identifier) is the
        // zero-based parameter index

        ((JSQLBlob) data.value).handle = index - 1;

        this.setParameter(index, data);

    }

    public void setBinaryStream(int index, java.io.InputStream inStream,
            int length) throws SQLException {

        if (inStream == null) {
            this.setNull(index, Types.LONGVARBINARY);
            return;
        }

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }

        data.type = Types.LONGVARBINARY;
        data.isNull = false;
        data.value = new JSQLStreamBlob(inStream, length);

        // the handle for this blob (basically an identifier) is the
        // zero-based parameter index

        ((JSQLBlob) data.value).handle = index - 1;

        this.setParameter(index, data);

    }

    /**
     * This resets the array to the initial size and clears the output flag, so earlier values are
     * not sent again.
     */
    public void clearParameters() throws SQLException {

        // Release the current set of parameters
        this.vParameters = null;

        // Allocate a new set of parameters
        this.vParameters = new JSQLDataValue[PARAMETER_ALLOCATION];
        this.parameterAllocation = PARAMETER_ALLOCATION;

        this.parameterCount = 0; // Start at beginning
        this.bOutParametersExist = false;

    }

    /**
     * Converts the value according to targetSqlType before storing it. A null value becomes
     * setNull with that type.
     */
    public void setObject(int index, Object paramValue, int targetSqlType,
            int scale) throws SQLException {

        // A BigDecimal object is expected for both Types.NUMERIC and
        // Types.DECIMAL
        BigDecimal paramBigDecimal = null;

        if (paramValue == null) {

            this.setNull(index, targetSqlType);
            return;

        }

        // DECIMAL and NUMERIC are converted to BigDecimal before the switch, and the switch stores
        // the result. Any other class is cast, and a failed cast becomes S1009.
        if ((targetSqlType == Types.DECIMAL)
                || (targetSqlType == Types.NUMERIC)) {
            try {
                if (paramValue instanceof Integer) {
                    Integer obj = (Integer) paramValue;
                    // Integer and Short go through double, which is exact for their whole range.
                    // Long uses valueOf, which avoids the double step.
                    paramBigDecimal = new BigDecimal((double) obj.longValue());
                } else if (paramValue instanceof Long) {
                    Long obj = (Long) paramValue;
                    paramBigDecimal = BigDecimal.valueOf(obj.longValue());
                } else if (paramValue instanceof Short) {
                    Short obj = (Short) paramValue;
                    paramBigDecimal = new BigDecimal((double) obj.longValue());
                } else if (paramValue instanceof Double) {
                    Double obj = (Double) paramValue;
                    // new BigDecimal(double) keeps the full binary expansion. For example, 0.1
                    // becomes 0.1000000000000000055511151231257827021181583404541015625 and is
                    // then rounded by setScale.
                    paramBigDecimal = new BigDecimal(obj.doubleValue());
                } else if (paramValue instanceof Float) {
                    Float obj = (Float) paramValue;
                    paramBigDecimal = new BigDecimal(obj.doubleValue());
                } else if (paramValue instanceof String) {
                    paramBigDecimal = new BigDecimal((String) paramValue);
                }

                else {
                    paramBigDecimal = (BigDecimal) paramValue;
                }
                // HALF_UP to the given scale. With the three-argument overload the scale is 0, so
                // 2.5 becomes 3 and 2.4 becomes 2.
                paramBigDecimal = paramBigDecimal.setScale(scale,
                        BigDecimal.ROUND_HALF_UP);

            } catch (ClassCastException cce) {

                throw new SQLException("Unable to convert object to "
                        + "java.math.BigDecimal", "S1009");

            }
        }

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }

        data.type = targetSqlType;

        switch (targetSqlType) {

            case Types.CHAR :
            case Types.VARCHAR :

                // Date, Time and Timestamp all extend java.util.Date, so the subclasses must be
                // tested before the java.util.Date catch-all.
                if (paramValue instanceof Date) {
                    data.value = sqlDateToString((java.util.Date) paramValue,
                            dispatcher.defaultCalendar);
                } else if (paramValue instanceof Time) {
                    data.value = sqlTimeToString((java.util.Date) paramValue,
                            dispatcher.defaultCalendar);
                } else if (paramValue instanceof Timestamp
                        || paramValue instanceof java.util.Date) {
                    data.value = sqlTimestampToString(
                            (java.util.Date) paramValue,
                            dispatcher.defaultCalendar);
                } else {
                    data.value = paramValue.toString();
                }
                break;

            case Types.TINYINT :
            case Types.SMALLINT :
            case Types.INTEGER :

                if (paramValue instanceof Integer) {
                    data.value = paramValue;
                } else if (paramValue instanceof Number) {
                    // intValue truncates and wraps. For example, the Double 3.9 gives 3 and the
                    // Long 3000000000 gives -1294967296.
                    data.value = new Integer(((Number) paramValue).intValue());
                } else if (paramValue instanceof String) {

                    try {
                        data.value = new Integer((String) paramValue);
                    } catch (NumberFormatException nfe) {
                        throw new SQLException(
                                "Unable to convert String to INTEGER",
                                "S1009");
                    }
                } else {
                    throw new SQLException(
                            "Unable to convert Object to INTEGER",
                            "S1009");
                }
                break;

            case Types.BIGINT :

                // Any Number is sent through its toString. A String is only checked with
                // parseLong, and the original text is kept.
                if (paramValue instanceof Number) {
                    data.value = paramValue.toString();
                } else if (paramValue instanceof String) {
                    try {
                        Long.parseLong((String) paramValue);
                    } catch (NumberFormatException nfe) {
                        throw new SQLException(
                                "Unable to convert String to LONG",
                                "S1009");
                    }
                    data.value = paramValue;
                } else {
                    throw new SQLException("Unable to convert Object to LONG",
                            "S1009");
                }
                break;

            case Types.FLOAT :
            case Types.REAL :

                if (paramValue instanceof Float) {
                    data.value = paramValue;
                } else if (paramValue instanceof Number) {
                    data.value = new Float(((Number) paramValue).floatValue());
                } else if (paramValue instanceof String) {
                    try {
                        data.value = new Float((String) paramValue);
                    } catch (NumberFormatException nfe) {
                        throw new SQLException(
                                "Unable to convert String to FLOAT",
                                "S1009");
                    }
                } else {
                    throw new SQLException("Unable to convert Object to FLOAT",
                            "S1009");
                }
                break;

            case Types.DOUBLE :

                if (paramValue instanceof Double) {
                    data.value = paramValue;
                } else if (paramValue instanceof Number) {
                    data.value = new Double(((Number) paramValue).doubleValue());
                } else if (paramValue instanceof String) {
                    try {
                        data.value = new Double((String) paramValue);
                    } catch (NumberFormatException nfe) {
                        throw new SQLException(
                                "Unable to convert String to DOUBLE",
                                "S1009");
                    }
                } else {
                    throw new SQLException(
                            "Unable to convert Object to DOUBLE",
                            "S1009");
                }
                break;

            case Types.DECIMAL :
            case Types.NUMERIC :

                // The value here is the BigDecimal computed above, already scaled.
                if (paramValue instanceof Number
                        || paramValue instanceof String) {
                    // lets make this assumption for now !
                    data.value = paramBigDecimal;
                } else {
                    throw new SQLException(
                            "Unable to convert String to DECIMAL",
                            "S1009");
                }
                break;

            case Types.DATE :
            case Types.TIMESTAMP :
            case Types.TIME :

                // The string format follows the value's runtime class, not targetSqlType. A
                // java.sql.Date passed as TIMESTAMP is sent without a time part.
                if (paramValue instanceof Date) {
                    data.value = sqlDateToString((java.util.Date) paramValue,
                            dispatcher.defaultCalendar);
                } else if (paramValue instanceof Time) {
                    data.value = sqlTimeToString((java.util.Date) paramValue,
                            dispatcher.defaultCalendar);
                } else if (paramValue instanceof Timestamp
                        || paramValue instanceof java.util.Date) {
                    data.value = sqlTimestampToString(
                            (java.util.Date) paramValue,
                            dispatcher.defaultCalendar);
                } else {
                    data.value = paramValue.toString();
                }

                break;

            default :

                // Other target types pass the object through unconverted.
                data.value = paramValue;

                break;

        }

        data.isNull = false;

        this.setParameter(index, data);

    }

    public void setObject(int index, Object paramValue, int targetSqlType)
            throws SQLException {

        // A scale of 0 means DECIMAL and NUMERIC values are rounded to whole numbers.
        this.setObject(index, paramValue, targetSqlType, 0);
    }

    public void setObject(int index, Object paramValue) throws SQLException {

        int targetSqlType;

        // With no target type given, a null cannot be mapped to setNull, so it is rejected.
        if (paramValue == null) {

            throw new SQLException("Unable to convert null Object ",
                    "S1009");

        }

        // Only these classes are accepted. A plain java.util.Date is rejected here, although the
        // overload with a target type accepts it.
        if (paramValue instanceof Integer) {
            targetSqlType = Types.INTEGER;
        } else if (paramValue instanceof String) {
            targetSqlType = Types.VARCHAR;
        } else if (paramValue instanceof BigDecimal) {
            targetSqlType = Types.DECIMAL;
        } else if (paramValue instanceof Boolean) {
            targetSqlType = Types.BIT;
        } else if (paramValue instanceof Long) {
            targetSqlType = Types.BIGINT;
        } else if (paramValue instanceof Float) {
            // A Float maps to REAL here, while setFloat uses FLOAT.
            targetSqlType = Types.REAL;
        } else if (paramValue instanceof Double) {
            targetSqlType = Types.DOUBLE;
        } else if (paramValue instanceof byte[]) {
            targetSqlType = Types.VARBINARY;
        } else if (paramValue instanceof Date) {
            targetSqlType = Types.DATE;
        } else if (paramValue instanceof Time) {
            targetSqlType = Types.TIME;
        } else if (paramValue instanceof Timestamp) {
            targetSqlType = Types.TIMESTAMP;
        } else {
            throw new SQLException("Unknown class sent to setObject - "
                    + paramValue.getClass().getName(), "S1009");
        }

        JSQLDataValue data = this.getParameter(index);

        if (data == null) {
            data = new JSQLDataValue();
        }
        data.type = targetSqlType;

        if (targetSqlType == Types.TIMESTAMP) {
            data.value = sqlTimestampToString((java.util.Date) paramValue,
                    dispatcher.defaultCalendar);
        } else if (targetSqlType == Types.TIME) {
            data.value = sqlTimeToString((java.util.Date) paramValue,
                    dispatcher.defaultCalendar);
        } else if (targetSqlType == Types.DATE) {
            data.value = sqlDateToString((java.util.Date) paramValue,
                    dispatcher.defaultCalendar);
        } else if (targetSqlType == Types.BIGINT) {
            data.value = paramValue.toString();
        } else {
            data.value = paramValue;
        }

        data.isNull = false;

        this.setParameter(index, data);

    }

    /**
     * Releases the statement on the server. A statement that was never prepared only runs the
     * base-class cleanup.
     */
    public final void close() throws SQLException {

        // if this statement has been closed then get out of here
        // immediately so that we don't re-do any cleanup work
        if (closed == true) {
            return;
        }

        // The base-class cleanup runs before the prepared check, so it also happens for a
        // statement that was never executed.
        super.close();

        // If we have haven't prepared this statement yet on the server and
        // we're closing it then there's really no reason to open a connection
        // to the server and tell it we're done with this statement as it
        // doesn't care. So lets get out of here.
        if (!prepared) {
            return;
        }

        // if the statement hasn't been closed then tell the server
        // that we're all finished with it

        closed = true;

        int messageNumber = dispatcher.getMessageNumber();
        // The close request carries no payload, and the server must answer with a status message
        // ('S').
        DataMessage m = new DataMessage(ownerID, messageNumber,
                'X', null, bufferManager);

        sendMessageNow(m);

        DataMessage reply = getReply(m);

        if (reply.getType() == 'S') {

            String message = ownerID
                    + " : status message received.";
            if ((JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0) {
                JSQLConstants.writeDebugMessage(message);
            }

            StatementStatus status = reply
                    .returnStatementStatus(dispatcher.defaultEncoding);

            if (status.isError()) {

                status.throwSQLException();

            }

        } else {
            // Any reply other than a status is reported as S1010.
            throw new SQLException("Close returned invalid message from server",
                    "S1010");

        }

    }

    /**
     * Sends the statement with the current parameters, then serves stream requests until the
     * server answers with rows or a status. Returns true only when a ResultSet was created.
     */
    public boolean execute() throws SQLException {

        String logString;

        // if this statement has a result set then close it

        if (currentResultSet != null) {

            logString = ownerID + "cleaning up current ResultSet.";
            if ((JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0) {
                JSQLConstants.writeDebugMessage(logString);
            }

            // Exceptions from this first close are printed and swallowed, so they do not stop the
            // execution.
            try {
                currentResultSet.close();
            } catch (Exception dbe) {
                // should never happen when calling close on a query result set
                dbe.printStackTrace();
            }

        }

        // If the connection is gone, we can't do any more work

        if (!dispatcher.isRunning()) {
            throw new SQLException("Can't execute because connection is closed",
                    "08003");
        }

        // If there's an existing resultSet, close it as we can't
        // have two at the same time.

        if (currentResultSet != null) {
            currentResultSet.close();
            currentResultSet = null;
        }

        // Create the message for the server

        // convert/add parameters into the container that we will use

        container.addParameters(vParameters, parameterCount);

        // set the parameter pointer back to 0
        container.setCurrent(0);

        // build the message and blast it off to the server

        DataMessage m = DataMessage.buildExecuteMessage(ownerID, dispatcher.getMessageNumber(),
                container, bufferManager, dispatcher.isOracleConnection, dispatcher.defaultEncoding);

        // if the container now takes on a prepared state then set that
        // property in the container

        if (!prepared) {

            // From the second execution on, the container reports that the statement is already
            // prepared.
            container.setPreparedFlag(true);
            prepared = true;

        }

        sendMessageNow(m);

        // ok lets reset the container now

        container.clear();

        // Get the next message from the server. It could be a row reply, a
        // status reply or a request for a stream parameter. If it's a row
        // reply then return that as the result set, otherwise parse the
        // status reply and find out how many rows were affected by the
        // execute.

        rowsets.currentRowSetIndex = 0;
        rowsets.clearRowSetData();

        while (true) {
            // m is replaced after each blob is sent, so this waits for the reply to the last
            // message sent.
            DataMessage reply = getReply(m);

            if (reply.getType() == 'R') {

                logString = ownerID
                        + " : result message received for non-select message. rowcount = "
                        + currentRowCount;

                if ((JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0) {
                    JSQLConstants.writeDebugMessage(logString);
                }

                logString = ownerID
                        + " : row message received for select message.";
                if ((JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0) {
                    JSQLConstants.writeDebugMessage(logString);
                }

                // retrieve the rowset information
                reply.getResults(this.rowsets, max_field_size,
                        dispatcher.defaultCalendar);

                // get the next rowset and create a resultset object that we
                // can pass to the client

                RowSet rowset = rowsets.next();

                if (rowset != null) {

                    currentResultSet = new JSQLResultSet(
                    		dispatcher, ownerID, bufferManager);

                    currentResultSet.setMaxRows(max_rows);

                    currentResultSet.setMaxFieldSize(max_field_size);

                    // The cached metadata is passed in and then read back, so it carries over to
                    // the next execution.
                    currentResultSet.setResultSetMetaData(resultMetaData);
                    
                    currentResultSet.setStatement(this);
                    
                    currentResultSet.setRowSet(rowset);

                    resultMetaData = (JSQLResultMetaData) currentResultSet
                            .getMetaData();

                    // set the rowcount to -1 indicating that there
                    // were no datarows affected (because it was a
                    // select statement)
                    //
                    currentRowCount = -1;

                    // return true to indicate that we got a ResultSet
                    return true;
                }
                // if it wasn't a resultset then we return false to indicate
                // there was no resultset generated. Not really that
                // transparent
                return false;

            }

            else if (reply.getType() == 'S') {

                StatementStatus status = reply.returnStatementStatus(dispatcher.defaultEncoding);

                // TODO probably should do something about prepared statement
                // result sets here.

                if (status.isError()) {
                    status.throwSQLException();
                }
                // A status reply replaces any result set, and the row count comes from the server.
                currentResultSet = null;
                currentRowCount = status.getRowCount();

                return false;
            }

            else if (reply.getType() == 'T') {

                // The handle chosen by the server is used directly as the index into vParameters.
                // It matches the index - 1 stored by the stream setters.
                int blobIndex = reply.getBlobHandle();

                // get a pointer to the jsqlblob object that we want to
                // transfer to the server. The index specified by the server
                // is the handle of the blob, i.e. its location in the array
                // of parameters
                JSQLBlob jsqlblob = (JSQLBlob) (vParameters[blobIndex]).value;

                // if the blob is already transferred then the server has
                // asked for the same blob twice. something DERANGED !
                if (jsqlblob.transferComplete) {
                    throw new SQLException(
                            "BLOB requested has already been sent.",
                            "S1010");
                }

                logString = ownerID + " : transfer object message received "
                        + "for statement - handle " + blobIndex;
                if ((JSQLConstants.DEBUG_STATEMENT & JSQLConstants.debugLevel) != 0) {
                    JSQLConstants.writeDebugMessage(logString);
                }

                // prepare a new datamessage with the object that we want to
                // throw at the server

                if (jsqlblob.streamtype == JSQLBlob.TYPE_STREAM) {

                    // a streamtype of 1 is an InputStream blob

                    m = DataMessage.buildBlobMessage(ownerID,
                            dispatcher.getMessageNumber(), (JSQLStreamBlob) jsqlblob,
                            bufferManager);
                } else {

                    // otherwise this is a Reader and has to be sent as a
                    // reader message

                    m = DataMessage.buildBlobMessage(ownerID,
                            dispatcher.getMessageNumber(), (JSQLReaderBlob) jsqlblob,
                            bufferManager);
                }

                // The loop then waits for the server's next reply, which may be another blob
                // request.
                sendMessageNow(m);

            } else {

                // Any reply type other than 'R', 'S' or 'T' is reported as S1010.
                throw new SQLException(
                        "Execute returned invalid message from server",
                        "S1010");

            }
        }

    }

    /**
     * The operations from here on are not supported and always throw IM001. This includes the
     * Calendar and long-length overloads of setters that are otherwise supported.
     */
    public void addBatch() throws SQLException {
        throw new SQLException("addBatch not available.", "IM001");
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) throws SQLException {
        throw new SQLException("setCharacterStream not available.", "IM001");
    }

    public void setRef(int parameterIndex, java.sql.Ref x) throws SQLException {
        throw new SQLException("setRef not available.", "IM001");
    }

    public void setBlob(int parameterIndex, java.sql.Blob x) throws SQLException {
        throw new SQLException("setBlob not available.", "IM001");
    }

    public void setClob(int parameterIndex, java.sql.Clob x) throws SQLException {
        throw new SQLException("setClob not available.", "IM001");
    }

    public void setArray(int parameterIndex, java.sql.Array x) throws SQLException {
        throw new SQLException("setArray not available.", "IM001");
    }

    public java.sql.ResultSetMetaData getMetaData() throws SQLException {
        throw new SQLException("getMetaData not available.", "IM001");
    }

    public void setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal) throws SQLException {
        throw new SQLException("setDate not available.", "IM001");
    }

    public void setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal) throws SQLException {
        throw new SQLException("setTime not available.", "IM001");
    }

    public void setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal) throws SQLException {
        throw new SQLException("setTimestamp not available.", "IM001");
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        throw new SQLException("setNull not available.", "IM001");
    }

    public void setURL(int parameterIndex, java.net.URL x) throws SQLException {
        throw new SQLException("setURL not available.", "IM001");
    }

    public java.sql.ParameterMetaData getParameterMetaData() throws SQLException {
        throw new SQLException("getParameterMetaData not available.", "IM001");
    }

    public void setRowId(int parameterIndex, java.sql.RowId x) throws SQLException {
        throw new SQLException("setRowId not available.", "IM001");
    }

    public void setNString(int parameterIndex, String value) throws SQLException {
        throw new SQLException("setNString not available.", "IM001");
    }

    public void setNCharacterStream(int parameterIndex, java.io.Reader value, long length) throws SQLException {
        throw new SQLException("setNCharacterStream not available.", "IM001");
    }

    public void setNClob(int parameterIndex, java.sql.NClob value) throws SQLException {
        throw new SQLException("setNClob not available.", "IM001");
    }

    public void setClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
        throw new SQLException("setClob not available.", "IM001");
    }

    public void setBlob(int parameterIndex, java.io.InputStream inputStream, long length) throws SQLException {
        throw new SQLException("setBlob not available.", "IM001");
    }

    public void setNClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
        throw new SQLException("setNClob not available.", "IM001");
    }

    public void setSQLXML(int parameterIndex, java.sql.SQLXML xmlObject) throws SQLException {
        throw new SQLException("setSQLXML not available.", "IM001");
    }

    public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
        throw new SQLException("setAsciiStream not available.", "IM001");
    }

    public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
        throw new SQLException("setBinaryStream not available.", "IM001");
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
        throw new SQLException("setCharacterStream not available.", "IM001");
    }

    public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException {
        throw new SQLException("setAsciiStream not available.", "IM001");
    }

    public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException {
        throw new SQLException("setBinaryStream not available.", "IM001");
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException {
        throw new SQLException("setCharacterStream not available.", "IM001");
    }

    public void setNCharacterStream(int parameterIndex, java.io.Reader value) throws SQLException {
        throw new SQLException("setNCharacterStream not available.", "IM001");
    }

    public void setClob(int parameterIndex, java.io.Reader reader) throws SQLException {
        throw new SQLException("setClob not available.", "IM001");
    }

    public void setBlob(int parameterIndex, java.io.InputStream inputStream) throws SQLException {
        throw new SQLException("setBlob not available.", "IM001");
    }

    public void setNClob(int parameterIndex, java.io.Reader reader) throws SQLException {
        throw new SQLException("setNClob not available.", "IM001");
    }
}
