package de.dn.jsd.shell;

import de.dn.jsd.api.component.Component;
import de.dn.jsd.api.component.Container;
import de.dn.jsd.api.event.EventHandler;
import de.dn.jsd.api.event.HandlerRegistration;
import de.dn.jsd.api.event.StandardEvents;
import de.dn.jsd.api.event.UiEvent;

/**
 * A modal (or modeless) dialog hosted by the desktop.
 *
 * <p>Open one through {@link Shell#open(Dialog)}; close it via {@link #close()} or the client's close button,
 * which fires a {@link #onClose(EventHandler) close event}.
 */
public class Dialog extends Container {

    public Dialog() {
        // Starts with an empty title.
        this("");
    }

    public Dialog(String title) {
        super("jsd-dialog");
        setAttribute("title", title);
        // New dialogs are modal and closable unless changed.
        setAttribute("modal", true);
        setAttribute("closable", true);
    }

    public Dialog title(String title) {
        setAttribute("title", title);
        return this;
    }

    /** Modal dialogs (default) block the rest of the screen until closed. */
    public Dialog modal(boolean modal) {
        setAttribute("modal", modal);
        return this;
    }

    public Dialog closable(boolean closable) {
        setAttribute("closable", closable);
        return this;
    }

    /** Sets the content size in pixels; non-positive dimensions let the renderer size the dialog. */
    public Dialog size(int width, int height) {
        return width(width).height(height);
    }

    public Dialog width(int widthPx) {
        // Widths of zero or less are sent as null instead of a number. For example, size(400, 0)
        // fixes the width at 400 and leaves the height to the renderer.
        setAttribute("width", widthPx > 0 ? Integer.toString(widthPx) : null);
        return this;
    }

    public Dialog height(int heightPx) {
        setAttribute("height", heightPx > 0 ? Integer.toString(heightPx) : null);
        return this;
    }

    public Dialog content(Component... content) {
        setContent(content);
        return this;
    }

    /** Convenience for an action row (buttons) appended as the last child. */
    public Dialog actions(Component... actions) {
        // Each call appends another action group, so calling it twice gives two action rows.
        add(new Group("jsd-dialog-actions", actions));
        return this;
    }

    public Dialog testId(String id) {
        setTestId(id);
        return this;
    }

    /** Fired when the client closes the dialog. */
    public HandlerRegistration onClose(EventHandler<UiEvent> handler) {
        return on(StandardEvents.CLOSE, handler);
    }

    /** Closes the dialog programmatically by removing it from its parent. */
    public void close() {
        // Does nothing when the dialog has no container parent, for example when it is already
        // closed.
        if (parent() instanceof Container container) {
            container.remove(this);
        }
    }
}
