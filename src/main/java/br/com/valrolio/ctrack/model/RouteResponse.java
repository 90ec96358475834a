package br.com.valrolio.ctrack.model;

import java.util.List;

/**
 * The part of a Directions reply that the app reads: routes[].overview_polyline.points, the route
 * as an encoded polyline.
 */
public class RouteResponse {

    private List<Route> routes;

    public List<Route> getRoutes() {
        return routes;
    }

    public static class Route {

        private OverviewPolyline overview_polyline;

        public OverviewPolyline getOverview_polyline() {
            return overview_polyline;
        }
    }

    public static class OverviewPolyline {

        private String points;

        public String getPoints() {
            return points;
        }
    }

}
