package org.io.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <b>StreamConnection</b> is used as storage for a connection's inputStream and outputStream.
 */
public final class StreamConnection extends ByteStream {

    /**
     * The read and write methods act on those streams. They are used to compose this class but their errors are not
     * forwarded to the invoker. So errors have to be converted to StreamExceptions.
     */
    protected InputStream inputStream;

    protected OutputStream outputStream;

    /**
     * Creates an instance without streams.
     */
    protected StreamConnection() {
        // With both streams null, read and write throw StreamException.
        inputStream = null;
        outputStream = null;
    }

    /**
     * Creates an instance that writes to the given outputStream.
     */
    public StreamConnection(final OutputStream os) {
        // Only output is set, so read on this instance always throws.
        outputStream = os;
    }

    /**
     * The read method behaves very similar to InputStream's read. The method blocks until at least 1 byte is read or an
     * end of stream occurs.
     * 
     * @param b
     *            byte buffer where the stream is read into.
     * @param off
     *            offset at which data is put into buffer b.
     * @param len
     *            number of bytes that is read at maximum.
     * 
     * @return number of bytes that is read.
     * 
     * @throws StreamException
     *             in case of an I/O error.
     */
    @Override
    public final int read(final byte[] b, final int off, final int len) throws StreamException {
        if (inputStream == null) {
            throw new StreamException("Cannot read from null inputStream");
        }

        int ret = 0;

        try {
            // May return fewer than len bytes, or 0 when len is 0.
            ret = inputStream.read(b, off, len);
        } catch (IOException e) {
            throw new StreamException(e);
        }

        // A negative count from the underlying stream becomes an end-of-stream exception (code 4),
        // so callers never get -1.
        if (ret < 0) {
            // 流已结束.
            throw new StreamException((byte) 0);
        }

        return ret;
    }

    /**
     * This method only writes data into the stream. It blocks if the writing method of the underlying stream also
     * blocks.
     * 
     * @param b
     *            the buffer containing the bytes to write.
     * @param off
     *            offset from b[off], where you want to write bytes.
     * @param len
     *            absolute number of bytes to write.
     * 
     * @throws StreamException
     *             (undeclared) in case of a missing outputStream or an IOException forwarded by the underlying stream.
     */
    @Override
    public final void write(final byte[] b, final int off, final int len) {
        if (outputStream == null) {
            // The write signature declares no exceptions. sneakyThrow lets the checked
            // StreamException escape anyway, so callers must catch it explicitly. The leading
            // throw satisfies the compiler, because sneakyThrow never returns.
            throw StreamConnection.<RuntimeException>sneakyThrow(new StreamException("Cannot write to null outputStream"));
        }

        try {
            outputStream.write(b, off, len);
        } catch (IOException e) {
            throw StreamConnection.<RuntimeException>sneakyThrow(new StreamException(e));
        }
    }

    // 抛出受检异常而无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased, so no ClassCastException occurs. Inferring T as
        // RuntimeException at the call site removes the need for a throws clause.
        throw (T) thrown;
    }

}
