/*
 * Shows a list of Devolucion records in a RecyclerView, one card per record with its date and the
 * number of returned guias, and reports card taps to the caller through OnItemClickListener as an
 * adapter position. The list comes either from the constructor or later from setItems. Both sort
 * methods reorder that same list in place, newest date first or highest id first.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.almo.appcaexpaqueteria.R;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Devolucion.Model.Devolucion;

import java.util.List;

public class DevolucionAdapter extends RecyclerView.Adapter<DevolucionAdapter.DevolucionViewHolder> {

    /**
     * Holds the four views of one item_devolucion row, looked up once when the row is created so
     * that binding only has to set their contents.
     */
    public static class DevolucionViewHolder extends RecyclerView.ViewHolder {
        TextView textViewFecha;
        TextView textViewDescripcion;
        ImageView imageViewEtiqueta;
        CardView cardView;

        public DevolucionViewHolder(View itemView) {
            super(itemView);
            textViewFecha = itemView.findViewById(R.id.textViewFecha);
            textViewDescripcion = itemView.findViewById(R.id.textViewDescripcion);
            imageViewEtiqueta = itemView.findViewById(R.id.imageView3);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }

    private Context context;
    private List<Devolucion> devolucionesList;
    /**
     * Gets the tapped position, and the caller maps it back to its own list entry.
     */
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClickCard(int position);
    }

    /**
     * Leaves the list null, so getItemCount reports 0 rows until setItems supplies one.
     */
    public DevolucionAdapter(Context context, OnItemClickListener listener){
        this.context=context;
        this.listener = listener;
    }

    public DevolucionAdapter(Context context, List<Devolucion> devolucionesList, OnItemClickListener listener) {
        this.context = context;
        this.devolucionesList = devolucionesList;
        this.listener=listener;
    }

    @NonNull
    @Override
    public DevolucionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_devolucion, parent, false);
        return new DevolucionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DevolucionViewHolder holder, int position) {
        Devolucion devolucion = devolucionesList.get(position);
        String date = devolucion.getFecha();
        holder.textViewFecha.setText(date);
        String cantidadGuias="Cantidad de Guias devueltas: "+getSizeGuiasDevueltas(devolucion);
        holder.textViewDescripcion.setText(cantidadGuias);
        holder.imageViewEtiqueta.setVisibility(View.VISIBLE);
        // The click listener is set again on every bind, so a recycled card reports the position
        // it shows now rather than the one it showed before.
        holder.cardView.setOnClickListener( view -> this.listener.onClickCard(position) );

    }

    /**
     * A null guia list counts as 0. The count is the size of the list, not the value of
     * getCantidadGuiasDevueltas.
     */
    private int getSizeGuiasDevueltas(Devolucion devolucion) {
        return devolucion.getGuiasDevueltas() == null ? 0 : devolucion.getGuiasDevueltas().size();
    }

    @Override
    public int getItemCount() {
        return devolucionesList == null ? 0 : devolucionesList.size();
    }

    /**
     * Compares the date strings in reverse, so the order is text order: for fechas "A" and "B" the
     * comparator returns "B".compareTo("A") > 0, so "B" is placed first.
     */
    public void ordenarDevolucionesPorFecha() {
        if (devolucionesList != null && !devolucionesList.isEmpty()) {
            devolucionesList.sort((devolucion, otraDevolucion) -> {
                String fechaDevolucion = devolucion.getFecha();
                String fechaOtraDevolucion = otraDevolucion.getFecha();
                return fechaOtraDevolucion.compareTo(fechaDevolucion);
            });
        }
    }

    /**
     * Puts the highest id first: for ids 3 and 7, Integer.compare(7, 3) is positive, so 7 comes
     * before 3, and Integer.compare avoids the overflow a subtraction could hit.
     */
    public void ordenarDevolucionesPorIdDevolucionDescendente() {
        if (devolucionesList != null && !devolucionesList.isEmpty()) {
            devolucionesList.sort((devolucion, otraDevolucion) ->
                    Integer.compare(otraDevolucion.getIdDevolucion(), devolucion.getIdDevolucion())
            );
        }
    }

    /**
     * Keeps the reference as given, so a later sort also reorders the caller's list.
     */
    public void setItems(List<Devolucion> items) {
        this.devolucionesList = items;
    }

}
