/*
 * Exercises the driver's wire formats and conversions directly, without a real server. Small
 * helpers build message bodies in memory with DataOutputStream, writing each string as an int
 * length followed by its bytes, and the tests feed those bodies to DataMessage to check status,
 * row and framing layouts. A loopback ServerSocket thread plays the server side of a connection,
 * so handshake and connect failures can be read back as "SQLState message". The remaining tests
 * call the statement containers and JSQLResultSet's static conversions directly, and use a
 * connection from the inherited connect helper for parameter index checks.
 */
package com.pelvira.jsql;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The rules the jobs rest on: message layouts, blurring, the handshake refusals and connect
 * failures, the statement containers' chunking, the result set conversions and the parameter
 * index checks.
 */
public class RulesTest extends StandInSupport {

    /**
     * Lets a lambda write a body with DataOutputStream calls that throw IOException, which the
     * java.util.function interfaces would not allow.
     */
    private interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    /**
     * Runs the body against an in-memory stream, so the result holds exactly the bytes written,
     * with ints in big-endian order as DataOutputStream writes them.
     */
    private static byte[] bytes(Body body) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        body.write(new DataOutputStream(bos));
        return bos.toByteArray();
    }

    /**
     * writeBytes keeps only the low byte of each char, so the length prefix matches the byte count
     * only for single-byte text; non-ASCII text has to be encoded separately, as the status test
     * does.
     */
    private static void counted(DataOutputStream out, String s) throws IOException {
        out.writeInt(s.length());
        out.writeBytes(s);
    }

    @Test
    public void messageFramingRoundTrips() throws Exception {
        DataMessage m = DataMessage.buildFunctionMessage("connection", 7, "NATIVE", "SELECT 1", null);
        byte[] buffer = new byte[100];
        // copyToByteArray returns the offset just past what it wrote, so starting at 3 the end is
        // 3 plus the message length.
        int end = m.copyToByteArray(buffer, 3);
        assertEquals(3 + m.getMessageLength(), end);
        // The first four bytes written at the offset hold the message length itself.
        assertEquals(m.getMessageLength(), DataMessage.readInt(buffer, 3));
        // fromByteArray is given the bytes from offset 7, which skips the 4-byte length prefix
        // that starts at offset 3.
        DataMessage back = DataMessage.fromByteArray(Arrays.copyOfRange(buffer, 7, end), null);
        assertEquals("connection", back.getOwnerID());
        assertEquals(Integer.valueOf(7), back.getMessageNumber());
        assertEquals('F', back.getType());
        assertArrayEquals(bytes(out -> {
            counted(out, "NATIVE");
            counted(out, "SELECT 1");
        }), back.getData());

        byte[] noData = DataMessage.buildFunctionMessage("c", 1, "COMMIT", null, null).getData();
        // With null SQL text, the int after the counted "COMMIT" (4 + 6 bytes into the data) is
        // -1.
        assertEquals(-1, DataMessage.readInt(noData, 4 + "COMMIT".length()));
        DataMessage disconnect = new DataMessage("c", 2, 'D', null, null);
        // A message with null data is still written in full; the expected end offset from 0 is 18
        // bytes.
        assertEquals(4 + 4 + 1 + 4 + 1 + 4, disconnect.copyToByteArray(new byte[20], 0));
    }

    @Test
    public void statusRepliesCarryTheServerError() throws Exception {
        // Error reply layout: status int, row count int, native error code, counted SQLSTATE, then
        // the message as a byte length and raw bytes.
        byte[] error = bytes(out -> {
            out.writeInt(JSQLConstants.SQLERROR);
            out.writeInt(0);
            out.writeInt(42102);
            counted(out, "42S02");
            // Encoded as UTF-8, "Tää" is 5 bytes for 3 chars, so its length is written from the
            // byte array and decoding depends on the charset passed to returnStatementStatus.
            byte[] message = "T\u00e4\u00e4".getBytes("UTF-8");
            out.writeInt(message.length);
            out.write(message);
        });
        StatementStatus ss = new DataMessage("s", 1, 'S', error, null).returnStatementStatus("UTF-8");
        assertTrue(ss.isError());
        assertEquals("42S02", ss.getSQLException().getSQLState());
        assertEquals(42102, ss.getSQLException().getErrorCode());
        assertEquals("T\u00e4\u00e4", ss.getSQLException().getMessage());

        byte[] success = bytes(out -> {
            out.writeInt(JSQLConstants.SQLSUCCESS);
            out.writeInt(3);
            out.writeInt(0);
            counted(out, "00000");
            counted(out, "done");
        });
        // The message is plain ASCII, so a null charset still yields "done"; the second int
        // becomes the row count, 3.
        ss = new DataMessage("s", 1, 'S', success, null).returnStatementStatus(null);
        assertFalse(ss.isError());
        assertEquals(3, ss.getRowCount());
        assertEquals("done", ss.getMessage());
    }

    /**
     * Builds an 'R' reply with an exhausted flag byte, two columns (VARCHAR, then TIMESTAMP), and
     * one row per text; a null text writes flag byte 1 for both columns, while any other text
     * writes flag 0 and a counted value for each column.
     */
    private static byte[] rowBlock(boolean exhausted, String[] texts) throws IOException {
        return bytes(out -> {
            out.writeInt(1);
            out.writeInt(0);
            out.writeByte(exhausted ? 1 : 0);
            out.writeInt(2);
            for (int type : new int[] { Types.VARCHAR, Types.TIMESTAMP }) {
                counted(out, "C" + type);
                out.writeInt(type);
                counted(out, "t");
                for (int i = 0; i < 4; i++)
                    out.writeInt(10);
                out.writeByte(1);
            }
            out.writeInt(texts.length);
            for (String text : texts) {
                if (text == null) {
                    out.writeByte(1);
                    out.writeByte(1);
                    continue;
                }
                out.writeByte(0);
                counted(out, text);
                out.writeByte(0);
                // Only texts that start with "2" fill the TIMESTAMP column; others send an empty
                // string, which later comes back as a zero-length byte array.
                counted(out, text.startsWith("2") ? text : "");
            }
        });
    }

    @Test
    public void rowRepliesRefillTheRowSetAtTheirIndex() throws Exception {
        RowSetContainer rowsets = new RowSetContainer();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // With 4 passed here, the VARCHAR value comes back as only its first four bytes, "2020".
        new DataMessage("s", 1, 'R', rowBlock(false, new String[] { "2020-01-02 03:04:05", null }), null)
                .getResults(rowsets, 4, utc);
        RowSet rowSet = rowsets.getRowSet(0);
        assertFalse(rowSet.rowSetExhausted());
        assertEquals(2, rowSet.getRowSetMetaData().size());
        JSQLDataValue[] row = (JSQLDataValue[]) rowSet.getRowSetData().elementAt(0);
        assertArrayEquals("2020".getBytes(), (byte[]) row[0].value);
        // Parsed with the UTC calendar: 2020-01-01 is 1577836800 s, plus one day (86400) and
        // 03:04:05 (11045) gives 1577934245 s.
        assertEquals(new Timestamp(1577934245000L), row[1].value);
        assertTrue(((JSQLDataValue[]) rowSet.getRowSetData().elementAt(1))[1].isNull);

        // A second reply for index 0 adds to the existing row set instead of creating another:
        // still one row set, the same object, now exhausted, with 2 + 1 rows.
        new DataMessage("s", 2, 'R', rowBlock(true, new String[] { "x" }), null).getResults(rowsets, 0, null);
        assertEquals(1, rowsets.getRowSetCount());
        assertSame(rowSet, rowsets.getRowSet(0));
        assertTrue(rowSet.rowSetExhausted());
        assertEquals(3, rowSet.getRowSetData().size());
        row = (JSQLDataValue[]) rowSet.getRowSetData().elementAt(2);
        // The empty TIMESTAMP text of row "x" arrives as an empty byte array, not null.
        assertEquals(0, ((byte[]) row[1].value).length);
    }

    @Test
    public void blurringIsUndoneByDeblurring() {
        JSQLStdPacket packet = new JSQLStdPacket();
        byte[] clear = "a body of more than sixteen bytes".getBytes();
        packet.setBlurByIndex(2);
        // blurBytes returns a new array and leaves clear untouched, so clear can still be compared
        // after deblurring.
        byte[] blurred = packet.blurBytes(clear, clear.length);
        assertNotSame(clear, blurred);
        assertEquals(clear[0] ^ 32, blurred[0]);
        assertEquals(clear[17] ^ 33, blurred[17]);
        // deblurBytes works in place and returns its argument, which afterwards equals the
        // original bytes.
        assertSame(blurred, packet.deblurBytes(blurred, blurred.length));
        assertArrayEquals(clear, blurred);

        byte[] key = new byte[16];
        Arrays.fill(key, (byte) 0x5a);
        packet.setBlurKey(key);
        // The length argument bounds the output: asking for 4 bytes returns a 4-byte array, each
        // byte XORed with the key byte.
        blurred = packet.blurBytes(clear, 4);
        assertEquals(4, blurred.length);
        assertEquals(clear[3] ^ 0x5a, blurred[3]);
    }

    /** A reply from the peer below: owner "connect", numbered as the handshake (0) or the connect message (1). */
    private static DataMessage reply(int number, char type, Body body) throws IOException {
        return new DataMessage("connect", number, type, bytes(body), null);
    }

    /**
     * Answers the driver's packets in turn with the replies, the last one cut short by cut bytes (and
     * the connection then dropped). With awaitClose, tells too whether the driver closed its socket.
     */
    private static String peerAnswered(Properties p, int cut, boolean awaitClose, DataMessage... replies)
            throws Exception {
        // Port 0 picks a free ephemeral port, and the backlog of 1 matches the single driver
        // connection; try-with-resources closes the listener on every path.
        try (ServerSocket serverSocket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // A one-element array lets the peer thread report back, since a lambda can capture
            // only effectively final locals.
            boolean[] closedByDriver = new boolean[1];
            Thread peer = new Thread(() -> {
                try (Socket s = serverSocket.accept()) {
                    // The timeout bounds the drain loop: if the driver keeps the socket open, the
                    // read throws after 3 s and the flag stays false.
                    s.setSoTimeout(3000);
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    // unbuffered: the header reaches the driver in pieces
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    for (int r = 0; r < replies.length; r++) {
                        byte[] header = new byte[10];
                        // Each driver packet starts with a 10-byte header whose int at offset 6 is
                        // the body length, so the body can be read and discarded.
                        in.readFully(header);
                        in.readFully(new byte[DataMessage.readInt(header, 6)]);
                        byte[] body = new byte[replies[r].getMessageLength()];
                        replies[r].copyToByteArray(body, 0);
                        // The reply header mirrors the request header: six ASCII chars, then the
                        // body length as an int, 10 bytes in all.
                        out.writeBytes("040001");
                        out.writeInt(body.length);
                        // Only the last reply is shortened by cut bytes, so the driver meets end
                        // of stream partway through a message.
                        out.write(body, 0, body.length - (r == replies.length - 1 ? cut : 0));
                        out.flush();
                    }
                    // After a cut reply the peer returns at once, closing the socket rather than
                    // waiting for the driver.
                    if (cut > 0)
                        return;
                    // Reading until -1 means the driver closed its end; a reset or the timeout
                    // lands in the catch instead.
                    while (in.read() != -1)
                        ;
                    closedByDriver[0] = true;
                } catch (IOException e) {
                    // the driver reset the connection, or kept it open past the timeout
                }
            });
            // A daemon thread cannot keep the JVM alive if the driver never connects and accept
            // blocks.
            peer.setDaemon(true);
            peer.start();
            p.setProperty("pelvira.driver.port", String.valueOf(serverSocket.getLocalPort()));
            String state;
            try {
                connect(p).close();
                state = "connected";
            } catch (SQLException e) {
                state = e.getSQLState() + " " + e.getMessage();
            }
            if (!awaitClose)
                return state;
            // Waiting is bounded by the 3 s read timeout, so the close check cannot hang the test.
            peer.join();
            return state + (closedByDriver[0] ? "" : " - socket left open");
        }
    }

    @Test
    public void handshakeRefusals() throws Exception {
        Properties predefined = props("refusal");
        predefined.setProperty("pelvira.driver.blurring.predefined_key", KEY);
        // With a predefined blurring key set, handshake reply "A=5" ends in 08001 and a
        // disconnect.
        assertEquals("08001 Unable to negotiate session - disconnected",
                peerAnswered(predefined, 0, false, reply(0, 'H', out -> counted(out, "A=5"))));
        assertEquals("08001 Unable to negotiate session - disconnected",
                peerAnswered(props("refusal"), 0, false, reply(0, 'H', out -> counted(out, "A=P"))));
        // A reply of type 'S' where 'H' is expected is refused as an invalid handshake, whatever
        // its text.
        assertEquals("08001 Invalid handshake response",
                peerAnswered(props("refusal"), 0, false, reply(0, 'S', out -> counted(out, "A=C"))));
    }

    @Test
    public void connectFailuresReleaseTheSocket() throws Exception {
        Properties clear = props("refusal");
        clear.setProperty("pelvira.driver.blurring.cleartext", "yes");
        // Cutting 3 bytes from the handshake reply surfaces as 08S01 with the unexpected-EOF
        // message.
        assertEquals("08S01 getPacket: read socket error: unexpected EOF in message",
                peerAnswered(clear, 3, false, reply(0, 'H', out -> counted(out, "A=C"))));
        // The SQLSTATE and message from the connect status reply reach the caller unchanged, and
        // the missing " - socket left open" suffix shows the driver closed the socket after the
        // failure.
        assertEquals("28000 Wrong user name or password", peerAnswered(clear, 0, true,
                reply(0, 'H', out -> counted(out, "A=C")), reply(1, 'S', out -> {
                    out.writeInt(JSQLConstants.SQLERROR);
                    out.writeInt(0);
                    out.writeInt(28000);
                    counted(out, "28000");
                    counted(out, "Wrong user name or password");
                })));
    }

    @Test
    public void statementContainerChunksByLength() throws Exception {
        StatementContainer sc = new StatementContainer();
        // With the limit at 4106 bytes, the 8-char and 4-char statements land in separate chunks.
        sc.setMaximumLength(4096 + 10);
        sc.addStatement("12345678");
        sc.addStatement("abcd");
        assertEquals(2, sc.chunkCount());
        assertEquals(4 + 4, sc.getListLength());
        sc.setCurrent(0);
        assertEquals(1, sc.size());
        DataMessage m = DataMessage.buildExecuteMessage("s", 1, sc, null);
        // The execute data for chunk 0 is a statement count of 1 followed by that chunk's counted
        // statement.
        assertArrayEquals(bytes(out -> {
            out.writeInt(1);
            counted(out, "12345678");
        }), m.getData());
        // clear() leaves one empty chunk rather than none.
        sc.clear();
        assertEquals(1, sc.chunkCount());
        assertEquals(0, sc.size());
        assertEquals(0, sc.getListLength());
    }

    @Test
    public void preparedStatementContainerChunksAndClears() throws Exception {
        PreparedStatementContainer pc = new PreparedStatementContainer();
        pc.setStatement("CALL ?");
        pc.setMaximumLength(4096 + 40);
        JSQLDataValue value = new JSQLDataValue();
        value.type = Types.INTEGER;
        value.value = Integer.valueOf(5);
        value.valueType = 1;
        JSQLDataValue[] parameters = { value };
        byte[] list = PreparedStatementContainer.formatListMessage(parameters, 1, false, null);
        // One INTEGER parameter serialises as a set count, the type as a short, a zero byte, then
        // the int value.
        assertArrayEquals(bytes(out -> {
            out.writeInt(1);
            out.writeShort(Types.INTEGER);
            out.writeByte(0);
            out.writeInt(5);
        }), list);

        // Clearing after each round keeps a single chunk; the leading int is 6, the length of
        // "CALL ?", only in the first round, and 0 once setPreparedFlag(true) has been called.
        for (int i = 0; i < 5; i++) {
            pc.addParameters(parameters, 1);
            pc.setCurrent(0);
            assertEquals(1, pc.chunkCount());
            DataMessage m = DataMessage.buildExecuteMessage("p", i, pc, null, false, null);
            assertEquals(pc.getListLength(), m.getData().length);
            assertEquals(i == 0 ? 6 : 0, DataMessage.readInt(m.getData(), 0));
            pc.setPreparedFlag(true);
            pc.clear();
        }

        for (int i = 0; i < 3; i++)
            pc.addParameters(parameters, 1);
        // Three parameter sets under the 4136-byte limit split into two chunks, the second holding
        // one set.
        assertEquals(2, pc.chunkCount());
        pc.setCurrent(1);
        assertEquals(1, pc.size());
    }

    /**
     * Only type and value are set; every other field keeps its default.
     */
    private static JSQLDataValue value(int type, Object value) {
        JSQLDataValue v = new JSQLDataValue();
        v.type = type;
        v.value = value;
        return v;
    }

    private interface Conversion {
        void run() throws SQLException;
    }

    /**
     * fail() sits inside the try, so a conversion that returns normally fails the test, and any
     * SQLException must carry S1004.
     */
    private static void assertS1004(Conversion conversion) {
        try {
            conversion.run();
            fail();
        } catch (SQLException e) {
            assertEquals("S1004", e.getSQLState());
        }
    }

    @Test
    public void resultSetConversions() throws Exception {
        // Decimal text is truncated toward zero ("12.7" gives 12), and character data stored as
        // bytes is parsed as text.
        assertEquals(12, JSQLResultSet.convertJSQLDataValueToInteger(value(Types.DECIMAL, "12.7")));
        assertEquals(1, JSQLResultSet.convertJSQLDataValueToInteger(value(Types.BIT, Boolean.TRUE)));
        assertEquals(42L, JSQLResultSet.convertJSQLDataValueToLong(value(Types.VARCHAR, "42".getBytes())));
        assertEquals(1.5, JSQLResultSet.convertJSQLDataValueToDouble(value(Types.CHAR, "1.5".getBytes())), 0);
        assertTrue(JSQLResultSet.convertJSQLDataValueBoolean(value(Types.VARCHAR, "true".getBytes())));
        assertFalse(JSQLResultSet.convertJSQLDataValueBoolean(value(Types.DECIMAL, "0.00")));
        // BigDecimal.equals compares scale too, so the double 2.5 must convert with scale 1.
        assertEquals(new BigDecimal("2.5"), JSQLResultSet.convertJSQLDataValueToBigDecimal(value(Types.DOUBLE, 2.5)));
        assertNull(JSQLResultSet.convertJSQLDataValueToDate(value(Types.DATE, new byte[0]), null));
        // An empty DATE value converts to a null Date; as a String it gives "" when the flag is
        // true and null when it is false.
        assertEquals("", JSQLResultSet.convertJSQLDataValueString(value(Types.DATE, new byte[0]), true, null, null));
        assertNull(JSQLResultSet.convertJSQLDataValueString(value(Types.DATE, new byte[0]), false, null, null));

        // Unparseable text, timestamps read as numbers or booleans, VARBINARY read as text, ints
        // read as bytes or timestamps, and bad date text all fail with S1004.
        assertS1004(() -> JSQLResultSet.convertJSQLDataValueToInteger(value(Types.VARCHAR, "abc".getBytes())));
        assertS1004(() -> JSQLResultSet.convertJSQLDataValueToInteger(value(Types.DATE, new Timestamp(0))));
        assertS1004(() -> JSQLResultSet.convertJSQLDataValueToLong(value(Types.DECIMAL, "x")));
        assertS1004(() -> JSQLResultSet.convertJSQLDataValueToBigDecimal(value(Types.VARCHAR, "x".getBytes())));
        assertS1004(() -> JSQLResultSet.convertJSQLDataValueBoolean(value(Types.DATE, new Timestamp(0))));
        assertS1004(() -> JSQLResultSet.convertJSQLDataValueString(value(Types.VARBINARY, new byte[1]), false, null, null));
        assertS1004(() -> JSQLResultSet.convertJSQLDataValueToBytes(value(Types.INTEGER, 1)));
        assertS1004(() -> JSQLResultSet.convertJSQLDataValueToDate(value(Types.DATE, "x".getBytes()), null));
        assertS1004(() -> JSQLResultSet.convertJSQLDataValueToTimestamp(value(Types.INTEGER, 1), null));
    }

    @Test
    public void parameterIndexErrors() throws Exception {
        try (Connection c = connect("rules")) {
            PreparedStatement ps = c.prepareStatement("SELECT ?");
            try {
                // Parameter indexes start at 1, so index 0 is rejected with S1093.
                ps.setInt(0, 1);
                fail();
            } catch (SQLException e) {
                assertEquals("S1093", e.getSQLState());
            }
            // In this call the first marker is the return value and the second is an input, so
            // reading index 2 back is rejected with S1093.
            CallableStatement cs = c.prepareCall("{? = call ABS(?)}");
            cs.setInt(2, -1);
            try {
                cs.getInt(2);
                fail();
            } catch (SQLException e) {
                assertEquals("S1093", e.getSQLState());
            }
        }
    }
}
