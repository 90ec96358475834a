package br.com.valrolio.ctrack.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers for routes, locations and dates.
 */
public class Utils {

    /**
     * Decodes an encoded polyline, as in the Directions reply's overview_polyline.points: each
     * point is the difference from the one before, in 1e-5 degrees, latitude first.
     */
    public static List<LatLng> decode(String encoded) {
        List<LatLng> pontos = new ArrayList<>();
        int[] posicao = {0};
        int lat = 0, lng = 0;
        while (posicao[0] < encoded.length()) {
            lat += decodeValor(encoded, posicao);
            lng += decodeValor(encoded, posicao);
            pontos.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return pontos;
    }

    /**
     * Reads one value from posicao on: chunks of 5 bits, low bits first, 0x20 marking that another
     * chunk follows, then the sign in the lowest bit.
     */
    private static int decodeValor(String encoded, int[] posicao) {
        int resultado = 0, deslocamento = 0, b;
        do {
            b = encoded.charAt(posicao[0]++) - 63;
            resultado |= (b & 0x1f) << deslocamento;
            deslocamento += 5;
        } while (b >= 0x20);
        return (resultado & 1) != 0 ? ~(resultado >> 1) : (resultado >> 1);
    }

    public static String getLocationText(Location location) {
        return "(" + location.getLatitude() + ", " + location.getLongitude() + ")";
    }

    /**
     * The date and time a Rota is queued with, in the form of AppSharedPreferences.getDataHoraEvento.
     */
    public static String getDataHoraRota() {
        return AppSharedPreferences.getDataHoraEvento();
    }
}
