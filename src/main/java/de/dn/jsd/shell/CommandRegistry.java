package de.dn.jsd.shell;

import de.dn.jsd.api.JsdException;
import de.dn.jsd.api.component.Component;
import de.dn.jsd.api.component.Container;
import de.dn.jsd.api.session.Screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The {@link Command} registry of a {@link Shell}: a hidden container that owns the desktop's commands,
 * so every widget on that desktop shares one set of actions. Registering a duplicate id fails early.
 */
public final class CommandRegistry extends Container {

    CommandRegistry() {
        super("jsd-commands");
        setAttribute("hidden", true);
    }

    /** Registers a new command; fails if a command with the same id already exists. */
    public Command register(String id, String label) {
        // Runs before the command is created, so a duplicate id leaves the registry unchanged. Ids
        // are compared with equals, which is case-sensitive.
        if (find(id).isPresent()) {
            throw new JsdException("A command with id '" + id + "' is already registered on this desktop");
        }
        Command command = new Command(id, label);
        add(command);
        return command;
    }

    public Optional<Command> find(String id) {
        for (Component child : children()) {
            // Children that are not Commands are skipped. A null id matches nothing.
            if (child instanceof Command command && command.commandId().equals(id)) {
                return Optional.of(command);
            }
        }
        return Optional.empty();
    }

    public Command require(String id) {
        return find(id).orElseThrow(() -> new JsdException("No command '" + id + "' on this desktop"));
    }

    /** Removes a command, e.g. when a tool deactivates; no-op when unknown. */
    public void unregister(String id) {
        // Removes only the first match. register keeps ids unique, so there is at most one.
        find(id).ifPresent(this::remove);
    }

    public List<Command> commands() {
        List<Command> result = new ArrayList<>();
        for (Component child : children()) {
            if (child instanceof Command command) {
                result.add(command);
            }
        }
        // Immutable snapshot: commands registered later do not appear in it.
        return List.copyOf(result);
    }

    /** Invokes a command by id on behalf of {@code screen}. */
    public void invoke(String id, Screen screen) {
        // An unknown id throws JsdException. A disabled command returns silently.
        require(id).invoke(screen);
    }
}
