package de.dn.jsd.shell;

import de.dn.jsd.api.component.Component;
import de.dn.jsd.api.component.Container;
import de.dn.jsd.api.event.EventHandler;
import de.dn.jsd.api.event.EventType;
import de.dn.jsd.api.event.HandlerRegistration;
import de.dn.jsd.api.event.ValueEvent;
import de.dn.jsd.api.json.Json;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The desktop taskbar: a pinned-apps row, open-window buttons, a notification area and a clock.
 * <p>
 * The tray is free content.
 */
public class Taskbar extends Container {

    /**
     * A pinned-apps-row entry as passed to {@link #pinned(List)} —
     * {@code icon} may be {@code null}.
     */
    public record Pin(String id, String title, String icon) {}

    /**
     * An entry wants to be launched.
     */
    public static final EventType<ValueEvent> LAUNCH = EventType.of("launch", ValueEvent::new);

    /**
     * The pinned-apps row changed. The consumer may store the value and feed it back via
     * {@link #pinned(List)} on the next start.
     */
    public static final EventType<ValueEvent> PIN = EventType.of("pin", ValueEvent::new);

    public Taskbar() {
        // These three attributes are set explicitly so the documented "default: on" holds.
        // show-labels and clock-format stay unset until configured.
        super("jsd-taskbar");
        setAttribute("show-windows", true);
        setAttribute("show-clock", true);
        setAttribute("show-icons", true);
    }

    /**
     * Show the open-window buttons (default: on).
     */
    public Taskbar showWindows(boolean value) {
        setAttribute("show-windows", value);
        return this;
    }

    /**
     * Show the built-in clock (default: on).
     */
    public Taskbar showClock(boolean value) {
        setAttribute("show-clock", value);
        return this;
    }

    /**
     * How the built-in clock renders; {@code null} or blank falls back to {@code "time"}.
     */
    public Taskbar clockFormat(String value) {
        // Blank is treated like null, e.g. "  " becomes "time".
        setAttribute("clock-format", value == null || value.isBlank() ? "time" : value);
        return this;
    }

    /**
     * Show the pinned-apps icons (default: on).
     */
    public Taskbar showIcons(boolean value) {
        setAttribute("show-icons", value);
        return this;
    }

    /**
     * Show the launch-button labels.
     */
    public Taskbar showLabels(boolean value) {
        setAttribute("show-labels", value);
        return this;
    }

    /**
     * Pre-fills the pinned-apps row from the given entries, sent to the client as JSON
     * ({@code [{"id","title","icon"}]}); a missing icon is sent as an empty string.
     */
    public Taskbar pinned(List<Pin> pins) {
        List<Map<String, Object>> list = new ArrayList<>();
        // pins must not be null, because the for-each throws on it. An empty list sends "[]".
        for (Pin p : pins) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", p.id());
            item.put("title", p.title());
            // The client always receives a string for icon, never JSON null.
            item.put("icon", p.icon() == null ? "" : p.icon());
            list.add(item);
        }
        // The whole row is one JSON attribute, so each call replaces the previous row.
        setAttribute("pinned", Json.write(list));
        return this;
    }

    /** Fires for {@link #LAUNCH}. */
    public HandlerRegistration onLaunch(EventHandler<ValueEvent> handler) {
        return on(LAUNCH, handler);
    }

    /** Fires for {@link #PIN}. */
    public HandlerRegistration onPin(EventHandler<ValueEvent> handler) {
        return on(PIN, handler);
    }

    /**
     * The notification area.
     */
    public Taskbar tray(Component... items) {
        // Tray items become children of the taskbar itself.
        add(items);
        return this;
    }

    public Taskbar testId(String testId) {
        setTestId(testId);
        return this;
    }
}
