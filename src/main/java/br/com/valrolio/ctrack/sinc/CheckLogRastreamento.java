/*
 * Drains the Rastreamento table to the server, posting one row per request together with the
 * stored token and deleting it after a successful reply. Each reply leads back into checkLogs, so
 * a backlog of five rows takes five round trips in one run; the run ends when the table is empty,
 * the device is offline or a request fails, and then the static sicronizing flag is cleared so a
 * later instance can start again.
 */
package br.com.valrolio.ctrack.sinc;

import android.app.Application;
import android.util.Log;

import br.com.valrolio.ctrack.api.Api;
import br.com.valrolio.ctrack.api.ApiCallback;
import br.com.valrolio.ctrack.api.Endpoint;
import br.com.valrolio.ctrack.aplication.CtrackApplication;
import br.com.valrolio.ctrack.model.DaoSession;
import br.com.valrolio.ctrack.model.Rastreamento;
import br.com.valrolio.ctrack.model.RastreamentoDao;
import br.com.valrolio.ctrack.util.AppSharedPreferences;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class CheckLogRastreamento implements ApiCallback {

    private static final String TAG = "CheckLogRastreamento";
    /**
     * Static, so it is shared by every instance of this class and keeps the LogService loop from
     * starting a second chain before the first finishes.
     */
    private static boolean sicronizing = false;
    private RastreamentoDao logDao;
    private List<Rastreamento> logs;
    private String jsonLog;
    private Api api;
    private Application application;

    public CheckLogRastreamento(Application application) {
        if (!sicronizing) {
            sicronizing = true;
            this.application = application;

            DaoSession daoSession = CtrackApplication.getDaoSession();
            logDao = daoSession.getRastreamentoDao();

            api = new Api(this);

            checkLogs();
        }
    }

    private synchronized void checkLogs() {
        logs = logDao.queryBuilder().list();
        Log.i(TAG, "checkLogs: " + logs.size());

        if (logs.size() > 0) {
            Gson gson = new Gson();
            jsonLog = gson.toJson(logs.get(0));
            sendLogAPI(Endpoint.RASTREAMENTO(application), jsonLog);
        } else
            sicronizing = false;
    }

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
        logDao.delete(logs.get(0));
        logs.remove(0);
        checkLogs();
    }

    @Override
    public void erroListener(String error) {
        if (error != null) {
            Log.e(TAG, "onErrorResponse: " + error);
        }
        // The row that failed stays in the table, so the next run starts by sending it again.
        Log.e(TAG, "erroListener: LOG: " + jsonLog);
        sicronizing = false;
    }

}
