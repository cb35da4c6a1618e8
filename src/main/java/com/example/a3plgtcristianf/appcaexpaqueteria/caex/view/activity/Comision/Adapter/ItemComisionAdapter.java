/*
 * Shows a list of commission items in a RecyclerView, one row per ItemComisionModel, using
 * ItemViewHolder for each row's views. The list can be given in the constructor or later through
 * setItems, and it may stay null, in which case the adapter reports zero rows.
 * ordenarComisionesPorFecha reorders that same list in place.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Comision.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almo.appcaexpaqueteria.R;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Comision.Model.ItemComisionModel;

import java.util.List;

public class ItemComisionAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Shared reference to the caller's list, not a copy; sorting and binding act on it directly.
     */
    private List<ItemComisionModel> itemList;

    public ItemComisionAdapter(List<ItemComisionModel> itemList) {
        this.itemList = itemList;
    }

    public ItemComisionAdapter() {

    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_comision, viewGroup, false);
        return new ItemViewHolder(view);
    }

    private int getEtiqueta(int estado) {
        return estado == 0 ? R.drawable.triangle_vector_red : R.drawable.triangle_vector_green;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ItemComisionModel item = itemList.get(position);
        holder.textViewDate.setText(item.getFecha());
        // Currency and amount are joined with one space, so moneda "USD" and monto "10" show as
        // "USD 10".
        holder.textViewAmount.setText(item.getMoneda() + " " + item.getMonto());
        holder.textViewDescription.setText(item.getDescripcion() + "\n" + item.getNumeroGuia());
        // estado 0 picks the red triangle; any other value, such as 1 or -1, picks the green one.
        holder.imageView3.setImageResource(getEtiqueta(item.getEstado()));
    }

    @Override
    public int getItemCount() {
        // A null list, as left by the no-argument constructor, counts as zero rows instead of
        // throwing.
        return itemList == null ? 0: itemList.size();
    }

    // Método para ordenar los items de más reciente a más antiguo
    public void ordenarComisionesPorFecha() {
        if (itemList != null && !itemList.isEmpty()) {
            // Compares fecha as text in reverse order, so newest-first only holds when the text
            // sorts in time order; a null fecha throws NullPointerException.
            itemList.sort((item1, item2) -> item2.getFecha().compareTo(item1.getFecha()));
        }
    }

    public void setItems(List<ItemComisionModel> itemsLocal) {
        // Only swaps the reference; no change notification is sent from here.
        itemList = itemsLocal;
    }
}
