/*
 * Lists Invoice records as item_factura rows showing series, number, amount, tax ID, name and a
 * running counter, and hides the row's buttons for invoices with status 2. The constructor calls
 * AppState.ensurePilotData with the context before keeping the list. RecyclerView inflates rows in
 * onCreateViewHolder and fills them through onBindViewHolder and bindItem. The three buttons in
 * every row share the holder as their click handler, which reports the tapped button and the row
 * position to the ItemClickListener.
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

import app.config.AppState;
import app.data.Invoice;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class InvoiceAdapter extends RecyclerView.Adapter {

    ArrayList items = new ArrayList();
    private Context context;
    private ItemClickListener listener;
    private String headerText = "";
    private String footerText = "";
    private static DecimalFormat numberFormat = new DecimalFormat("#.##");

    public InvoiceAdapter(Context context, ArrayList items) {
        this.context = context;
        AppState.ensurePilotData(context);
        this.items = items;
        Log.e("TAG", "Size List " + items.size());
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_factura, parent, false);
        return new InvoiceViewHolder(view);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InvoiceAdapter.InvoiceViewHolder castHolder = (InvoiceAdapter.InvoiceViewHolder) holder;
        bindItem(castHolder, position);
    }

    public void bindItem(InvoiceViewHolder holder, int position) {
        Invoice guia = (Invoice) items.get(position);
        holder.serieView.setText(guia.getSerie());
        holder.numberView.setText(guia.getNumber());
        // The amount is appended unformatted after "Q ", so 150.5 shows as "Q 150.5" and 150.0 as
        // "Q 150.0".
        holder.amountView.setText("Q "+String.valueOf(guia.getAmount()));
        holder.nitView.setText(guia.getNit());
        holder.nameView.setText(guia.getNitName());
        // The counter is one-based, so position 0 shows "FACTURA(1)" with the detail text
        // following directly, without a separator.
        holder.counterView.setText("FACTURA("+String.valueOf(position+1)+")"+guia.getDetail());

        Log.e("TAG", "Estado Adapter " + guia.getStatus() + " id " + guia.getSerie());
        // Both branches set visibility, so a recycled row from a status 2 invoice does not keep
        // its buttons hidden.
        if (guia.getStatus() == 2) {
            Log.e("TAG", "Entra en GONE");
            holder.buttonsLayout.setVisibility(View.GONE);
        } else {
            holder.buttonsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class InvoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView serieView;
        TextView numberView;
        TextView amountView;
        TextView nitView;
        TextView nameView;
        TextView counterView;
        Button anularButton;
        Button refacturarButton;
        Button correoButton;
        LinearLayout buttonsLayout;

        public InvoiceViewHolder(View view) {
            super(view);
            serieView = view.findViewById(R.id.tvSerieFactura);
            numberView = view.findViewById(R.id.tvNumeroFactura);
            amountView = view.findViewById(R.id.tvMontoFactura);
            nitView = view.findViewById(R.id.tvNitVisor);
            nameView = view.findViewById(R.id.tvNombreNit);
            counterView = view.findViewById(R.id.tvContadorFacturas);
            anularButton = view.findViewById(R.id.btnAnularFac);
            refacturarButton = view.findViewById(R.id.btnRefacturarFac);
            correoButton = view.findViewById(R.id.btnCorreoFac);
            buttonsLayout = view.findViewById(R.id.lLayoutButtons);
            anularButton.setOnClickListener(this);
            refacturarButton.setOnClickListener(this);
            correoButton.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            Log.e("TAG", "Listener");
            if (listener != null) {
                // All three buttons share this handler, so the listener tells them apart by the
                // view it receives; getAdapterPosition returns RecyclerView.NO_POSITION (-1) if
                // the row is no longer bound.
                listener.onClick(v, getAdapterPosition());
            }
        }
    }
}
