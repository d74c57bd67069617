/*
 * Runs the example host end to end: typed lines go in through a reader as client events, and each
 * desktop it prints is captured as UTF-8 text and checked piece by piece.
 */
package de.dn.jsd.host;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The start: typed client events change the desktop it prints.
 */
class ExampleHostTest {

    @Test
    void typedEventsChangeWhatItPrints(@TempDir Path folder) throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Each line holds a component's test id, the event name and its data: first the greet
        // command's invoke, then a geometry of x 40, y 30, width 600 and height 400.
        String typed = "command-greet invoke\nnotes geometry 40 30 600 400\n";
        ExampleHost.run(folder.resolve("layouts.properties"), new BufferedReader(new StringReader(typed)),
                new PrintStream(printed, true, StandardCharsets.UTF_8));
        String output = printed.toString(StandardCharsets.UTF_8);
        // Four pieces mean three printed desktops, one before any event and one after each typed
        // line, plus the text after the last closing tag.
        String[] desktops = output.split("</jsd-desktop>");
        assertEquals(4, desktops.length);
        // The trailing space matches a notification element and not the jsd-notifications group
        // tag.
        assertFalse(desktops[0].contains("jsd-notification "));
        assertTrue(desktops[1].contains("<jsd-notification level=\"info\" text=\"Hello from desktop Main\""));
        assertTrue(desktops[2].contains("data-testid=\"notes\" layout-key=\"example:notes\" x=\"40\" y=\"30\" width=\"600\""));
    }
}
