/* Stands in for the toolkit's ValueEvent, which is not part of this project. */
package de.dn.jsd.api.event;

import de.dn.jsd.api.session.Screen;

import java.util.Map;

/**
 * An event carrying one value, sent as {@code {value: ...}}.
 */
public class ValueEvent extends UiEvent {

    public ValueEvent(Screen screen, Map<String, Object> data) {
        super(screen, data);
    }

    /** The value as text, or null when none was sent. */
    public String value() {
        Object value = data("value");
        return value == null ? null : value.toString();
    }
}
