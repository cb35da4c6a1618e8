/*
 * Lists GuiaWebItem entries in a RecyclerView. Each row shows the guide, its correlative and a
 * coloured marker whose colour comes from the item. Tapping a row reads that item's fields again
 * from the adapter's current guides list and starts DialogGuiaWebActivity with them as string
 * extras. setGuides replaces that list and redraws every row, so clicks made after it are resolved
 * against the new list.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almo.appcaexpaqueteria.R;
import com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.DialogGuiaWebActivity;

import app.data.GuiaWebItem;

import java.util.List;

public class WebGuideAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * Untyped list, cast to GuiaWebItem on each bind and click. The holders' click handler reads
     * this field too.
     */
    private List guides;

    public WebGuideAdapter(Context context, List guides) {

        this.inflater = LayoutInflater.from(context);
        this.guides = guides;
    }

    @Override
    public GuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.item_punto_recolecta, parent, false);

        GuideViewHolder holder = new GuideViewHolder(v,this);

        return holder;
    }

    public void bindGuide(WebGuideAdapter.GuideViewHolder holder, int position) {

        GuiaWebItem item = (GuiaWebItem) guides.get(position);

        // The background is reset to the radius drawable and made visible on every bind, because a
        // recycled holder may have been hidden after an earlier colour failure.
        holder.colorView.setBackgroundResource(R.drawable.radius);
        holder.colorView.setVisibility(View.VISIBLE);
        try{

            // The cast assumes the radius drawable is a GradientDrawable. Color.parseColor throws
            // on a missing or unparseable colour string, and the catch then hides the marker for
            // this row only.
            GradientDrawable drawable = (GradientDrawable)holder.colorView.getBackground();
            drawable.setColor(Color.parseColor(((GuiaWebItem) guides.get(position)).getColor()));
        }catch (Exception e){

            e.printStackTrace();
            holder.colorView.setVisibility(View.GONE);
        }

        holder.guideText.setText(item.getGuia());
        holder.correlativeText.setText(item.getCorrelativo());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindGuide((WebGuideAdapter.GuideViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {

        return guides.size();
    }

    public void setGuides(List guides){

        this.guides = guides;
        notifyDataSetChanged();
    }

    /**
     * Holds the marker, guide and correlative views and handles clicks on the whole row.
     */
    public class GuideViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public ImageView colorView;
        public TextView guideText;
        public TextView correlativeText;

        final WebGuideAdapter owner;

        public GuideViewHolder(View itemView, WebGuideAdapter owner) {

            super(itemView);

            this.owner = owner;
            colorView = itemView.findViewById(R.id.imgColor);
            guideText = itemView.findViewById(R.id.tvGuia);
            correlativeText = itemView.findViewById(R.id.tvCorrelativo);

            // This holder is registered as the row's click listener once, when it is created.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // getLayoutPosition gives the row's place as currently laid out, and it is used to
            // index the adapter's current guides list.
            int guidePosition = getLayoutPosition();
            String miColor = ((GuiaWebItem)guides.get(guidePosition)).getColor();
            String miGuia = ((GuiaWebItem)guides.get(guidePosition)).getGuia();
            String miCorrelativo = ((GuiaWebItem)guides.get(guidePosition)).getCorrelativo();
            String misUnidades = ((GuiaWebItem)guides.get(guidePosition)).getGuiaMadre();
            String miDescripcion = ((GuiaWebItem)guides.get(guidePosition)).getDescripcion();
            String miRemitente = ((GuiaWebItem)guides.get(guidePosition)).getRemitente();
            String miDestinatario = ((GuiaWebItem)guides.get(guidePosition)).getDestinatario();

            Log.e("TAG","GuiasAdapter, guia: "+miGuia);

            // All seven values are passed under fixed string keys, so the receiving activity has
            // to look them up under the same names.
            Intent dialogGuiaWeb = new Intent(v.getContext(), DialogGuiaWebActivity.class);

            dialogGuiaWeb.putExtra("color",miColor);
            dialogGuiaWeb.putExtra("guia",miGuia);
            dialogGuiaWeb.putExtra("correlativoGuia",miCorrelativo);
            dialogGuiaWeb.putExtra("guiaMadre",misUnidades);
            dialogGuiaWeb.putExtra("descripcion",miDescripcion);
            dialogGuiaWeb.putExtra("remitente",miRemitente);
            dialogGuiaWeb.putExtra("destinatario",miDestinatario);

            v.getContext().startActivity(dialogGuiaWeb);
        }
    }
}
