/*
 * A map view whose key handling diverts the 0 key, on event 1, to the application instead of the
 * map. Every other key goes to MapView, and key repeat is switched off. Of the constructor's
 * arguments, only the parser is kept.
 */
package app.ui;

import ir.belvovik.toolkit.parser.MapParser;

import javax.microedition.lcdui.Canvas;

import belvovik.golestansadi;

public class MapCanvas extends MapView {

  // ---------- Member Variables ----------
  private final MapParser parser;

  // ---------- Constructor ----------
  
  public MapCanvas(
      MapParser parser,
      Widget owner,
      boolean scaleEnabled,
      boolean zoomEnabled,
      boolean panEnabled) {
    super();

    this.parser = parser;
  }
  
  // ---------- Overridden Methods ----------
  
  @Override
  public void handleKey(int event, int keyCode, int gameAction, boolean hold) {
    // key 0 is handled by the application
    if (event == 1 && keyCode == Canvas.KEY_NUM0) {
      // On this branch the map itself never sees the key.
      golestansadi.instance.handleZeroKey();
    }
    else {
    	super.handleKey(event, keyCode, gameAction, hold);
    }
  }

  @Override
  public boolean allowsRepeat() {
    // With repeat off, holding a key is not turned into repeated key events here.
    return false;
  }

}
