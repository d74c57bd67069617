package de.dn.jsd.shell;

import de.dn.jsd.api.component.Component;
import de.dn.jsd.api.component.Container;
import de.dn.jsd.api.json.Json;
import de.dn.jsd.api.json.JsonException;
import de.dn.jsd.api.session.Desktop;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The shell's layout layer: captures the desktop's window rectangles and the {@link Dock} state
 * into an opaque string, and applies such a string back onto a restored desktop.
 * <p>
 * Only state of widgets that are present is touched: windows and panels carrying a layout key.
 * <p>
 * Format: a versioned JSON object under {@code windows} (layout key → rect + minimised/maximised)
 * and an orthogonal dock {@code "type":"edges"} stack per occupied edge listing panel leaves in edge
 * order, each with its size and collapsed state.
 */
final class ShellLayout {

    private static final Logger log = LoggerFactory.getLogger(ShellLayout.class);

    /** Current format version; layouts carrying a higher one are left untouched, never clobbered. */
    private static final int FORMAT_VERSION = 1;

    private ShellLayout() {}

    /** Captures the desktop's current window and dock state as an opaque layout string. */
    static String capture(Desktop desktop, Dock dock) {
        Map<String, Object> state = new LinkedHashMap<>();
        // Read back by apply(); layouts without it count as version 0 and are accepted.
        state.put("v", FORMAT_VERSION);
        state.put("windows", captureWindows(desktop.root()));
        state.put("dock", captureDock(dock));
        return Json.write(state);
    }

    private static Map<String, Object> captureWindows(Container root) {
        Map<String, Object> windows = new LinkedHashMap<>();
        for (Window window : windowsIn(root)) {
            String key = window.layoutKey();
            // Null or blank keys are skipped, so windows without a layout key never appear in the
            // output.
            if (key == null || key.isBlank()) {
                continue; // no identity, no persisted state
            }
            Map<String, Object> geometry = new LinkedHashMap<>();
            geometry.put("x", window.x());
            geometry.put("y", window.y());
            geometry.put("w", window.width());
            geometry.put("h", window.height());
            // Minimised takes precedence when both flags are set. The z-spellings must match what
            // applyWindows compares against.
            geometry.put("state", window.isMinimised() ? "minimized" : window.isMaximised() ? "maximized" : "normal");
            windows.put(key, geometry);
        }
        return windows;
    }

    private static Map<String, Object> captureDock(Dock dock) {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("type", "edges");
        List<Object> stacks = new ArrayList<>();
        // Stacks come out in DockEdge declaration order.
        for (DockEdge edge : DockEdge.values()) {
            List<Panel> panels = dock.panels(edge);
            if (panels.isEmpty()) {
                continue;
            }
            List<Object> children = new ArrayList<>();
            for (Panel panel : panels) {
                String key = panel.layoutKey();
                if (key == null || key.isBlank()) {
                    continue;
                }
                Map<String, Object> child = new LinkedHashMap<>();
                child.put("type", "panel");
                child.put("key", key);
                child.put("size", panel.size());
                child.put("collapsed", panel.isCollapsed());
                children.add(child);
            }
            // Stacks with no keyed panels are dropped.
            if (children.isEmpty()) {
                continue; // all docked panels lack an identity — nothing worth persisting
            }
            Map<String, Object> stack = new LinkedHashMap<>();
            stack.put("type", "stack");
            stack.put("edge", edge.wireName());
            stack.put("children", children);
            stacks.add(stack);
        }
        // Always present, possibly as an empty list, so applyDock finds a List.
        root.put("children", stacks);
        return root;
    }

