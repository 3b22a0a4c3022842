/*
 * Copies a label's text into the owning dialog's state whenever its "State" property changes.
 */
package app.ui;

class StatePropertyListener implements PropertyListener {

  private final Dialog owner;

  StatePropertyListener(Dialog owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChanged(Object source, String id) {
    if ("State".equals(id)) {
      // The source must be a TextLabel for this cast.
      String s = ((TextLabel)source).getText();
      owner.setState(s);
    }
  }  
  
}
