package de.dn.jsd.shell;

import de.dn.jsd.api.component.Component;
import de.dn.jsd.api.component.Container;
import de.dn.jsd.api.session.Desktop;
import de.dn.jsd.api.session.Screen;
import de.dn.jsd.api.session.Session;

import java.util.List;

/**
 * The desktop-tab strip on the {@link Taskbar}: one tab per desktop of the session; invoking a tab switches
 * the screen to that desktop.
 *
 * <p>Managed by the {@link Shell} ({@link Shell#desktopTabs()}); apps never build this directly.
 */
public class DesktopTabs extends Container {

    /**
     * The last refresh arguments are remembered so numbered(boolean) can rebuild. They stay null
     * until the first refresh.
     */
    private boolean numbered;
    private Session session;
    private Desktop own;

    public DesktopTabs() {
        super("jsd-desktop-tabs");
    }

    /** When true, tabs are labelled with their 1-based position instead of the desktop name. */
    public DesktopTabs numbered(boolean numbered) {
        this.numbered = numbered;
        // Before the first refresh only the flag is stored, and the next refresh applies it.
        if (session != null) {
            refresh(session, own);
        }
        return this;
    }

    /** Whether the strip should be hidden while only one desktop exists. */
    public DesktopTabs hideWhenSingle(boolean hideWhenSingle) {
        setAttribute("hide-single", hideWhenSingle);
        return this;
    }

    /** Shows or hides the tab strip as a whole. */
    public DesktopTabs shown(boolean show) {
        setAttribute("off", !show);
        return this;
    }

    /** Rebuilds the tab children; called by the shell whenever desktops change. */
    void refresh(Session session, Desktop own) {
        this.session = session;
        this.own = own;
        List<Desktop> desktops = session.desktops();
        // Full rebuild: every tab and its invoke handler is recreated on each refresh.
        removeAll();
        int number = 1;
        for (Desktop desktop : desktops) {
            // The active tab is matched by desktop id, not by object identity.
            boolean active = desktop.id().equals(own.id());
            // Labels are 1-based in session order, so the third desktop gets "3". A null label
            // falls back to the desktop name.
            add(new DesktopTab(desktop, active, numbered ? Integer.toString(number) : null));
            number++;
        }
        // Counts all desktops of the session, including this one.
        setAttribute("count", desktops.size());
    }

    /** A single desktop inside the strip; {@code invoke} switches the requesting screen to it. */
    static final class DesktopTab extends Component {
        private final Desktop target;

        DesktopTab(Desktop desktop, boolean active, String label) {
            target = desktop;
            setAttribute("desktop", desktop.id());
            // The name is always sent separately, so numbered tabs still carry it.
            setAttribute("label", label == null ? desktop.name() : label);
            setAttribute("name", desktop.name());
            setAttribute("active", active);
            setTestId("desktop-tab-" + desktop.id());
            on(ShellEvents.INVOKE, event -> {
                Screen screen = event.screen();
                // Invoke events that carry no screen are ignored.
                if (screen != null) {
                    screen.showDesktop(target);
                }
            });
        }

        @Override
        public String tag() {
            return "jsd-desktop-tab";
        }
    }
}
