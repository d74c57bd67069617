package de.dn.jsd.shell;

import de.dn.jsd.api.component.Component;
import de.dn.jsd.api.component.Container;
import de.dn.jsd.api.event.EventHandler;
import de.dn.jsd.api.event.GeometryEvent;
import de.dn.jsd.api.event.HandlerRegistration;
import de.dn.jsd.api.event.StandardEvents;
import de.dn.jsd.api.event.UiEvent;
import de.dn.jsd.api.event.ValueEvent;

/**
 * A draggable, resizable desktop window with a titlebar and body.
 * <p>
 * Ships with a working default lifecycle: the titlebar close button removes the window.
 * Register an explicit {@code onClose(...)} handler and you take over closing — the window
 * stays open until you call {@link #closeWindow()}.
 */
public class Window extends Container {

    /**
     * Handle of the built-in close handler. It is null once any onClose handler has been
     * registered.
     */
    private HandlerRegistration defaultClose;

    public Window() {
        this("");
    }

    public Window(String title) {
        super("jsd-window");
        setAttribute("title", title);
        setAttribute("resizable", true);
        setAttribute("closable", true);

        // These handlers keep the server-side attributes in step with what the client reports, so
        // getters and ShellLayout.capture see the live geometry.
        on(StandardEvents.GEOMETRY, evt -> applyGeometry(evt));
        on(ShellEvents.WINDOW_STATE, evt -> applyState(evt));

        // default lifecycle: the close button removes the window
        defaultClose = on(StandardEvents.CLOSE, evt -> closeWindow());
    }

    // --- client event handlers: record the reported geometry and state in the attributes.
    private void applyGeometry(GeometryEvent g) {
        setAttribute("x", g.x());
        setAttribute("y", g.y());
        // Client-reported sizes are clamped like scripted ones.
        setAttribute("width", clampWidth(g.width()));
        setAttribute("height", clampHeight(g.height()));
    }

    // Clamping keeps the attribute within the configured bounds — a scripted size() too;
    // a maximum of 0 means unbounded, the minimum wins over the maximum.
    private int clampWidth(int width) {
        // The minimum is applied last, so it wins. Example: min 300, max 200, width 250 gives
        // min(250, 200) = 200, then max(300, 200) = 300.
        int max = intAttribute("max-width", 0);
        return Math.max(intAttribute("min-width", 0), max > 0 ? Math.min(width, max) : width);
    }

    private int clampHeight(int height) {
        int max = intAttribute("max-height", 0);
        return Math.max(intAttribute("min-height", 0), max > 0 ? Math.min(height, max) : height);
    }

    private void applyState(ValueEvent e) {
        // Any other value, including "normal", clears both flags. This handler never leaves both
        // flags set.
        switch (e.value()) {
            case "minimized" -> {
                setAttribute("minimized", true);
                setAttribute("maximized", null);
            }
            case "maximized" -> {
                setAttribute("maximized", true);
                setAttribute("minimized", null);
            }
            default -> { // back to normal
                setAttribute("minimized", null);
                setAttribute("maximized", null);
            }
        }
    }

    public Window title(String title) {
        setAttribute("title", title);
        return this;
    }

    public String title() {
        return attribute("title", "");
    }

    /**
     * The titlebar icon as an image URL.
     */
    public Window icon(String iconUrl) {
        setAttribute("icon", iconUrl);
        return this;
    }

    public String icon() {
        return attribute("icon", "");
    }

    /**
     * Marks the window as belonging to the app with this id (optional).
     */
    public Window app(String appId) {
        setAttribute("app", appId);
        return this;
    }

    /**
     * The id of the owning app, or empty (see {@link #app(String)}).
     */
    public String app() {
        return attribute("app", "");
    }

    public Window position(int x, int y) {
        setAttribute("x", x);
        setAttribute("y", y);
        return this;
    }

    public Window size(int width, int height) {
        setAttribute("width", clampWidth(width));
        setAttribute("height", clampHeight(height));
        return this;
    }

    /**
     * Minimum size (see {@link #size(int, int)}).
     * The current size is clamped up to the new minimum.
     */
    public Window minSize(int width, int height) {
        // Negative minimums are stored as 0.
        setAttribute("min-width", Math.max(0, width));
        setAttribute("min-height", Math.max(0, height));
        // Existing sizes below the new minimum grow to it.
        return size(width(), height()); // re-applies the clamps against the current size
    }

