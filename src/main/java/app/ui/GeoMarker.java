/*
 * Immutable map marker. Its command is returned as an Object, the type that listeners receive as
 * event data.
 */
package app.ui;

/**
 * A place on the map: its id, position, the style names it is drawn with (normal, selected) and
 * the command it runs.
 */
public class GeoMarker {

    private final int id;
    private final double latitude;
    private final double longitude;
    /**
     * Names of the normal and selected styles; code in the same package reads them directly.
     */
    final String style;
    final String selectedStyle;
    private final String command;

    public GeoMarker(int id, double latitude, double longitude, String style, String selectedStyle,
            String command) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.style = style;
        this.selectedStyle = selectedStyle;
        this.command = command;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Object getCommand() {
        return command;
    }
}
