/*
 * Lists GuiaModel items in item_guia_descuadre rows that show only the guide text, reusing
 * recycled rows through a holder kept in the view tag.
 */
package app.config;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.data.GuiaModel;

import com.almo.appcaexpaqueteria.R;

import java.util.ArrayList;

public class GuideDiscrepancyAdapter extends ArrayAdapter<GuiaModel>{

    private ArrayList guideList;
    Context context;

    /**
     * The list is raw, so any element that is not a GuiaModel fails the cast in getView.
     */
    public GuideDiscrepancyAdapter(Context context, ArrayList guideList) {
        super(context, R.layout.item_guia_descuadre, guideList);
        this.guideList = guideList;
        this.context=context;
    }

    private static class DiscrepancyViewHolder {
        TextView guideText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GuiaModel guide = (GuiaModel) getItem(position);
        DiscrepancyViewHolder discrepancyViewHolder;
        View view;

        // Inflation and the view lookup happen only for new rows; recycled rows take their holder
        // back from the tag.
        if (convertView == null) {
            discrepancyViewHolder = new DiscrepancyViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.item_guia_descuadre, parent, false);

            view = LayoutInflater.from(getContext()).inflate(R.layout.item_guia_descuadre, parent, false);
            discrepancyViewHolder.guideText = (TextView) view.findViewById(R.id.tvItemGuiaDesc);
            view.setTag(discrepancyViewHolder);
        } else {
            discrepancyViewHolder = (DiscrepancyViewHolder) convertView.getTag();
            view = convertView;
        }
        // Logs on every bind, so scrolling writes one entry per row shown.
        Log.e("TAG", "Guia" + guide.getGuide());
        discrepancyViewHolder.guideText.setText(guide.getGuide());

        return view;
    }

}
