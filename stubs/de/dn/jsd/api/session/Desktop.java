/* Stands in for the toolkit's Desktop, which is not part of this project. */
package de.dn.jsd.api.session;

import de.dn.jsd.api.component.Container;

/**
 * A named desktop of a session, rendered from its root container.
 */
public class Desktop {

    private final String id;
    private final String name;
    private final Session session;
    private final Container root = new Container("jsd-desktop");

    Desktop(String id, String name, Session session) {
        this.id = id;
        this.name = name;
        this.session = session;
    }

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public Session session() {
        return session;
    }

    /** The root of the desktop's component tree. */
    public Container root() {
        return root;
    }
}
