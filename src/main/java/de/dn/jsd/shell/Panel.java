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
 * A docked panel: a titled flap assigned to a region of the {@link Dock}, able to be collapsed, resized
 * and closed.
 */
public class Panel extends Container {

    /**
     * Default size in pixels along the docking axis, used until a size is set or reported.
     */
    private static final int DEFAULT_SIZE = 240;

    public Panel() {
        this("");
    }

    public Panel(String title) {
        super("jsd-panel");
        setAttribute("title", title);
        // Defaults to center until Dock.add assigns a region.
        setAttribute("edge", DockEdge.CENTER.wireName());
        setAttribute("size", DEFAULT_SIZE);
        setAttribute("closable", true);
        // Client-driven layout changes (resize/dock/collapse of the live panel) sync back so a component
        // read-back or a saved layout reflects what the user arranged.
        on(StandardEvents.GEOMETRY, event -> applySize(event));
        on(ShellEvents.DOCK, event -> applyEdge(event));
        on(ShellEvents.COLLAPSE, event -> applyCollapsed(event));
    }

    private void applyCollapsed(ValueEvent event) {
        // Only the exact value "true" collapses. Any other value, including null, expands.
        setAttribute("collapsed", "true".equals(event.value()));
    }

    private void applySize(GeometryEvent event) {
        // Uses the current edge, so a move that arrives before a resize changes which dimension is
        // kept. For example, a west panel reported at 300x800 stores 300.
        int size = edge().isHorizontal() ? event.height() : event.width();
        // Zero or negative sizes are ignored and the previous size is kept.
        if (size > 0) {
            setAttribute("size", size);
        }
    }

    private void applyEdge(ValueEvent event) {
        // Unknown values are normalised to "center" rather than stored as sent.
        setAttribute("edge", DockEdge.fromWireName(event.value()).wireName());
    }

    public Panel title(String title) {
        setAttribute("title", title);
        return this;
    }

    public String title() {
        return attribute("title", "");
    }

    public Panel edge(DockEdge edge) {
        setAttribute("edge", edge.wireName());
        return this;
    }

    public DockEdge edge() {
        // A missing or unknown edge reads as CENTER.
        return DockEdge.fromWireName(attribute("edge", DockEdge.CENTER.wireName()));
    }

    /** Size in pixels along the docking axis (height for north/south, width otherwise). */
    public Panel size(int pixels) {
        setAttribute("size", pixels);
        return this;
    }

    public int size() {
        // Returns 240 when no size attribute is set.
        return intAttribute("size", DEFAULT_SIZE);
    }

    public Panel collapsed(boolean collapsed) {
        setAttribute("collapsed", collapsed);
        return this;
    }

    public boolean isCollapsed() {
        return booleanAttribute("collapsed");
    }

    public Panel closable(boolean closable) {
        setAttribute("closable", closable);
        return this;
    }

    /** {@code false} hides the panel header (chromeless panel). */
    public Panel chrome(boolean hasChrome) {
        // Stored inverted as "no-chrome", so panels have a header by default.
        setAttribute("no-chrome", !hasChrome);
        return this;
    }

    /** Stable layout key of the panel, independent of its title. */
    public Panel layoutKey(String key) {
        setAttribute("layout-key", key);
        return this;
    }

    public String layoutKey() {
        // Null when no key was set. Such panels cannot be found through Dock.panelByLayoutKey.
        return attribute("layout-key");
    }

    public Panel testId(String id) {
        setTestId(id);
        return this;
    }

    public Panel content(Component... content) {
        setContent(content);
        return this;
    }

    /** Fired when the client closes the panel. */
    public HandlerRegistration onClose(EventHandler<UiEvent> handler) {
        return on(StandardEvents.CLOSE, handler);
    }

    /** Fired when the panel was moved to another edge. */
    public HandlerRegistration onDocked(EventHandler<ValueEvent> handler) {
        return on(ShellEvents.DOCK, handler);
    }

    /** Fired when the panel was collapsed or expanded by the client. */
    public HandlerRegistration onCollapsedChanged(EventHandler<ValueEvent> handler) {
        return on(ShellEvents.COLLAPSE, handler);
    }
}
