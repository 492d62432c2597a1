package org.net.io;

/** Stand-in for an outside library's checked exception, the base of the stream exceptions. */
public class BaseException extends Exception {
    public BaseException() {
        super();
    }

    public BaseException(String message) {
        super(message);
    }

    public BaseException(Throwable rootCause) {
        super(rootCause);
    }
}
