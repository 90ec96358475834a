/*
 * Each GPS fix enters through onLocationChanged. If the start-scanning preference is on, the fix
 * is first inserted as a tracking row, then unvisited clients near it are marked visited. Only
 * then is the location broadcast locally. onCreate gets the LocationManager and registers the
 * service as the listener; removeLocationUpdates undoes that. The only state held is the manager
 * and the binder. Driver id and proximity are read from AppSharedPreferences on every fix. The
 * precision setting is read once at registration, so a later change takes effect only when the
 * service is created again.
 */
package br.com.valrolio.ctrack.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import br.com.valrolio.ctrack.aplication.CtrackApplication;
import br.com.valrolio.ctrack.model.Cliente;
import br.com.valrolio.ctrack.model.ClienteDao;
import br.com.valrolio.ctrack.model.ClienteVisita;
import br.com.valrolio.ctrack.model.DaoSession;
import br.com.valrolio.ctrack.model.Rastreamento;
import br.com.valrolio.ctrack.util.AppSharedPreferences;

import java.util.List;

/**
 * Bound by MainActivity; takes the device's GPS locations from the moment it is created until
 * removeLocationUpdates. Every location is broadcast to the map and the attendance screen. While
 * the route is started it is also stored as a Rastreamento, and each client not yet visited that
 * lies within the proximity setting is marked visited, with a ClienteVisita.
 */
public class LocationUpdatesService extends Service implements LocationListener {

    private static final String TAG = LocationUpdatesService.class.getSimpleName();

    /**
     * Only a prefix for the action and extra names; receivers must match the constants built from
     * it.
     */
    private static final String PACKAGE_NAME = "com.google.android.gms.location.sample.locationupdatesforegroundservice";

    /**
     * The action and extra that MapFragment and AttendanceActivity listen for.
     */
    public static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";
    public static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";

    /**
     * A single binder instance, returned on every bind.
     */
    private final IBinder mBinder = new LocalBinder();
    private LocationManager mLocationManager;

    /**
     * Lets a client in the same process reach this instance directly, for example to call
     * removeLocationUpdates.
     */
    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before requestLocationUpdates, which uses it.
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        requestLocationUpdates();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Every UPDATE_INTERVAL_SERVICE ms, or when the device moved the precision setting in metres.
     */
    private void requestLocationUpdates() {
        // Without location permission, the SecurityException is only logged; the service keeps
        // running but receives no fixes.
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    AppSharedPreferences.UPDATE_INTERVAL_SERVICE, AppSharedPreferences.getPrecisao(this), this);
        } catch (SecurityException e) {
            Log.e(TAG, "Sem permissão de localização: " + e);
        }
    }

    public void removeLocationUpdates() {
        // requestLocationUpdates is private and called only from onCreate, so after this call no
        // more fixes arrive until the service is created again.
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // When scanning is off, the fix is still broadcast, but nothing is stored and no client is
        // marked.
        if (AppSharedPreferences.getStartScaning(this)) {
            salvarRastreamento(location);
            marcarVisitados(location);
        }

        // Sent after the rows are saved, so the screens that refresh on it read the new state.
        Intent intent = new Intent(ACTION_BROADCAST);
        // Location is Parcelable, so receivers read it back with getParcelableExtra under
        // EXTRA_LOCATION.
        intent.putExtra(EXTRA_LOCATION, location);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    private void salvarRastreamento(Location location) {
        Rastreamento rastreamento = new Rastreamento();
        rastreamento.setIdMotorista(AppSharedPreferences.getIdMotorista(this));
        rastreamento.setLatitude(location.getLatitude());
        rastreamento.setLongitude(location.getLongitude());
        // getSpeed returns a float in metres per second, widened to double here; it is 0 when the
        // fix carries no speed.
        rastreamento.setVelocidade((double) location.getSpeed());
        rastreamento.setData(AppSharedPreferences.getDataHoraEvento());
        CtrackApplication.getDaoSession().getRastreamentoDao().insert(rastreamento);
    }

    private void marcarVisitados(Location location) {
        DaoSession daoSession = CtrackApplication.getDaoSession();
        ClienteDao clienteDao = daoSession.getClienteDao();
        // Proximity is in metres, the same unit distanceBetween writes, so the two compare
        // directly.
        int proximidade = AppSharedPreferences.getProximidade(this);
        // The query runs again on every fix. A client marked visited is left out of later queries,
        // so it is not marked or given a second ClienteVisita unless its flag is reset.
        List<Cliente> naoVisitados = clienteDao.queryBuilder()
                .where(ClienteDao.Properties.Visitado.eq(false))
                .build().list();

        // One array is reused for every client, since distanceBetween writes the distance into
        // element 0.
        float[] distancia = new float[1];
        for (Cliente cliente : naoVisitados) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    cliente.getLatitude(), cliente.getLongitude(), distancia);
            // The comparison is inclusive. With proximity 100, a client exactly 100.0 m away is
            // marked.
            if (distancia[0] <= proximidade) {
                cliente.setVisitado(true);
                cliente.setDataVisitado(AppSharedPreferences.getDataHoraEvento());
                // The client is updated before the visit is inserted. The visit then copies
                // getDataVisitado, so both share one timestamp.
                clienteDao.update(cliente);

                ClienteVisita clienteVisita = new ClienteVisita();
                clienteVisita.setIdCliente(cliente.getId());
                clienteVisita.setIdMotorista(AppSharedPreferences.getIdMotorista(this));
                clienteVisita.setLatitude(location.getLatitude());
                clienteVisita.setLongitude(location.getLongitude());
                clienteVisita.setData(cliente.getDataVisitado());
                daoSession.getClienteVisitaDao().insert(clienteVisita);
            }
        }
    }

    /**
     * These callbacks are empty; provider changes do not affect anything here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
