package de.dn.jsd.shell;

import de.dn.jsd.api.JsdException;
import de.dn.jsd.api.component.Component;
import de.dn.jsd.api.session.Screen;

/**
 * A logical, reusable user action ("save", "undo", "zoom to extent"). Commands are owned by the
 * {@link CommandRegistry} of a {@link Shell}; menu items reference a command by its id.
 */
public final class Command extends Component {

    /** Server-side behaviour of a command; always receives the screen that invoked it. */
    @FunctionalInterface
    public interface Action {
        void run(Screen screen) throws Exception;
    }

    private final String commandId;
    /**
     * Default no-op action, so both invocation paths can run before onInvoke is called without a
     * null check.
     */
    private Action action = s -> {};

    Command(String commandId, String label) {
        this.commandId = commandId;
        setAttribute("cid", commandId);
        setAttribute("label", label);
        setTestId("command-" + commandId);
        // Client invocations run the action directly; failures propagate unwrapped.
        on(ShellEvents.INVOKE, event -> {
            try {
                // The field is read at invocation time, so a later onInvoke replaces the action
                // for client invocations as well.
                action.run(event.screen());
            } catch (Throwable thrown) {
                // sneakyThrow never returns. The throw only ends the lambda for the compiler, and
                // checked exceptions pass through undeclared.
                throw sneakyThrow(thrown);
            }
        });
    }

    @Override
    public String tag() {
        return "jsd-command";
    }

    public String commandId() {
        return commandId;
    }

    public Command label(String label) {
        setAttribute("label", label);
        return this;
    }

    public String label() {
        return attribute("label", "");
    }

    public Command icon(String icon) {
        setAttribute("icon", icon);
        return this;
    }

    /** Sets the keyboard shortcut, e.g. {@code "ctrl+s"}. */
    public Command key(String hotkey) {
        setAttribute("key", hotkey);
        return this;
    }

    public String key() {
        return attribute("key");
    }

    /** Groups commands for rendering, e.g. {@code "edit"} or {@code "file"}. */
    public Command group(String group) {
        setAttribute("group", group);
        return this;
    }

    /** Enables or disables the command; a disabled command is skipped by {@link #invoke(Screen)}. */
    public Command enabled(boolean enabled) {
        // Stored inverted as "disabled", so a command with no attribute set counts as enabled.
        setAttribute("disabled", !enabled);
        return this;
    }

    public boolean isEnabled() {
        return !booleanAttribute("disabled");
    }

    public Command onInvoke(Action action) {
        // Passing null resets the command to the no-op action.
        this.action = action == null ? s -> {} : action;
        return this;
    }

    /** Runs the command directly; respects {@link #enabled(boolean)}. */
    public void invoke(Screen screen) {
        if (!isEnabled()) {
            return;
        }
        try {
            action.run(screen);
        } catch (Exception e) {
            // Only Exceptions are wrapped with the command id. Errors propagate as they are.
            throw new JsdException("Command " + commandId + " failed", e);
        }
    }

    /** Rethrows any throwable without wrapping or declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T erases to Throwable, so the cast does nothing at runtime and the original throwable is
        // thrown.
        throw (T) thrown;
    }
}
