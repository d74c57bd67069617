package de.dn.jsd.shell;

import de.dn.jsd.api.event.StandardEvents;
import de.dn.jsd.api.layout.LayoutStore;
import de.dn.jsd.api.session.Desktop;
import de.dn.jsd.api.session.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The UI-toolkit convenience layer on top of a {@link Desktop}: commands, docked panels, windows, dialogs,
 * transient notifications and a taskbar with desktop tabs.
 *
 * <p>A shell wraps exactly one desktop ({@link #attach(Desktop)} installs its chrome into the desktop root,
 * {@link #detach(Desktop)} clears it again).
 */
public final class Shell {

    private static final Logger log = LoggerFactory.getLogger(Shell.class);

    /** Session attribute mapping desktop ids to their attached shell. */
    private static final String SESSION_KEY = "jsd.shell.instances";

    /** Default auto-dismiss time of notifications. */
    private static final int DEFAULT_TIMEOUT_MILLIS = 6000;

    private final Desktop desktop;
    private final CommandRegistry commands = new CommandRegistry();
    private final Dock dock = new Dock();
    private final Group notifications = new Group("jsd-notifications");
    private final DesktopTabs desktopTabs = new DesktopTabs();
    private final Taskbar taskbar = new Taskbar();
    /**
     * Tracks whether the taskbar is currently a child of the desktop root.
     */
    private boolean taskbarVisible;

    private Shell(Desktop desktop) {
        this.desktop = desktop;
    }

    /**
     * Attaches the shell chrome to a desktop (idempotent: returns the existing shell if already attached) and
     * refreshes the desktop tabs of <em>every</em> shell in the session, since the tab list is session-wide.
     */
    public static Shell attach(Desktop desktop) {
        // There is one map per session, keyed by desktop id, so each desktop has at most one
        // shell.
        Map<String, Shell> shells = shellsOf(desktop.session());
        Shell existing = shells.get(desktop.id());
        // A second attach returns the same shell without installing the chrome again.
        if (existing != null) {
            return existing;
        }
        Shell shell = new Shell(desktop);
        // Registered before install so the loop below reaches the new shell. Its tabs are
        // therefore refreshed twice.
        shells.put(desktop.id(), shell);
        shell.install();
        // Make the newly attached desktop known on every taskbar.
        for (Shell other : List.copyOf(shells.values())) {
            other.refreshDesktopTabs();
        }
        return shell;
    }

    /** Detaches the shell of a desktop and clears the desktop root. */
    public static void detach(Desktop desktop) {
        Map<String, Shell> shells = shellsOf(desktop.session());
        // Only a desktop that had a shell is cleared. removeAll also drops root children the shell
        // did not add.
        if (shells.remove(desktop.id()) != null) {
            desktop.root().removeAll();
            for (Shell other : List.copyOf(shells.values())) {
                other.refreshDesktopTabs();
            }
        }
    }

    public static Optional<Shell> find(Desktop desktop) {
        return Optional.ofNullable(shellsOf(desktop.session()).get(desktop.id()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Shell> shellsOf(Session session) {
        // Unchecked cast: any other value stored under this key makes this throw
        // ClassCastException.
        return (Map<String, Shell>) session.attributes()
                .computeIfAbsent(SESSION_KEY, key -> new ConcurrentHashMap<String, Shell>());
    }

    private void install() {
        // The chrome goes in before the taskbar. The tabs are placed in the taskbar before the
        // taskbar joins the root.
        desktop.root().add(commands, dock, notifications);
        taskbar.add(desktopTabs);
        desktop.root().add(taskbar);
        // Matches the taskbar having just been added to the root.
        taskbarVisible = true;
        refreshDesktopTabs();
    }

    public Desktop desktop() {
        return desktop;
    }

    public CommandRegistry commands() {
        return commands;
    }

    public Dock dock() {
        return dock;
    }

    /** The desktop tabs rendered on this desktop's taskbar. */
    public DesktopTabs desktopTabs() {
        return desktopTabs;
    }

    /** The taskbar of this desktop; hosts the desktop tabs. */
    public Taskbar taskbar() {
        return taskbar;
    }

    public boolean isTaskbarVisible() {
        return taskbarVisible;
    }

    /** Shows or hides the whole taskbar by adding it to or removing it from the desktop root. */
    public Shell taskbarVisible(boolean visible) {
        // The guard stops the taskbar from being added twice or removed when it is absent.
        if (visible == taskbarVisible) {
            return this;
        }
        if (visible) {
            desktop.root().add(taskbar);
        } else {
            desktop.root().remove(taskbar);
        }
        taskbarVisible = visible;
        return this;
    }

    /** Opens a window on the desktop; persists layout changes of it — geometry and window state —
     *  automatically through the {@link LayoutStore}. */
    public Window open(Window window) {
        desktop.root().add(window);
        // Every geometry or state event saves the whole desktop layout. Opening the same window
        // twice registers these handlers twice.
        window.onGeometryChanged(event -> saveLayout());
        window.on(ShellEvents.WINDOW_STATE, event -> saveLayout());
        return window;
    }

    /** Docks a panel and returns it for further configuration; re-docking and resizing persist layout. */
    public Panel dock(DockEdge edge, Panel panel) {
        dock.add(edge, panel);
        // These are registered after the panel's own sync handlers. Collapse changes are not
        // hooked, so they are only persisted by the next save.
        panel.on(StandardEvents.GEOMETRY, event -> saveLayout());
        panel.onDocked(event -> saveLayout());
        return panel;
    }

    /** Opens a dialog (modal by default, see {@link Dialog#modal(boolean)}) on the desktop and returns it. */
    public Dialog open(Dialog dialog) {
        // Dialogs get no layout persistence.
        desktop.root().add(dialog);
        return dialog;
    }

    /** Shows a transient notification; see {@link Notification#timeout(int)} / {@link Notification#dismiss()}. */
    public Notification notify(Notification.Level level, String text) {
        // Every notification starts with 6000 ms. Use timeout(int) to change it.
        Notification notification = new Notification(level, text, DEFAULT_TIMEOUT_MILLIS);
        // It lives in the notifications group, so dismiss removes it from there.
        notifications.add(notification);
        return notification;
    }

    public Notification info(String text) {
        return notify(Notification.Level.INFO, text);
    }

    public Notification success(String text) {
        return notify(Notification.Level.SUCCESS, text);
    }

    public Notification warn(String text) {
        return notify(Notification.Level.WARNING, text);
    }

    public Notification error(String text) {
        return notify(Notification.Level.ERROR, text);
    }

    /** Creates a new desktop in the session and refreshes the tabs of all shells. */
    public Desktop newDesktop(String name) {
        // The new desktop has no shell until it is attached. It still gets a tab, because the tabs
        // list every desktop of the session.
        Desktop created = desktop.session().createDesktop(name);
        for (Shell shell : List.copyOf(shellsOf(desktop.session()).values())) {
            shell.refreshDesktopTabs();
        }
        return created;
    }

    private void refreshDesktopTabs() {
        desktopTabs.refresh(desktop.session(), desktop);
    }

    /** Restores this desktop's saved layout for the session owner; returns whether anything was applied. */
    public boolean restoreLayout() {
        Optional<String> owner = ownerKey();
        // Without an owner the store is never consulted.
        if (owner.isEmpty()) {
            return false;
        }
        Optional<String> payload = store().load(owner.get(), desktop.name());
        if (payload.isEmpty()) {
            return false;
        }
        // false here means a layout was stored but nothing in it matched this desktop.
        boolean applied = ShellLayout.apply(payload.get(), desktop, dock);
        log.debug("Layout for {}/{} {}", owner.get(), desktop.name(), applied ? "restored" : "found but nothing matched");
        return applied;
    }

    /** Persists the current layout of this desktop for the session owner (a no-op without owner context). */
    public void saveLayout() {
        // Without an owner nothing is saved. When no store is configured, the disabled store
        // receives the save.
        ownerKey().ifPresent(owner ->
                store().save(owner, desktop.name(), ShellLayout.capture(desktop, dock)));
    }

    /** Deletes all saved layouts of the session owner. */
    public void forgetLayout() {
        // Deletes the owner's layouts for every desktop, not just this one.
        ownerKey().ifPresent(store()::deleteAll);
    }

    /** The session's layout owner key, stored via the session attribute {@code jsd.layout.owner}. */
    private Optional<String> ownerKey() {
        Object owner = desktop.session().attributes().get("jsd.layout.owner");
        // Any object is accepted, and its toString value becomes the key.
        return owner == null ? Optional.empty() : Optional.of(owner.toString());
    }

    private LayoutStore store() {
        Object store = desktop.session().attributes().get("jsd.layout.store");
        // A missing or mistyped attribute falls back to LayoutStore.disabled(), so this never
        // returns null.
        return store instanceof LayoutStore layoutStore ? layoutStore : LayoutStore.disabled();
    }

    /** All shells of a session. */
    public static List<Shell> allOf(Session session) {
        // Mutable copy: changing it does not affect the session's registry.
        return new ArrayList<>(shellsOf(session).values());
    }
}
