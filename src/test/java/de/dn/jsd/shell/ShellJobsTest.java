/*
 * Tests each job of the shell by driving components as the host does, through deliver with an
 * event name, a data map and the screen it came from. JUnit builds a fresh instance per test, so
 * each test starts with a new session, a desktop named Main, a screen showing it and a shell
 * attached to it. Assertions read back component attributes, the root's children and session
 * attributes, and one test keeps layouts in a map-backed store.
 */
package de.dn.jsd.shell;

import de.dn.jsd.api.component.Component;
import de.dn.jsd.api.registry.JsdModule;
import de.dn.jsd.api.registry.ModuleContext;
import de.dn.jsd.api.session.Desktop;
import de.dn.jsd.api.session.Screen;
import de.dn.jsd.api.session.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.ServiceLoader;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * One test a job of the shell, with client events delivered as the host delivers them.
 */
class ShellJobsTest {

    private final Session session = new Session();
    private final Desktop desktop = session.createDesktop("Main");
    private final Screen screen = new Screen(desktop);
    /**
     * Attaching installs the shell chrome under the desktop root; the first test checks what it
     * adds.
     */
    private final Shell shell = Shell.attach(desktop);

    @Test
    void moduleIsFoundAndRegistersItsResources() {
        // The module must be registered for the service loader on the test class path; orElseThrow
        // fails the test when none is found.
        JsdModule module = ServiceLoader.load(JsdModule.class).findFirst().orElseThrow();
        List<String> resources = new ArrayList<>();
        // Stylesheet and client module paths are collected; each translation bundle is checked at
        // once, since getBundle throws when the bundle is missing and an empty key set fails the
        // assertion.
        module.register(new ModuleContext() {
            @Override
            public void addStylesheet(String resourcePath) {
                resources.add(resourcePath);
            }

            @Override
            public void addClientModule(String resourcePath) {
                resources.add(resourcePath);
            }

            @Override
            public void addTranslations(String bundleBaseName) {
                assertFalse(ResourceBundle.getBundle(bundleBaseName).keySet().isEmpty());
            }
        });
        assertInstanceOf(ShellModule.class, module);
        // Exactly two paths in total over stylesheets and client modules, so a missing or extra
        // resource fails here.
        assertEquals(2, resources.size());
        // Each path is resolved against the module's own class, so a path that is not packaged
        // yields null and is named in the failure message.
        resources.forEach(path -> assertNotNull(module.getClass().getResource(path), path));
    }

    @Test
    void attachInstallsTheChromeOnceAndDetachClearsIt() {
        // Attaching adds four chrome containers, in this order, and nothing else.
        assertEquals(List.of("jsd-commands", "jsd-dock", "jsd-notifications", "jsd-taskbar"),
                desktop.root().children().stream().map(Component::tag).toList());
        // The desktop tabs sit inside the taskbar.
        assertSame(shell.taskbar(), shell.desktopTabs().parent());
        // A second attach hands back the existing shell.
        assertSame(shell, Shell.attach(desktop));

        // Detaching empties the root and unregisters the shell, both for the desktop and for the
        // session.
        Shell.detach(desktop);
        assertTrue(desktop.root().children().isEmpty());
        assertTrue(Shell.find(desktop).isEmpty());
        assertTrue(Shell.allOf(session).isEmpty());
    }

    @Test
    void commandRunsWithTheScreenWhenInvokedAndFromTheClient() {
        List<Screen> screens = new ArrayList<>();
        Command greet = shell.commands().register("greet", "Greet").onInvoke(screens::add);
        // The registry call and the client's invoke event both reach the handler with the screen,
        // so the list gets the same screen twice, in call order.
        shell.commands().invoke("greet", screen);
        greet.deliver("invoke", Map.of(), screen);
        assertEquals(List.of(screen, screen), screens);
    }

    @Test
    void menuItemsBindCommandsOrRunTheirOwnHandler() {
        Command save = shell.commands().register("save", "Save");
        // Both menu kinds bind a command by setting its id as the item's command attribute.
        Component menuItem = new Menu("File").item(save).children().get(0);
        Component contextItem = new ContextMenu().item(save).children().get(0);
        assertEquals("save", menuItem.attribute("command"));
        assertEquals("save", contextItem.attribute("command"));

        List<Screen> invoked = new ArrayList<>();
        // An item built with its own handler runs it on invoke without any command.
        MenuItem.of("Alone", event -> invoked.add(event.screen())).deliver("invoke", Map.of(), screen);
        assertEquals(List.of(screen), invoked);
    }

    @Test
    void windowFollowsTheClientAndClosesByDefault() {
        Window window = shell.open(new Window("Notes"));
        window.deliver("geometry", Map.of("x", 40, "y", 30, "width", 600, "height", 400), screen);
        // The client sends the value maximized, which turns isMaximised on.
        window.deliver("windowstate", Map.of("value", "maximized"), screen);
        assertEquals(List.of(40, 30, 600, 400), List.of(window.x(), window.y(), window.width(), window.height()));
        assertTrue(window.isMaximised());
        // Without a close handler, a close event removes the window from its parent.
        window.deliver("close", Map.of(), screen);
        assertNull(window.parent());

        Window guarded = shell.open(new Window("Unsaved"));
        List<Screen> asked = new ArrayList<>();
        // Once a close handler is set, a close event only runs it; the window stays under the
        // root.
        guarded.onClose(event -> asked.add(event.screen()));
        guarded.deliver("close", Map.of(), screen);
        assertEquals(List.of(screen), asked);
        assertSame(desktop.root(), guarded.parent());
    }

