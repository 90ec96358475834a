/*
 * Sends stored Rota rows, including those added by CheckLogNovoCliente after a new client is
 * saved, to the server one by one. The constructor begins a chain only when the static sicronizing
 * flag is clear; checkLogs serialises the first row, sendLogAPI posts it with the stored token,
 * and responseListener deletes that row and reloads the table for the next send.
 */
package br.com.valrolio.ctrack.sinc;

import android.app.Application;
import android.util.Log;

import br.com.valrolio.ctrack.api.Api;
import br.com.valrolio.ctrack.api.ApiCallback;
import br.com.valrolio.ctrack.api.Endpoint;
import br.com.valrolio.ctrack.aplication.CtrackApplication;
import br.com.valrolio.ctrack.model.DaoSession;
import br.com.valrolio.ctrack.model.Rota;
import br.com.valrolio.ctrack.model.RotaDao;
import br.com.valrolio.ctrack.util.AppSharedPreferences;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class CheckLogRota implements ApiCallback {

    private static final String TAG = "CheckLogRota";
    private static boolean sicronizing = false;
    private RotaDao logDao;
    private List<Rota> logs;
    private String jsonLog;
    private Api api;
    private Application application;

    public CheckLogRota(Application application) {
        if (!sicronizing) {
            sicronizing = true;
            this.application = application;

            DaoSession daoSession = CtrackApplication.getDaoSession();
            logDao = daoSession.getRotaDao();

            api = new Api(this);

            checkLogs();
        }
    }

    /**
     * synchronized locks on this instance only, while sicronizing is shared across all instances
     * of the class.
     */
    private synchronized void checkLogs() {
        logs = logDao.queryBuilder().list();
        Log.i(TAG, "checkLogs: " + logs.size());

        if (logs.size() > 0) {
            Gson gson = new Gson();
            jsonLog = gson.toJson(logs.get(0));
            sendLogAPI(Endpoint.ROTA(application), jsonLog);
        } else
            sicronizing = false;
    }

    /**
     * When offline, nothing is posted and the flag is cleared, so the rows wait for a later
     * LogService pass.
     */
    private void sendLogAPI(String endpoint, String jsonObject) {
        if (AppSharedPreferences.isConected(application)) {
            Log.i(TAG, "sendLogAPI: " + jsonObject);
            JSONObject js = new JSONObject();
            String token = AppSharedPreferences.getToken(application);
            try {
                js = new JSONObject(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            api.post(endpoint, token, js);
        } else
            sicronizing = false;
    }

    @Override
    public void responseListener(String response, String operation) {
        Log.i(TAG, "responseListener: " + response);
        // Deletes the row the server accepted before reloading, which is what moves the chain on
        // to the next row.
        logDao.delete(logs.get(0));
        logs.remove(0);
        checkLogs();
    }

    @Override
    public void erroListener(String error) {
        if (error != null) {
            Log.e(TAG, "onErrorResponse: " + error);
        }
        Log.e(TAG, "erroListener: LOG: " + jsonLog);
        sicronizing = false;
    }

}
