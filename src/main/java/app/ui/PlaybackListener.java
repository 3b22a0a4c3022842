/*
 * Closes the player only on END_OF_MEDIA and clears the owner's player field.
 */
package app.ui;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Repaints the player widget on each event of its player. At the end of the media the playback
 * ends: the player is closed and dropped, so the next start builds a new one.
 */
class PlaybackListener implements PlayerListener {

  private final PlaybackThread thread;

  PlaybackListener(PlaybackThread thread) {
    this.thread = thread;
  }

  public void playerUpdate(Player player, String event, Object data) {
    if (END_OF_MEDIA.equals(event)) {
      player.close();
      thread.owner.player = null;
    }
    // Runs for every event, the last one too, after the player field is cleared, so the final view
    // already sees no player.
    thread.owner.refreshView();
  }
}
