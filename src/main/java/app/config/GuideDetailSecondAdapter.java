/*
 * Binds GuiaModel items to rows of the list_detalle_guias_2 layout, showing guide and route text
 * the same way as GuideDetailAdapter. That layout must hold views with ids tvGuiaDetalle and
 * tvRutaDetalle, or setText fails on a null view.
 */
package app.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.data.GuiaModel;

import com.almo.appcaexpaqueteria.R;

import java.util.ArrayList;

public class GuideDetailSecondAdapter extends ArrayAdapter<GuiaModel>{

    private ArrayList guideList;
    Context context;

    /**
     * The list is raw, so any element that is not a GuiaModel fails the cast in getView.
     */
    public GuideDetailSecondAdapter(Context context, ArrayList guideList) {
        super(context, R.layout.list_detalle_guias_2, guideList);
        this.guideList = guideList;
        this.context=context;
    }

    private static class GuideDetailSecondViewHolder {
        TextView guideText;
        TextView routeText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GuiaModel guide = (GuiaModel) getItem(position);
        GuideDetailSecondViewHolder detailViewHolder;
        View view;

        // A new row is inflated only when none is recycled, and its holder goes into the tag so
        // that reused rows skip findViewById.
        if (convertView == null) {
            detailViewHolder = new GuideDetailSecondViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.list_detalle_guias_2, parent, false);

            view = LayoutInflater.from(getContext()).inflate(R.layout.list_detalle_guias_2, parent, false);
            detailViewHolder.guideText = view.findViewById(R.id.tvGuiaDetalle);
            detailViewHolder.routeText = view.findViewById(R.id.tvRutaDetalle);

            view.setTag(detailViewHolder);
        } else {
            detailViewHolder = (GuideDetailSecondViewHolder) convertView.getTag();
            view = convertView;
        }

        // Both texts are reset on every bind, so a recycled row never keeps the previous item's
        // values.
        detailViewHolder.guideText.setText(guide.getGuide());
        detailViewHolder.routeText.setText(guide.getRoute());

        return view;
    }

}
