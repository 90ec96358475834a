/*
 * Runs a polling loop on the IntentService worker thread: each pass sleeps for
 * AppSharedPreferences.UPDATE_INTERVAL_SERVICE and, when the device reports a connection, creates
 * the five CheckLog senders, which each upload their pending rows. onDestroy clears the volatile
 * flag the loop checks, so the loop stops at the start of its next pass.
 */
package br.com.valrolio.ctrack.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.valrolio.ctrack.sinc.CheckLogAtendimento;
import br.com.valrolio.ctrack.sinc.CheckLogClienteVisita;
import br.com.valrolio.ctrack.sinc.CheckLogNovoCliente;
import br.com.valrolio.ctrack.sinc.CheckLogRastreamento;
import br.com.valrolio.ctrack.sinc.CheckLogRota;
import br.com.valrolio.ctrack.util.AppSharedPreferences;

public class LogService extends IntentService {

    public static final String TAG = "LogService";

    private volatile boolean SERVICE_ON = true;

    public LogService() {
        super("LogService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        while (SERVICE_ON) {
            try {

                Log.i(TAG,"Aguardando 5000ms");
                Thread.sleep(AppSharedPreferences.UPDATE_INTERVAL_SERVICE);

                if(AppSharedPreferences.isConected(this)){

                    Log.i(TAG, "Service check logs");
                    // Each constructor starts its own send chain; one whose earlier chain is still
                    // running returns without doing anything.
                    new CheckLogRastreamento(getApplication());
                    new CheckLogAtendimento(getApplication());
                    new CheckLogClienteVisita(getApplication());
                    new CheckLogNovoCliente(getApplication());
                    new CheckLogRota(getApplication());

                }

            } catch (InterruptedException e) {
                // Restores the interrupt status; the loop itself only ends through SERVICE_ON.
                Thread.currentThread().interrupt();
            }

        }
    }

    @Override
    public void onDestroy() {
        SERVICE_ON = false;
        super.onDestroy();
    }
}
