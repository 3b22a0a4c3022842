/*
 * Links each button back to the group. Adding a checked button unchecks the others, so the last
 * checked button added wins.
 */
package app.ui;

import java.util.Vector;

/**
 * Radio buttons of which one at a time is checked.
 */
public class RadioGroup {

    private final Vector buttons = new Vector();

    public void add(TextLabel button) {
        buttons.addElement(button);
        button.group = this;
        if (button.isChecked()) {
            select(button);
        }
    }

    /** Unchecks all but the button. */
    void select(TextLabel button) {
        // Leaves the given button as it is; only other buttons that are checked get
        // setChecked(false).
        for (int i = 0; i < buttons.size(); ++i) {
            TextLabel other = (TextLabel) buttons.elementAt(i);
            if (other != button && other.isChecked()) {
                other.setChecked(false);
            }
        }
    }
}
