/*
 * Displays DescuadreModel records as item_descuadre_ruta rows, each with a title built from the
 * route, the start date, five counts and the operation text. onBindViewHolder casts the holder and
 * calls bindItem, which reads the model at that position. Each row has a detail button and a close
 * button. Both send the tapped button and the row position to the ItemClickListener set through
 * setOnItemClickListener, and the detail button shows only for records whose status is 1.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almo.appcaexpaqueteria.R;

import app.data.DescuadreModel;

import java.util.ArrayList;

public class RouteDiscrepancyAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference from the constructor; every element must be a DescuadreModel for the cast
     * in bindItem to work.
     */
    ArrayList items = new ArrayList();
    private Context context;
    private ItemClickListener listener;

    public RouteDiscrepancyAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        Log.e("TAG", "Size List " + items.size());
    }

    @Override
    public RouteDiscrepancyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_descuadre_ruta, parent, false);
        return new RouteDiscrepancyViewHolder(view);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RouteDiscrepancyAdapter.RouteDiscrepancyViewHolder castHolder = (RouteDiscrepancyAdapter.RouteDiscrepancyViewHolder) holder;
        bindItem(castHolder, position);
    }

    public void bindItem(RouteDiscrepancyViewHolder holder, int position) {
        DescuadreModel ruta = (DescuadreModel) items.get(position);
        String rutaText = "Descuadre Ruta ";
        // A route of "12" gives the title "Descuadre Ruta 12"; concat throws NullPointerException
        // if getRoute returns null.
        rutaText = rutaText.concat(ruta.getRoute());
        holder.titleView.setText(rutaText);
        holder.startDateView.setText(ruta.getStartDate());
        // Counts go through String.valueOf because TextView.setText(int) would treat the number as
        // a string resource ID and fail to find it.
        holder.initialCountView.setText(String.valueOf(ruta.getInitialCount()));
        holder.scannedCountView.setText(String.valueOf(ruta.getScannedCount()));
        holder.pendingCountView.setText(String.valueOf(ruta.getPendingCount()));
        holder.returnCountView.setText(String.valueOf(ruta.getReturnCount()));
        holder.addedCountView.setText(String.valueOf(ruta.getAddedCount()));
        holder.operationView.setText(ruta.getOperation());
        // Visibility is set in both branches so recycled rows don't keep the previous record's
        // state; the close button is never hidden here.
        if (ruta.getStatus() == 1) {
            holder.detailButton.setVisibility(View.VISIBLE);
        } else {
            holder.detailButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RouteDiscrepancyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        TextView initialCountView;
        TextView scannedCountView;
        TextView pendingCountView;
        TextView returnCountView;
        TextView addedCountView;
        TextView startDateView;
        TextView operationView;
        Button detailButton;
        Button closeButton;
        LinearLayout buttonsLayout;

        public RouteDiscrepancyViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvContadorDescuadre);
            initialCountView = view.findViewById(R.id.tvInicialDescuadre);
            scannedCountView = view.findViewById(R.id.tvEscaneadoDescuadre);
            pendingCountView = view.findViewById(R.id.tvPendienteDescuadre);
            returnCountView = view.findViewById(R.id.tvDevolucionDescuadre);
            addedCountView = view.findViewById(R.id.tvAgregadoDescuadre);
            startDateView = view.findViewById(R.id.tvFechaIncioDescuadre);
            operationView = view.findViewById(R.id.tvOperacionDescuadre);
            detailButton = view.findViewById(R.id.btnDetalleDescuadre);
            closeButton = view.findViewById(R.id.btnCierreDescuadre);
            buttonsLayout = view.findViewById(R.id.lLayoutButtons);
            detailButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            Log.e("TAG", "Listener");
            // The listener gets the button view itself, so it tells detail from close by that
            // view. The position is RecyclerView.NO_POSITION (-1) if the row has been unbound.
            if (listener != null) {
                listener.onClick(v, getAdapterPosition());
            }
        }
    }
}
