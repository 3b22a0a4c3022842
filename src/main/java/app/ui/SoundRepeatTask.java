/*
 * A timer task that plays an alert sound for a media command, then decrements a counter. The
 * counter is read from args[2], and the task cancels its timer once the counter falls below zero.
 */
package app.ui;

import ir.belvovik.toolkit.parser.media.MediaCommand;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

import belvovik.golestansadi;

public class SoundRepeatTask extends TimerTask {

  private final MediaCommand command;
  private final String []args;

  int remaining;
  private final Timer timer;

  public SoundRepeatTask(MediaCommand command, String [] args, Timer timer) {
    this.command = command;
    this.args = args;
    this.timer = timer;
    // args must hold at least three entries; the third is resolved by the application before
    // parsing.
    remaining = StyleNames.parseInt(golestansadi.instance.resolve( this.args[2] ));
  }

  @Override
  public void run() {
    MediaCommand.getAlertType(command).
        playSound(Display.getDisplay(golestansadi.instance));
    // The sound plays remaining + 1 times: starting at 2, the counts go 1, 0, -1, and the third
    // run cancels.
    if (--remaining < 0) {
      timer.cancel();
    }
  }
}
