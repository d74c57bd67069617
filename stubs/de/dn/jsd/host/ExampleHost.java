/*
 * Stands in for the toolkit's host, which is not part of this project: it loads the modules, creates a
 * session and a screen, uses the shell as an app would and relays client events typed on standard input.
 */
package de.dn.jsd.host;

import de.dn.jsd.api.JsdException;
import de.dn.jsd.api.component.Component;
import de.dn.jsd.api.registry.JsdModule;
import de.dn.jsd.api.registry.ModuleContext;
import de.dn.jsd.api.session.Desktop;
import de.dn.jsd.api.session.Screen;
import de.dn.jsd.api.session.Session;
import de.dn.jsd.shell.Command;
import de.dn.jsd.shell.DockEdge;
import de.dn.jsd.shell.Menu;
import de.dn.jsd.shell.MenuBar;
import de.dn.jsd.shell.Panel;
import de.dn.jsd.shell.Shell;
import de.dn.jsd.shell.Window;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.ServiceLoader;

/**
 * The example: the host's part, then the shell on the desktop "Main". Each line of input is a client event,
 * {@code <test id> <event> [value]} or {@code <test id> geometry <x> <y> <width> <height>}.
 */
public final class ExampleHost {

    private static final String[] GEOMETRY_KEYS = {"x", "y", "width", "height"};

    private ExampleHost() {}

    /** Runs the example; the first argument is the layout store's file. */
    public static void main(String[] args) throws IOException {
        Path storeFile = Path.of(args.length > 0 ? args[0] : "target/layouts.properties");
        try {
            run(storeFile, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
        } catch (JsdException missing) {
            System.err.println(missing.getMessage());
            System.exit(1);
        }
    }

    static void run(Path storeFile, BufferedReader in, PrintStream out) throws IOException {
        ServiceLoader.load(JsdModule.class).stream().map(ServiceLoader.Provider::get)
                .sorted(Comparator.comparingInt(JsdModule::order))
                .forEach(module -> module.register(new CheckingContext(module, out)));

        Session session = new Session();
        session.attributes().put("jsd.layout.owner", System.getProperty("user.name"));
        session.attributes().put("jsd.layout.store", new PropertiesLayoutStore(storeFile));
        Desktop main = session.createDesktop("Main");
        Screen screen = new Screen(main);

        Shell shell = Shell.attach(main);
        Command greet = shell.commands().register("greet", "Greet").key("ctrl+g")
                .onInvoke(by -> shell.info("Hello from desktop " + by.desktop().name()));
        shell.dock(DockEdge.NORTH, new Panel().chrome(false).size(28)
                .content(new MenuBar().menu(new Menu("File").item(greet))));
        shell.open(new Window("Notes").testId("notes").layoutKey("example:notes"));
        shell.dock(DockEdge.WEST, new Panel("Files").testId("files").layoutKey("example:files"));
        Shell.attach(shell.newDesktop("Second"));
        shell.restoreLayout();

        out.print(MarkupRenderer.render(screen.desktop().root()));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            relay(line, screen, out);
        }
    }

    /** Delivers one typed client event to the desktop the screen shows, then prints that desktop. */
    private static void relay(String line, Screen screen, PrintStream out) {
        String[] words = line.trim().split("\\s+", 3);
        if (words.length < 2) {
            out.println("expected: <test id> <event> [value]");
            return;
        }
        Component target = find(screen.desktop().root(), words[0]);
        if (target == null) {
            out.println("no component with test id '" + words[0] + "' on desktop " + screen.desktop().name());
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (words[1].equals("geometry")) {
            String[] numbers = words.length > 2 ? words[2].split("\\s+") : new String[0];
            if (numbers.length != GEOMETRY_KEYS.length) {
                out.println("expected: <test id> geometry <x> <y> <width> <height>");
                return;
            }
            try {
                for (int i = 0; i < GEOMETRY_KEYS.length; i++) {
                    data.put(GEOMETRY_KEYS[i], Integer.parseInt(numbers[i]));
                }
            } catch (NumberFormatException bad) {
                out.println("not a number: " + bad.getMessage());
                return;
            }
        } else if (words.length > 2) {
            data.put("value", words[2]);
        }
        try {
            target.deliver(words[1], data, screen);
        } catch (Exception failure) {
            out.println(words[1] + " failed: " + failure);
        }
        out.print(MarkupRenderer.render(screen.desktop().root()));
    }

    private static Component find(Component component, String testId) {
        if (testId.equals(component.attribute("data-testid"))) {
            return component;
        }
        for (Component child : component.children()) {
            Component found = find(child, testId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Checks each resource a module names, as a host does before serving it. */
    private record CheckingContext(JsdModule module, PrintStream out) implements ModuleContext {

        @Override
        public void addStylesheet(String resourcePath) {
            out.println(module.moduleId() + ": stylesheet " + require(resourcePath));
        }

        @Override
        public void addClientModule(String resourcePath) {
            out.println(module.moduleId() + ": client module " + require(resourcePath));
        }

        @Override
        public void addTranslations(String bundleBaseName) {
            try {
                ResourceBundle.getBundle(bundleBaseName, Locale.ROOT, module.getClass().getClassLoader());
            } catch (MissingResourceException missing) {
                throw new JsdException(module.moduleId() + ": no translations bundle " + bundleBaseName, missing);
            }
            out.println(module.moduleId() + ": translations " + bundleBaseName);
        }

        private String require(String resourcePath) {
            if (module.getClass().getResource(resourcePath) == null) {
                throw new JsdException(module.moduleId() + ": no resource " + resourcePath + " on the class path");
            }
            return resourcePath;
        }
    }
}
