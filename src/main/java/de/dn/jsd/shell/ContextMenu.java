package de.dn.jsd.shell;

import de.dn.jsd.api.component.Component;
import de.dn.jsd.api.component.Container;

/**
 * A context menu. Items reference {@link Command Shell commands} where possible, so the same action is
 * defined once and can be triggered from several places.
 */
public class ContextMenu extends Container {

    public ContextMenu() {
        super("jsd-contextmenu");
    }

    /** Adds an item bound to a registered command. */
    public ContextMenu item(Command command) {
        // Only the command id is attached. The command's label, icon and key are not copied onto
        // the item.
        add(MenuItem.of(command));
        return this;
    }

    public ContextMenu separator() {
        // Reuses the separator component of Menu.
        add(new Menu.Separator());
        return this;
    }

    public ContextMenu with(Component... items) {
        add(items);
        return this;
    }

    public ContextMenu testId(String id) {
        setTestId(id);
        return this;
    }
}
