package de.dn.jsd.shell;

import de.dn.jsd.api.component.Component;
import de.dn.jsd.api.component.Container;

/**
 * A drop-down menu with label, items, separators and nesting (submenus), usable inside a {@link MenuBar} or a
 * {@link ContextMenu}.
 */
public class Menu extends Container {

    public Menu() {
        this("");
    }

    public Menu(String label) {
        super("jsd-menu");
        setAttribute("label", label);
    }

    public Menu label(String label) {
        setAttribute("label", label);
        return this;
    }

    public Menu icon(String icon) {
        setAttribute("icon", icon);
        return this;
    }

    /** Adds an item bound to a registered command. */
    public Menu item(Command command) {
        // The item stores only the command's id.
        add(MenuItem.of(command));
        return this;
    }

    /** Adds one item per given command, in order. */
    public Menu items(Command... commands) {
        // Items follow the argument order.
        for (Command command : commands) {
            item(command);
        }
        return this;
    }

    public Menu separator() {
        add(new Separator());
        return this;
    }

    /** Adds a nested submenu as the last entry. */
    public Menu submenu(Menu submenu) {
        // A nested menu is just a Menu child, so its position follows the order of the calls.
        add(submenu);
        return this;
    }

    public Menu with(Component... children) {
        add(children);
        return this;
    }

    public Menu testId(String id) {
        setTestId(id);
        return this;
    }

    /** Thin visual divider inside a menu. */
    public static final class Separator extends Component {
        @Override
        public String tag() {
            // The separator carries no attributes; only its tag matters.
            return "jsd-menuseparator";
        }
    }
}
