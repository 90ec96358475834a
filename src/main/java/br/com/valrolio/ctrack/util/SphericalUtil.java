package br.com.valrolio.ctrack.util;

import com.google.android.gms.maps.model.LatLng;

/**
 * Great-circle geometry for the route arrows: points are taken as unit vectors on a sphere.
 */
public class SphericalUtil {

    /**
     * The heading from one point towards the other, in degrees clockwise from north (-180 to 180).
     */
    public static double computeHeading(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double heading = Math.atan2(Math.sin(dLng) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng));
        return Math.toDegrees(heading);
    }

    /**
     * The point at the given fraction of the great circle from one point to the other (0 gives
     * from, 1 gives to).
     */
    public static LatLng interpolate(LatLng from, LatLng to, double fraction) {
        double[] a = vetor(from);
        double[] b = vetor(to);
        double cx = a[1] * b[2] - a[2] * b[1];
        double cy = a[2] * b[0] - a[0] * b[2];
        double cz = a[0] * b[1] - a[1] * b[0];
        double angulo = Math.atan2(Math.sqrt(cx * cx + cy * cy + cz * cz), a[0] * b[0] + a[1] * b[1] + a[2] * b[2]);
        if (angulo == 0) return from;

        double pesoA = Math.sin((1 - fraction) * angulo) / Math.sin(angulo);
        double pesoB = Math.sin(fraction * angulo) / Math.sin(angulo);
        double x = pesoA * a[0] + pesoB * b[0];
        double y = pesoA * a[1] + pesoB * b[1];
        double z = pesoA * a[2] + pesoB * b[2];
        return new LatLng(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.toDegrees(Math.atan2(y, x)));
    }

    private static double[] vetor(LatLng ponto) {
        double lat = Math.toRadians(ponto.latitude);
        double lng = Math.toRadians(ponto.longitude);
        return new double[]{Math.cos(lat) * Math.cos(lng), Math.cos(lat) * Math.sin(lng), Math.sin(lat)};
    }
}
