/*
 * Shows the clients from MainActivity.clientes on a Google map, lets the user add a client by
 * long-pressing the map, and opens a client's attendance screen from its marker's info window. The
 * map arrives asynchronously in onMapReady and is kept in a static field, along with a static
 * marker list. This lets the static methods updateMarkers, centerMapInClient and drawPolyLineOnMap
 * redraw it from other classes. While the fragment is resumed, a local broadcast receiver gets
 * location updates, shows the speed, refreshes the card list, redraws markers and route, and can
 * move the camera. The start/stop button toggles a scanning flag kept in shared preferences.
 */
package br.com.valrolio.ctrack.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.valrolio.ctrack.R;
import br.com.valrolio.ctrack.activity.AttendanceActivity;
import br.com.valrolio.ctrack.activity.MainActivity;
import br.com.valrolio.ctrack.aplication.CtrackApplication;
import br.com.valrolio.ctrack.model.Cliente;
import br.com.valrolio.ctrack.model.ClienteDao;
import br.com.valrolio.ctrack.model.MyMarker;
import br.com.valrolio.ctrack.util.AppSharedPreferences;
import br.com.valrolio.ctrack.util.Mask;
import br.com.valrolio.ctrack.util.SphericalUtil;
import br.com.valrolio.ctrack.util.Utils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment implements View.OnClickListener {

    private TextView speedTextView;
    private Button iniciarRotaButton;
    private MapView mMapView;
    /**
     * Null until onMapReady runs, and again once the fragment is destroyed. Static calls made
     * while it is null fail: updateMarkers swallows the exception, but centerMapInClient does not.
     */
    private static GoogleMap googleMap;

    public static Fragment newInstance() {
        return new MapFragment();
    }

    private MyReceiver myReceiver;

    /**
     * Pairs each drawn marker with its client so an info-window click can find the client by
     * marker id. It is rebuilt from scratch on every updateMarkers call.
     */
    private static ArrayList<MyMarker> markers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_map, container, false);

        mMapView = rootView.findViewById(R.id.map);
        speedTextView = rootView.findViewById(R.id.speed);
        iniciarRotaButton = rootView.findViewById(R.id.iniciar_rota);
        iniciarRotaButton.setOnClickListener(this);

        // Clearing the flag before reading it means the view always opens with the scanning flag
        // off and the start label shown.
        AppSharedPreferences.setStartScaning(requireContext(), false);

        boolean statusScan = AppSharedPreferences.getStartScaning(requireContext());
        if (statusScan){
            iniciarRotaButton.setText("Parar rota em andamento.");
            iniciarRotaButton.setBackgroundResource(R.drawable.button_shape2);
        } else {
            iniciarRotaButton.setText("Iniciar Rota");
            iniciarRotaButton.setBackgroundResource(R.drawable.button_shape);
        }

        // MapView only renders once it receives lifecycle calls, so onCreate and onResume are
        // forwarded here and the later ones in the matching fragment callbacks.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        markers = new ArrayList<>();

        // Initializes the Maps SDK so BitmapDescriptorFactory can be used for marker icons.
        MapsInitializer.initialize(requireContext());

        initMap();

        // The receiver is only created here; it is registered in onResume and unregistered in
        // onPause.
        myReceiver = new MyReceiver();

        return rootView;
    }

    private void initMap() {
        // Everything that touches googleMap waits for this callback, which runs on the main thread
        // once the map is ready.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {

                googleMap = mMap;

                // Listeners and client markers are only set up when fine or coarse location
                // permission is granted. Without either permission the map shows no clients and
                // ignores long presses.
                if (ActivityCompat.checkSelfPermission(requireContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(requireContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {

                    // For showing a move to my location button
                    googleMap.setMyLocationEnabled(true);
                    googleMap.setTrafficEnabled(false);

                    googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {

                            // Marker ids have the form "m<number>"
                            int position = Integer.parseInt(marker.getId().replace("m", "").trim());
                            // The marker's client is then looked up in MainActivity.clientes, and
                            // its index there is what AttendanceActivity receives as position.
                            MyMarker myMarker = getMyMarker(position);
                            goVisit(MainActivity.clientes.indexOf(myMarker.getCliente()));
                        }
                    });

                    googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                        @Override
                        public void onMapLongClick(LatLng latLng) {
                            seveNewCliente(latLng);
                        }
                    });

                    // Only the first client is drawn with the home icon, and the camera centers on
                    // it at zoom 10. Later clients get the not-visited icon, and each marker is
                    // stored with its client for info-window lookups.
                    boolean primeiroCliente = true;
                    Marker marker;
                    for (Cliente cliente: MainActivity.clientes) {
                         marker = addClienteInMap(cliente, googleMap, primeiroCliente);
                        if (primeiroCliente) { centerMapInClient(0, 10); primeiroCliente = false; }
                        markers.add(new MyMarker(marker, cliente));
                    }
                }
            }
        });
    }

    /**
     * Entry point for a long press: it logs the point and asks for confirmation.
     */
    private void seveNewCliente(LatLng latLng) {

        Log.i("API", "save NewCliente: " + latLng);

        alertNewCliente(latLng);
    }

    /**
     * First step of adding a client: a cancelable yes/no prompt. Only Sim moves on to the form for
     * the pressed point.
     */
    private void alertNewCliente(final LatLng latLng) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Deseja salvar um novo cliente?");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Sim",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        alertSaveNewCliente(latLng);
                    }
                });

        builder.setNegativeButton(
                "Não",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Form for the new client's name, address and two phones. Tapping outside does not close it,
     * so it is dismissed only by Cancelar or by a valid save.
     */
    private void alertSaveNewCliente(final LatLng latLng) {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        builder.setCancelable(false);

       View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_new_cliente, null);

        builder.setView(view);

        final EditText nameEditText = view.findViewById(R.id.name_cliente);
        final EditText enderecoEditText = view.findViewById(R.id.endereco_cliente);
        final EditText tel1EditText = view.findViewById(R.id.tel1_cliente);
        final EditText tel2EditText = view.findViewById(R.id.tel2_cliente);
        final CheckBox addClienteRotaCheckBox = view.findViewById(R.id.add_cliente_rota);

        // The mask pattern is 14 characters long, which the length check on save relies on.
        tel1EditText.addTextChangedListener(Mask.insert("(##)#####-####", tel1EditText));
        tel2EditText.addTextChangedListener(Mask.insert("(##)#####-####", tel2EditText));

        // Left empty because the real handler is attached in onShow. A handler set through the
        // builder would close the dialog even when validation fails.
        builder.setPositiveButton(
                "Salvar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        builder.setNegativeButton(
                "Cancelar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alert = builder.create();

        // Replacing the positive button's click listener after the dialog is shown keeps it open
        // on incomplete data, showing a toast instead.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = alert.getButton(AlertDialog.BUTTON_POSITIVE);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String name = nameEditText.getText().toString();
                        String endereco = enderecoEditText.getText().toString();
                        String tel1 = tel1EditText.getText().toString();
                        String tel2 = tel2EditText.getText().toString();

                        Cliente cliente = new Cliente();
                        cliente.setNome(name);
                        cliente.setEndereco(endereco);
                        cliente.setTelefone1(tel1);
                        cliente.setTelefone2(tel2);
                        cliente.setLatitude(latLng.latitude);
                        cliente.setLongitude(latLng.longitude);
                        cliente.setVisitado(false);
                        cliente.setAtendido(false);
                        cliente.setProximo(false);
                        // Fixed values for every new client: ordem 99 appears in its marker title
                        // as '99 - ' followed by the name, and id is set to -1 before insert.
                        cliente.setOrdem(99);
                        cliente.setId(-1L);
                        cliente.setAddRota(false);

                        if (addClienteRotaCheckBox.isChecked()) {
                            cliente.setAddRota(true);
                        }

                        // Rejected when name, address or phone 1 is empty, when phone 1 is shorter
                        // than the 14-character masked form, or when either coordinate is exactly
                        // 0; phone 2 is optional. For example, '(11)1234-567' has 12 characters
                        // and is rejected.
                        if (cliente.getNome().isEmpty() || cliente.getLatitude() == 0 || cliente.getLongitude() == 0 || cliente.getTelefone1().isEmpty() || cliente.getTelefone1().length() < 14 || cliente.getEndereco().isEmpty()) {

                            Toast.makeText(getContext(), "Cliente com dados incompletos.", Toast.LENGTH_SHORT).show();

                        } else {

                            ClienteDao clienteDao = CtrackApplication.getDaoSession().getClienteDao();
                            // Saved to the local database, and added to MainActivity.clientes and
                            // markers so that its info window opens its attendance.
                            clienteDao.insert(cliente);

                            alert.cancel();

                            MainActivity.clientes.add(cliente);
                            // The client is appended last, so here it gets the not-visited icon. A
                            // later updateMarkers draws it as home while it is still last in the
                            // list.
                            markers.add(new MyMarker(addClienteInMap(cliente, googleMap, false), cliente));
                        }
                    }
                });
            }
        });

        alert.show();
    }

    /**
     * Passes the client's index in MainActivity.clientes as a string extra, then replaces the
     * default transition with a fade.
     */
    private void goVisit(int position) {
        Intent intent = new Intent(getContext(), AttendanceActivity.class);
        intent.putExtra("position", String.valueOf(position));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    /**
     * Adds one marker titled 'ordem - nome' with the address as snippet, so ordem 3 gives a title
     * starting '3 - '. isHome picks the home icon; otherwise the not-visited icon is used.
     */
    private static Marker addClienteInMap(Cliente cliente, GoogleMap googleMap, Boolean isHome) {

        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(cliente.getLatitude(), cliente.getLongitude()))
                .title(cliente.getOrdem() + " - " + cliente.getNome())
                .snippet(cliente.getEndereco()));

        if (isHome) {
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.home));
        } else {
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.cliente_nao_visitado));

        }
        return marker;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // The action string must match the one the broadcaster uses. Registering here and
        // unregistering in onPause limits updates to when the fragment is in the foreground.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(myReceiver, new IntentFilter("com.google.android.gms.location.sample.locationupdatesforegroundservice.broadcast"));
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(myReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        googleMap = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Toggles the scanning flag stored in preferences. The label and shape show the action the
     * next tap will perform, so an active scan shows the stop text.
     */
    @Override
    public void onClick(View view) {
        boolean statusScan = AppSharedPreferences.getStartScaning(requireContext());
        if (statusScan){
            iniciarRotaButton.setText("Iniciar Rota");
            iniciarRotaButton.setBackgroundResource(R.drawable.button_shape);
        } else {
            iniciarRotaButton.setText("Parar rota em andamento");
            iniciarRotaButton.setBackgroundResource(R.drawable.button_shape2);
        }
        AppSharedPreferences.setStartScaning(requireContext(), !statusScan);
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra key must match the one the sender stores the location under; a missing
            // extra gives null and the update is ignored.
            Location location = intent.getParcelableExtra("com.google.android.gms.location.sample.locationupdatesforegroundservice.location");
            if (location != null) {

                // getSpeed is in metres per second; multiplying by 3.6 gives km/h, and the int
                // cast truncates, so 12.5 m/s becomes 45 km/h.
                int speed = (int) (location.getSpeed()  * 3.6);

                String txt = speed + " km/h";
                speedTextView.setText(txt);

                Log.i("MyReceiver", "onReceive: " + Utils.getLocationText(location));

                // Each update refreshes the card list and redraws all markers and the route
                // without recentring on the first client. The camera follows the user only when
                // the centre-map preference is on.
                CardFragment.updateReciclerView();
                updateMarkers(false);

                if (AppSharedPreferences.getCenterMap(getContext())) {

                    boolean visao3d = AppSharedPreferences.get3DVision(getContext());
                    updateDisplayMap(location, visao3d);
                }
            }
        }
    }

    /**
     * Moves the camera to the current fix at zoom 18, facing the travel bearing. The 3D branch
     * differs only by its 75-degree tilt; the other keeps the default flat, top-down view.
     */
    private void updateDisplayMap(Location location, boolean visao3d) {

        LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

        CameraPosition cameraPosition;
        if (visao3d) {
            cameraPosition = new CameraPosition.Builder()
                    .target(currentLocation) // Sets the center of the map to the current location
                    .zoom(18f)              // Sets the zoom
                    .tilt(75f)              // Sets the tilt of the camera to 75 degrees
                    .bearing(location.getBearing()) // Sets the orientation of the camera to the travel direction
                    .build();
        } else {
            cameraPosition = new CameraPosition.Builder()
                    .target(currentLocation) // Sets the center of the map to the current location
                    .zoom(18f)              // Sets the zoom
                    .bearing(location.getBearing()) // Sets the orientation of the camera to the travel direction
                    .build();
        }

        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * position must be a valid index in MainActivity.clientes. Callers pass zoom 10 on the first
     * draw and 16 when updateMarkers recentres.
     */
    public static void centerMapInClient(int position, int zoom) {

        Cliente cliente = MainActivity.clientes.get(position);
        LatLng latLng = new LatLng(cliente.getLatitude(), cliente.getLongitude());

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng) // Sets the center of the map to the client
                .zoom(zoom)              // Sets the zoom
                .build();

        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Rebuilds the whole map from MainActivity.clientes: it clears every marker and line,
     * recreates the marker list, optionally centres on the first client, then redraws the route
     * from MainActivity.decodePoly.
     */
    public static void updateMarkers(boolean centralizarPrimeiroCliente) {

        try {

            googleMap.clear();

            markers = new ArrayList<>();

            if (centralizarPrimeiroCliente && MainActivity.clientes.size() > 0) {
                centerMapInClient(0, 16);
            }

            Marker marker;

            for (Cliente cliente: MainActivity.clientes) {

                // The first and last clients in the list get the home icon; with 5 clients these
                // are indexes 0 and 4. indexOf finds the first equal entry, so a repeated client
                // is judged by its first position.
                boolean isHome =  MainActivity.clientes.indexOf(cliente) == 0  || MainActivity.clientes.indexOf(cliente) == (MainActivity.clientes.size() - 1);
                marker = addClienteInMap(cliente, googleMap, isHome);

                if (!isHome) {

                    // For the other clients the last matching check sets the icon: attended
                    // overrides visited, which overrides not visited.
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.cliente_nao_visitado));

                    if (cliente.getVisitado())  marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.cliente_visitado));
                    if (cliente.getAtendido())  marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.cliente_atendido));
                }

                markers.add(new MyMarker(marker, cliente));
            }

            drawPolyLineOnMap(MainActivity.decodePoly);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Draws the route as a red polyline of width 5 and puts a flat arrow marker at the midpoint of
     * each segment, rotated to that segment's heading. A list of 3 points gives 2 arrows; 0 or 1
     * points give none, and an empty list also draws no line.
     */
    public static void drawPolyLineOnMap(List<LatLng> list) {

        LatLng meio;
        Marker marker;

        for (int index = 0; index < list.size() - 1; index++) {
            meio = SphericalUtil.interpolate(list.get(index), list.get(index + 1), 0.5);
            double angulo = SphericalUtil.computeHeading(list.get(index), list.get(index + 1));

            marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(meio.latitude, meio.longitude))
            );

            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.triangle));
            marker.setRotation((float) angulo);
            // Flat markers lie on the map surface, so each arrow stays aligned with its segment
            // when the map is rotated or tilted.
            marker.setFlat(true);
        }

        if (!list.isEmpty()) {
            PolylineOptions polyOptions = new PolylineOptions();
            polyOptions.color(Color.RED);
            polyOptions.width(5);
            polyOptions.addAll(list);
            googleMap.addPolyline(polyOptions);
        }
    }

    /**
     * Finds the stored marker whose numeric id equals position, parsing each id the same way as
     * the info-window handler, and returns null when none matches.
     */
    private static MyMarker getMyMarker(int position) {

        int positionMarker;

        for (MyMarker marker: markers) {

            positionMarker = Integer.parseInt(marker.getMarker().getId().replace("m", "").trim());

            if (positionMarker == position) {
               return marker;
            }
        }
        return null;
    }

}
