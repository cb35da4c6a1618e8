/*
 * Lists GuiaWebItem entries in a RecyclerView using the same row layout as EnteredGuideAdapter,
 * but fills in only the guide and date. setGuides replaces the list and makes every row redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almo.appcaexpaqueteria.R;

import app.data.GuiaWebItem;

import java.util.List;

public class GuideListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List guides;

    public GuideListAdapter(Context context, List guides) {

        this.inflater = LayoutInflater.from(context);
        this.guides = guides;
    }

    @Override
    public GuideListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.item_visor_guia_digitada, parent, false);

        GuideListViewHolder holder = new GuideListViewHolder(v,this);

        return holder;
    }

    /**
     * Only the guide and date views are set. Any other view in item_visor_guia_digitada keeps the
     * content it was inflated with.
     */
    public void bindGuide(GuideListAdapter.GuideListViewHolder holder, int position) {

        // The cast assumes every element of guides is a GuiaWebItem.
        GuiaWebItem item = (GuiaWebItem) guides.get(position);

        holder.guideText.setText(item.getGuia());
        holder.dateText.setText(item.getDate());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindGuide((GuideListAdapter.GuideListViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {

        return guides.size();
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row is bound
     * again.
     */
    public void setGuides(List guides){

        this.guides = guides;
        notifyDataSetChanged();
    }

    public class GuideListViewHolder extends RecyclerView.ViewHolder{

        public TextView guideText;
        public TextView dateText;

        final GuideListAdapter owner;

        public GuideListViewHolder(View itemView, GuideListAdapter owner) {

            super(itemView);

            this.owner = owner;
            guideText = itemView.findViewById(R.id.tvGuia);
            dateText = itemView.findViewById(R.id.tvFechaGuiaRec);
        }
    }
}
