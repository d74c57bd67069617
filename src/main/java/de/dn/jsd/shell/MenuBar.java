package de.dn.jsd.shell;

import de.dn.jsd.api.component.Component;
import de.dn.jsd.api.component.Container;

/**
 * A classic menu bar: a row of top-level {@link Menu Menus}.
 */
public class MenuBar extends Container {

    public MenuBar() {
        super("jsd-menubar");
    }

    public MenuBar menu(Menu menu) {
        // Menus appear in the order of the calls.
        add(menu);
        return this;
    }

    public MenuBar testId(String id) {
        setTestId(id);
        return this;
    }
}
