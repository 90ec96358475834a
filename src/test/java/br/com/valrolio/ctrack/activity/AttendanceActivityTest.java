/*
 * Runs the attendance flow from the client list to the stored Atendimento. MainActivity starts
 * through Host. The test waits for the list, taps the third row and opens AttendanceActivity with
 * the intent that tap started. It then simulates a GPS fix, picks an operation and confirms.
 * Finally it checks the Atendimento row, the client's flags and the row's icon after the list
 * refreshes.
 */
package br.com.valrolio.ctrack.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.valrolio.ctrack.Host;
import br.com.valrolio.ctrack.R;
import br.com.valrolio.ctrack.aplication.CtrackApplication;
import br.com.valrolio.ctrack.model.Atendimento;
import br.com.valrolio.ctrack.model.Cliente;
import br.com.valrolio.ctrack.model.ClienteDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        // A new Host for each test resets the static preferences and route and starts fresh
        // servers.
        host = new Host();
    }

    @After
    public void tearDown() {
        // Stops the servers so each test's ports and threads do not carry over.
        host.parar();
    }

    @Test
    public void confirmaAtendimentoComOperacaoEscolhida() throws Exception {
        MainActivity main = host.iniciar();
        final RecyclerView lista = main.findViewById(R.id.recycler_view);
        Host.esperar(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Row index 2 is tapped below, so at least three rows must be laid out.
                return lista.getChildCount() > 2;
            }
        });

        // Opened as the list opens it: a tap on Padaria Estrela's row.
        lista.getChildAt(2).performClick();
        // Built from the intent the row's click started, so the activity gets exactly the extras
        // the list sends.
        AttendanceActivity activity = Robolectric.buildActivity(AttendanceActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Padaria Estrela", ((TextView) activity.findViewById(R.id.cliente_name)).getText().toString());

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-23.5617);
        location.setLongitude(-46.6559);
        // Reaches the LocationUpdatesService that Host registered as a listener. The idle call
        // then delivers its broadcast to AttendanceActivity.
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();

        ((Spinner) activity.findViewById(R.id.operation_type_spinner)).setSelection(2);
        activity.findViewById(R.id.confirm_visit_button).performClick();
        assertTrue(activity.isFinishing());

        List<Atendimento> atendimentos = CtrackApplication.getDaoSession().getAtendimentoDao().loadAll();
        assertEquals(1, atendimentos.size());
        Atendimento atendimento = atendimentos.get(0);
        assertEquals(Long.valueOf(2), atendimento.getIdCliente());
        assertEquals("3", atendimento.getOpcao());
        assertEquals("Operação 3", atendimento.getOperacao());
        assertEquals(-23.5617, atendimento.getLatitude(), 1e-9);
        assertEquals(-46.6559, atendimento.getLongitude(), 1e-9);

        // Clearing the session's entity cache makes the query read the client from the database
        // rather than returning a cached object.
        CtrackApplication.getDaoSession().clear();
        Cliente cliente = CtrackApplication.getDaoSession().getClienteDao().queryBuilder()
                .where(ClienteDao.Properties.Id.eq(2)).unique();
        assertTrue(cliente.getAtendido());
        assertNotNull(cliente.getDataAtendido());

        // Gives the main looper time for the list to redraw the row after the attendance was
        // saved.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(R.drawable.cliente_atendido,
                shadowOf(lista.getChildAt(2).findViewById(R.id.map_button).getBackground()).getCreatedFromResId());
    }
}
