/*
 * Stand-in for Google's Directions web service, for runs on this machine. It answers
 * GET /maps/api/directions/json?origin=lat,lng&waypoints=lat,lng|...&destination=lat,lng&key=...
 * with {"routes":[{"overview_polyline":{"points":"..."}}]}: a route straight through origin,
 * waypoints and destination in that order, as an encoded polyline. It finds no roads.
 */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServidorDirections {

    private HttpServer server;

    /** Listens on the loopback address; port 0 takes a free one. Returns the port. */
    public int iniciar(int porta) throws IOException {
        server = ServidorCtrack.servir(porta, "/maps/api/directions/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                responder(exchange);
            }
        });
        return server.getAddress().getPort();
    }

    public void parar() {
        server.stop(0);
    }

    private void responder(HttpExchange exchange) throws IOException {
        Map<String, String> parametros = parametros(exchange.getRequestURI().getRawQuery());
        List<String> pontos = new ArrayList<>();
        pontos.add(parametros.get("origin"));
        String waypoints = parametros.get("waypoints");
        if (waypoints != null && !waypoints.isEmpty()) {
            for (String waypoint : waypoints.split("\\|")) pontos.add(waypoint);
        }
        pontos.add(parametros.get("destination"));

        StringBuilder points = new StringBuilder();
        long latAnterior = 0, lngAnterior = 0;
        try {
            for (String ponto : pontos) {
                String[] latLng = ponto.split(",");
                long lat = Math.round(Double.parseDouble(latLng[0]) * 1e5);
                long lng = Math.round(Double.parseDouble(latLng[1]) * 1e5);
                codificar(lat - latAnterior, points);
                codificar(lng - lngAnterior, points);
                latAnterior = lat;
                lngAnterior = lng;
            }
        } catch (RuntimeException e) {
            JsonObject erro = new JsonObject();
            erro.addProperty("status", "INVALID_REQUEST");
            erro.addProperty("message", "origin, waypoints e destination são lat,lng.");
            ServidorCtrack.enviar(exchange, 400, erro);
            return;
        }

        JsonObject overviewPolyline = new JsonObject();
        overviewPolyline.addProperty("points", points.toString());
        JsonObject route = new JsonObject();
        route.add("overview_polyline", overviewPolyline);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject resposta = new JsonObject();
        resposta.add("routes", routes);
        resposta.addProperty("status", "OK");
        ServidorCtrack.enviar(exchange, 200, resposta);
    }

    /**
     * One value of an encoded polyline: the sign in the lowest bit, then chunks of 5 bits, low bits
     * first, each but the last marked with 0x20, each plus 63 to make it a printable character.
     */
    private static void codificar(long valor, StringBuilder saida) {
        valor = valor < 0 ? ~(valor << 1) : valor << 1;
        while (valor >= 0x20) {
            saida.append((char) ((0x20 | (valor & 0x1f)) + 63));
            valor >>= 5;
        }
        saida.append((char) (valor + 63));
    }

    private static Map<String, String> parametros(String query) throws UnsupportedEncodingException {
        Map<String, String> parametros = new HashMap<>();
        for (String par : (query == null ? "" : query).split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) parametros.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
        }
        return parametros;
    }

    /** Argument: the port. */
    public static void main(String[] args) throws IOException {
        new ServidorDirections().iniciar(Integer.parseInt(args[0]));
        System.out.println("Directions em http://localhost:" + args[0] + "/maps/api/directions/json");
    }
}
