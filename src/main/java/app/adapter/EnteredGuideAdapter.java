/*
 * Lists GuiaDigitada entries in a RecyclerView, showing each entry's guide, date and amount. The
 * amount is formatted as currency for the country in AppState.countryCode. setGuides replaces the
 * list and makes every row redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.almo.appcaexpaqueteria.R;

import app.config.AppState;
import app.data.GuiaDigitada;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class EnteredGuideAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    /**
     * Untyped list. Its elements are cast to GuiaDigitada at bind time.
     */
    private List guides;

    /**
     * Assigned on each bind, so it stays null until the first row is bound.
     */
    private NumberFormat currencyFormat;

    public EnteredGuideAdapter(Context context, List guides) {

        this.inflater = LayoutInflater.from(context);
        this.guides = guides;
    }

    @Override
    public EnteredGuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.item_visor_guia_digitada, parent, false);

        // Passes null for the callback, and the holder keeps only the owner reference.
        EnteredGuideViewHolder holder = new EnteredGuideViewHolder(v,null,this);

        return holder;
    }

    public void bindEntry(EnteredGuideAdapter.EnteredGuideViewHolder holder, int position) {

        // The formatter is rebuilt on every bind so it follows the current AppState.countryCode.
        currencyFormat = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode));
        GuiaDigitada item = (GuiaDigitada)guides.get(position);

        holder.guideText.setText(item.getGuide());
        holder.dateText.setText(item.getDate());
        // getAmount is parsed with Double.valueOf, so text such as "12.5" becomes 12.5 before
        // formatting. Text that is not a number throws NumberFormatException.
        holder.amountText.setText(currencyFormat.format(Double.valueOf(item.getAmount())));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindEntry((EnteredGuideAdapter.EnteredGuideViewHolder)holder, position);
    }

    /**
     * Empty interface. The holder constructor accepts it but does not store it.
     */
    public interface GuideCallback {}

    @Override
    public int getItemCount() {

        return guides.size();
    }

    /**
     * Swaps in the new list reference without copying it and rebinds every row.
     */
    public void setGuides(List guides){

        this.guides = guides;
        notifyDataSetChanged();
    }

    public class EnteredGuideViewHolder extends RecyclerView.ViewHolder{

        private AppCompatTextView guideText;
        private AppCompatTextView dateText;
        private AppCompatTextView amountText;

        final EnteredGuideAdapter owner;

        public EnteredGuideViewHolder(View itemView, GuideCallback guideCallback, EnteredGuideAdapter owner) {

            super(itemView);

            guideText = itemView.findViewById(R.id.tvGuia);
            dateText = itemView.findViewById(R.id.tvFechaGuiaRec);
            amountText = itemView.findViewById(R.id.tvMonto);
            this.owner = owner;
        }
    }
}
