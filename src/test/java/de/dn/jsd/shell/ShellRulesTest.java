/*
 * Tests the shell's rules and error paths: how commands are registered, run and fail, how window
 * and panel sizes are bounded or read, how tab labels and taskbar attributes are formed, and which
 * stored layouts are saved or applied. Each test starts from a new session, a desktop named Main,
 * a screen and an attached shell, and drives components with deliver as the host does.
 */
package de.dn.jsd.shell;

import de.dn.jsd.api.JsdException;
import de.dn.jsd.api.component.Component;
import de.dn.jsd.api.json.Json;
import de.dn.jsd.api.session.Desktop;
import de.dn.jsd.api.session.Screen;
import de.dn.jsd.api.session.Session;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The rules and error paths the shell's jobs rest on.
 */
class ShellRulesTest {

    private final Session session = new Session();
    private final Desktop desktop = session.createDesktop("Main");
    private final Screen screen = new Screen(desktop);
    private final Shell shell = Shell.attach(desktop);

    @Test
    void commandRegistryRules() {
        CommandRegistry commands = shell.commands();
        List<Screen> runs = new ArrayList<>();
        // Setting enabled false makes invoking the command a no-op; no error is raised and the
        // handler does not run.
        Command off = commands.register("off", "Off").onInvoke(runs::add).enabled(false);
        // A second register with the same id throws, as does invoking an id never registered.
        assertThrows(JsdException.class, () -> commands.register("off", "Again"));
        assertThrows(JsdException.class, () -> commands.invoke("missing", screen));
        commands.invoke("off", screen);
        assertTrue(runs.isEmpty());

        IOException failure = new IOException("disk full");
        // The handler may throw a checked exception.
        Command save = commands.register("save", "Save").onInvoke(by -> {
            throw failure;
        });
        // Invoking directly wraps the failure in a JsdException with the same cause, while the
        // client's invoke event lets the IOException itself through.
        JsdException wrapped = assertThrows(JsdException.class, () -> save.invoke(screen));
        assertSame(failure, wrapped.getCause());
        assertSame(failure, assertThrows(IOException.class, () -> save.deliver("invoke", Map.of(), screen)));
    }

    @Test
    void windowSizeIsClampedAndTheMinimumWins() {
        Window window = new Window().maxSize(400, 300);
        // A 900 by 900 geometry is clamped to the 400 by 300 maximum.
        window.deliver("geometry", Map.of("x", 0, "y", 0, "width", 900, "height", 900), screen);
        assertEquals(List.of(400, 300), List.of(window.width(), window.height()));
        // A minimum width of 500 exceeds the maximum width 400, and the minimum wins: 500 by 300,
        // with the height kept since 300 is above 100.
        window.minSize(500, 100);
        assertEquals(List.of(500, 300), List.of(window.width(), window.height()));
    }

    @Test
    void panelSizeFollowsItsEdgeAxisAndUnknownEdgesFallBackToCenter() {
        Panel panel = shell.dock(DockEdge.NORTH, new Panel());
        // On the north edge the size is the height, 120, and the 900 width is ignored.
        panel.deliver("geometry", Map.of("x", 0, "y", 0, "width", 900, "height", 120), screen);
        assertEquals(120, panel.size());
        // An edge name the shell does not know puts the panel at CENTER.
        panel.deliver("dock", Map.of("value", "sideways"), screen);
        assertEquals(DockEdge.CENTER, panel.edge());
    }

    @Test
    void taskbarAndTabAttributes() {
        shell.newDesktop("Second");
        // Numbered tabs are labelled by position, 1 and 2, in place of the desktop names.
        shell.desktopTabs().numbered(true);
        assertEquals(List.of("1", "2"), shell.desktopTabs().children().stream().map(tab -> tab.attribute("label")).toList());

        // A blank clock format becomes time, and a null pin icon is written as an empty string.
        Taskbar taskbar = shell.taskbar().clockFormat(" ").pinned(List.of(new Taskbar.Pin("mail", "Mail", null)));
        assertEquals("time", taskbar.attribute("clock-format"));
        assertTrue(taskbar.attribute("pinned").contains("\"icon\":\"\""));
    }

    @Test
    void storedLayoutsThatAreNewerUnreadableOrOwnerlessAreNotApplied() {
        MemoryLayoutStore store = new MemoryLayoutStore();
        session.attributes().put("jsd.layout.store", store);
        Window window = shell.open(new Window().layoutKey("notes"));
        // With a store but no owner, the geometry event saves nothing and restore reports false.
        window.deliver("geometry", Map.of("x", 5, "y", 5, "width", 500, "height", 300), screen);
        assertTrue(store.layouts.isEmpty());
        assertFalse(shell.restoreLayout());

        session.attributes().put("jsd.layout.owner", "ann");
        // Saved straight into the store under ann/Main: a layout with v 2, then text that is not
        // JSON; neither is applied and neither throws, so x stays 5.
        store.save("ann", "Main", "{\"v\":2,\"windows\":{\"notes\":{\"x\":99}}}");
        assertFalse(shell.restoreLayout());
        store.save("ann", "Main", "not json");
        assertFalse(shell.restoreLayout());
        assertEquals(5, window.x());
    }

    @Test
    void captureLeavesOutWindowsAndPanelsWithoutLayoutKey() {
        shell.open(new Window("Keyed").layoutKey("keyed"));
        shell.open(new Window("Plain"));
        shell.dock(DockEdge.WEST, new Panel("Plain"));
        // The captured layout is JSON text with windows and dock entries; only keyed windows
        // appear, and the unkeyed panel leaves the dock's children empty.
        Map<String, Object> layout = Json.parseObject(ShellLayout.capture(desktop, shell.dock()));
        assertEquals(List.of("keyed"), List.copyOf(((Map<?, ?>) layout.get("windows")).keySet()));
        assertEquals(List.of(), ((Map<?, ?>) layout.get("dock")).get("children"));
    }
}
