package br.com.valrolio.ctrack.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.valrolio.ctrack.R;
import br.com.valrolio.ctrack.activity.AttendanceActivity;
import br.com.valrolio.ctrack.activity.MainActivity;
import br.com.valrolio.ctrack.adapter.MyRecyclerViewAdapter;
import br.com.valrolio.ctrack.model.Cliente;

import java.util.ArrayList;

/**
 * The client list tab. recyclerView is static, like MapFragment's map, so the static
 * updateReciclerView acts on the most recently created view.
 */
public class CardFragment extends Fragment {

    private static RecyclerView recyclerView;

    public static Fragment newInstance() {
        return new CardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_card, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        updateReciclerView();

        return rootView;
    }

    /**
     * Reads the clients under the current filters into MainActivity.clientes, then shows them. Before
     * the view exists only the list is read.
     */
    public static void updateReciclerView() {

        ArrayList<Cliente> clientes = MainActivity.getSelectedClient();
        if (recyclerView == null) return;

        MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(clientes);
        adapter.setOnItemClickListener(new MyRecyclerViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The position is sent as a String, as MapFragment does.
                Intent intent = new Intent(v.getContext(), AttendanceActivity.class);
                intent.putExtra("position", String.valueOf(position));
                v.getContext().startActivity(intent);
            }

            @Override
            public void onMapClick(int position, View view) {
                MainActivity.changeTab(MainActivity.MAP);
                MapFragment.centerMapInClient(position, 16);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
