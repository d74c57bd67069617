/* Stands in for the toolkit's GeometryEvent, which is not part of this project. */
package de.dn.jsd.api.event;

import de.dn.jsd.api.session.Screen;

import java.util.Map;

/**
 * A component was moved or resized on the client, sent as {@code {x, y, width, height}}.
 */
public class GeometryEvent extends UiEvent {

    public GeometryEvent(Screen screen, Map<String, Object> data) {
        super(screen, data);
    }

    public int x() {
        return number("x");
    }

    public int y() {
        return number("y");
    }

    public int width() {
        return number("width");
    }

    public int height() {
        return number("height");
    }

    private int number(String key) {
        return ((Number) data(key)).intValue();
    }
}
