/*
 * Binds a list of Cliente objects to card rows in a RecyclerView. Each row shows the name, address
 * and phone, plus a status icon and the visit and service dates. The first and last rows are drawn
 * as home. Clicks reach the owner through one MyClickListener kept in a static field:
 * DataObjectHolder sends map-button clicks to onMapClick and other row clicks to onItemClick, each
 * with the adapter position. The adapter uses the caller's list itself, so addItem and deleteItem
 * change that list.
 */
package br.com.valrolio.ctrack.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.valrolio.ctrack.R;
import br.com.valrolio.ctrack.model.Cliente;

import java.util.ArrayList;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<Cliente> mDataset;
    /**
     * Static, so one listener is shared by every instance of this adapter, and the last one set
     * wins. It must be set before any row is clicked.
     */
    private static MyClickListener myClickListener;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        MyRecyclerViewAdapter.myClickListener = myClickListener;
    }

    /**
     * Holds one card's views. The same object handles clicks on the whole card and on its map
     * button.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener{
        TextView nameCliente;
        TextView addressCliente;
        TextView foneCliente;
        TextView horaVisita, horaAtendimento;
        TextView dataVisita, dataAtendimento;

        ImageButton imageButton;

        public DataObjectHolder(View itemView) {
            super(itemView);
            nameCliente = itemView.findViewById(R.id.name_cliente);
            addressCliente = itemView.findViewById(R.id.address_cliente);
            foneCliente = itemView.findViewById(R.id.fone_cliente);
            horaVisita = itemView.findViewById(R.id.hora_visita);
            horaAtendimento = itemView.findViewById(R.id.hora_atendimento);
            dataVisita = itemView.findViewById(R.id.data_visita);
            dataAtendimento = itemView.findViewById(R.id.data_atendiento);

            imageButton = itemView.findViewById(R.id.map_button);
            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);
            imageButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The map button has its own listener, so its click goes to onMapClick. Any other
            // click comes from the card itself. The position can be RecyclerView.NO_POSITION (-1)
            // while a row is being removed.
            switch (v.getId()){
                case R.id.map_button:
                    myClickListener.onMapClick(getAdapterPosition(), v);
                    break;
                default:
                    myClickListener.onItemClick(getAdapterPosition(), v);
                    break;
            }

        }

    }

    public MyRecyclerViewAdapter(ArrayList<Cliente> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
        // passed so that the layout params are resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_row2, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {

        Cliente cliente =  mDataset.get(position);
        holder.nameCliente.setText(cliente.getNome());
        holder.addressCliente.setText(cliente.getEndereco());
        String contato = "Contato: "+cliente.getTelefone1();
        holder.foneCliente.setText(contato);

        String visita = cliente.getDataVisitado();
        String atendimento = cliente.getDataAtendido();
        // A recycled row still holds the dates of the client it showed before.
        holder.dataVisita.setText("");
        holder.horaVisita.setText("");
        holder.dataAtendimento.setText("");
        holder.horaAtendimento.setText("");

        // The first and last entries are the home location
        boolean home = false;
        int primeiro = 0;
        // With a single item, position 0 is both first and last. With five items, positions 0 and
        // 4 are home.
        int ultimo = mDataset.size() -1;
        if(position == primeiro || position == ultimo)
            home = true;
        // Home rows get only the home icon and keep their date fields blank.
        if(home){
            holder.imageButton.setBackgroundResource(R.drawable.home);
        }else {
            holder.imageButton.setBackgroundResource(R.drawable.cliente_nao_visitado);
            // Icons are set in order: not visited, then visited, then attended. When both flags
            // are true, the attended icon wins, but both date pairs are filled.
            if(cliente.getVisitado()){
                holder.imageButton.setBackgroundResource(R.drawable.cliente_visitado);
                // The date and time are the text before and after the first "T". For example,
                // "aTb" shows "Data: a" and "Hora: b". A value with no T leaves both lines blank.
                if(visita != null && visita.contains("T")){
                    String data = "Data: "+visita.split("T")[0];
                    String hora = "Hora: "+visita.split("T")[1];
                    holder.dataVisita.setText(data);
                    holder.horaVisita.setText(hora);
                }
            }
            if(cliente.getAtendido()){
                holder.imageButton.setBackgroundResource(R.drawable.cliente_atendido);
                if(atendimento != null && atendimento.contains("T")){
                    String data = "Data: "+atendimento.split("T")[0];
                    String hora = "Hora: "+atendimento.split("T")[1];
                    holder.dataAtendimento.setText(data);
                    holder.horaAtendimento.setText(hora);
                }
            }
        }
    }

    /**
     * Both methods change the list passed to the constructor. Every row is rebound as well, since
     * the rows whose first-or-last status changes show another icon.
     */
    public void addItem(Cliente dataObj, int index) {
        // index must be in 0..size, or ArrayList throws IndexOutOfBoundsException.
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
        notifyItemRangeChanged(0, mDataset.size());
    }

    public void deleteItem(int index) {
        // index must be in 0..size-1, or ArrayList throws IndexOutOfBoundsException.
        mDataset.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(0, mDataset.size());
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so changes made to the list from outside show only after a
        // notify call.
        return mDataset.size();
    }



    /**
     * Implemented by the screen that owns the list. position is the adapter position of the
     * clicked row.
     */
    public interface MyClickListener {
        public void onItemClick(int position, View v);
        public void onMapClick(int position, View view);
    }

}
