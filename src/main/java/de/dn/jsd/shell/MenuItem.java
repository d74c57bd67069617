package de.dn.jsd.shell;

import de.dn.jsd.api.component.Component;
import de.dn.jsd.api.event.EventHandler;
import de.dn.jsd.api.event.HandlerRegistration;
import de.dn.jsd.api.event.UiEvent;

/**
 * One entry inside a {@link Menu} or {@link ContextMenu}. An item is either bound to a command by its id
 * ({@link #of(Command)}) or standalone with its own handler ({@link #of(String, EventHandler)}).
 */
public class MenuItem extends Component {

    /**
     * Private, so every item is built through one of the of factories.
     */
    private MenuItem() {
    }

    /** An item invoking the given (registered) command. */
    public static MenuItem of(Command command) {
        MenuItem item = new MenuItem();
        // A command-bound item gets no label and no invoke handler of its own.
        item.setAttribute("command", command.commandId());
        return item;
    }

    /** A standalone item with its own handler (no command registry involved). */
    public static MenuItem of(String label, EventHandler<UiEvent> handler) {
        MenuItem item = new MenuItem();
        item.setAttribute("label", label);
        // A standalone item's behaviour comes only from this handler.
        item.on(ShellEvents.INVOKE, handler);
        return item;
    }

    @Override
    public String tag() {
        return "jsd-menuitem";
    }

    public MenuItem label(String label) {
        setAttribute("label", label);
        return this;
    }

    public MenuItem icon(String icon) {
        setAttribute("icon", icon);
        return this;
    }

    /** Sets the keyboard shortcut, e.g. {@code "ctrl+z"}. */
    public MenuItem key(String hotkey) {
        setAttribute("key", hotkey);
        return this;
    }

    public MenuItem enabled(boolean enabled) {
        // Stored inverted as "disabled", the same as in Command.
        setAttribute("disabled", !enabled);
        return this;
    }

    public MenuItem checked(boolean checked) {
        setAttribute("checked", checked);
        return this;
    }

    public MenuItem testId(String id) {
        setTestId(id);
        return this;
    }

    public HandlerRegistration onInvoke(EventHandler<UiEvent> handler) {
        // Each call adds one more handler. The returned registration removes just that one.
        return on(ShellEvents.INVOKE, handler);
    }
}
