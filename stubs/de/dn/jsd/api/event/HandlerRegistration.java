/* Stands in for the toolkit's HandlerRegistration, which is not part of this project. */
package de.dn.jsd.api.event;

/**
 * Handle of one registered handler.
 */
@FunctionalInterface
public interface HandlerRegistration {

    /** Removes just that handler. */
    void remove();
}
