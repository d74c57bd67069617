/* Stands in for the toolkit's LayoutStore, which is not part of this project. */
package de.dn.jsd.api.layout;

import java.util.Optional;

/**
 * Keeps the opaque layout strings of desktops, per owner and desktop name.
 */
public interface LayoutStore {

    /** The layout saved for this owner and desktop, if any. */
    Optional<String> load(String owner, String desktopName);

    /** Saves a layout, replacing the one saved before. */
    void save(String owner, String desktopName, String layout);

    /** Deletes every layout of the owner. */
    void deleteAll(String owner);

    /** A store that keeps nothing. */
    static LayoutStore disabled() {
        return new LayoutStore() {
            @Override
            public Optional<String> load(String owner, String desktopName) {
                return Optional.empty();
            }

            @Override
            public void save(String owner, String desktopName, String layout) {
            }

            @Override
            public void deleteAll(String owner) {
            }
        };
    }
}
