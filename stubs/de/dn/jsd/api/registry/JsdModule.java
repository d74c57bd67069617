/* Stands in for the toolkit's JsdModule, which is not part of this project. */
package de.dn.jsd.api.registry;

/**
 * A module the host finds with {@link java.util.ServiceLoader} and registers in {@link #order()}.
 */
public interface JsdModule {

    /** A stable id of the module. */
    String moduleId();

    /** The position among all modules; lower registers first. */
    int order();

    /** Names the module's client resources to the host. */
    void register(ModuleContext context);
}
