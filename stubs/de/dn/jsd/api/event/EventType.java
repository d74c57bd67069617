/* Stands in for the toolkit's EventType, which is not part of this project. */
package de.dn.jsd.api.event;

import de.dn.jsd.api.session.Screen;

import java.util.Map;

/**
 * A named client event and how its data becomes a typed event.
 */
public final class EventType<E extends UiEvent> {

    /** Builds the typed event from the screen and the data the client sent. */
    @FunctionalInterface
    public interface Factory<E extends UiEvent> {
        E create(Screen screen, Map<String, Object> data);
    }

    private final String name;
    private final Factory<E> factory;

    private EventType(String name, Factory<E> factory) {
        this.name = name;
        this.factory = factory;
    }

    /** An event type with no data of its own. */
    public static EventType<UiEvent> plain(String name) {
        return new EventType<>(name, UiEvent::new);
    }

    /** An event type whose events the factory builds. */
    public static <E extends UiEvent> EventType<E> of(String name, Factory<E> factory) {
        return new EventType<>(name, factory);
    }

    /** The event's name on the wire. */
    public String name() {
        return name;
    }

    /** Builds an event of this type. */
    public E create(Screen screen, Map<String, Object> data) {
        return factory.create(screen, data);
    }
}
