/*
 * Tests the location updates path. Before a route is started, a location only updates the speed on
 * the map. After the route button is pressed and one update interval passes, a location is stored
 * as a Rastreamento. Any client within the proximity setting is then marked visited and given a
 * ClienteVisita record. The helper localizacao feeds locations through the location manager shadow
 * and idles the main looper, so listeners have finished before the asserts.
 */
package br.com.valrolio.ctrack.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import br.com.valrolio.ctrack.Host;
import br.com.valrolio.ctrack.R;
import br.com.valrolio.ctrack.activity.MainActivity;
import br.com.valrolio.ctrack.aplication.CtrackApplication;
import br.com.valrolio.ctrack.model.Cliente;
import br.com.valrolio.ctrack.model.ClienteVisita;
import br.com.valrolio.ctrack.model.DaoSession;
import br.com.valrolio.ctrack.model.Rastreamento;
import br.com.valrolio.ctrack.util.AppSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationUpdatesServiceTest {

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
    public void rotaIniciadaGuardaRastreamentoEVisitaOsProximos() throws Exception {
        final MainActivity activity = host.iniciar();
        Host.esperar(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainActivity.clientes.size() == 5;
            }
        });
        // The 50 m proximity decides which clients the visit check marks.
        AppSharedPreferences.setProximidade(activity, 50);
        DaoSession daoSession = CtrackApplication.getDaoSession();

        // Route stopped: the map hears of it, nothing is stored. Padaria Estrela is 20 m away.
        localizacao(-23.56150, -46.65600, 5f);
        // 5 m/s × 3.6 = 18 km/h.
        assertEquals("18 km/h", ((TextView) activity.findViewById(R.id.speed)).getText().toString());
        assertTrue(daoSession.getRastreamentoDao().loadAll().isEmpty());
        assertTrue(daoSession.getClienteVisitaDao().loadAll().isEmpty());

        activity.findViewById(R.id.iniciar_rota).performClick();
        // After starting the route, the looper clock advances by one service update interval so
        // the next location is taken up with the route active.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppSharedPreferences.UPDATE_INTERVAL_SERVICE));
        // This point is 0.0001 degrees (about 11 m) south of the first one.
        localizacao(-23.56160, -46.65600, 2f);

        List<Rastreamento> rastreamentos = daoSession.getRastreamentoDao().loadAll();
        assertEquals(1, rastreamentos.size());
        assertEquals(-23.56160, rastreamentos.get(0).getLatitude(), 1e-9);
        assertEquals(2.0, rastreamentos.get(0).getVelocidade(), 1e-9);
        List<ClienteVisita> visitas = daoSession.getClienteVisitaDao().loadAll();
        assertEquals(1, visitas.size());
        // Only client 2, Padaria Estrela, gets a new visit record.
        assertEquals(Long.valueOf(2), visitas.get(0).getIdCliente());

        // Clearing the session cache makes the next load read the stored visitado flags instead of
        // cached objects.
        daoSession.clear();
        for (Cliente cliente : daoSession.getClienteDao().loadAll()) {
            // Mercado Bom Preço and Farmácia Saúde came visited; the rest are farther than 50 m.
            long id = cliente.getId();
            assertEquals("cliente " + id, id == 2 || id == 3 || id == 4, cliente.getVisitado());
        }
        // Index 2 of the in-memory list carries the same visit date as the stored record.
        assertEquals(visitas.get(0).getData(), MainActivity.clientes.get(2).getDataVisitado());
    }

    /**
     * Stamps the location with the current elapsed time and idles the main looper, so the
     * listeners have run when it returns.
     */
    private void localizacao(double latitude, double longitude, float velocidade) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(velocidade);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
