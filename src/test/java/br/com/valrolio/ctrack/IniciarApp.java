package br.com.valrolio.ctrack;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.valrolio.ctrack.activity.MainActivity;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Starts the app in its host here, Robolectric: MainActivity opened as the launcher opens it,
 * against the stand-in servers, then prints what its two tabs show once the first sync and the
 * route are in. Left out of the test run; the README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        Host host = new Host();
        MainActivity activity = host.iniciar();
        final RecyclerView lista = activity.findViewById(R.id.recycler_view);
        Host.esperar(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !Host.mapa().getPolylines().isEmpty() && lista.getChildCount() == MainActivity.clientes.size();
            }
        });

        System.out.println("== Clientes");
        for (int i = 0; i < lista.getChildCount(); i++) {
            View linha = lista.getChildAt(i);
            System.out.println(texto(linha, R.id.name_cliente) + " | " + texto(linha, R.id.address_cliente) + " | "
                    + texto(linha, R.id.fone_cliente) + " | " + texto(linha, R.id.data_visita) + " " + texto(linha, R.id.hora_visita)
                    + " | " + texto(linha, R.id.data_atendiento) + " " + texto(linha, R.id.hora_atendimento));
        }
        System.out.println("== Mapa");
        for (Marker marker : Host.mapa().getMarkers()) {
            String icone = activity.getResources().getResourceEntryName(marker.getIcon().getResourceId());
            System.out.println(marker.getId() + " " + icone + " " + marker.getPosition() + (marker.getTitle() == null ? "" : " " + marker.getTitle()));
        }
        System.out.println("Rota: " + Host.mapa().getPolylines().get(0).getPoints().size() + " pontos");
        System.out.println(((TextView) activity.findViewById(R.id.speed)).getText() + " | "
                + ((TextView) activity.findViewById(R.id.iniciar_rota)).getText());
        host.parar();
    }

    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }
}
