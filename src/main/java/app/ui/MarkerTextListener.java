/*
 * Runs a marker's command exactly as stored, with no placeholder substitution. Any exception,
 * including a bad cast of the event data, is swallowed.
 */
package app.ui;

import ir.belvovik.toolkit.parser.MapParser;

import belvovik.golestansadi;

public class MarkerTextListener implements LocationListener {
  
  private final MapParser parser; 

  public MarkerTextListener(MapParser parser) {
    this.parser = parser;
  }

  @Override
  public void onAction(CommandEvent event) {
    try {
      GeoMarker marker = (GeoMarker) event.getData();
      golestansadi.instance.executeCommand(marker.getCommand().toString());
    } catch (Exception e) {
    }
  }
  
}
