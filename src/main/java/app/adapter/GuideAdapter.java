/*
 * Inflates item_guia rows with a LayoutInflater built once from the constructor's context.
 * onBindViewHolder fills each row by casting the holder and calling bindItem. The list is held by
 * reference, and setItems swaps it and calls notifyDataSetChanged so every visible row is bound
 * again.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almo.appcaexpaqueteria.R;

import app.data.GuiaTransferencia;

import java.util.List;

/**
 * Shows GuiaTransferencia guide and date in item_guia rows; the list must hold only GuiaTransferencia, or
 * binding throws ClassCastException.
 */
public class GuideAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * Shared with the caller, so edits made to that list outside setItems appear only after the
     * adapter is told to redraw.
     */
    private List items;

    public GuideAdapter(Context context, List items) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void bindItem(GuideViewHolder holder, int position) {
        GuiaTransferencia guia = (GuiaTransferencia) items.get(position);

        holder.guideView.setText(guia.getGuide());
        holder.dateView.setText(guia.getDate());
    }

    @Override
    public GuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_guia, parent, false);
        GuideViewHolder holder = new GuideViewHolder(view, this);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Without notifyDataSetChanged, rows would keep showing the old data and getItemCount would
     * not match what is drawn.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        GuideViewHolder castHolder = (GuideViewHolder) holder;
        bindItem(castHolder, position);
    }

    public class GuideViewHolder extends RecyclerView.ViewHolder {

        public TextView guideView;
        public TextView dateView;

        public GuideViewHolder(View itemView, GuideAdapter owner) {
            super(itemView);
            this.guideView = itemView.findViewById(R.id.tvGuia);
            this.dateView = itemView.findViewById(R.id.tvFecha);
        }
    }
}
