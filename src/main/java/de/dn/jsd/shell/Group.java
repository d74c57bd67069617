package de.dn.jsd.shell;

import de.dn.jsd.api.component.Component;
import de.dn.jsd.api.component.Container;

/**
 * A generic container for grouping components under a given tag, e.g. the actions of a {@link Dialog}.
 */
public class Group extends Container {

    public Group(String tag) {
        super(tag);
    }

    /**
     * Children are added in argument order.
     */
    public Group(String tag, Component... children) {
        super(tag);
        add(children);
    }
}
