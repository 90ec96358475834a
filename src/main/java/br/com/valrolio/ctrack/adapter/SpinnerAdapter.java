/*
 * Feeds a spinner rows that each pair an icon with a label, taken from two parallel arrays at the
 * same index. The count comes from the names array, so the images array must be at least as long.
 */
package br.com.valrolio.ctrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.valrolio.ctrack.R;

public class SpinnerAdapter extends BaseAdapter {
    Context context;
    int images[];
    String[] spinnerNames;
    LayoutInflater inflater;

    public SpinnerAdapter(Context applicationContext, String[] spinnerNames, int[] images) {
        this.context = applicationContext;
        this.images = images;
        this.spinnerNames = spinnerNames;
        inflater = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        return spinnerNames.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, even when a recycled view is passed in. Both the
        // closed spinner and its dropdown use this view.
        View row = inflater.inflate(R.layout.custom_spinner_items, null);
        ImageView icon = row.findViewById(R.id.imageView);
        TextView names = row.findViewById(R.id.textView);
        icon.setImageResource(images[i]);
        names.setText(spinnerNames[i]);
        return row;
    }

}
