package org.io.stream;

/**
 * Base for byte sources. The defaults report no internal buffer, position 0 and unknown length,
 * and skip does nothing; only array-backed subclasses override them.
 */
public abstract class ByteStream {

    /**
     * The read method behaves very similar to InputStream's read. The method blocks until at least 1 byte
     * is read or an end of stream occurs.
     * 
     * @param b
     *            byte buffer where the stream is read into.
     * @param off
     *            offset at which data is put into buffer b.
     * @param len
     *            number of bytes that is read at maximum.
     * @return number of bytes that is read.
     * @throws StreamException
     *             in case of an I/O error.
     */
    public abstract int read(final byte[] b, final int off, final int len) throws StreamException;

    /**
     * Removes the specified number of bytes from the stream's input buffer. Reading does neither block nor cause an
     * error.<br>
     * NOTE: The number of bytes to skip is not checked against the number of bytes currently available in the
     * buffer; the stream does NO error handling at all.
     * 
     * @param n
     *            number of bytes that is "removed" from the buffer.
     */
    public void skip(final int n) {
    }

    /**
     * This method returns a reference to the stream's internal byte buffer. As a reminder: read bytes are skipped.
     * 
     * @return reference to the stream's internal byte buffer.
     */
    public byte[] getBuffer() {
        return null;
    }

    /**
     * This method returns the readers current position in the stream's internal byte buffer.
     * 
     * @return position reference in the stream's internal byte buffer.
     */
    public int getPosition() {
        return 0;
    }

    /**
     * 此方法将一直读取，直到缓冲区中保存了所请求的字节数
     * 
     * @param b
     *            byte 缓冲区，将在其中读取数据
     * @param len
     *            需要读取字节的绝对数量它应该不大或等于缓冲区
     *            的长度
     * @return 实际读取字节的数量。
     * 
     * @throws StreamException
     *             在发生I/O错误或远端已关闭的情况下。
     */
    public final int readFully(final byte[] b, final int len) throws StreamException {
        int bytesRead = 0;

        // Loops because read may return fewer bytes than asked. Each pass fills b from offset
        // bytesRead, so data always starts at b[0]. Example: len 10, first read 6, then 4 more are
        // asked for at b[6].
        while( bytesRead < len) {
            final int read = read(b, bytesRead, len - bytesRead);
            // A zero or negative count throws instead of looping forever. The message gives the
            // number of bytes that arrived first.
            if (read <= 0) {
                throw new StreamException("Cannot read. Remote side has closed. Tried to read " + len
                        + " bytes, but only got " + bytesRead + " bytes.", (byte) 0);
            }

            bytesRead += read;
        }

        // Equals len whenever len is positive. A zero or negative len reads nothing and returns 0.
        return bytesRead;
    }

    /**
     * 此方法只是将数据写入流中。
     * 如果底层流的写方法也会阻塞。
     * 
     * @param b
     *            包含要写入的字节的缓冲区。
     * @param off
     *            从偏移b[off]开始，您要写入字节。
     * @param len
     *            要写入字节的绝对数量。
     */
    public abstract void write(final byte[] b, final int off, final int len);

    /**
     * This method returns the remaining number of bytes in the stream, where -1 means "infinite". If the stream is
     * actually a closed or finite stream this method will return the number of remaining bytes. This value does neither
     * consider any read method timeout settings nor the timeout settings of the underlying streams.
     * <p>
     * ByteStream sub classes are encouraged to overwrite this method to report there remaining number of bytes instead
     * of the default "-1" value.
     * 
     * @return number of remaining bytes in the stream, or -1 if this methode is not supported by the stream or the
     *         stream is truly an infinite stream.
     */
    public int remaining() {
        // -1 means unknown or infinite, not empty. Callers must not treat it as a byte count.
        return -1;
    }

}
