/* Stands in for the toolkit's UiEvent, which is not part of this project. */
package de.dn.jsd.api.event;

import de.dn.jsd.api.session.Screen;

import java.util.Map;

/**
 * An event a client reported on a component, with the data it sent.
 */
public class UiEvent {

    private final Screen screen;
    private final Map<String, Object> data;

    public UiEvent(Screen screen, Map<String, Object> data) {
        this.screen = screen;
        this.data = data;
    }

    /** The screen the event came from. */
    public Screen screen() {
        return screen;
    }

    /** One value of the event's data, or null. */
    protected Object data(String key) {
        return data.get(key);
    }
}
