/*
 * Keeps the app's session and settings values in one private preferences file and adds two
 * helpers: a local timestamp string and a network check. Every getter and setter goes through
 * getSharedPreferencesInstance, which opens the file on first use and caches it in a static field
 * that all later calls share. Getters return fixed defaults for keys never written. Setters save
 * with apply(), so a value can be read back at once even before it reaches disk.
 */
package br.com.valrolio.ctrack.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.valrolio.ctrack.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppSharedPreferences {
    private static final String TAG = "AppSharedPreferences";

    /**
     * Evaluates to 5000. It is public and is not read inside this class.
     */
    public static final long UPDATE_INTERVAL_SERVICE = 5 * 1000;

    private static final String PREFS = "SESSION_PREFS";

    /**
     * Set by the first call to getSharedPreferencesInstance and kept for the life of the process,
     * so the Context passed to later calls only matters on that first call.
     */
    private static SharedPreferences sharedPreferences;

    private static final String REMEMBER_LOGIN = "REMEMBER_LOGIN";

    private static final String START_SCANING = "START_SCANING";

    private static final String TOKEN = "TOKEN";

    private static final String URL = "URL";

    private static final String LOGIN = "LOGIN";

    private static final String SENHA = "SENHA";

    private static final String PRECISAO = "PRECISAO";

    private static final String PROXIMIDADE = "PROXIMIDADE";

    private static final String ID_MOTORISTA = "ID_MOTORISTA";

    private static final String CENTER_MAP = "CENTER_MAP";

    private static final String VISAO_3D = "VISAO_3D";

    /**
     * Lazy, unsynchronized init: two threads arriving while the field is null may each open the
     * file, but both get the same file by name and mode.
     */
    private static SharedPreferences getSharedPreferencesInstance(Context context) {
        if (sharedPreferences == null)
            sharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    public static boolean getRememberLogin(Context context) {
        return getSharedPreferencesInstance(context).getBoolean(REMEMBER_LOGIN, false);
    }

    public static void setRememberLogin(Context context, boolean data) {
        // Reassigns the cached field to the instance it already holds, so the setter has no effect
        // on which file is used.
        sharedPreferences = getSharedPreferencesInstance(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(REMEMBER_LOGIN, data);
        // apply() updates the in-memory values right away and writes to disk in the background, so
        // a following getter sees the new value.
        editor.apply();
    }

    public static boolean getStartScaning(Context context) {
        return getSharedPreferencesInstance(context).getBoolean(START_SCANING, false);
    }

    public static void setStartScaning(Context context, boolean data) {
        sharedPreferences = getSharedPreferencesInstance(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(START_SCANING, data);
        editor.apply();
    }

    public static String getToken(Context context) {
        return getSharedPreferencesInstance(context).getString(TOKEN, context.getString(R.string.url_sinc));
    }

    public static void setToken(Context context, String data) {
        sharedPreferences = getSharedPreferencesInstance(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TOKEN, data);
        editor.apply();
    }

    public static String getUrl(Context context) {
        // With no URL saved yet, falls back to the url_sinc string resource rather than an empty
        // string.
        return getSharedPreferencesInstance(context).getString(URL, context.getString(R.string.url_sinc));
    }

    public static void setUrl(Context context, String data) {
        sharedPreferences = getSharedPreferencesInstance(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(URL, data);
        editor.apply();
    }

    public static String getLogin(Context context) {
        return getSharedPreferencesInstance(context).getString(LOGIN, "");
    }

    public static void setLogin(Context context, String data) {
        sharedPreferences = getSharedPreferencesInstance(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LOGIN, data);
        editor.apply();
    }

    public static String getSenha(Context context) {
        return getSharedPreferencesInstance(context).getString(SENHA, "");
    }

    public static void setSenha(Context context, String data) {
        sharedPreferences = getSharedPreferencesInstance(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SENHA, data);
        editor.apply();
    }

    /**
     * Returns a boxed Long built from the primitive read; an unset key yields 0, not null.
     */
    public static Long getIdMotorista(Context context) {
        return getSharedPreferencesInstance(context).getLong(ID_MOTORISTA, 0);
    }

    public static void setIdMotorista(Context context, Long data) {
        sharedPreferences = getSharedPreferencesInstance(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // putLong takes a primitive, so a null data is unboxed here and throws
        // NullPointerException.
        editor.putLong(ID_MOTORISTA, data);
        editor.apply();
    }

    public static int getPrecisao(Context context) {
        // Unset precision reads as 1, while unset proximity below reads as 0.
        return getSharedPreferencesInstance(context).getInt(PRECISAO, 1);
    }

    public static void setPrecisao(Context context, int data) {
        sharedPreferences = getSharedPreferencesInstance(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PRECISAO, data);
        editor.apply();
    }

    public static int getProximidade(Context context) {
        return getSharedPreferencesInstance(context).getInt(PROXIMIDADE, 0);
    }

    public static void setProximidade(Context context, int data) {
        sharedPreferences = getSharedPreferencesInstance(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PROXIMIDADE, data);
        editor.apply();
    }

    public static boolean getCenterMap(Context context) {
        return getSharedPreferencesInstance(context).getBoolean(CENTER_MAP, false);
    }

    public static void setCenterMap(Context context, boolean data) {
        sharedPreferences = getSharedPreferencesInstance(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(CENTER_MAP, data);
        editor.apply();
    }

    public static boolean get3DVision(Context context) {
        return getSharedPreferencesInstance(context).getBoolean(VISAO_3D, false);
    }

    public static void set3DVision(Context context, boolean data) {
        sharedPreferences = getSharedPreferencesInstance(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(VISAO_3D, data);
        editor.apply();
    }

    public static String getDataHoraEvento() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; it
        // uses the device's default locale and time zone, and the pattern has no zone offset or
        // milliseconds.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String strDate = sdfDate.format(now);
        // Swapping the space for T turns the output into ISO-8601 local form, yyyy-MM-ddTHH:mm:ss.
        strDate = strDate.replace(" ", "T");
        return strDate;
    }

    public static boolean isConected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no default network, which the check below treats as not
        // connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if (!isConnected)
            Log.e(TAG, "NOT CONECTED");
        return isConnected;
    }
}
