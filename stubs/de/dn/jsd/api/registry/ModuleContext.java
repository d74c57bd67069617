/* Stands in for the toolkit's ModuleContext, which is not part of this project. */
package de.dn.jsd.api.registry;

/**
 * What a {@link JsdModule} hands the host: the client resources it serves.
 */
public interface ModuleContext {

    /** A stylesheet, as an absolute class path resource. */
    void addStylesheet(String resourcePath);

    /** A client ES module, as an absolute class path resource. */
    void addClientModule(String resourcePath);

    /** A resource bundle base name, dotted. */
    void addTranslations(String bundleBaseName);
}
