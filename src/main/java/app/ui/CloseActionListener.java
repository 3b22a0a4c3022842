/*
 * Closes the owning dialog whenever an action event reaches this listener.
 */
package app.ui;

class CloseActionListener implements LocationListener {
  
  private final Dialog owner;

  CloseActionListener(Dialog owner) {
    this.owner = owner;
  }

  @Override
  public void onAction(CommandEvent event) {
    owner.close();
  }
}
