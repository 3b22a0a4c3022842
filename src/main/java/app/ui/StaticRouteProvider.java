package app.ui;

import ir.belvovik.toolkit.parser.MapParser;

import java.util.Vector;

/**
 * Provides a route which is specified, and doesn't change.
 */
public class StaticRouteProvider implements MarkerManager {

  private final MapParser parser; 
  private final Vector routes;
  
  public StaticRouteProvider(MapParser parser, Vector routes) {
    this.parser = parser;
    this.routes = routes;
  }

  /**
   * Returns a static route, which doesn't change.
   * 
   * @param startLat not used
   * @param startLng not used
   * @param endLat not used
   * @param endLng not used
   * @return the route given to the constructor
   */
  @Override
  public Vector findMarkers(double startLat, double startLng, double endLat, double endLng) {
    // Start and end points are ignored. Every caller gets this same Vector instance.
    return routes;
  }
}
