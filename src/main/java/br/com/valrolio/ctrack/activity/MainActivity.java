/*
 * Main screen that syncs the driver's client route from the server, stores it locally and shows it
 * in a card tab and a map tab. A sync runs half a second after creation or when chosen from the
 * menu. The client list arrives through responseListener and replaces the local table. Then up to
 * three Directions requests are sent; their decoded polylines are collected in trechos and joined
 * into decodePoly once all have arrived. Static filter flags set by the two spinners decide which
 * clients getSelectedClient loads into the static clientes list, which AttendanceActivity indexes
 * by position. LogService runs while the activity lives, and LocationUpdatesService is bound
 * between onStart and onStop.
 */
package br.com.valrolio.ctrack.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.valrolio.ctrack.R;
import br.com.valrolio.ctrack.adapter.SpinnerAdapter;
import br.com.valrolio.ctrack.adapter.ViewPagerAdapter;
import br.com.valrolio.ctrack.api.Api;
import br.com.valrolio.ctrack.api.ApiCallback;
import br.com.valrolio.ctrack.api.Endpoint;
import br.com.valrolio.ctrack.aplication.CtrackApplication;
import br.com.valrolio.ctrack.fragment.CardFragment;
import br.com.valrolio.ctrack.fragment.MapFragment;
import br.com.valrolio.ctrack.model.Cliente;
import br.com.valrolio.ctrack.model.ClienteDao;
import br.com.valrolio.ctrack.model.DaoSession;
import br.com.valrolio.ctrack.model.ResponseApi;
import br.com.valrolio.ctrack.model.RouteResponse;
import br.com.valrolio.ctrack.service.LocationUpdatesService;
import br.com.valrolio.ctrack.service.LogService;
import br.com.valrolio.ctrack.util.AppSharedPreferences;
import br.com.valrolio.ctrack.util.Utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements ApiCallback, AdapterView.OnItemSelectedListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    public static final int MAP = 1;

    /**
     * Static so that changeTab can switch tabs without an instance. init assigns it, so it refers
     * to the pager of the most recently created activity.
     */
    private static ViewPager viewPager;
    private ProgressDialog dialog;

    /**
     * Replaced by setClientesApi with the freshly parsed list and by getSelectedClient with each
     * filtered query result.
     */
    public static ArrayList<Cliente> clientes;

    /**
     * These filter flags are shared by all instances. An allX flag means the spinner is at
     * position ALL (0), and X means position DONE (1). Any other position leaves both false, which
     * selects clients not yet visited or attended.
     */
    private static boolean visited = false;
    private static boolean attended  = false;
    private static boolean allVisited  = false;
    private static boolean allAttended  = false;
    private static final int ALL = 0;
    private static final int DONE = 1;

    /**
     * directionsCount is the number of route segments requested in the current sync, and
     * directionsCountNow is how many have been parsed. setRouteApi draws the route when the two
     * match.
     */
    private static int directionsCount = 0;
    private static int directionsCountNow = 0;

    /**
     * The decoded points of every route segment, joined in the order the segments were requested
     * once all of them have arrived.
     */
    public static List<LatLng> decodePoly = new ArrayList<> ();

    /**
     * Each segment's decoded points by its request URL, in the order the requests were sent.
     */
    private static Map<String, List<LatLng>> trechos = new LinkedHashMap<>();

    /**
     * SpinnerAdapter pairs these icons by position with the strings of the matching array, so
     * position 0 is the "all" entry for either spinner.
     */
    int[] icon_visit =
            {
                    R.drawable.all_3,
                    R.drawable.cliente_visitado,
                    R.drawable.cliente_nao_visitado

            };

    int[] icon_attended =
            {
                    R.drawable.all_3,
                    R.drawable.cliente_atendido,
                    R.drawable.cliente_nao_visitado

            };

    //local service
    private boolean mBound = false;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected. stopLocationUpdate calls
     * through it.
     */
    private LocationUpdatesService mService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first, because the delayed sync shows the dialog it creates.
        init();
        Intent intent = new Intent(this, LogService.class);
        startService(intent);
        sincPosDalay();
    }

    private void init() {

        setContentView(R.layout.activity_main);
        Toolbar        toolbar       = findViewById(R.id.toolbar);
        viewPager     = findViewById(R.id.viewpager);
        TabLayout      tabLayout     = findViewById(R.id.tabs);
        Spinner        clienteAtendimentoSpinner    = findViewById(R.id.cliente_atendimento);
        Spinner        clienteVisitaSpinner       = findViewById(R.id.cliente_visita);

        // Both spinners share one listener, and onItemSelected tells them apart by view id.
        clienteAtendimentoSpinner.setOnItemSelectedListener(this);
        clienteVisitaSpinner.setOnItemSelectedListener(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        dialog = new ProgressDialog(this);

        clientes = new ArrayList<>();

        //set spinner adapter
        SpinnerAdapter spinnerAtendimentoAdapter = new SpinnerAdapter(getApplicationContext(),
                getResources().getStringArray(R.array.cliente_atendimento),
                icon_attended);

        SpinnerAdapter spinnerVisitaAdapter = new SpinnerAdapter(getApplicationContext(),
                getResources().getStringArray(R.array.cliente_visita),
                icon_visit);

        clienteAtendimentoSpinner.setAdapter(spinnerAtendimentoAdapter);
        clienteVisitaSpinner.setAdapter(spinnerVisitaAdapter);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
        switch (parent.getId()){

            //VISITADOS
            case R.id.cliente_visita:
                // Example: the visit spinner at position 2 sets allVisited false and visited
                // false, so getSelectedClient keeps only clients whose Visitado is false.
                allVisited = position == ALL;
                visited = position == DONE;
                break;

            //ATENDIDOS
            case R.id.cliente_atendimento:
                allAttended = position == ALL;
                attended = position == DONE;
                break;

            default:
                break;
        }

        //update card and map view
        CardFragment.updateReciclerView();
        MapFragment.updateMarkers(false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Cards are tab 0 and the map is tab 1, which is the value of MAP.
        adapter.addFragment(CardFragment.newInstance(), "Clientes");
        adapter.addFragment(MapFragment.newInstance(), "Mapa");
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_sinc:
                initSinc();
                return true;

            case R.id.action_settings:
                goSettings();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initSinc() {

        // The dialog is shown before the request so that the success and error paths can dismiss
        // it.
        showSincDialog();
        getClientesRotaApi();
    }

    /**
     * get clientes
     */
    private void getClientesRotaApi() {
        Api api = new Api(this);
        Long idMotorista = AppSharedPreferences.getIdMotorista(this);
        String token     = AppSharedPreferences.getToken(this);

        // The driver id is appended straight to the endpoint path, with the token sent alongside.
        // The reply comes back through responseListener or erroListener.
        api.get(Endpoint.CLIENTE_ROTA(getApplicationContext()) + idMotorista, token);
    }

    /**
     * busca as rotas dos clientes em até três trechos
     * @param listaClientes
     */
    private void getRoutsApi(ArrayList <Cliente> listaClientes) {

        // Clears the previous sync's segments and arrival count before any new request goes out.
        decodePoly = new ArrayList<> ();
        trechos = new LinkedHashMap<>();
        directionsCountNow = 0;
        // An empty list sends no request. setClientesApi only calls this with a non-empty list.
        if(!listaClientes.isEmpty()){

            int size = listaClientes.size();
            // Segment bounds are origin and destination indexes 0–20, 20–30 and 30–60. Consecutive
            // segments share their boundary client.
            int intervalo_0 = 0, intervalo_1 = 20, intervalo_2 = 30, intervalo_3 = 60;

            // até 20
            if(size <= intervalo_1){
                directionsCount = 1;
                // Example with 15 clients: getDirectionsApi clamps the destination to index 14, so
                // one request covers indexes 0 to 14.
                getDirectionsApi(listaClientes, size, intervalo_0, intervalo_1);
            }

            // até 30
            if(size > intervalo_1 && size <= intervalo_2 ){
                directionsCount = 2;
                getDirectionsApi(listaClientes, size, intervalo_0, intervalo_1);
                // Example with 25 clients: the first request ends at index 20, and the second,
                // whose limit exceeds the list, ends at index 24.
                getDirectionsApi(listaClientes, size, intervalo_1, intervalo_2);
            }

            // até 60
            if(size > intervalo_2 && size <= intervalo_3 ){
                directionsCount = 3;
                getDirectionsApi(listaClientes, size, intervalo_0, intervalo_1);
                getDirectionsApi(listaClientes, size, intervalo_1, intervalo_2);
                getDirectionsApi(listaClientes, size, intervalo_2, intervalo_3);
            }

            // acima de 60 não há rota a esperar
            if(size > intervalo_3){
                dialog.dismiss();
            }

        }
    }

    /**
     * Builds one Directions URL: origin at index inicial, intermediate waypoints, destination at
     * index part. Callers always pass size equal to listaClientes.size().
     */
    private void getDirectionsApi(ArrayList <Cliente> listaClientes, int size, int inicial, int limite) {

        int max = listaClientes.size();
        int part = limite;

        //caso nao consiga ficar igual esse limite não pode estourar o tamanho
        if(size <= limite){
            // When the list ends inside this segment, the destination becomes the last client.
            // With 25 clients and limite 30, part is 24; with exactly 20 clients and limite 20,
            // part is 19.
            part = max - 1;
        }

        StringBuilder stringBuilder = new StringBuilder();
        String result, key;

        stringBuilder.append(Endpoint.ROUTE());
        stringBuilder.append(listaClientes.get(inicial).getLatitude());
        stringBuilder.append(",");
        stringBuilder.append(listaClientes.get(inicial).getLongitude());
        stringBuilder.append("&waypoints=");

        //adiciona waypoints intermediarios
        for (int i = inicial + 1; i < part; i++) {
            stringBuilder.append(listaClientes.get(i).getLatitude());
            stringBuilder.append(",");
            stringBuilder.append(listaClientes.get(i).getLongitude());
            if(i < part - 1)
                stringBuilder.append("|");
        }

        key = getApplicationContext().getString(R.string.google_maps_key);
        stringBuilder.append("&destination=");
        stringBuilder.append(listaClientes.get(part).getLatitude());
        stringBuilder.append(",");
        stringBuilder.append(listaClientes.get(part).getLongitude());
        stringBuilder.append("&key=");
        stringBuilder.append(key);
        result = stringBuilder.toString();

        // The full URL is both the map key and the endpoint passed back to responseListener.
        // setRouteApi can therefore fill the slot reserved here, and the LinkedHashMap keeps the
        // segments in request order.
        trechos.put(result, null);
        Api api = new Api(this);
        // The request is sent with a null token.
        api.get(result, null);
    }


    private void showSincDialog() {
        dialog.setMessage("Sincronizando...");
        dialog.setIndeterminate(false);
        // The dialog can be dismissed by the user while requests are still pending.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_fragment_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //stop LogService
        Intent intent = new Intent(this, LogService.class);
        stopService(intent);
    }

    private void goSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /****************************************** locations ********************************************************/

    @Override
    protected void onStart() {
        super.onStart();

        //local service
        Intent intent = new Intent(this, LocationUpdatesService.class);
        // Pairs with the unbind in onStop. mService stays null until onServiceConnected runs.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onBackPressed() {

        // Back never finishes the activity directly; it always asks for confirmation first.
        desejaSairDialog();
    }

    private void desejaSairDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Deseja sair?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Location updates are stopped through the bound service before the
                        // activity finishes.
                        stopLocationUpdate();
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        // Create and show the AlertDialog
        builder.create().show();
    }

    private void stopLocationUpdate() {
        mService.removeLocationUpdates();
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };

    //muda pra tab especificada
    public static void changeTab(int position) {
        // Uses the static pager, so it acts on the most recently created activity.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void responseListener(String response, String endpoint) {

        // Any endpoint containing the client path is treated as the client list. Every other reply
        // is handled as a Directions segment.
        if(endpoint.contains(Endpoint.getCliente(this))){
            setClientesApi(response);

        }else{
            setRouteApi(response, endpoint);
        }
    }

    private void setRouteApi(String response, String endpoint) {

        try{
            Log.i(TAG, "RouteApi: " + response);
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(response);

            Gson gson = new Gson();
            RouteResponse responseApi = gson.fromJson(jsonElement, RouteResponse.class);

            //getting the polyline
            List<LatLng> decodePolyCache = Utils.decode(responseApi.getRoutes().get(0).getOverview_polyline().getPoints());
            trechos.put(endpoint, decodePolyCache);
            directionsCountNow ++;

            //draw once every route part has arrived, the parts joined in the order they were asked
            if(directionsCount == directionsCountNow){
                // trechos iterates in request order. With 25 clients, the points for indexes 0–20
                // are added before those for 20–24.
                for (List<LatLng> trecho : trechos.values()) decodePoly.addAll(trecho);
                MapFragment.drawPolyLineOnMap(decodePoly);
                // Resetting the count stops further draws until getRoutsApi starts a new sync.
                directionsCount = 0;
            }

        }catch (Exception e){

            e.printStackTrace();

        }finally {
            // This runs after every segment reply, so the dialog closes on the first reply even
            // while other segments are pending.
            dialog.dismiss();
        }

    }

    private void setClientesApi(String response) {
        JsonParser jsonParser  = new JsonParser();
        JsonArray jsonArray;
        // The body must be a top-level JSON array. Any other body is handled as an error body, and
        // the clients shown so far stay.
        try {
            jsonArray = (JsonArray) jsonParser.parse(response);
        } catch (RuntimeException e) {
            erroListener(response);
            return;
        }
        clientes = new ArrayList<>();

        for (int i = 0; i< jsonArray.size(); i++) {
            JsonElement jsonObj = jsonArray.get(i);

            Gson gson = new Gson();
            Cliente cliente = gson.fromJson(jsonObj, Cliente.class);
            // Every client starts with proximo set to false, whatever the server sent.
            cliente.setProximo(false);
            clientes.add(cliente);
        }

        // Saved before any route request, so the local table matches the server list even when no
        // route is fetched.
        saveClientes(clientes);

        if(!clientes.isEmpty()) {
            //update routs
            getRoutsApi(clientes);

        }else{
            // With no clients, no route reply will arrive to close the dialog, so it is closed
            // here.
            dialog.dismiss();
        }
    }

    @Override
    public void erroListener(String error) {

        try{
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(error);

            Gson gson = new Gson();
            // A body that parses into ResponseApi shows its message. Any parse failure falls back
            // to the generic message.
            ResponseApi responseApi = gson.fromJson(jsonElement, ResponseApi.class);

            Toast.makeText(this, responseApi.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e(TAG, "erroListener: " + error, null);

        }catch (Exception e){

            Toast.makeText(this, "Erro ao sincronizar.", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "erroListener: " + error, null);

        }finally {
            dialog.dismiss();
        }
    }

    /**
     * Save database
     * @param listaClientes
     */
    private void saveClientes(ArrayList <Cliente> listaClientes) {

        Log.i(TAG, "Atualizando " + listaClientes.size() + " clientes.");
        DaoSession daoSession = CtrackApplication.getDaoSession();
        ClienteDao clienteDao = daoSession.getClienteDao();
        // deleteAll followed by insertInTx replaces the whole table. Clients absent from the
        // server list disappear locally, along with their attended and visited state.
        clienteDao.deleteAll();
        clienteDao.insertInTx(listaClientes);

        // This local list shadows the static clientes. It is read back ordered by Ordem only to
        // log how many rows were stored.
        ArrayList<Cliente> clientes = (ArrayList<Cliente>) clienteDao.queryBuilder().orderAsc(ClienteDao.Properties.Ordem).build().list();

        Log.i(TAG, clientes.size() + "  Clientes Sincronizados!");

        //update card list and map
        CardFragment.updateReciclerView();
        MapFragment.updateMarkers(true);
    }

    private void sincPosDalay() {
        // The Runnable is posted on the thread that runs onCreate, 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initSinc();
            }
        }, 500);
    }

    @Override
    protected void onStop() {
        // mBound ensures unbindService runs only after a successful connection.
        if (mBound) {
            // Unbind from the service.
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }

    /**
     * @return List<Cliente> clientes
     */
    public static ArrayList<Cliente> getSelectedClient() {

        DaoSession daoSession = CtrackApplication.getDaoSession();
        ClienteDao clienteDao = daoSession.getClienteDao();

        // Each combination of the all flags picks one query, and every query is ordered by Ordem.
        // The result also replaces the static clientes list, so the positions handed to
        // AttendanceActivity refer to this filtered list.
        if(allVisited && allAttended) {

            //mostra todos
            MainActivity.clientes = (ArrayList<Cliente>) clienteDao.queryBuilder()
                    .orderAsc(ClienteDao.Properties.Ordem)
                    .build().list();
            return MainActivity.clientes;

        }else if(!allVisited && allAttended) {

            //mostra visitados ou não
            MainActivity.clientes = (ArrayList<Cliente>) clienteDao.queryBuilder()
                    .where(ClienteDao.Properties.Visitado.eq(visited))
                    .orderAsc(ClienteDao.Properties.Ordem)
                    .build().list();
            return MainActivity.clientes;

        }else if(allVisited && !allAttended) {

            //mostra atendidos ou não
            MainActivity.clientes = (ArrayList<Cliente>) clienteDao.queryBuilder()
                    .where(ClienteDao.Properties.Atendido.eq(attended))
                    .orderAsc(ClienteDao.Properties.Ordem)
                    .build().list();
            return MainActivity.clientes;

        }else if(!allVisited && !allAttended) {

            //filtra por visitados e atendidos
            MainActivity.clientes = (ArrayList<Cliente>) clienteDao.queryBuilder()
                    .where(ClienteDao.Properties.Visitado.eq(visited),
                            ClienteDao.Properties.Atendido.eq(attended))
                    .orderAsc(ClienteDao.Properties.Ordem)
                    .build().list();

            return MainActivity.clientes;

        }else {
            return MainActivity.clientes;
        }
    }
}
