/* Stands in for the toolkit's JsonException, which is not part of this project. */
package de.dn.jsd.api.json;

import de.dn.jsd.api.JsdException;

/**
 * Text that {@link Json} cannot read as what was asked for.
 */
public class JsonException extends JsdException {

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
