package de.dn.jsd.shell;

import de.dn.jsd.api.component.Component;
import de.dn.jsd.api.component.Container;

/**
 * A transient in-screen message ("layer loaded", "transaction failed"), created through
 * {@link Shell#notify(Level, String)}.
 */
public class Notification extends Component {

    public enum Level {
        INFO("info"),
        SUCCESS("success"),
        WARNING("warning"),
        ERROR("error");

        private final String wireName;

        Level(String wireName) {
            this.wireName = wireName;
        }

        public String wireName() {
            return wireName;
        }
    }

    /**
     * Package-private: Shell.notify is the only creator shown, and it passes a default of 6000 ms.
     */
    Notification(Level level, String text, int timeoutMillis) {
        setAttribute("level", level.wireName());
        setAttribute("text", text);
        setAttribute("timeout", timeoutMillis);
        // A dismiss from the client removes the notification on the server too.
        on(ShellEvents.DISMISS, event -> dismiss());
    }

    @Override
    public String tag() {
        return "jsd-notification";
    }

    public Notification text(String text) {
        setAttribute("text", text);
        return this;
    }

    /** Auto-dismiss timeout in milliseconds. */
    public Notification timeout(int millis) {
        setAttribute("timeout", millis);
        return this;
    }

    /** Removes the notification from its parent; also triggered by the client's dismiss event. */
    public void dismiss() {
        // Does nothing once the notification is detached, so repeated dismisses are harmless.
        if (parent() instanceof Container container) {
            container.remove(this);
        }
    }
}
