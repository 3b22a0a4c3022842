/*
 * Seeks the owner forward by getSeekSeconds; any exception from the seek is caught and ignored.
 */
package app.ui;

class SeekForwardAction implements LocationListener {
  
  private final MediaPlayerWidget owner;

  SeekForwardAction(MediaPlayerWidget owner) {
    this.owner = owner;
  }
  
  @Override
  public void onAction(CommandEvent event) {
    try {
      owner.seekBy(owner.getSeekSeconds());
    } catch (Exception e) {
    }
  }
}
