/*
 * Serves reads from a byte array given to setBuffer, copying from a cursor up to a fixed limit,
 * and refuses writes. Call setBuffer before any read; it also resets the cursor to zero.
 */
package org.io.stream;

public final class ByteArrayBuffer extends ByteStream {
    private byte[] data;

    private int position;

    private int limit;

    public ByteArrayBuffer() {
    }

    @Override
    public final int read(final byte[] b, final int off, int len) {
        final int remaining = remaining();
        // Clamps the request to what is left: asking for 10 with 4 left copies and returns 4, and
        // with none left it returns 0.
        len = len > remaining ? remaining : len;

        if (len > 0) {
            System.arraycopy(data, position, b, off, len);

            skip(len);
        }

        return len;
    }

    @Override
    public final void skip(final int off) {
        position += off;
    }

    public final void setBuffer(final byte[] buffer, final int length) {
        data = buffer;
        position = 0;
        limit = length;
    }

    @Override
    public final byte[] getBuffer() {
        return data;
    }

    @Override
    public final int getPosition() {
        return position;
    }

    @Override
    public final void write(final byte[] b, final int off, final int len) {
        throw new UnsupportedOperationException("No writing allowed!");
    }

    @Override
    public final int remaining() {
        return limit - position;
    }
}
