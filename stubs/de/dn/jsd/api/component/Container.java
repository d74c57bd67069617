/* Stands in for the toolkit's Container, which is not part of this project. */
package de.dn.jsd.api.component;

import java.util.ArrayList;
import java.util.List;

/**
 * A component of a given tag holding child components in order.
 */
public class Container extends Component {

    private final String tag;
    private final List<Component> children = new ArrayList<>();

    public Container(String tag) {
        this.tag = tag;
    }

    @Override
    public String tag() {
        return tag;
    }

    /** Appends the components; one that has a parent already is moved here. */
    public void add(Component... components) {
        for (Component component : components) {
            if (component.parent != null) {
                component.parent.remove(component);
            }
            children.add(component);
            component.parent = this;
        }
    }

    public void remove(Component component) {
        if (children.remove(component)) {
            component.parent = null;
        }
    }

    public void removeAll() {
        for (Component child : children) {
            child.parent = null;
        }
        children.clear();
    }

    /** Replaces the children. */
    public void setContent(Component... components) {
        removeAll();
        add(components);
    }

    @Override
    public List<Component> children() {
        return List.copyOf(children);
    }
}
