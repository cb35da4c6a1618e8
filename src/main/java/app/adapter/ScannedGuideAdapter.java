/*
 * Lists GuiaDigitada entries as item_guia_digitada rows, each with the guide text and its amount
 * formatted as currency. bindItem builds the formatter from Spanish and AppState.countryCode on
 * each bind, so a change to that country code shows on rows bound afterwards. setItems swaps the
 * list and redraws every row.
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

public class ScannedGuideAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private NumberFormat numberFormat;
    private List items;

    public ScannedGuideAdapter(Context context, List items) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void bindItem(ScannedGuideViewHolder holder, int position) {
        // The locale is "es" plus AppState.countryCode, so the currency symbol and separators
        // follow that country's conventions.
        numberFormat = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode));
        GuiaDigitada guiaDigitada = (GuiaDigitada) items.get(position);

        holder.guideView.setText(guiaDigitada.getGuide());
        // A non-empty amount must parse as a double, or Double.valueOf throws
        // NumberFormatException. An empty amount clears the text so a recycled row doesn't show
        // the previous guide's amount.
        if (!guiaDigitada.getAmount().isEmpty()) {
            holder.amountView.setText(numberFormat.format(Double.valueOf(guiaDigitada.getAmount())));
        } else {
            holder.amountView.setText("");
        }
    }

    @Override
    public ScannedGuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_guia_digitada, parent, false);
        // No listener is passed, and the holder keeps only the owning adapter.
        ScannedGuideViewHolder holder = new ScannedGuideViewHolder(view, null, this);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ScannedGuideViewHolder castHolder = (ScannedGuideViewHolder) holder;
        bindItem(castHolder, position);
    }

    public interface ScannedGuideListener {
    }

    public class ScannedGuideViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView guideView;
        private AppCompatTextView amountView;
        final ScannedGuideAdapter owner;

        public ScannedGuideViewHolder(View itemView, ScannedGuideListener listener, ScannedGuideAdapter owner) {
            super(itemView);
            this.guideView = itemView.findViewById(R.id.tvGuia);
            this.amountView = itemView.findViewById(R.id.tvMonto);
            this.owner = owner;
        }
    }
}
