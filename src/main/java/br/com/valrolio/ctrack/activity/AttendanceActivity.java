/*
 * Records a visit outcome for one client. It shows the client picked by index from
 * MainActivity.clientes and offers a fixed list of four operation types. On confirmation it stores
 * an Atendimento row and marks the client as attended in the database. A local broadcast receiver,
 * registered only between onResume and onPause, keeps the latest location it receives, and that
 * location, when present, is copied into the saved record. After saving, the card list and map
 * markers are refreshed through static fragment methods and the screen closes.
 */
package br.com.valrolio.ctrack.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.valrolio.ctrack.R;
import br.com.valrolio.ctrack.aplication.CtrackApplication;
import br.com.valrolio.ctrack.fragment.CardFragment;
import br.com.valrolio.ctrack.fragment.MapFragment;
import br.com.valrolio.ctrack.model.Atendimento;
import br.com.valrolio.ctrack.model.AtendimentoDao;
import br.com.valrolio.ctrack.model.Cliente;
import br.com.valrolio.ctrack.model.ClienteDao;
import br.com.valrolio.ctrack.model.DaoSession;
import br.com.valrolio.ctrack.model.DataSpiner;
import br.com.valrolio.ctrack.util.AppSharedPreferences;
import br.com.valrolio.ctrack.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AttendanceActivity extends AppCompatActivity implements View.OnClickListener {

    private Spinner typeOperationSpinner;
    private Toolbar toolbar;
    private TextView clienteNameTextView;
    private Cliente cliente;
    private MyReceiver myReceiver;
    /**
     * Stays null until the first broadcast arrives, and keeps its last value while paused, because
     * onPause only unregisters the receiver.
     */
    private Location location;
    /**
     * Filled once through setDataSpinner, in the same order as the spinner adapter's items, so a
     * spinner position is also an index into this list.
     */
    private ArrayList<DataSpiner> operacoes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit);

        toolbar            = findViewById(R.id.toolbar);
        clienteNameTextView = findViewById(R.id.cliente_name);
        Button confirmButton = findViewById(R.id.confirm_visit_button);
        typeOperationSpinner = findViewById(R.id.operation_type_spinner);
        setDataSpinner();

        // set toolbar <--
        toolbar.setTitle("Atendimento");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // set toolbar -->

        confirmButton.setOnClickListener(this);

        // Without extras the first client is used. The value is a string index into
        // MainActivity.clientes, which holds whatever list getSelectedClient last loaded, so the
        // caller's index must refer to that same list.
        String position = "0"; // index cliente
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            position = extras.getString("position");
        }

        cliente = MainActivity.clientes.get(Integer.parseInt(position));
        clienteNameTextView.setText(cliente.getNome());

        // Created here but registered only in onResume, so no location is received before the
        // activity is resumed.
        myReceiver = new MyReceiver();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * setDataSpinner spinner de tipo de operação
     */
    private void setDataSpinner() {

        List<String> tiposOperacao = getDataSpinner();

        ArrayAdapter<String> operacaoAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_dropdown_item, tiposOperacao);

        operacaoAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        typeOperationSpinner.setAdapter(operacaoAdapter);
    }

    /**
     * @return descrições das operações
     */
    @NonNull
    private List<String> getDataSpinner() {

        List<String> descricoes = new ArrayList<>();

        // These codes and descriptions are what salvarAtendimento stores as opcao and operacao.
        // They are appended to the field, which onCreate fills once.
        operacoes.add(new DataSpiner("Operação 1", "1"));
        operacoes.add(new DataSpiner("Operação 2", "2"));
        operacoes.add(new DataSpiner("Operação 3", "3"));
        operacoes.add(new DataSpiner("Operação 4", "4"));

        for (DataSpiner dataSpiner : operacoes) {
            descricoes.add(dataSpiner.description);
        }
        return descricoes;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {

        // Saving runs before the fragment refreshes. The inherited onBackPressed then closes this
        // screen.
        salvarAtendimento();

        MapFragment.updateMarkers(false);
        CardFragment.updateReciclerView();

        onBackPressed();
    }

    public void salvarAtendimento(){

        Atendimento atendimento = new Atendimento();
        atendimento.setIdCliente(cliente.getId());
        atendimento.setIdMotorista(AppSharedPreferences.getIdMotorista(this));
        // The spinner position indexes operacoes directly. For example, picking "Operação 3" gives
        // position 2, and the stored code is "3".
        DataSpiner operacao = operacoes.get(typeOperationSpinner.getSelectedItemPosition());
        atendimento.setOpcao(operacao.code);
        atendimento.setOperacao(operacao.description);
        // getDataHoraEvento is called again for the client below, so the two timestamps come from
        // separate calls.
        atendimento.setData( AppSharedPreferences.getDataHoraEvento());
        // If no location has been received yet, the record's coordinates are left unset.
        if(location != null) {
            atendimento.setLatitude(location.getLatitude());
            atendimento.setLongitude(location.getLongitude());
        }
        DaoSession daoSession = CtrackApplication.getDaoSession();
        AtendimentoDao atendimentoDao = daoSession.getAtendimentoDao();
        atendimentoDao.insert(atendimento);

        cliente.setAtendido(true);
        cliente.setDataAtendido(AppSharedPreferences.getDataHoraEvento());
        ClienteDao clienteDao = daoSession.getClienteDao();
        clienteDao.update(cliente);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action string must match the one the location service broadcasts with. Updates are
        // heard only while the activity is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver,
                new IntentFilter("com.google.android.gms.location.sample.locationupdatesforegroundservice.broadcast"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast overwrites location. An intent without this extra sets it back to
            // null.
            location = intent.getParcelableExtra("com.google.android.gms.location.sample.locationupdatesforegroundservice.location");
            if (location != null) {
                Log.i("MyReceiver", "onReceive: " +Utils.getLocationText(location));
            }
        }
    }
}
