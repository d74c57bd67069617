/*
 * Registers the shell with the module registry under id "jsd.shell" and order 10, handing the
 * context its stylesheet, client script and translation bundle.
 */
package de.dn.jsd.shell;

import de.dn.jsd.api.registry.JsdModule;
import de.dn.jsd.api.registry.ModuleContext;

/**
 * The shell module: registers the shell's stylesheet, client module and translations.
 */
public final class ShellModule implements JsdModule {

    @Override
    public String moduleId() {
        return "jsd.shell";
    }

    @Override
    public int order() {
        return 10;
    }

    @Override
    public void register(ModuleContext context) {
        context.addStylesheet("/de/dn/jsd/shell/client/jsd-shell.css");
        context.addClientModule("/de/dn/jsd/shell/client/jsd-shell.js");
        // Unlike the two slash-separated resource paths above, the translations are named by a
        // dotted bundle base name.
        context.addTranslations("de.dn.jsd.shell.i18n.messages");
    }
}
