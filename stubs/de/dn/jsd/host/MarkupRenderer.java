/* Stands in for the toolkit's renderer, which is not part of this project: a desktop as indented markup. */
package de.dn.jsd.host;

import de.dn.jsd.api.component.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a component tree as a client receives it, {@code <tag attr="value">children</tag>}, then the
 * client calls queued on it.
 */
final class MarkupRenderer {

    private MarkupRenderer() {}

    static String render(Component root) {
        StringBuilder markup = new StringBuilder();
        List<String> calls = new ArrayList<>();
        write(root, "", markup, calls);
        calls.forEach(call -> markup.append("call ").append(call).append('\n'));
        return markup.toString();
    }

    private static void write(Component component, String indent, StringBuilder markup, List<String> calls) {
        markup.append(indent).append('<').append(component.tag());
        component.attributes().forEach((name, value) ->
                markup.append(' ').append(name).append("=\"").append(escape(value)).append('"'));
        markup.append('>');
        for (String call : component.takeClientCalls()) {
            calls.add(component.attribute("data-testid", component.tag()) + "." + call);
        }
        List<Component> children = component.children();
        if (!children.isEmpty()) {
            markup.append('\n');
            for (Component child : children) {
                write(child, indent + "  ", markup, calls);
            }
            markup.append(indent);
        }
        markup.append("</").append(component.tag()).append(">\n");
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
