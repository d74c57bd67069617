/* Stands in for the toolkit's Component, which is not part of this project. */
package de.dn.jsd.api.component;

import de.dn.jsd.api.event.EventHandler;
import de.dn.jsd.api.event.EventType;
import de.dn.jsd.api.event.HandlerRegistration;
import de.dn.jsd.api.event.UiEvent;
import de.dn.jsd.api.json.Json;
import de.dn.jsd.api.session.Screen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A server-side UI element: a tag with attributes, the handlers of its client events and the calls
 * queued for its client element.
 */
public abstract class Component {

    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<Registration<?>> registrations = new ArrayList<>();
    private final List<String> clientCalls = new ArrayList<>();
    Container parent;

    /** The element name the client renders. */
    public abstract String tag();

    /** Sets an attribute to the text of the value; null removes it. */
    public void setAttribute(String name, Object value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value.toString());
        }
    }

    /** The attribute's text, or null. */
    public String attribute(String name) {
        return attributes.get(name);
    }

    public String attribute(String name, String fallback) {
        return attributes.getOrDefault(name, fallback);
    }

    /** The attribute as a number; the fallback when it is missing or no number. */
    public int intAttribute(String name, int fallback) {
        try {
            return Integer.parseInt(attributes.get(name));
        } catch (NumberFormatException missingOrText) {
            return fallback;
        }
    }

    /** Whether the attribute is {@code "true"}. */
    public boolean booleanAttribute(String name) {
        return "true".equals(attributes.get(name));
    }

    /** All attributes in the order they were first set, as the client receives them. */
    public Map<String, String> attributes() {
        return Collections.unmodifiableMap(attributes);
    }

    /** The id tests and the host find the component by, sent as {@code data-testid}. */
    public void setTestId(String testId) {
        setAttribute("data-testid", testId);
    }

    /** The container holding the component, or null. */
    public Component parent() {
        return parent;
    }

    /** The child components; a leaf has none. */
    public List<Component> children() {
        return List.of();
    }

    /** Registers a handler of a client event; handlers run in registration order. */
    public <E extends UiEvent> HandlerRegistration on(EventType<E> type, EventHandler<? super E> handler) {
        Registration<E> registration = new Registration<>(type, handler);
        registrations.add(registration);
        return () -> registrations.remove(registration);
    }

    /** Queues a call of the client element's function, with JSON arguments. */
    public void callClient(String function, Object... args) {
        clientCalls.add(function + Arrays.stream(args).map(Json::write).collect(Collectors.joining(", ", "(", ")")));
    }

    /** The host's side: takes the queued client calls. */
    public List<String> takeClientCalls() {
        List<String> taken = List.copyOf(clientCalls);
        clientCalls.clear();
        return taken;
    }

    /**
     * The host's side: delivers a client event by its name, with its data and the screen it came from.
     * Handlers added while it is delivered wait for the next event; removed ones are skipped.
     */
    public void deliver(String eventName, Map<String, Object> data, Screen screen) {
        for (Registration<?> registration : List.copyOf(registrations)) {
            if (registration.type.name().equals(eventName) && registrations.contains(registration)) {
                registration.handle(screen, data);
            }
        }
    }

    /** One handler; compared by identity, so the same handler may be registered twice. */
    private static final class Registration<E extends UiEvent> {
        private final EventType<E> type;
        private final EventHandler<? super E> handler;

        Registration(EventType<E> type, EventHandler<? super E> handler) {
            this.type = type;
            this.handler = handler;
        }

        void handle(Screen screen, Map<String, Object> data) {
            handler.handle(type.create(screen, data));
        }
    }
}
