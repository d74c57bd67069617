package de.dn.jsd.shell;

import de.dn.jsd.api.component.Component;
import de.dn.jsd.api.component.Container;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The five-region docking layout of a {@link Shell} — a container whose children are
 * {@link Panel}s, each assigned to a region ({@link DockEdge}).
 *
 * <p>Managed by the shell ({@link Shell#dock()}); apps add panels through {@link Shell#dock(DockEdge, Panel)}.
 */
public class Dock extends Container {

    public Dock() {
        super("jsd-dock");
    }

    /** Adds a panel to a region. */
    public Dock add(DockEdge edge, Panel panel) {
        // The edge is set on the panel before it is added, so the panel's own attribute records
        // its region.
        panel.edge(edge);
        add(panel);
        return this;
    }

    /** Convenience for the center region. */
    public Dock center(Panel panel) {
        return add(DockEdge.CENTER, panel);
    }

    public List<Panel> panels() {
        List<Panel> result = new ArrayList<>();
        for (Component child : children()) {
            if (child instanceof Panel panel) {
                result.add(panel);
            }
        }
        // Immutable snapshot of the Panel children in child order. Other children are skipped.
        return List.copyOf(result);
    }

    /** Panels docked in one region, in child order. */
    public List<Panel> panels(DockEdge edge) {
        List<Panel> result = new ArrayList<>();
        for (Panel panel : panels()) {
            // The edge is read from the panel's attribute, so panels moved by the client show up
            // in their new region.
            if (panel.edge() == edge) {
                result.add(panel);
            }
        }
        return List.copyOf(result);
    }

    /** The panel carrying the given layout key, for addressing one panel among a region's stack. */
    public Optional<Panel> panelByLayoutKey(String layoutKey) {
        for (Panel panel : panels()) {
            // Panels without a layout key never match. With duplicate keys, the first panel in
            // child order wins.
            if (layoutKey.equals(panel.layoutKey())) {
                return Optional.of(panel);
            }
        }
        return Optional.empty();
    }
}
