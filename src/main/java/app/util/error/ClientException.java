/*
 * Checked exception that extends Exception directly rather than BaseException, with four
 * constructors passing message and cause straight through.
 */
package app.util.error;

/**
 * 客户端主动异常
 */
public final class ClientException extends Exception {

    public static final long serialVersionUID = -6031863210486494461L;

    public ClientException() {
        super();
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public ClientException(String message) {
        super(message);
    }

    public ClientException(Throwable cause) {
        super(cause);
    }
}
