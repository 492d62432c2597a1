/*
 * Tests ByteArrayBuffer, which reads up to a set length, and StreamConnection, which reads and
 * writes through Java streams. Failures are checked by the errorCode of the StreamException
 * thrown. Here that is 0 at the buffer's end and for a failed write, 1 with no input or output
 * stream, and 4 at the end of an input stream.
 */
package org.io.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;

public class StreamTest {
    /**
     * Reads len bytes expecting a StreamException and returns its errorCode; a read that succeeds
     * fails the test.
     */
    static int codeOf(ByteStream s, int len) {
        try {
            s.readFully(new byte[len], len);
        } catch (StreamException e) {
            return e.errorCode;
        }
        fail("no StreamException");
        return -1;
    }

    @Test
    public void bufferReadsSkipsAndStopsAtItsLength() throws Exception {
        ByteArrayBuffer buf = new ByteArrayBuffer();
        // Seven bytes but a length of 6, so the last byte is never read.
        buf.setBuffer(new byte[] {1, 2, 3, 4, 5, 6, 7}, 6);
        byte[] b = new byte[3];
        assertEquals(3, buf.readFully(b, 3));
        assertArrayEquals(new byte[] {1, 2, 3}, b);
        buf.skip(1);
        // Asks for 5 bytes but only 5 and 6 remain; b[2] keeps the 3 from before.
        assertEquals(2, buf.read(b, 0, 5));
        assertArrayEquals(new byte[] {5, 6, 3}, b);
        assertEquals(0, buf.remaining());
        assertEquals(0, codeOf(buf, 1));
    }

    @Test
    public void connectionWritesReadsAndReportsErrors() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamConnection conn = new StreamConnection(out);
        conn.write(new byte[] {9, 8, 7, 6}, 1, 2);
        assertArrayEquals(new byte[] {8, 7}, out.toByteArray());
        assertEquals(1, codeOf(conn, 1));

        conn.inputStream = new ByteArrayInputStream(out.toByteArray());
        byte[] b = new byte[2];
        assertEquals(2, conn.readFully(b, 2));
        assertArrayEquals(new byte[] {8, 7}, b);
        assertEquals(4, codeOf(conn, 1));

        try {
            new StreamConnection(null).write(b, 0, 1);
            fail();
        } catch (Exception e) {
            assertEquals(1, ((StreamException) e).errorCode);
        }
        // Only write(int) is overridden. OutputStream's write(byte[], int, int) calls it for each
        // byte, so the IOException comes from there and is kept as the cause.
        OutputStream broken = new OutputStream() {
            @Override
            public void write(int x) throws IOException {
                throw new IOException("closed");
            }
        };
        try {
            new StreamConnection(broken).write(b, 0, 1);
            fail();
        } catch (Exception e) {
            assertEquals(0, ((StreamException) e).errorCode);
            assertEquals("closed", e.getCause().getMessage());
        }
    }
}
