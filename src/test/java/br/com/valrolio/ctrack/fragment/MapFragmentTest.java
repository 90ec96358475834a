/*
 * Tests the map fragment once the route is drawn. It covers client markers with status icons and
 * titles, an info window opening AttendanceActivity, and the speed label and camera following a
 * location when center-map and 3D are on. It also covers the long-click flow that saves a client
 * only when its form is complete, and the start/stop route button. setUp starts the Host and waits
 * for the first polyline, so every test begins with sync done and the route drawn.
 */
package br.com.valrolio.ctrack.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import br.com.valrolio.ctrack.Host;
import br.com.valrolio.ctrack.R;
import br.com.valrolio.ctrack.activity.AttendanceActivity;
import br.com.valrolio.ctrack.activity.MainActivity;
import br.com.valrolio.ctrack.aplication.CtrackApplication;
import br.com.valrolio.ctrack.model.Cliente;
import br.com.valrolio.ctrack.model.ClienteDao;
import br.com.valrolio.ctrack.util.AppSharedPreferences;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

    private Host host;
    /**
     * Kept from setUp so each test can reach the views and preferences of the running activity.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        activity = host.iniciar();
        // Synced, and the route in.
        Host.esperar(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !Host.mapa().getPolylines().isEmpty();
            }
        });
    }

    @After
    public void tearDown() {
        host.parar();
    }

    @Test
    public void marcadoresDosClientesAbremAtendimento() throws Exception {
        // The five client markers are expected at the start of the marker list, in route order,
        // with the arrows held separately.
        List<Marker> marcadores = Host.mapa().getMarkers();
        int[] icones = {R.drawable.home, R.drawable.cliente_visitado, R.drawable.cliente_nao_visitado, R.drawable.cliente_atendido, R.drawable.home};
        for (int i = 0; i < 5; i++) {
            assertEquals(icones[i], marcadores.get(i).getIcon().getResourceId());
        }
        assertEquals("3 - Padaria Estrela", marcadores.get(2).getTitle());
        assertEquals(4, Host.marcadores(R.drawable.triangle).size());

        // Clicking the info window passes that marker's list position, 2, as the position extra.
        Host.mapa().clickInfoWindow(marcadores.get(2));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AttendanceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("position"));
    }

    @Test
    public void localizacaoMostraVelocidadeESegueCamera() throws Exception {
        AppSharedPreferences.setCenterMap(activity, true);
        AppSharedPreferences.set3DVision(activity, true);

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-23.5600);
        location.setLongitude(-46.6500);
        // Speed is given in metres per second: 2.9 × 3.6 = 10.44 km/h, shown rounded as 10 km/h.
        location.setSpeed(2.9f);
        location.setBearing(90);
        // The location is pushed through the location manager shadow, and the main looper is idled
        // so the listener runs before the checks.
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("10 km/h", ((TextView) activity.findViewById(R.id.speed)).getText().toString());
        CameraPosition camera = Host.mapa().getCameraPosition();
        assertEquals(-23.5600, camera.target.latitude, 1e-9);
        // With center-map and 3D both on, the camera goes to the location at zoom 18 and tilt 75,
        // turned to the location's bearing of 90.
        assertEquals(18f, camera.zoom, 0);
        assertEquals(75f, camera.tilt, 0);
        assertEquals(90f, camera.bearing, 0);
    }

    @Test
    public void novoClienteSoComDadosCompletos() throws Exception {
        LatLng ponto = new LatLng(-23.5700, -46.6450);
        // A long click on the map asks whether to save a new client at that point.
        Host.mapa().longClick(ponto);
        AlertDialog pergunta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deseja salvar um novo cliente?", ((TextView) pergunta.findViewById(android.R.id.message)).getText().toString());
        pergunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog formulario = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) formulario.findViewById(R.id.name_cliente)).setText("Bazar Novo");
        ((EditText) formulario.findViewById(R.id.endereco_cliente)).setText("Rua Nova, 10");
        EditText telefone = formulario.findViewById(R.id.tel1_cliente);
        // With only seven digits the phone is incomplete, so saving shows a toast and the form
        // stays open.
        telefone.setText("1198765");
        Button salvar = formulario.getButton(AlertDialog.BUTTON_POSITIVE);
        salvar.performClick();
        assertEquals("Cliente com dados incompletos.", ShadowToast.getTextOfLatestToast());
        assertTrue(formulario.isShowing());

        telefone.setText("11987654321");
        // The phone field formats eleven digits as (DD)NNNNN-NNNN as they are entered.
        assertEquals("(11)98765-4321", telefone.getText().toString());
        ((CheckBox) formulario.findViewById(R.id.add_cliente_rota)).setChecked(true);
        // The marker count before saving is the index where the new client's marker is expected.
        int marcadores = Host.mapa().getMarkers().size();
        salvar.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(formulario.isShowing());
        // A client created on the device is stored with id -1 until it is sent to the server.
        Cliente novo = CtrackApplication.getDaoSession().getClienteDao().queryBuilder()
                .where(ClienteDao.Properties.Id.eq(-1)).unique();
        assertEquals("Bazar Novo", novo.getNome());
        assertEquals("(11)98765-4321", novo.getTelefone1());
        assertTrue(novo.getAddRota());
        List<Marker> depois = Host.mapa().getMarkers();
        assertEquals(marcadores + 1, depois.size());
        assertEquals(-23.5700, depois.get(marcadores).getPosition().latitude, 1e-9);

        // Its info window opens its attendance.
        Host.mapa().clickInfoWindow(depois.get(marcadores));
        // The new client's marker opens position 5, right after the five synced clients.
        assertEquals("5", shadowOf(activity).getNextStartedActivity().getStringExtra("position"));
    }

    @Test
    public void botaoIniciaEParaRota() {
        Button botao = activity.findViewById(R.id.iniciar_rota);
        assertEquals("Iniciar Rota", botao.getText().toString());

        botao.performClick();
        assertEquals("Parar rota em andamento", botao.getText().toString());
        assertEquals(R.drawable.button_shape2, shadowOf(botao.getBackground()).getCreatedFromResId());
        // Starting the route sets the StartScaning preference and the pressed button shape; a
        // second click reverts the text, the shape and the preference.
        assertTrue(AppSharedPreferences.getStartScaning(activity));

        botao.performClick();
        assertEquals("Iniciar Rota", botao.getText().toString());
        assertEquals(R.drawable.button_shape, shadowOf(botao.getBackground()).getCreatedFromResId());
        assertFalse(AppSharedPreferences.getStartScaning(activity));
    }
}
