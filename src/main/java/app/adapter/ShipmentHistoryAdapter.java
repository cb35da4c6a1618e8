/*
 * Shows EnvioRecord shipments as historial_envio_adapter rows with client name, date and a status
 * label. On each bind, bindItem creates a CourierDatabase to look up the client by the record's
 * client ID, then maps the numeric status to text with statusText. The adapter itself is the click
 * handler of every row and passes the row view, without a position, to the View.OnClickListener
 * given to setOnItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almo.appcaexpaqueteria.R;

import app.data.CourierDatabase;
import app.data.EnvioRecord;

import java.util.List;

public class ShipmentHistoryAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List items;
    private Context context;
    private View.OnClickListener listener;

    public ShipmentHistoryAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ShipmentHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.historial_envio_adapter, parent, false);
        // Registered once per inflated row, so recycled rows keep forwarding to this adapter,
        // which reads the current listener at tap time.
        view.setOnClickListener(this);
        return new ShipmentHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShipmentHistoryAdapter.ShipmentHistoryViewHolder castHolder = (ShipmentHistoryAdapter.ShipmentHistoryViewHolder) holder;
        bindItem(castHolder, position);
    }

    public void bindItem(ShipmentHistoryViewHolder holder, int position) {
        // Each bind creates a CourierDatabase from the adapter's context and reads the name field
        // straight from the lookup result.
        String clientName = new CourierDatabase(context).getClienteById(((EnvioRecord) items.get(position)).getClientId()).name;

        String date = ((EnvioRecord) items.get(position)).getDate();
        String status = statusText(((EnvioRecord) items.get(position)).getStatus());

        holder.dateView.setText(date);
        holder.statusView.setText(status);
        holder.clientView.setText(clientName);
    }

    /**
     * Maps 0 to Incompleto, 1 to Confirmado and 2 to Anulado; any other value, such as 5, gives an
     * empty string.
     */
    private String statusText(int status) {
        String str = "";
        switch (status) {
            case 1:
                str = "Confirmado";
                break;
            case 0:
                str = "Incompleto";
                break;
            case 2:
                str = "Anulado";
                break;
        }
        return str;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Only the view is passed, so the receiver must work out the row from that view.
            listener.onClick(v);
        }
    }

    public class ShipmentHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView clientView;
        private TextView dateView;
        private TextView statusView;

        public ShipmentHistoryViewHolder(View view) {
            super(view);
            clientView = view.findViewById(R.id.tvCliente);
            dateView = view.findViewById(R.id.tvFecha);
            statusView = view.findViewById(R.id.tvEstado);
        }
    }
}
