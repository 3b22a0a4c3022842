/*
 * Runs a marker's command after filling in three placeholders with that marker's id, latitude and
 * longitude. A failing command has no visible effect.
 */
package app.ui;

import ir.belvovik.toolkit.parser.MapParser;

import belvovik.golestansadi;

/**
 * Handler of marker commands.
 *
 */
public class MarkerCommandListener implements LocationListener {
  
  // ---------- Member Varibales ----------
  
  private final MapParser parser; 

  // ---------- Constructor ----------
  
  public MarkerCommandListener(MapParser parser) {
    this.parser = parser;
  }

  // ---------- Overridden Methods ----------
  
  @Override
  public void onAction(CommandEvent event) {
    // The event data must be a GeoMarker; any other type fails the cast.
    GeoMarker marker = (GeoMarker) event.getData();
    String command = marker.getCommand().toString();
    // Values go through Double.toString, so an id of 7 becomes "7.0". Every occurrence of each
    // placeholder is replaced.
    command = StyleNames.replace(command, "@@MAKER_ID@@", Double.toString(marker.getId()));
    command = StyleNames.replace(command, "@@MAKER_LAT@@", Double.toString(marker.getLatitude()));
    command = StyleNames.replace(command, "@@MAKER_LNG@@", Double.toString(marker.getLongitude()));
    // Any exception from executing the command is caught and dropped.
    try {
      golestansadi.instance.executeCommand(command);
    } catch (Exception e) {
    }
  }
  
}
