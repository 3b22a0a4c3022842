/*
 * Screen for writing a text message, with a number field and a multi-line text field. It adds
 * either send and back buttons or, on devices with a native menu or a touch screen, a styled send
 * label. onEvent stacks the widgets from top to bottom. dispatchKey turns the right soft key into
 * send when the label is in use, and moves focus with up and down when the focused widget does not
 * take those keys. The label and the send button share one SendAction.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;

import belvovik.golestansadi;

/**
 * Compose and send sms.
 *
 */
class SmsComposer extends Widget {

    /** Send button */
    private MenuItem sendButton;
    /** Cancel button */
    private MenuItem cancelButton;
    /** Number field */
    TextBox numberField;
    /** Text field */
    TextBox textField;
    /** Toolkit menu item */
    TextLabel toolkitMenu;

    /**
     * Create new sms widget
     */
    public SmsComposer(String number, String text) {

        // Create actons
        LocationListener sendAction = new SendAction(this);

        // Create buttons
        if (Platform.getInstance().hasNativeMenu()
                || Platform.getInstance().isTouchScreen()) {
            // The label is never added as a child, so it takes no space in the layout and is
            // reached only through dispatchKey.
            this.toolkitMenu = new TextLabel();
            this.toolkitMenu.styleName = "TOOLKIT-SEND";
            this.toolkitMenu.focusedStyleName = "TOOLKIT-SEND:SELECT";
            this.toolkitMenu.pressedStyleName = "TOOLKIT-SEND:CLICK";
            this.toolkitMenu.refresh();
            this.toolkitMenu.setActionListener(sendAction);
        } else {
            // The buttons are styled from the theme entries named sms and cancel, and are added as
            // children send first, before the fields.
            sendButton = createButton(Strings.getInstance().get("send"), "sms");
            add(sendButton);
            sendButton.setActionListener(sendAction);
            cancelButton = createButton(Strings.getInstance().get("back"), "cancel");
            add(cancelButton);
            cancelButton.setActionListener(new CancelAction(this));
        }

        // Create number field
        this.numberField = new TextBox(number);
        add(numberField);
        numberField.setActionListener(new NumberAction(this));
        numberField.setDirection(0);

        // Create text field
        this.textField = new TextBox(text);
        add(textField);
        // Every layout style from golestansadi.config is added to the text field.
        LayoutStyle[] array = golestansadi.config.getLayouts();
        for (int i = 0; i < array.length; ++i) {
            textField.addLayout(array[i]);
        }
        textField.setMultiLine(true);
    }

    /**
     * Create button
     * @return Button
     */
    private MenuItem createButton(String text, String styleName) {

        // Create button
        MenuItem button = new MenuItem(text, 4, false);

        // Apply style
        if (styleName != null) {
            // Each theme value is applied only when the theme defines it. An icon whose image
            // failed to load is skipped, so the button gets no icon.
            StyleIcon icon = ThemeManager.getInstance().getIcon(styleName);
            if (icon != null && icon.image != null) {
                button.setIcon(icon.image, icon.index);
            }
            Integer backgroundColor = ThemeManager.getInstance().getBackgroundColor(styleName);
            if (backgroundColor != null) {
                button.setBackgroundColor(backgroundColor.intValue());
            }
            Integer direction = ThemeManager.getInstance().getDirection(styleName);
            if (direction != null) {
                button.setDirection(direction.intValue());
            }
            // The style name is set before refresh so that refresh sees it.
            button.styleName = styleName;
            button.refresh();
        }
        return button;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEvent(int type,Object param){
    	if (type==8){
            // On event 8, as in MapView, the widgets are placed inside the inner bounds.
            Rect b = getInnerBounds();
            int x=b.getX();
            int y=b.getY();
            int w=b.getWidth();
            int h=b.getHeight();

            if (this.toolkitMenu != null) {

                // Toolkit menu replaces the buttons
                int numberHeight = this.numberField.getPreferredHeight(w);
                numberField.setBounds(x, y, w, numberHeight);
                textField.setBounds(x, y + numberHeight, w, h - numberHeight);
            } else {

                // Calc sized
                int sendHeight = sendButton.getPreferredHeight(w);
                int cancelHeight = cancelButton.getPreferredHeight(w);
                int numberHeight = numberField.getPreferredHeight(w);

                // Layout stuff
                sendButton.setBounds(x, y, w, sendHeight);
                cancelButton.setBounds(x, y + sendHeight, w, cancelHeight);
                numberField.setBounds(x, y + sendHeight + cancelHeight, w, numberHeight);
                textField.setBounds(x, y + sendHeight + cancelHeight + numberHeight, w, h - sendHeight - cancelHeight - numberHeight);
            }
    	}
    }

    @Override
    public void dispatchKey(int type,int code,int action,boolean repeated){
    	// Only events of type 1 with a negative key code are intercepted; everything else goes
    	// straight to the superclass.
    	if (type==1 && code<0){
            Widget fw=this.getFocused();

            // Without buttons the canvas's right soft key (-7) is its menu: it fires the toolkit
            // label's send action.
            if (this.toolkitMenu != null && code == -7) {
                this.toolkitMenu.fire();
                return;
            }

            // Up or down moves focus only when nothing is focused or the focused widget cannot use
            // the key. Otherwise the key falls through to super.dispatchKey so the focused widget
            // handles it.
            if (action==Canvas.UP){
                if (fw == null || !fw.canHandleKey(code, action)) {
                    focusPrevious();
                    return;
            	}
            }

            else if (action==Canvas.DOWN) {
        	if (fw==null || !fw.canHandleKey(code,action)){
                    focusNext();
        	    return;
        	}
            }
    	}
    	super.dispatchKey(type,code,action,repeated);
    }
}
