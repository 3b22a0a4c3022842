/*
 * Sizes itself from the font and takes its border from the theme by style name; selection only
 * switches which of the marker's two style names is used.
 */
package app.ui;

/**
 * Shows one GeoMarker: a square of the font's height drawn with the marker's style, or its
 * selected style while selected.
 */
public class MarkerWidget extends Widget {

    private final GeoMarker marker;
    private boolean selected;

    public MarkerWidget(GeoMarker marker) {
        this.marker = marker;
    }

    public GeoMarker getMarker() {
        return marker;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // The field is read only in applyTheme; refresh() is what brings the change to the screen.
        refresh();
    }

    @Override
    public Size computeSize() {
        int h = getFont().getHeight();
        return new Size(h, h);
    }

    @Override
    public void applyTheme(ThemeManager theme) {
        setBorder(theme.getBorder(selected ? marker.selectedStyle : marker.style, true));
    }
}
