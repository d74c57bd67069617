package de.dn.jsd.shell;

import de.dn.jsd.api.layout.LayoutStore;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * A layout store in memory, keyed {@code owner/desktop}, so tests can read what the shell saved.
 */
final class MemoryLayoutStore implements LayoutStore {

    final Map<String, String> layouts = new HashMap<>();

    @Override
    public Optional<String> load(String owner, String desktopName) {
        return Optional.ofNullable(layouts.get(owner + "/" + desktopName));
    }

    @Override
    public void save(String owner, String desktopName, String layout) {
        layouts.put(owner + "/" + desktopName, layout);
    }

    @Override
    public void deleteAll(String owner) {
        layouts.keySet().removeIf(key -> key.startsWith(owner + "/"));
    }
}
