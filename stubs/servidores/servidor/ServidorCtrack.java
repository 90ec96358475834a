/*
 * Stand-in for the app's company server, the one at the base URL in the settings, for runs on this
 * machine. It answers the paths that Endpoint builds, under /api/, keeps in memory what the app
 * sends, and reads its first clients and route entries from a JSON data file:
 * {"clientes": [Cliente, ...], "rotas": [{"idCliente", "idMotorista", "data"}, ...]}.
 * Every answer is JSON; an error carries {"message": "..."}, the body the app shows.
 */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class ServidorCtrack {

    /** The records the app posts, by the path it posts them to. */
    private static final String[] TIPOS = {"rota", "atendimento", "visita", "rastreamento"};

    private final Map<Long, JsonObject> clientes = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> registros = new HashMap<>();
    private HttpServer server;

    public ServidorCtrack(String arquivoDados) throws IOException {
        String texto = new String(Files.readAllBytes(Paths.get(arquivoDados)), StandardCharsets.UTF_8);
        JsonObject dados = JsonParser.parseString(texto).getAsJsonObject();
        for (String tipo : TIPOS) registros.put(tipo, new ArrayList<JsonObject>());
        for (JsonElement cliente : dados.getAsJsonArray("clientes")) {
            clientes.put(cliente.getAsJsonObject().get("id").getAsLong(), cliente.getAsJsonObject());
        }
        for (JsonElement rota : dados.getAsJsonArray("rotas")) registros.get("rota").add(rota.getAsJsonObject());
    }

    /** Listens on the loopback address; port 0 takes a free one. Returns the port. */
    public int iniciar(int porta) throws IOException {
        server = servir(porta, "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                responder(exchange);
            }
        });
        return server.getAddress().getPort();
    }

    /** An HTTP server on the loopback address that hands the requests under caminho to handler. */
    static HttpServer servir(int porta, String caminho, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        server.createContext(caminho, handler);
        server.start();
        return server;
    }

    public void parar() {
        server.stop(0);
    }

    /** The base URL to put in the app's settings. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/api/";
    }

    public synchronized JsonObject getCliente(long id) {
        return clientes.get(id);
    }

    public synchronized List<JsonObject> getRegistros(String tipo) {
        return new ArrayList<>(registros.get(tipo));
    }

    private synchronized void responder(HttpExchange exchange) throws IOException {
        String metodo = exchange.getRequestMethod();
        String caminho = exchange.getRequestURI().getPath();
        String[] partes = caminho.replaceFirst("^/api/", "").split("/");
        Scanner leitor = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String corpo = leitor.hasNext() ? leitor.next() : "";

        if (!caminho.startsWith("/api/")) {
            enviar(exchange, 404, erro("Caminho desconhecido: " + caminho));
        } else if (metodo.equals("GET") && partes.length == 3 && partes[0].equals("cliente") && partes[1].equals("rota")) {
            enviar(exchange, 200, clientesDaRota(partes[2]));
        } else if (metodo.equals("POST") && partes.length == 1 && (partes[0].equals("cliente") || registros.containsKey(partes[0]))) {
            JsonObject registro;
            try {
                registro = JsonParser.parseString(corpo).getAsJsonObject();
            } catch (RuntimeException e) {
                enviar(exchange, 400, erro("Corpo não é um objeto JSON."));
                return;
            }
            enviar(exchange, 200, guardar(partes[0], registro));
        } else {
            enviar(exchange, 404, erro("Caminho desconhecido: " + metodo + " " + caminho));
        }
    }

    /** The clients that have a route entry for this driver, in the order of the entries. */
    private JsonElement clientesDaRota(String idMotorista) {
        JsonArray resposta = new JsonArray();
        for (JsonObject rota : registros.get("rota")) {
            JsonObject cliente = clientes.get(rota.get("idCliente").getAsLong());
            if (rota.get("idMotorista").getAsString().equals(idMotorista) && cliente != null && !resposta.contains(cliente)) {
                resposta.add(cliente);
            }
        }
        return resposta;
    }

    /**
     * A new client gets the next id and is answered with it. An attendance or a visit marks its
     * client attended or visited with its date, so the next sync keeps that state.
     */
    private JsonElement guardar(String tipo, JsonObject registro) {
        if (tipo.equals("cliente")) {
            long id = 1;
            for (long existente : clientes.keySet()) id = Math.max(id, existente + 1);
            registro.addProperty("id", id);
            clientes.put(id, registro);
            return registro;
        }

        registros.get(tipo).add(registro);
        JsonObject cliente = registro.has("idCliente") ? clientes.get(registro.get("idCliente").getAsLong()) : null;
        if (cliente != null && tipo.equals("atendimento")) {
            cliente.addProperty("atendido", true);
            cliente.add("dataAtendido", registro.get("data"));
        }
        if (cliente != null && tipo.equals("visita")) {
            cliente.addProperty("visitado", true);
            cliente.add("dataVisitado", registro.get("data"));
        }
        return registro;
    }

    private static JsonObject erro(String mensagem) {
        JsonObject erro = new JsonObject();
        erro.addProperty("message", mensagem);
        return erro;
    }

    static void enviar(HttpExchange exchange, int status, JsonElement resposta) throws IOException {
        byte[] bytes = resposta.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream saida = exchange.getResponseBody();
        saida.write(bytes);
        saida.close();
    }

    /** Arguments: the data file and the port. */
    public static void main(String[] args) throws IOException {
        ServidorCtrack servidor = new ServidorCtrack(args[0]);
        servidor.iniciar(Integer.parseInt(args[1]));
        System.out.println("Servidor em " + servidor.getUrl());
    }
}
