/* Stands in for the toolkit's JsdException, which is not part of this project. */
package de.dn.jsd.api;

/**
 * An unchecked failure raised by the toolkit or a module built on it.
 */
public class JsdException extends RuntimeException {

    public JsdException(String message) {
        super(message);
    }

    public JsdException(String message, Throwable cause) {
        super(message, cause);
    }
}
