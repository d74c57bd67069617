/* Stands in for the toolkit's Session, which is not part of this project. */
package de.dn.jsd.api.session;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One user's session: its attributes and its desktops.
 */
public class Session {

    private final ConcurrentMap<String, Object> attributes = new ConcurrentHashMap<>();
    private final List<Desktop> desktops = new CopyOnWriteArrayList<>();

    /** Values modules keep for the session, by name. */
    public ConcurrentMap<String, Object> attributes() {
        return attributes;
    }

    /** The desktops in creation order. */
    public List<Desktop> desktops() {
        return List.copyOf(desktops);
    }

    /** Creates a desktop with an id of its own. */
    public synchronized Desktop createDesktop(String name) {
        Desktop desktop = new Desktop(Integer.toString(desktops.size() + 1), name, this);
        desktops.add(desktop);
        return desktop;
    }
}
