/*
 * Works as a chain driven by the server's replies: checkLogs serialises the first matching client,
 * sendLogAPI posts it with the stored token, and responseListener writes the returned id back
 * before calling checkLogs again. When getAddRota is true for the client, a Rota row is also
 * inserted, which CheckLogRota picks up on its own run. The static sicronizing flag keeps a second
 * instance from starting while a chain is in progress.
 */
package br.com.valrolio.ctrack.sinc;

import android.app.Application;
import android.util.Log;

import br.com.valrolio.ctrack.api.Api;
import br.com.valrolio.ctrack.api.ApiCallback;
import br.com.valrolio.ctrack.api.Endpoint;
import br.com.valrolio.ctrack.aplication.CtrackApplication;
import br.com.valrolio.ctrack.model.Cliente;
import br.com.valrolio.ctrack.model.ClienteDao;
import br.com.valrolio.ctrack.model.DaoSession;
import br.com.valrolio.ctrack.model.Rota;
import br.com.valrolio.ctrack.model.RotaDao;
import br.com.valrolio.ctrack.util.AppSharedPreferences;
import br.com.valrolio.ctrack.util.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.List;

import org.json.JSONObject;

/**
 * Sends the clients created on the map, which keep Id -1 until then, one per request, and
 * stores the id the server answers with.
 */
public class CheckLogNovoCliente implements ApiCallback {

    private static final String TAG = "CheckLogNewCliente";
    private static boolean sicronizing = false;
    private ClienteDao clienteDao;
    private List<Cliente> logs;
    private String jsonLog;
    private Api api;
    private Application application;

    public CheckLogNovoCliente(Application application) {
        if (!sicronizing) {
            sicronizing = true;
            this.application = application;

            DaoSession daoSession = CtrackApplication.getDaoSession();
            clienteDao = daoSession.getClienteDao();

            api = new Api(this);

            checkLogs();
        }
    }

    private synchronized void checkLogs() {

        // The query runs afresh after every reply, so the chain stops only when it returns no
        // rows; the response handler does not delete the sent client.
        logs = clienteDao.queryBuilder().where(ClienteDao.Properties.Id.eq(-1)).build().list();
        Log.i(TAG, "checkLogs: " + logs.size());

        if (logs.size() > 0) {

            Gson gson = new Gson();
            jsonLog = gson.toJson(logs.get(0));
            sendLogAPI(Endpoint.getCliente(application), jsonLog);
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

        // The client just sent is still first in the list because the list is only replaced by the
        // next checkLogs call.
        Cliente clienteUpdate = logs.get(0);

        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(response);
        Gson gson = new Gson();
        // Only the id is taken from the reply; the other fields of the parsed Cliente are ignored.
        Cliente responseApi = gson.fromJson(jsonElement, Cliente.class);

        clienteUpdate.setId(responseApi.getId());
        clienteDao.update(clienteUpdate);

        // Any exception while building or inserting the Rota is printed and swallowed, so the
        // chain still moves on to the next client.
        try {

            if (clienteUpdate.getAddRota()) {

                Long idMotorista = AppSharedPreferences.getIdMotorista(application);
                Rota rota = new Rota();

                // The Rota uses the new server id, so it must be built after setId above.
                rota.setData(Utils.getDataHoraRota());
                rota.setIdCliente(clienteUpdate.getId());
                rota.setIdMotorista(idMotorista);

                RotaDao rotaDao = CtrackApplication.getDaoSession().getRotaDao();
                rotaDao.insert(rota);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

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
