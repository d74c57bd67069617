/* Stands in for the toolkit's StandardEvents, which is not part of this project. */
package de.dn.jsd.api.event;

/**
 * The event types every component may receive.
 */
public final class StandardEvents {

    /** The client moved or resized the component. */
    public static final EventType<GeometryEvent> GEOMETRY = EventType.of("geometry", GeometryEvent::new);
    /** The client asks to close the component. */
    public static final EventType<UiEvent> CLOSE = EventType.plain("close");

    private StandardEvents() {}
}
