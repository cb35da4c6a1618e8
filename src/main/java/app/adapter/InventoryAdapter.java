/*
 * Lists InventoryItem entries as item_inventario rows, each with a colored marker, an age in days,
 * a date and a guide. bindItem gives the marker a fresh radius background and tints it with the
 * item's color string, and hides the marker when that fails. setItems replaces the list and
 * redraws every row.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almo.appcaexpaqueteria.R;

import app.data.InventoryItem;

import java.util.List;

public class InventoryAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List items;

    public InventoryAdapter(Context context, List items) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void bindItem(InventoryViewHolder holder, int position) {
        InventoryItem guiaInventario = (InventoryItem) items.get(position);

        // Setting the resource here makes the background the drawable that the next step tints.
        // Making the marker visible first undoes a GONE left on a recycled row by an earlier item
        // whose color failed.
        holder.colorView.setBackgroundResource(R.drawable.radius);
        holder.colorView.setVisibility(View.VISIBLE);

        {
            // Any exception, such as Color.parseColor rejecting the string or the background not
            // being a GradientDrawable, hides the marker instead of crashing; "#4CAF50" parses,
            // while "verde" does not.
            try {
                ((GradientDrawable) holder.colorView.getBackground()).setColor(Color.parseColor(((InventoryItem) items.get(position)).getColor()));
            } catch (Exception e) {
                e.printStackTrace();
                holder.colorView.setVisibility(View.GONE);
            }
        }
        // Days are appended as a number, so 3 shows as "3 día(s)".
        holder.daysView.setText(guiaInventario.getDays() + " día(s)");
        holder.dateView.setText(guiaInventario.getDate());
        holder.guideView.setText(guiaInventario.getGuide());

    }

    @Override
    public InventoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_inventario, parent, false);
        InventoryViewHolder holder = new InventoryViewHolder(view, this);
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
        InventoryViewHolder castHolder = (InventoryViewHolder) holder;
        bindItem(castHolder, position);
    }

    public class InventoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView colorView;
        public TextView daysView;
        public TextView dateView;
        public TextView guideView;

        public InventoryViewHolder(View itemView, InventoryAdapter owner) {
            super(itemView);
            this.colorView = itemView.findViewById(R.id.imgColor);
            this.daysView = itemView.findViewById(R.id.tvDias);
            this.dateView = itemView.findViewById(R.id.tvFecha);
            this.guideView = itemView.findViewById(R.id.tvGuia);
        }
    }


}