    @Test
    void panelFollowsTheClient() {
        Panel panel = shell.dock(DockEdge.WEST, new Panel("Files"));
        // On the west edge the width, 300, becomes the panel's size.
        panel.deliver("geometry", Map.of("x", 0, "y", 0, "width", 300, "height", 800), screen);
        // A dock event moves the panel between edge lists: it leaves WEST and joins EAST.
        panel.deliver("dock", Map.of("value", "east"), screen);
        panel.deliver("collapse", Map.of("value", "true"), screen);
        assertEquals(300, panel.size());
        assertTrue(panel.isCollapsed());
        assertEquals(List.of(panel), shell.dock().panels(DockEdge.EAST));
        assertTrue(shell.dock().panels(DockEdge.WEST).isEmpty());
    }

    @Test
    void dialogReportsCloseAndClosesOnRequest() {
        Dialog dialog = shell.open(new Dialog("Ask"));
        List<Screen> closed = new ArrayList<>();
        dialog.onClose(event -> closed.add(event.screen()));
        // A close event from the client only reports to the handler; close() is what takes the
        // dialog off the root.
        dialog.deliver("close", Map.of(), screen);
        assertEquals(List.of(screen), closed);
        dialog.close();
        assertFalse(desktop.root().children().contains(dialog));
    }

    @Test
    void notificationTimesOutByDefaultAndIsDismissedByTheClient() {
        Notification notification = shell.info("Saved");
        // An info notification carries a 6000 timeout and the level info; it sits in a group it is
        // removed from on dismiss.
        assertEquals(6000, notification.intAttribute("timeout", 0));
        assertEquals("info", notification.attribute("level"));
        Component group = notification.parent();
        notification.deliver("dismiss", Map.of(), screen);
        assertTrue(group.children().isEmpty());
    }

    @Test
    void taskbarHidesPinsAndReportsLaunchAndPin() {
        // Hiding the taskbar takes it off the root, and showing it puts it back.
        shell.taskbarVisible(false);
        assertFalse(desktop.root().children().contains(shell.taskbar()));
        shell.taskbarVisible(true);
        assertTrue(desktop.root().children().contains(shell.taskbar()));

        Taskbar taskbar = shell.taskbar().pinned(List.of(new Taskbar.Pin("mail", "Mail", "mail.png")));
        // Pins are written as a JSON array attribute with id, title and icon in that order.
        assertEquals("[{\"id\":\"mail\",\"title\":\"Mail\",\"icon\":\"mail.png\"}]", taskbar.attribute("pinned"));
        List<String> values = new ArrayList<>();
        taskbar.onLaunch(event -> values.add(event.value()));
        taskbar.onPin(event -> values.add(event.value()));
        taskbar.deliver("launch", Map.of("value", "mail"), screen);
        // The pin value arrives as the raw text the client sent, here an empty JSON array.
        taskbar.deliver("pin", Map.of("value", "[]"), screen);
        assertEquals(List.of("mail", "[]"), values);
    }

    @Test
    void newDesktopGetsATabOnEveryShellAndTheTabSwitchesTheScreen() {
        // Tabs follow the session's desktops on each attached shell: the second shell exists
        // before Third is made and still gets its tab, so both show three.
        Desktop second = shell.newDesktop("Second");
        Shell secondShell = Shell.attach(second);
        shell.newDesktop("Third");
        assertEquals(3, shell.desktopTabs().children().size());
        assertEquals(3, secondShell.desktopTabs().children().size());

        // Index 1 is Second, the order the desktops were made in; invoking its tab switches the
        // screen.
        Component tab = shell.desktopTabs().children().get(1);
        assertEquals("Second", tab.attribute("label"));
        tab.deliver("invoke", Map.of(), screen);
        assertSame(second, screen.desktop());
    }

    @Test
    void layoutIsSavedRestoredAndForgotten() {
        MemoryLayoutStore store = new MemoryLayoutStore();
        // The layout owner and store are read from these session attributes; with both set, the
        // events below save under ann/Main.
        session.attributes().put("jsd.layout.owner", "ann");
        session.attributes().put("jsd.layout.store", store);
        Window window = shell.open(new Window("Notes").layoutKey("notes"));
        Panel panel = shell.dock(DockEdge.WEST, new Panel("Files").layoutKey("files"));
        window.deliver("geometry", Map.of("x", 10, "y", 20, "width", 500, "height", 300), screen);
        window.deliver("windowstate", Map.of("value", "minimized"), screen);
        panel.deliver("collapse", Map.of("value", "true"), screen);
        panel.deliver("dock", Map.of("value", "south"), screen);
        assertTrue(store.layouts.containsKey("ann/Main"));

        Session next = new Session();
        next.attributes().put("jsd.layout.owner", "ann");
        next.attributes().put("jsd.layout.store", store);
        // A new session for the same owner and desktop name reads what the first one saved.
        Shell restored = Shell.attach(next.createDesktop("Main"));
        Window restoredWindow = restored.open(new Window("Notes").layoutKey("notes"));
        // The 100 given here is replaced by 240, the size the first panel had when saved, since
        // none of its events set a size.
        Panel restoredPanel = restored.dock(DockEdge.WEST, new Panel("Files").layoutKey("files").size(100));
        assertTrue(restored.restoreLayout());
        assertEquals(List.of(10, 20, 500, 300),
                List.of(restoredWindow.x(), restoredWindow.y(), restoredWindow.width(), restoredWindow.height()));
        assertTrue(restoredWindow.isMinimised());
        assertEquals(DockEdge.SOUTH, restoredPanel.edge());
        assertEquals(240, restoredPanel.size());
        assertTrue(restoredPanel.isCollapsed());

        // Forgetting deletes every layout of the owner, which here leaves the store empty.
        restored.forgetLayout();
        assertTrue(store.layouts.isEmpty());
    }
}
