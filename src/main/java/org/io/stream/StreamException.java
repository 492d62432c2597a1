package org.io.stream;

import org.net.io.BaseException;

/**
 * StreamExceptions are thrown by the stream classes of this package.
 *
 */
public final class StreamException extends BaseException {
    /**
     * Error code that describes the error.
     */
    protected int errorCode;

    /**
     * Creates a new instance.
     */
    public StreamException() {
        super();
        errorCode = 0;
    }

    /**
     * Creates a new instance for an end of stream.
     */
    public StreamException(final byte src) {
        // The byte argument is ignored. Code 4 marks end of stream.
        errorCode = 4;
    }

    /**
     * Creates a new instance.
     * 
     * @param message
     *            the detail message.
     */
    public StreamException(final String message) {
        super(message);

        // Code 1 marks a message-only error.
        errorCode = 1;
    }

    /**
     * Creates a new instance.
     */
    public StreamException(final String message, final byte src) {
        // The byte argument is ignored, and errorCode keeps its default of 0.
        super(message);
    }

    /**
     * Creates a new instance.
     */
    public StreamException(final Throwable rootCause) {
        super(rootCause);
        errorCode = 0;
    }
}
