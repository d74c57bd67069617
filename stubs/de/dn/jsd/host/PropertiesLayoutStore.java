/* Stands in for the toolkit's layout storage, which is not part of this project: a properties file. */
package de.dn.jsd.host;

import de.dn.jsd.api.layout.LayoutStore;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;

/**
 * Keeps the layouts in a properties file, one key {@code owner/desktop} each.
 */
final class PropertiesLayoutStore implements LayoutStore {

    private final Path file;

    PropertiesLayoutStore(Path file) {
        this.file = file;
    }

    @Override
    public Optional<String> load(String owner, String desktopName) {
        return Optional.ofNullable(read().getProperty(owner + "/" + desktopName));
    }

    @Override
    public void save(String owner, String desktopName, String layout) {
        Properties layouts = read();
        layouts.setProperty(owner + "/" + desktopName, layout);
        write(layouts);
    }

    @Override
    public void deleteAll(String owner) {
        Properties layouts = read();
        layouts.keySet().removeIf(key -> key.toString().startsWith(owner + "/"));
        write(layouts);
    }

    private Properties read() {
        Properties layouts = new Properties();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                layouts.load(reader);
            } catch (IOException failure) {
                throw new UncheckedIOException(failure);
            }
        }
        return layouts;
    }

    private void write(Properties layouts) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                layouts.store(writer, "Desktop layouts by owner/desktop");
            }
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }
}
