/* Stands in for the toolkit's Screen, which is not part of this project. */
package de.dn.jsd.api.session;

/**
 * A client's view, showing one desktop at a time.
 */
public class Screen {

    private Desktop desktop;

    public Screen(Desktop desktop) {
        this.desktop = desktop;
    }

    /** Switches the screen to the desktop. */
    public void showDesktop(Desktop desktop) {
        this.desktop = desktop;
    }

    /** The desktop the screen shows. */
    public Desktop desktop() {
        return desktop;
    }
}
