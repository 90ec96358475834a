/*
 * Sends HTTP requests through the shared Volley queue and reports each outcome to the one
 * ApiCallback given at construction. post sends a JSON body and parses a JSON reply, while get
 * expects a plain-text reply. Both take a full URL as endpoint and add an Authorization header
 * only when a token is given. Each reply, JSON or text, reaches the callback as a string together
 * with its endpoint, and each failure arrives as a single message.
 */
package br.com.valrolio.ctrack.api;

import android.util.Log;

import br.com.valrolio.ctrack.aplication.CtrackApplication;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Api {

    public static final String TAG = "API";

    /**
     * Receives every result of this instance's requests, delivered by Volley on the main thread.
     */
    private ApiCallback apiCallback;

    public Api(ApiCallback apiCallback) {
        this.apiCallback = apiCallback;
    }

    public void post(final String endpoint, final String token, JSONObject body) {

        // Volley parses the reply as JSON, and responseListener turns it back into a string before
        // it reaches the callback.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, endpoint, body, responseListener(endpoint), errorListener(endpoint)) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                if (token != null) headers.put("Authorization", token);
                return headers;
            }
        };

        Log.d("POST api/" + endpoint, body.toString());

        // The queue is created in CtrackApplication.onCreate, so requests can only be queued after
        // the application has started.
        CtrackApplication.getQueue().add(jsObjRequest);

    }

    public void get(final String endpoint, final String token) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, endpoint, responseMessage(endpoint), errorListener(endpoint)) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                if (token != null) headers.put("Authorization", token);
                return headers;
            }
        };

        Log.d("GET api/" + endpoint, "");
        CtrackApplication.getQueue().add(stringRequest);
    }

    private Response.Listener<String> responseMessage(final String endpoint) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("RESPONSE api/" + endpoint, response);
                apiCallback.responseListener(response, endpoint);
            }
        };
    }

    private Response.Listener<JSONObject> responseListener(final String endpoint) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("RESPONSE api/" + endpoint, response.toString());
                apiCallback.responseListener(response.toString(), endpoint);

            }
        };
    }

    private Response.ErrorListener errorListener(final String endpoint) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Defaults to a message naming the endpoint. It is replaced by the server's error
                // body when one came back, so a 400 reply with a JSON body passes that body's text
                // instead.
                String message = "Erro RESPONSE api/" + endpoint;
                try {

                    if (error.networkResponse != null && error.networkResponse.data != null) {

                        message = new String(error.networkResponse.data,"UTF-8");

                        Log.i("RESPONSE api/" + endpoint, message);
                    }

                } catch (UnsupportedEncodingException e) {

                    e.printStackTrace();
                    Log.e(TAG, "onErrorResponse: ", e);

                } finally {
                    // Placed in finally so the callback gets exactly one error call even when
                    // decoding fails; in that case the default message is passed.
                    apiCallback.erroListener(message);
                }

            }

        };
    }

}
