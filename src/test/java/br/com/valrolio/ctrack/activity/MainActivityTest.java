/*
 * Robolectric tests that start MainActivity through a fresh Host and check its startup, the client
 * synchronization and its error toasts, the route polyline with its heading arrows, the visit and
 * attendance filters, and the exit dialog. At startup the tests expect tabs, filter spinners, menu
 * items, a started LogService and one bound service connection. setUp builds the Host and tearDown
 * stops it, so server and app state do not carry over between tests. Most waits go through
 * Host.esperar with a condition. esperarSincronizacao instead waits for the latest dialog to
 * close, so it must follow the action that opened the sync dialog.
 */
package br.com.valrolio.ctrack.activity;

import android.app.Dialog;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.valrolio.ctrack.Host;
import br.com.valrolio.ctrack.R;
import br.com.valrolio.ctrack.api.Endpoint;
import br.com.valrolio.ctrack.aplication.CtrackApplication;
import br.com.valrolio.ctrack.model.Cliente;
import br.com.valrolio.ctrack.model.ClienteDao;
import br.com.valrolio.ctrack.service.LogService;
import br.com.valrolio.ctrack.util.AppSharedPreferences;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Built anew for each test; its servidor and app are used for URLs, shadows and server state.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.parar();
    }

    @Test
    public void iniciaComAbasFiltrosEServicos() throws Exception {
        MainActivity activity = host.iniciar();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Clientes", tabs.getTabAt(0).getText());
        assertEquals("Mapa", tabs.getTabAt(1).getText());
        assertEquals(3, ((Spinner) activity.findViewById(R.id.cliente_visita)).getAdapter().getCount());
        assertEquals(3, ((Spinner) activity.findViewById(R.id.cliente_atendimento)).getAdapter().getCount());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_sinc));
        assertNotNull(toolbar.getMenu().findItem(R.id.action_settings));

        // LogService start and the single bound connection are checked on the application shadow,
        // not on the activity.
        assertEquals(LogService.class.getName(), shadowOf(host.app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowOf(host.app).getBoundServiceConnections().size());
        // Clients arrive asynchronously after startup, so the test waits for the five clients of
        // the server's data rather than asserting at once.
        Host.esperar(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainActivity.clientes.size() == 5;
            }
        });
    }

    @Test
    public void sincronizacaoSubstituiClientesLocais() throws Exception {
        // A local client with id 99, which the server does not send, shows that synchronization
        // replaces the local table instead of merging into it.
        Cliente antigo = new Cliente();
        antigo.setId(99L);
        antigo.setNome("Antigo");
        CtrackApplication.getDaoSession().getClienteDao().insert(antigo);

        host.iniciar();
        esperarSincronizacao();

        List<Long> ids = new ArrayList<>();
        for (Cliente cliente : CtrackApplication.getDaoSession().getClienteDao().loadAll()) ids.add(cliente.getId());
        assertEquals(5, ids.size());
        assertFalse(ids.contains(99L));
        // After sync, the in-memory list starts with the depot client.
        assertEquals("Depósito Central", MainActivity.clientes.get(0).getNome());
    }

    @Test
    public void sincronizacaoComFalhaAvisaEFechaDialogo() throws Exception {
        MainActivity activity = host.iniciar();
        esperarSincronizacao();

        // An error body with a message is shown as it is.
        AppSharedPreferences.setUrl(activity, host.servidor.getUrl().replace("/api/", "/outro/"));
        // The sync menu item uses the URL stored in preferences, so pointing it at an unknown path
        // makes the server answer with an error body whose message becomes the toast.
        shadowOf(activity).clickMenuItem(R.id.action_sinc);
        esperarSincronizacao();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Caminho desconhecido"));

        // A body that is no client list is an error body too, and the clients stay.
        activity.responseListener("{\"message\":\"Motorista sem rota\"}", Endpoint.CLIENTE_ROTA(activity) + 0);
        // The listener is called directly with the client-route endpoint plus 0 appended, so this
        // error body takes the same path as a real route answer.
        assertEquals("Motorista sem rota", ShadowToast.getTextOfLatestToast());
        assertEquals(5, MainActivity.clientes.size());

        // No server at all.
        host.servidor.parar();
        // The stopped server's URL is stored again, so the request finds nothing listening and the
        // generic failure toast is shown.
        AppSharedPreferences.setUrl(activity, host.servidor.getUrl());
        shadowOf(activity).clickMenuItem(R.id.action_sinc);
        esperarSincronizacao();
        assertEquals("Erro ao sincronizar.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotaVaziaSoFechaDialogo() throws Exception {
        // For driver 7 the server returns an empty route, so sync leaves no clients and no decoded
        // polyline points.
        AppSharedPreferences.setIdMotorista(host.app, 7L);
        host.iniciar();
        esperarSincronizacao();

        assertTrue(MainActivity.clientes.isEmpty());
        assertTrue(MainActivity.decodePoly.isEmpty());
    }

    @Test
    public void rotaDesenhadaPelosClientesEmOrdem() throws Exception {
        host.iniciar();
        // The route is drawn asynchronously after sync, so the test waits for the first polyline
        // to appear.
        Host.esperar(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !Host.mapa().getPolylines().isEmpty();
            }
        });

        Polyline rota = Host.mapa().getPolylines().get(0);
        assertEquals(5, rota.getPoints().size());
        for (int i = 0; i < 5; i++) {
            // Each point matches the client at the same index within 1e-5 degrees, so the line
            // joins the clients in list order.
            assertEquals(MainActivity.clientes.get(i).getLatitude(), rota.getPoints().get(i).latitude, 1e-5);
            assertEquals(MainActivity.clientes.get(i).getLongitude(), rota.getPoints().get(i).longitude, 1e-5);
        }
        assertEquals(android.graphics.Color.RED, rota.getColor());

        // One arrow at the middle of each segment, turned to its heading.
        List<Marker> setas = Host.marcadores(R.drawable.triangle);
        // Five points form four segments, so four arrows.
        assertEquals(4, setas.size());
        LatLng meio = setas.get(0).getPosition();
        // The arrow sits at the plain average of the segment's two endpoints, within 1e-4 degrees.
        assertEquals((rota.getPoints().get(0).latitude + rota.getPoints().get(1).latitude) / 2, meio.latitude, 1e-4);
        assertEquals((rota.getPoints().get(0).longitude + rota.getPoints().get(1).longitude) / 2, meio.longitude, 1e-4);
        assertTrue(setas.get(0).isFlat());
        // Client 1 to client 3 runs west and a little south.
        assertEquals(-101.5, setas.get(0).getRotation(), 1);
    }

    @Test
    public void rotaDeVinteECincoClientesEmDoisTrechos() throws Exception {
        // The default Host is stopped and replaced by one that serves a generated data file of 25
        // clients.
        host.parar();
        StringBuilder clientes = new StringBuilder();
        StringBuilder rotas = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            String separador = i == 1 ? "" : ",";
            // Client i is at latitude -23.5 - i/1000 on one longitude: client 1 at -23.501 and
            // client 25 at -23.525, each 0.001 degrees south of the one before.
            clientes.append(separador).append("{\"id\":").append(i).append(",\"nome\":\"C").append(i)
                    .append("\",\"ordem\":").append(i).append(",\"latitude\":").append(-23.5 - i / 1000.0).append(",\"longitude\":-46.6}");
            // Every client is on the route of driver 0.
            rotas.append(separador).append("{\"idCliente\":").append(i).append(",\"idMotorista\":0}");
        }
        File dados = File.createTempFile("dados", ".json");
        Files.write(dados.toPath(), ("{\"clientes\":[" + clientes + "],\"rotas\":[" + rotas + "]}").getBytes("UTF-8"));
        host = new Host(dados.getPath());

        // The first part's answer comes in after the second's.
        host.atrasar = "origin=-23.501,";
        // The delayed request is the one whose origin is client 1's latitude, -23.501, which
        // starts the first part.
        host.iniciar();
        // Clients 0 to 20, then 20 to 24: drawn once, when both have arrived, in their order.
        Host.esperar(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !Host.mapa().getPolylines().isEmpty();
            }
        });
        List<LatLng> pontos = Host.mapa().getPolylines().get(0).getPoints();
        // The first part holds 21 points (indexes 0 to 20) and the second 5 (20 to 24), so there
        // are 26 points. Index 20 appears twice, which leaves 25 distinct latitudes once they are
        // rounded to thousandths.
        assertEquals(26, pontos.size());
        Set<Long> latitudes = new HashSet<>();
        for (LatLng ponto : pontos) latitudes.add(Math.round(ponto.latitude * 1000));
        assertEquals(25, latitudes.size());
        // Latitudes that never increase show that the parts were joined in request order despite
        // the delay.
        for (int i = 1; i < pontos.size(); i++) assertTrue(pontos.get(i).latitude <= pontos.get(i - 1).latitude);
        // One arrow for each consecutive pair among the 26 points gives 25.
        assertEquals(25, Host.marcadores(R.drawable.triangle).size());
    }

    @Test
    public void filtrosEscolhemClientesEmOrdem() throws Exception {
        MainActivity activity = host.iniciar();
        esperarSincronizacao();
        Spinner visita = activity.findViewById(R.id.cliente_visita);
        Spinner atendimento = activity.findViewById(R.id.cliente_atendimento);

        // Positions: 0 all, 1 done, 2 not done. Client ids by Ordem: 1, 3, 2, 4, 5; 3 and 4 are
        // visited, 4 is attended.
        String[][] esperados = {
                {"1 3 2 4 5", "4", "1 3 2 5"},
                {"3 4", "4", "3"},
                {"1 2 5", "", "1 2 5"}};
        // Each of the nine combinations is selected, and the main looper is idled so the selection
        // listeners refilter the list before it is read.
        for (int v = 0; v < 3; v++) {
            for (int a = 0; a < 3; a++) {
                visita.setSelection(v);
                atendimento.setSelection(a);
                shadowOf(Looper.getMainLooper()).idle();
                StringBuilder ids = new StringBuilder();
                for (Cliente cliente : MainActivity.clientes) ids.append(ids.length() == 0 ? "" : " ").append(cliente.getId());
                assertEquals("visita " + v + ", atendimento " + a, esperados[v][a], ids.toString());
            }
        }
    }

    @Test
    public void sairPerguntaEParaLocalizacao() throws Exception {
        MainActivity activity = host.iniciar();
        esperarSincronizacao();
        LocationManager locationManager = (LocationManager) host.app.getSystemService(android.content.Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());

        // The first back press is answered No and the activity keeps running; the second is
        // answered Yes.
        activity.onBackPressed();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deseja sair?", ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());
        dialogo.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Confirming exit also removes the one location listener registered at startup.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    /**
     * Captures the latest dialog when called and waits until it is no longer showing.
     */
    private static void esperarSincronizacao() throws Exception {
        final Dialog dialogo = ShadowDialog.getLatestDialog();
        Host.esperar(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialogo.isShowing();
            }
        });
    }
}
