/*
 * Maps a sound name to an AlertType when built and plays that sound when executed, either once at
 * once or repeatedly through a timer task.
 */
package ir.belvovik.toolkit.parser.media;

import java.util.Timer;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

import app.ui.SoundRepeatTask;
import belvovik.golestansadi;

/**
 * The command that plays an alert sound: args[1] names the AlertType (ALARM, CONFIRMATION, ERROR,
 * INFO or WARNING). With a repeat count as args[2] the sound plays count+1 times, one a second,
 * from a SoundRepeatTask on a new Timer.
 */
public class MediaCommand {

  private static final String[] NAMES = {"ALARM", "CONFIRMATION", "ERROR", "INFO", "WARNING"};
  private static final AlertType[] TYPES = {
      AlertType.ALARM, AlertType.CONFIRMATION, AlertType.ERROR, AlertType.INFO, AlertType.WARNING};

  private final String[] args;
  private AlertType alertType;

  public MediaCommand(String[] args) {
    this.args = args;
    // NAMES and TYPES are parallel arrays; a name not in NAMES leaves alertType null.
    for (int i = 0; i < NAMES.length; ++i) {
      if (NAMES[i].equals(args[1])) {
        alertType = TYPES[i];
      }
    }
  }

  public void execute() {
    if (args.length > 2) {
      Timer timer = new Timer();
      // The task first runs at once and then every 1000 ms, and it is given the timer.
      timer.schedule(new SoundRepeatTask(this, args, timer), 0, 1000);
    } else {
      alertType.playSound(Display.getDisplay(golestansadi.instance));
    }
  }

  /**
   * Lets code outside this class read the chosen type.
   */
  public static AlertType getAlertType(MediaCommand command) {
    return command.alertType;
  }
}