    /**
     * Applies {@code layout} onto the given desktop — window rectangles and minimised/maximised
     * state first, then the orthogonal dock. Entries without a matching widget are skipped.
     *
     * @return {@code true} if anything was applied
     */
    static boolean apply(String layout, Desktop desktop, Dock dock) {
        Map<String, Object> state;
        try {
            state = Json.parseObject(layout);
        } catch (JsonException failure) {
            log.warn("Ignoring an unreadable stored layout for desktop {}", desktop.name(), failure);
            return false;
        }
        // A missing or non-numeric version counts as 0 and is treated as readable.
        long version = number(state.get("v"), 0);
        if (version > FORMAT_VERSION) {
            log.info("Stored layout for desktop {} uses format {}, this build understands {} — ignoring it",
                    desktop.name(), version, FORMAT_VERSION);
            return false;
        }
        boolean applied = applyWindows(state.get("windows"), desktop.root());
        // The non-short-circuit |= keeps the dock from being skipped when windows already applied.
        applied |= applyDock(state.get("dock"), dock);
        return applied;
    }

    private static boolean applyWindows(Object windowsNode, Container root) {
        // The pattern test also rejects null, so a layout without windows leaves every window as
        // it is.
        if (!(windowsNode instanceof Map<?, ?> windows)) {
            return false;
        }
        boolean applied = false;
        for (Window window : windowsIn(root)) {
            String key = window.layoutKey();
            // Windows with no stored entry keep their current geometry and state.
            if (key == null || !(windows.get(key) instanceof Map<?, ?> geometry)) {
                continue;
            }
            // A missing coordinate keeps the current value. Sizes pass through Window.size, so
            // stored values are clamped to the window's current min/max.
            window.position((int) number(geometry.get("x"), window.x()), (int) number(geometry.get("y"), window.y()))
                    .size((int) number(geometry.get("w"), window.width()), (int) number(geometry.get("h"), window.height()));
            Object rawState = geometry.get("state");
            // A missing state means normal, which clears both flags below.
            String state = rawState == null ? "normal" : rawState.toString();
            // Both flags are written every time, so at most one ends up true.
            window.minimised("minimized".equals(state)).maximised("maximized".equals(state));
            applied = true;
        }
        return applied;
    }

    private static boolean applyDock(Object dockNode, Dock dock) {
        if (!(dockNode instanceof Map<?, ?> root) || !(root.get("children") instanceof List<?> stacks)) {
            return false;
        }
        boolean applied = false;
        for (Object stackNode : stacks) {
            if (!(stackNode instanceof Map<?, ?> stack)) {
                continue;
            }
            // Resolved once per stack and applied to every panel listed under it.
            DockEdge edge = DockEdge.fromWireName(String.valueOf(stack.get("edge")));
            if (!(stack.get("children") instanceof List<?> children)) {
                continue;
            }
            for (Object childNode : children) {
                if (!(childNode instanceof Map<?, ?> child)) {
                    continue;
                }
                Optional<Panel> panel = dock.panelByLayoutKey(String.valueOf(child.get("key")));
                if (panel.isEmpty()) {
                    continue; // no panel with this key in the dock
                }
                // Moves the panel to this stack's edge even if it is docked elsewhere. Only a
                // literal JSON true collapses it.
                panel.get().edge(edge)
                        .size((int) number(child.get("size"), panel.get().size()))
                        .collapsed(Boolean.TRUE.equals(child.get("collapsed")));
                applied = true;
            }
        }
        return applied;
    }

    /** Collects every {@link Window} in {@code root}'s component tree. */
    private static List<Window> windowsIn(Container root) {
        List<Window> windows = new ArrayList<>();
        collectWindows(root, windows);
        return windows;
    }

    /**
     * Pre-order depth-first, so window order follows tree order. Windows nested inside windows are
     * found too.
     */
    private static void collectWindows(Component component, List<Window> windows) {
        if (component instanceof Window window) {
            windows.add(window);
        }
        for (Component child : component.children()) {
            collectWindows(child, windows);
        }
    }

    /**
     * Any Number is accepted, and fractions are truncated, e.g. 12.7 becomes 12.
     */
    private static long number(Object value, long fallback) {
        return value instanceof Number number ? number.longValue() : fallback;
    }
}
