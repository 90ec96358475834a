/*
 * Tests SettingsActivity opened from MainActivity's settings menu item. It should show the current
 * server URL and store the precision and proximity choices as soon as the spinners change. On
 * confirm it stores the 3D and center-map switches, and the next sync must use the new URL. A
 * second ServidorCtrack loaded with the same data file lets the change of server be seen; setUp
 * starts it and tearDown stops it along with the Host.
 */
package br.com.valrolio.ctrack.activity;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import br.com.valrolio.ctrack.Host;
import br.com.valrolio.ctrack.R;
import br.com.valrolio.ctrack.util.AppSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import servidor.ServidorCtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Host host;
    private ServidorCtrack outroServidor;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        outroServidor = new ServidorCtrack("stubs/servidores/dados.json");
        outroServidor.iniciar(0);
    }

    @After
    public void tearDown() {
        host.parar();
        outroServidor.parar();
    }

    @Test
    public void guardaEscolhasEUrlDaProximaSincronizacao() throws Exception {
        MainActivity main = host.iniciar();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // The settings activity is built from the intent that the menu click started, because
        // Robolectric does not launch started activities on its own.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        EditText url = activity.findViewById(R.id.url);
        assertEquals(host.servidor.getUrl(), url.getText().toString());

        ((Spinner) activity.findViewById(R.id.precisao_spinner)).setSelection(2);
        ((Spinner) activity.findViewById(R.id.proximidade_spinner)).setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Spinner position 2 gives 100 for precision and 50 for proximity; both are stored by the
        // selection listeners after idling, before the confirm button is pressed.
        assertEquals(100, AppSharedPreferences.getPrecisao(activity));
        assertEquals(50, AppSharedPreferences.getProximidade(activity));

        ((Switch) activity.findViewById(R.id.vision_3d)).setChecked(true);
        ((Switch) activity.findViewById(R.id.center_map)).setChecked(true);
        url.setText(outroServidor.getUrl());
        activity.findViewById(R.id.confirm_settings_button).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(AppSharedPreferences.get3DVision(activity));
        assertTrue(AppSharedPreferences.getCenterMap(activity));

        // Only the new URL answers now.
        host.servidor.parar();
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(R.id.action_sinc);
        Host.esperar(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // No toast and five clients show that sync reached the second server; with the first one
        // stopped, the old URL would have produced an error toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(5, MainActivity.clientes.size());
    }
}
