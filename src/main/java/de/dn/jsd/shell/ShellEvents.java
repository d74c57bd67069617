package de.dn.jsd.shell;

import de.dn.jsd.api.event.EventType;
import de.dn.jsd.api.event.UiEvent;
import de.dn.jsd.api.event.ValueEvent;

/**
 * Typed events of the shell ({@link Window}, {@link Taskbar}, {@link Panel}) — one place to look
 * them up instead of stringly-typed names.
 */
public final class ShellEvents {

    /**
     * Fired when an entry asks to be carried out.
     */
    public static final EventType<UiEvent> INVOKE = EventType.plain("invoke");
    /**
     * Fired when an element asks to be dismissed.
     */
    public static final EventType<UiEvent> DISMISS = EventType.plain("dismiss");
    /** A {@link Window} changed between minimised / maximised / normal — {@code value} is the new state. */
    public static final EventType<ValueEvent> WINDOW_STATE = EventType.of("windowstate", ValueEvent::new);
    /** A {@link Panel} was docked to a {@link DockEdge} or undocked. */
    public static final EventType<ValueEvent> DOCK = EventType.of("dock", ValueEvent::new);
    /** A collapsible {@link Panel} changed its collapsed state. */
    public static final EventType<ValueEvent> COLLAPSE = EventType.of("collapse", ValueEvent::new);
    /** A desktop switch was requested. */
    public static final EventType<ValueEvent> SWITCH_DESKTOP = EventType.of("switchdesktop", ValueEvent::new);

    /**
     * Holder of constants only, never instantiated.
     */
    private ShellEvents() {}
}
