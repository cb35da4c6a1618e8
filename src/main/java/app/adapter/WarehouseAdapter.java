/*
 * Lists SelectableRuta entries as item_bodega_destino rows, each with a name and a checkbox that
 * writes its state back into the entry. Selection lives in the SelectableRuta objects, not the
 * views, so it survives scrolling and row recycling and is visible to whoever holds the same list.
 * bindItem restores the box from the model, then attaches a listener tied to that row's entry.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almo.appcaexpaqueteria.R;

import app.data.SelectableRuta;

import java.util.ArrayList;

public class WarehouseAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, so the entries the checkbox listener updates are the caller's own
     * objects.
     */
    ArrayList items = new ArrayList();
    private Context context;
    private ItemClickListener listener;

    public WarehouseAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        Log.e("TAG", "Size List " + items.size());
    }

    @Override
    public WarehouseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bodega_destino, parent, false);
        return new WarehouseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WarehouseAdapter.WarehouseViewHolder castHolder = (WarehouseAdapter.WarehouseViewHolder) holder;
        bindItem(castHolder, position);
    }

    public void bindItem(WarehouseViewHolder holder, int position) {
        SelectableRuta ruta = (SelectableRuta) items.get(position);

        Log.e("TAG", "Estado Adapter " + ruta.getName() + " Codigo " + ruta.isSelected());
        holder.nameView.setText(ruta.getName());
        // A recycled holder still carries the previous item's listener
        holder.checkBox.setOnCheckedChangeListener(null);
        // setChecked fires the change listener, so it runs only after the old listener is cleared;
        // otherwise restoring this entry's state would be written into the previously bound entry.
        if(ruta.isSelected()){
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // The new listener captures this bind's entry, so each tap sets that entry's selected flag
        // to the box's new state.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("TAG", "Se cambio es status check " + ruta.getName() + " Estado " + isChecked);
                ruta.setSelected(isChecked);
            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class WarehouseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        CheckBox checkBox;


        public WarehouseViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvBodegaDestino);
            checkBox = view.findViewById(R.id.chkBodegaDestino);

        }


        @Override
        public void onClick(View v) {
            Log.e("TAG", "Listener");
            if (listener != null) {
                listener.onClick(v, getAdapterPosition());
            }
        }
    }
}
