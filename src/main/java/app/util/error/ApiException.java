/*
 * Checked exception carrying an integer error code, which defaults to -1 and is set only by two
 * constructors, plus an optional detail string.
 */
package app.util.error;

/**
 * Api异常
 *
 */
public final class ApiException extends Exception {

    public static final long serialVersionUID = 4658308128254827562L;
    public int errorCode = -1;
    public String errorDetail;

    public ApiException() {
        super();
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public ApiException(String message) {
        super(message);
    }

    /**
     * Stores the detail separately from the message and always sets the code to 301.
     */
    public ApiException(String message, String errorDetail) {
        super(message);
        this.errorDetail = errorDetail;
        this.errorCode = 301;
    }

    /**
     * The detail text becomes the exception message, and the errorDetail field stays null.
     */
    public ApiException(String errorDetail,int errorCode) {
        super(errorDetail);
        this.errorCode = errorCode;
    }

    public ApiException(Throwable cause) {
        super(cause);
    }
}
