/*
 * Uploads the stored Atendimento rows to the server one at a time, deleting each row only after
 * the server answers with success. The constructor starts a run, checkLogs picks the first
 * remaining row and sendLogAPI posts it, and responseListener deletes that row and calls checkLogs
 * again, so the chain continues until the table is empty, the device is offline or a request
 * fails.
 */
package br.com.valrolio.ctrack.sinc;

import android.app.Application;
import android.util.Log;

import br.com.valrolio.ctrack.api.Api;
import br.com.valrolio.ctrack.api.ApiCallback;
import br.com.valrolio.ctrack.api.Endpoint;
import br.com.valrolio.ctrack.aplication.CtrackApplication;
import br.com.valrolio.ctrack.model.Atendimento;
import br.com.valrolio.ctrack.model.AtendimentoDao;
import br.com.valrolio.ctrack.model.DaoSession;
import br.com.valrolio.ctrack.util.AppSharedPreferences;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class CheckLogAtendimento implements ApiCallback {

	private static final String TAG = "CheckLogAtendimento";
	/**
	 * Shared by all instances: true while a run is in progress, so a new instance made during that
	 * time does nothing. Each path that ends a run sets it back to false.
	 */
	private static boolean sicronizing = false;
	private AtendimentoDao atendimentoDao;
	private List<Atendimento> logs;
	private String jsonLog;
	private Api api;
	private Application application;

	public CheckLogAtendimento(Application application) {
		if (!sicronizing) {
			sicronizing = true;

			this.application = application;

			DaoSession daoSession = CtrackApplication.getDaoSession();
			atendimentoDao = daoSession.getAtendimentoDao();

			api = new Api(this);

			checkLogs();
		}
	}

	private synchronized void checkLogs() {
		logs = atendimentoDao.queryBuilder().list();
		Log.i(TAG, "checkLogs: " + logs.size());

		if (logs.size() > 0) {
			Gson gson = new Gson();
			jsonLog = gson.toJson(logs.get(0));
			sendLogAPI(Endpoint.ATENDIMENTO(application), jsonLog);
		} else
			sicronizing = false;
	}

	private void sendLogAPI(String endpoint, String jsonObject) {
		if (AppSharedPreferences.isConected(application)) {
			Log.i(TAG, "sendLogAPI: "+jsonObject);
			JSONObject js = new JSONObject();
			try {
				js = new JSONObject(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			api.post(endpoint, null, js);
		} else
			sicronizing = false;
	}

	@Override
	public void responseListener(String response, String endpoint) {
		Log.i(TAG, "responseListener: "+response);
		atendimentoDao.delete(logs.get(0));
		logs.remove(0);
		checkLogs();
	}

	@Override
	public void erroListener(String error) {
		if (error!=null){
			Log.e(TAG, "onErrorResponse: " + error);
		}
		Log.e(TAG, "erroListener: LOG: "+jsonLog);
		sicronizing = false;
	}

}
