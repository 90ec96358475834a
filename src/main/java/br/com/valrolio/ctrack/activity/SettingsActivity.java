/*
 * Shows the tracking settings screen and keeps its controls in step with AppSharedPreferences.
 * init builds the label lists, binds the views, fills the switches and URL field from the stored
 * values, attaches the spinner adapters and listeners, and then calls updateSpinners to select the
 * stored precision and proximity. The spinners store a new choice at once through their listeners.
 * The two switches and the URL are written only when the confirm button is pressed, which also
 * closes the screen.
 */
package br.com.valrolio.ctrack.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import br.com.valrolio.ctrack.R;
import br.com.valrolio.ctrack.util.AppSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private Spinner precisaoSpinner, proximidadeSpinner;
    private Switch centerMap, vision3d;

    /**
     * Last values mapped by the spinner listeners. They start at 0 and keep their previous value
     * if a position outside the lists arrives.
     */
    private int proximidadeSelected, precisaoSelected;
    /**
     * Stored precision values. Positions 0, 1 and 2 of the "Alta/Media/Baixa" list map to 1, 10
     * and 100.
     */
    private static final int PRECISAO_ALTA = 1;
    private static final int PRECISAO_MEDIA = 10;
    private static final int PRECISAO_BAIXA = 100;

    private List<String> precisoes = new ArrayList<>();
    /**
     * Proximity labels in meters. Positions 0 to 4 map to 10, 20, 50, 100 and 500 in both
     * onProximidadeSelect and updateSpinners, so all three must change together.
     */
    private List<String> proximidades = new ArrayList<>();

    private EditText urlEditText;

    private Button confirmSettingsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        init();
    }

    private void init(){
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Configurações");
        setSupportActionBar(toolbar);
        // The up arrow this enables is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        precisoes = new ArrayList<>();
        proximidades = new ArrayList<>();
        precisoes.add("Alta");
        precisoes.add("Media");
        precisoes.add("Baixa");
        proximidades.add("10m");
        proximidades.add("20m");
        proximidades.add("50m");
        proximidades.add("100m");
        proximidades.add("500m");

        confirmSettingsButton = findViewById(R.id.confirm_settings_button);
        vision3d = findViewById(R.id.vision_3d);
        centerMap = findViewById(R.id.center_map);
        urlEditText = findViewById(R.id.url);
        // These controls only display the saved values here. Edits reach the preferences only
        // through onClick, so leaving by the back arrow discards them.
        vision3d.setChecked(AppSharedPreferences.get3DVision(this));
        centerMap.setChecked(AppSharedPreferences.getCenterMap(this));
        confirmSettingsButton.setOnClickListener(this);

        urlEditText.setText(AppSharedPreferences.getUrl(this));

        precisaoSpinner = findViewById(R.id.precisao_spinner);
        ArrayAdapter<String> precisaoAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, precisoes);
        precisaoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        precisaoSpinner.setAdapter(precisaoAdapter);

        proximidadeSpinner = findViewById(R.id.proximidade_spinner);
        ArrayAdapter<String> proximidadeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, proximidades);
        proximidadeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        proximidadeSpinner.setAdapter(proximidadeAdapter);

        // The listeners are attached before updateSpinners, so the selections it makes also pass
        // through them and store the value that was just read.
        precisaoSpinner.setOnItemSelectedListener(onPrecisaoSelect());
        proximidadeSpinner.setOnItemSelectedListener(onProximidadeSelect());

        updateSpinners();
    }

    /**
     * Reverses the listener mappings, from a stored number to a list position. For example, a
     * stored proximity of 50 selects position 2, "50m". A stored value that matches no case leaves
     * the spinner where it is, which is the first entry on a fresh screen.
     */
    private void updateSpinners(){
        int precisao = AppSharedPreferences.getPrecisao(this);
        int proximidade = AppSharedPreferences.getProximidade(this);

        if(precisao == PRECISAO_ALTA)
            precisaoSpinner.setSelection(0);
        if(precisao == PRECISAO_MEDIA)
            precisaoSpinner.setSelection(1);
        if(precisao == PRECISAO_BAIXA)
            precisaoSpinner.setSelection(2);

        if(proximidade == 10)
            proximidadeSpinner.setSelection(0);
        if(proximidade == 20)
            proximidadeSpinner.setSelection(1);
        if(proximidade == 50)
            proximidadeSpinner.setSelection(2);
        if(proximidade == 100)
            proximidadeSpinner.setSelection(3);
        if(proximidade == 500)
            proximidadeSpinner.setSelection(4);

    }

    private AdapterView.OnItemSelectedListener onPrecisaoSelect(){
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int posicao, long id) {
                if (posicao == 0)
                    precisaoSelected = PRECISAO_ALTA;
                if (posicao == 1)
                    precisaoSelected = PRECISAO_MEDIA;
                if (posicao == 2)
                    precisaoSelected = PRECISAO_BAIXA;
                AppSharedPreferences.setPrecisao(getApplicationContext(), precisaoSelected);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    private AdapterView.OnItemSelectedListener onProximidadeSelect(){
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int posicao, long id) {
                if(posicao == 0)
                    proximidadeSelected = 10;
                if(posicao == 1)
                    proximidadeSelected = 20;
                if(posicao == 2)
                    proximidadeSelected = 50;
                if(posicao == 3)
                    proximidadeSelected = 100;
                if(posicao == 4)
                    proximidadeSelected = 500;
                AppSharedPreferences.setProximidade(getApplicationContext(), proximidadeSelected);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Returns true when the item is handled here. Otherwise it returns whatever the superclass
        // reports.
        boolean retorno = true;
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives with this id and acts like the back key.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                retorno = super.onOptionsItemSelected(item);
                break;
        }
        return retorno;
    }

    @Override
    public void onClick(View v) {
        AppSharedPreferences.set3DVision(this, vision3d.isChecked());
        AppSharedPreferences.setCenterMap(this, centerMap.isChecked());
        String url = urlEditText.getText().toString();
        AppSharedPreferences.setUrl(getApplication(), url);
        onBackPressed();
    }
}
