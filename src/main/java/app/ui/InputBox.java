/*
 * TextBox that adds every input layout from the global config, in their configured order. accept
 * defers to an optional filter. shown gives asterisks in place of the text when in password mode.
 */
package app.ui;

import belvovik.golestansadi;

/**
 * Text field of a form: text entry in the program's input layouts, limited by a filter, and
 * masked with '*' for a password.
 */
public class InputBox extends TextBox {

    private TextFilter filter;
    private boolean password;

    public InputBox() {
        super("");
        LayoutStyle[] layouts = golestansadi.config.getLayouts();
        for (int i = 0; i < layouts.length; ++i) {
            addLayout(layouts[i]);
        }
    }

    public void setFilter(TextFilter filter) {
        this.filter = filter;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    @Override
    boolean accept(String newText) {
        // With no filter, any text is accepted. The filter sees the whole new text, not only the
        // character typed.
        return filter == null || filter.accept(newText);
    }

    @Override
    String shown() {
        if (!password) {
            return getText();
        }
        // Only the display is masked; getText still returns the real text, so "abc" shows as
        // "***".
        StringBuffer mask = new StringBuffer();
        for (int i = 0; i < getText().length(); ++i) {
            mask.append('*');
        }
        return mask.toString();
    }
}
