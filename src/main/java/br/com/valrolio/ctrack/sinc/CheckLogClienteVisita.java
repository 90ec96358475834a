/*
 * Sends pending ClienteVisita rows to the server in a chain of single requests: checkLogs loads
 * the table and serialises the first row with Gson, sendLogAPI posts it, and responseListener
 * deletes the sent row before loading again. The static sicronizing flag makes a new instance a
 * no-op while a chain is running, and the chain clears it when the table is empty, the device is
 * offline or the server reports an error.
 */
package br.com.valrolio.ctrack.sinc;

import android.app.Application;
import android.util.Log;

import br.com.valrolio.ctrack.api.Api;
import br.com.valrolio.ctrack.api.ApiCallback;
import br.com.valrolio.ctrack.api.Endpoint;
import br.com.valrolio.ctrack.aplication.CtrackApplication;
import br.com.valrolio.ctrack.model.ClienteVisita;
import br.com.valrolio.ctrack.model.ClienteVisitaDao;
import br.com.valrolio.ctrack.model.DaoSession;
import br.com.valrolio.ctrack.util.AppSharedPreferences;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class CheckLogClienteVisita implements ApiCallback {

    private static final String TAG = "CheckLogClienteVisita";
    private static boolean sicronizing = false;
    private ClienteVisitaDao clienteVisitaDao;
    private List<ClienteVisita> logs;
    private String jsonLog;
    private Api api;
    private Application application;

    public CheckLogClienteVisita(Application application) {
        if (!sicronizing) {
            sicronizing = true;
            this.application = application;

            DaoSession daoSession = CtrackApplication.getDaoSession();
            clienteVisitaDao = daoSession.getClienteVisitaDao();

            api = new Api(this);

            checkLogs();
        }
    }

    private synchronized void checkLogs() {
        // Reloading the whole table each time means the row sent is always the first one the query
        // returns; with three rows A, B, C, success on A deletes it and the next call sends B.
        logs = clienteVisitaDao.queryBuilder().list();
        Log.i(TAG, "checkLogs: " + logs.size());

        if (logs.size() > 0) {
            Gson gson = new Gson();
            jsonLog = gson.toJson(logs.get(0));
            sendLogAPI(Endpoint.getClienteVisita(application), jsonLog);
        } else
            sicronizing = false;
    }

    private void sendLogAPI(String endpoint, String jsonObject) {
        if (AppSharedPreferences.isConected(application)) {
            Log.i(TAG, "sendLogAPI: " + jsonObject);
            // If the Gson text fails to parse, the empty object built here is what gets posted.
            JSONObject js = new JSONObject();
            try {
                js = new JSONObject(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, "sendLogAPI: " + js.toString());
            api.post(endpoint, null, js);
        } else
            sicronizing = false;
    }

    @Override
    public void responseListener(String response, String endpoint) {
        Log.i(TAG, "responseListener: " + response);
        clienteVisitaDao.delete(logs.get(0));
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
