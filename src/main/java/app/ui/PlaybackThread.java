/*
 * Builds a Player for the owner's source, sets up any video, sets full volume and starts playback,
 * all off the UI thread. If the owner already has a player, it only restarts that player. Failures
 * are logged and shown to the user through reportError.
 */
package app.ui;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

class PlaybackThread extends Thread {

  final MediaPlayerWidget owner;

  PlaybackThread(MediaPlayerWidget owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.player == null) {
      try {
        String type = owner.mimeTypeFor(owner.source.toString());
        System.out.println("type: " + type + " " + owner.source);
        // A known type needs an input stream plus the type; an unknown type lets the player
        // resolve the locator itself.
        if (type == null) { // The content itself will tell us what it is
          owner.player = Manager.createPlayer(owner.source.toString());
        }
        else { // We have to tell the player what it is
          InputStream in = owner.source.openInputStream();
          // A null stream is turned into an exception so the user gets the error report.
          if (in == null) {
            throw new IllegalArgumentException("null input");
          }
          owner.player = Manager.createPlayer(in, type);
        }

        // realize must come before getControl, which is how video and volume controls are found.
        owner.player.realize();

        owner.videoControl = (VideoControl) owner.player.getControl("VideoControl");

        // Audio-only media has no VideoControl, so this block is skipped.
        if (owner.videoControl != null) {
          owner.videoControl.initDisplayMode(
              VideoControl.USE_DIRECT_VIDEO,
              owner.canvas);
          // Video is placed at the video widget's absolute bounds before being made visible.
          owner.updateVideoBounds();
          owner.videoControl.setVisible(true);
          owner.canvas.refresh();
        }

        VolumeControl volumeControl = (VolumeControl)
            owner.player.getControl("VolumeControl");
        if (volumeControl != null) {
          try {
            volumeControl.setLevel(100);
          }
          catch (Exception ex) {
            Log.error(MediaPlayerWidget.TAG, null, ex);
          }
        }

        owner.player.addPlayerListener(new PlaybackListener(this));

        // Volume is set both before and after start, each try logged on failure.
        owner.player.start();
        // The volume is set again once the player has started
        if (volumeControl != null) {
          try {
            volumeControl.setLevel(100);
          }
          catch (Exception ex) {
            Log.error(MediaPlayerWidget.TAG, null, ex);
          }
        }
        owner.repaint();
      }
      catch (Exception ex) {
        // Any failure leaves the fields as far as they were set.
        Log.error(MediaPlayerWidget.TAG, null, ex);
       owner.reportError("Error in playing", ex);
      }
    }
    else {
      try {
        // An existing player resumes from where pause stopped it.
        owner.player.start();
      }
      catch (Exception ex) {
        Log.error(MediaPlayerWidget.TAG, null, ex);
        owner.reportError("Error in playing", ex);
      }
    }
  }
}
