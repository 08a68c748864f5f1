/*
 * Abstract checked exception whose four constructors pass message and cause straight to Exception,
 * so only subclasses can be created.
 */
package app.util.error;

/**
 * 程序基础异常
 */
public abstract class BaseException extends Exception {

    public static final long serialVersionUID = 4658308128254827562L;

    public BaseException() {
        super();
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public BaseException(String message) {
        super(message);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }
}
