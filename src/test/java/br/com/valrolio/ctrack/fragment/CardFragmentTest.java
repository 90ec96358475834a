/*
 * Tests the client list shown by the card fragment. After sync it lists the five clients in route
 * order, each with a status icon, phone, visit date and times. Clicking a row starts
 * AttendanceActivity, and clicking its map button switches to the map tab centered on that client.
 * A view holder bound twice checks that a row reused for an unvisited client loses the date left
 * by a visited one.
 */
package br.com.valrolio.ctrack.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.valrolio.ctrack.Host;
import br.com.valrolio.ctrack.R;
import br.com.valrolio.ctrack.activity.AttendanceActivity;
import br.com.valrolio.ctrack.activity.MainActivity;
import br.com.valrolio.ctrack.adapter.MyRecyclerViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardFragmentTest {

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
    public void listaMostraClientesEmOrdemEAbreAtendimentoOuMapa() throws Exception {
        MainActivity activity = host.iniciar();
        final RecyclerView lista = activity.findViewById(R.id.recycler_view);
        Host.esperar(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows exist only after sync fills the list, so the wait counts the five child
                // views.
                return lista.getChildCount() == 5;
            }
        });

        String[] nomes = {"Depósito Central", "Mercado Bom Preço", "Padaria Estrela", "Farmácia Saúde", "Depósito Central (volta)"};
        // The first and last rows are the depot and use the home icon; the others show visited,
        // not visited and attended status.
        int[] icones = {R.drawable.home, R.drawable.cliente_visitado, R.drawable.cliente_nao_visitado, R.drawable.cliente_atendido, R.drawable.home};
        for (int i = 0; i < 5; i++) {
            assertEquals(nomes[i], texto(lista.getChildAt(i), R.id.name_cliente));
            assertEquals(icones[i], shadowOf(lista.getChildAt(i).findViewById(R.id.map_button).getBackground()).getCreatedFromResId());
        }
        View mercado = lista.getChildAt(1);
        // Phone, date and time are shown with their labels in front of the values.
        assertEquals("Contato: (11)97777-1234", texto(mercado, R.id.fone_cliente));
        assertEquals("Data: 2026-12-01", texto(mercado, R.id.data_visita));
        assertEquals("Hora: 09:15:00", texto(mercado, R.id.hora_visita));
        assertEquals("Hora: 10:20:00", texto(lista.getChildAt(3), R.id.hora_atendimento));

        // A row bound again to a client that was not visited shows no date.
        MyRecyclerViewAdapter adapter = (MyRecyclerViewAdapter) lista.getAdapter();
        // A holder made directly from the adapter is bound first to the visited Mercado, then to
        // the unvisited Padaria; if the second bind left the date alone, Mercado's date would
        // remain.
        MyRecyclerViewAdapter.DataObjectHolder linha = adapter.onCreateViewHolder(lista, 0);
        adapter.onBindViewHolder(linha, 1);
        adapter.onBindViewHolder(linha, 2);
        assertEquals("", texto(linha.itemView, R.id.data_visita));

        mercado.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AttendanceActivity.class.getName(), intent.getComponent().getClassName());
        // The row's position reaches AttendanceActivity as a string extra, not an int.
        assertEquals("1", intent.getStringExtra("position"));

        lista.getChildAt(3).findViewById(R.id.map_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The map button moves the ViewPager to the MAP page and the camera to the latitude of the
        // client in row 3.
        assertEquals(MainActivity.MAP, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(-23.575, Host.mapa().getCameraPosition().target.latitude, 1e-9);
    }

    /**
     * Reads the text of the TextView with the given id inside a row.
     */
    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }
}
