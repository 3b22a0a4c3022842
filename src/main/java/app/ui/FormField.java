/*
 * Wraps an editing widget as its only child under a field name. At construction it asks focus for
 * the inner widget and copies that widget's focusability once. On event 8 it gives the inner
 * widget its own bounds. getValue turns the inner widget's state into a string, according to the
 * widget's class.
 */
package app.ui;

/**
 * A named field of a page, around the widget that edits it. A text field starts in the field's
 * layout, when one is given.
 */
public class FormField extends Widget {

    private final Widget field;
    private final String name;

    public FormField(Widget field, String name, TickHost container, String layout) {
        this.field = field;
        this.name = name;
        add(field);
        field.requestFocus();
        setFocusable(field.isFocusable());
        if (layout != null && field instanceof TextBox) {
            ((TextBox) field).setLayout(layout);
        }
    }

    public Widget getField() {
        return field;
    }

    public String getName() {
        return name;
    }

    /**
     * The field's value: a text, a number, the chosen option's value, "true" or "false" for a
     * check box, and a radio button's text when it is checked (else null).
     */
    public String getValue() {
        if (field instanceof TextBox) {
            return ((TextBox) field).getText();
        } else if (field instanceof NumberInput) {
            // A number input gives its decimal form; for example, 42 gives "42".
            return Integer.toString(((NumberInput) field).getValue());
        } else if (field instanceof ComboBox) {
            return ((ComboBox) field).getValue();
        }
        // Every other field must be a TextLabel. Kind 2 gives the radio-button result; any other
        // kind is read as a check box.
        TextLabel label = (TextLabel) field;
        if (label.kind == 2) {
            return label.isChecked() ? label.getText() : null;
        }
        return label.isChecked() ? "true" : "false";
    }

    @Override
    public int getPreferredHeight(int w) {
        // The wrapper reports the field's own height and adds no padding.
        return field.getPreferredHeight(w);
    }

    @Override
    public void onEvent(int event, Object data) {
        if (event == 8) {
            // Event 8 passes the wrapper's bounds on to the field.
            field.setBounds(getBounds());
        }
    }
}
