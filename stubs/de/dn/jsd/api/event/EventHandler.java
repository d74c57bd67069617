/* Stands in for the toolkit's EventHandler, which is not part of this project. */
package de.dn.jsd.api.event;

/**
 * Server-side reaction to a client event.
 */
@FunctionalInterface
public interface EventHandler<E extends UiEvent> {

    void handle(E event);
}
