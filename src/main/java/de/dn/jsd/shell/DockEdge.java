package de.dn.jsd.shell;

/**
 * The five docking regions of the {@link Shell} layout: four edges plus the central area.
 */
public enum DockEdge {
    NORTH("north"),
    SOUTH("south"),
    WEST("west"),
    EAST("east"),
    CENTER("center");

    private final String wireName;

    DockEdge(String wireName) {
        this.wireName = wireName;
    }

    /** Lower-case name used as the {@code edge} attribute value towards the frontend. */
    public String wireName() {
        return wireName;
    }

    /** True for north/south panels (stacked above/below the center), false otherwise. */
    public boolean isHorizontal() {
        // Panel uses this to measure its size as height for north and south and as width
        // otherwise.
        return this == NORTH || this == SOUTH;
    }

    /** Parses a wire name case-insensitively; unknown values fall back to {@link #CENTER}. */
    public static DockEdge fromWireName(String value) {
        for (DockEdge e : values()) {
            // equalsIgnoreCase returns false for null, so a null or unknown value falls through to
            // CENTER.
            if (e.wireName.equalsIgnoreCase(value)) {
                return e;
            }
        }
        return CENTER;
    }
}
