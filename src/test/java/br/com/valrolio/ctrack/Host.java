package br.com.valrolio.ctrack;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import br.com.valrolio.ctrack.activity.MainActivity;
import br.com.valrolio.ctrack.aplication.CtrackApplication;
import br.com.valrolio.ctrack.fragment.MapFragment;
import br.com.valrolio.ctrack.service.LocationUpdatesService;
import br.com.valrolio.ctrack.util.AppSharedPreferences;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import servidor.ServidorCtrack;
import servidor.ServidorDirections;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for a run under Robolectric, as a phone would: the stand-in servers on free
 * loopback ports with the app's URL setting pointed at the company one, the Directions host's
 * requests sent to its stand-in, the location permissions granted, and LocationUpdatesService
 * built and registered for MainActivity to bind.
 */
public class Host {

    private static final String DIRECTIONS = "https://maps.googleapis.com/";

    public final Application app = RuntimeEnvironment.getApplication();
    public final ServidorCtrack servidor;
    public final ServidorDirections directions = new ServidorDirections();
    public final LocationUpdatesService localizacao;
    /** A Directions request whose URL holds this is sent half a second late. */
    public volatile String atrasar;

    public Host() throws Exception {
        this("stubs/servidores/dados.json");
    }

    /** With the company server's first clients and route entries read from this data file. */
    public Host(String dados) throws Exception {
        // AppSharedPreferences keeps the first preferences it opened, and MainActivity the last
        // route: a run starts on its own.
        estatico(AppSharedPreferences.class, "sharedPreferences", null);
        MainActivity.decodePoly = new ArrayList<>();

        servidor = new ServidorCtrack(dados);
        servidor.iniciar(0);
        AppSharedPreferences.setUrl(app, servidor.getUrl());

        final int portaDirections = directions.iniciar(0);
        estatico(CtrackApplication.class, "queue", Volley.newRequestQueue(app, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String url) {
                if (!url.startsWith(DIRECTIONS)) return url;
                if (atrasar != null && url.contains(atrasar)) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return "http://localhost:" + portaDirections + "/" + url.substring(DIRECTIONS.length()).replace("|", "%7C");
            }
        })));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        localizacao = Robolectric.setupService(LocationUpdatesService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationUpdatesService.class), localizacao.onBind(null));
    }

    /** Opens MainActivity as the launcher does and lets its first sync go out. */
    public MainActivity iniciar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    public void parar() {
        servidor.parar();
        directions.parar();
    }

    /**
     * Runs the main looper, its clock moving on so that views are laid out, until the condition
     * holds: the servers answer on Volley's threads.
     */
    public static void esperar(Callable<Boolean> condicao) throws Exception {
        long limite = System.currentTimeMillis() + 20000;
        while (!condicao.call()) {
            if (System.currentTimeMillis() > limite) throw new AssertionError("Tempo esgotado");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The map that MapFragment draws on. */
    public static GoogleMap mapa() throws Exception {
        Field field = MapFragment.class.getDeclaredField("googleMap");
        field.setAccessible(true);
        return (GoogleMap) field.get(null);
    }

    /** The markers on the map that show this drawable, in the order they were added. */
    public static List<Marker> marcadores(int icone) throws Exception {
        List<Marker> marcadores = new ArrayList<>();
        for (Marker marker : mapa().getMarkers()) {
            if (marker.getIcon().getResourceId() == icone) marcadores.add(marker);
        }
        return marcadores;
    }

    private static void estatico(Class<?> classe, String campo, Object valor) throws Exception {
        Field field = classe.getDeclaredField(campo);
        field.setAccessible(true);
        field.set(null, valor);
    }
}
