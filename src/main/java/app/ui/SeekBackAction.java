/*
 * Seeks the owner backwards by getSeekSeconds; any seek exception is caught and ignored.
 */
package app.ui;

class SeekBackAction implements LocationListener {
  
  private final MediaPlayerWidget owner;

  SeekBackAction(MediaPlayerWidget owner) {
    this.owner = owner;
  }
  
  @Override
  public void onAction(CommandEvent event) {
    try {
      owner.seekBy(-owner.getSeekSeconds());
    } catch (Exception e) {
    }
  }
}
