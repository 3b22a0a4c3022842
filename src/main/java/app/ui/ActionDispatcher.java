/*
 * Runs a widget's command. It walks up from the event's source to the nearest TickHost and lets
 * that page resolve the command. When no ancestor is a TickHost, the toolkit evaluates the command
 * as a string instead. A failure is logged rather than thrown, so one bad command cannot stop the
 * caller.
 */
package app.ui;

import belvovik.golestansadi;

/**
 * Runs the command a widget of a page carries, evaluated by the page it is on.
 */
public class ActionDispatcher implements LocationListener {

    @Override
    public void onAction(CommandEvent event) {
        Object command = event.getData();
        // An event without data is ignored.
        if (command == null) {
            return;
        }
        Widget page = (Widget) event.getSource();
        while (page != null && !(page instanceof TickHost)) {
            page = page.getParent();
        }
        try {
            golestansadi.instance.executeCommand(page == null
                    ? golestansadi.toolkit.evalString(command) : ((TickHost) page).resolve(command));
        } catch (Exception ex) {
            Log.error("ActionDispatcher", command.toString(), ex);
        }
    }
}
