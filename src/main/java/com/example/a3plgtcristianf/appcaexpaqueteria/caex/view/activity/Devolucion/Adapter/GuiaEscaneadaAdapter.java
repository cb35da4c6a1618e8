/*
 * Lists scanned GuiaDevuelta entries by guia number and greys the card of any entry whose accion
 * is 2. Each row has a delete icon, and a tap on it is passed to the caller as an adapter
 * position. The editable flag is fixed at construction; when it is false, the delete icon is
 * hidden on every row. The list and the listener are held by reference and never replaced.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.almo.appcaexpaqueteria.R;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.Model.GuiaDevuelta;

import java.util.List;

public class GuiaEscaneadaAdapter extends RecyclerView.Adapter<GuiaEscaneadaAdapter.ViewHolder> {

    private final List<GuiaDevuelta> items;
    private final OnItemClickListener listener;
    private final Context context ;
    /**
     * Set once in the constructor, and only controls whether the delete icon is shown.
     */
    private boolean editable;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_guias_escaneadas, parent, false);
        return new ViewHolder(view);
    }

    public GuiaEscaneadaAdapter(Context context ,List<GuiaDevuelta> items, OnItemClickListener listener, boolean editable) {
        this.context = context ;
        this.items = items;
        this.listener = listener;
        this.editable=editable;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GuiaDevuelta item = items.get(position);
        holder.textView.setText(item.getNumeroGuia());
        // The handler only reports the position; taking the entry out of items is left to the
        // listener.
        holder.deleteIcon.setOnClickListener(v -> listener.onDeleteClick(position));
        // A recycled card may have been greyed for another entry, so any other accion puts back
        // the drawable saved in the ViewHolder instead of keeping the grey.
        if(item.getAccion()== 2){
            holder.cardView.setBackgroundColor(Color.parseColor("#CECECF"));
        } else {
            holder.cardView.setBackground(holder.defaultBackground);
        }
        if (!editable) {
            holder.deleteIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Interfaz para manejar el clic en el ícono de eliminar
    public interface OnItemClickListener {
        void onDeleteClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView deleteIcon;
        CardView cardView;
        /**
         * Captured when the holder is built, before any bind changes it, so that onBindViewHolder
         * can restore the card's layout background after setBackgroundColor has replaced it.
         */
        Drawable defaultBackground;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView12);
            deleteIcon = itemView.findViewById(R.id.imageViewEliminar);
            cardView  = itemView.findViewById(R.id.cardViewItemGuiaEscaneada);
            defaultBackground = cardView.getBackground();
        }
    }
}
