/*
 * Unchecked exception with a message and an optional cause, so callers need not declare it.
 */
package au.com.pelnovan.ui.pdfview.exception;

public class FileNotFoundException extends RuntimeException {
    public FileNotFoundException(String detailMessage) {
        super(detailMessage);
    }

    public FileNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