    /**
     * Maximum size (see {@link #size(int, int)}).
     * The current size is clamped down to the new maximum.
     */
    public Window maxSize(int width, int height) {
        // Negative or zero maximums are stored as 0, which means unbounded.
        setAttribute("max-width", Math.max(0, width));
        setAttribute("max-height", Math.max(0, height));
        return size(width(), height()); // re-applies the clamps against the current size
    }

    /**
     * The configured minimum width (0 = unbounded).
     */
    public int minWidth() {
        return intAttribute("min-width", 0);
    }

    public int minHeight() {
        return intAttribute("min-height", 0);
    }

    /**
     * The configured maximum width (0 = unbounded).
     */
    public int maxWidth() {
        return intAttribute("max-width", 0);
    }

    public int maxHeight() {
        return intAttribute("max-height", 0);
    }

    /**
     * The geometry as last set or reported by the client.
     */
    public int x() {
        return intAttribute("x", 0);
    }

    public int y() {
        return intAttribute("y", 0);
    }

    public int width() {
        // 480x320 is reported until a size has been set or reported.
        return intAttribute("width", 480);
    }

    public int height() {
        return intAttribute("height", 320);
    }

    public Window resizable(boolean resizable) {
        setAttribute("resizable", resizable);
        return this;
    }

    /**
     * Whether the window shows a close button (default: yes).
     * Non-closable windows can still be closed programmatically via {@link #closeWindow()}.
     */
    public Window closable(boolean closable) {
        setAttribute("closable", closable);
        return this;
    }

    /**
     * Sets whether the window is maximised.
     */
    public Window maximised(boolean maximised) {
        // Does not touch "minimized", so both flags can be true. ShellLayout then records the
        // window as minimised.
        setAttribute("maximized", maximised);
        return this;
    }

    /**
     * Whether the window is currently maximised (see {@link #maximised(boolean)}).
     */
    public boolean isMaximised() {
        return booleanAttribute("maximized");
    }

    /**
     * Brings the window to the front on the client.
     */
    public void toFront() {
        callClient("jsdActivate");
    }

    /**
     * Sets whether the window is minimised.
     */
    public Window minimised(boolean minimised) {
        setAttribute("minimized", minimised);
        return this;
    }

    /**
     * Whether the window is currently minimised (see {@link #minimised(boolean)}).
     */
    public boolean isMinimised() {
        return booleanAttribute("minimized");
    }

    /**
     * Milliseconds after opening until the window gains focus; negative values count as 0.
     */
    public Window focusOnOpen(int millis) {
        // Example: -50 is stored as 0.
        setAttribute("focus-on-open", Math.max(0, millis));
        return this;
    }

    /**
     * Whether the titlebar offers the minimise/maximise buttons (default: yes).
     */
    public Window stateButtons(boolean stateButtons) {
        // Stored inverted, so true means the buttons are hidden.
        setAttribute("no-state-buttons", !stateButtons);
        return this;
    }

    /**
     * Opts the window into desktop layout persistence under this identity — pick a value stable
     * across restarts (e.g. {@code "file-manager:browse"}). Windows without a key are not persisted.
     */
    public Window layoutKey(String key) {
        setAttribute("layout-key", key);
        return this;
    }

    /**
     * The layout identity set via {@link #layoutKey(String)}.
     */
    public String layoutKey() {
        // ShellLayout treats a null or blank key as "not persisted".
        return attribute("layout-key");
    }

    public Window testId(String testId) {
        setTestId(testId);
        return this;
    }

    /**
     * The window content.
     */
    public Window content(Component... children) {
        setContent(children);
        return this;
    }

    /**
     * The window asks to close — i.e. the titlebar close button was pressed.
     * The first explicit handler replaces the default "remove the window"; {@link #closeWindow()} then has to be called explicitly.
     */
    public HandlerRegistration onClose(EventHandler<UiEvent> handler) {
        // The new handler is registered before the default is removed, so a CLOSE never finds
        // neither handler.
        HandlerRegistration registration = on(StandardEvents.CLOSE, handler);
        // Only the first call removes the default. Later handlers run alongside earlier ones.
        if (defaultClose != null) {
            defaultClose.remove();
            defaultClose = null;
        }
        return registration;
    }

    /**
     * Window geometry has changed.
     */
    public HandlerRegistration onGeometryChanged(EventHandler<GeometryEvent> handler) {
        return on(StandardEvents.GEOMETRY, handler);
    }

    /**
     * Closes the window — removes it from its parent.
     */
    public void closeWindow() {
        // A window without a Container parent is left as it is.
        if (parent() instanceof Container container) {
            container.remove(this);
        }
    }
}
