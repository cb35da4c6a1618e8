/*
 * Binds GuiaModel items to rows of the list_detalle_guias layout, showing each item's guide and
 * route text in two text views. getView reuses recycled rows and keeps their view lookups in a
 * holder stored in the row's tag.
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

public class GuideDetailAdapter extends ArrayAdapter<GuiaModel>{

    private ArrayList guideList;
    Context context;

    /**
     * The list is raw, so any element that is not a GuiaModel fails the cast in getView with a
     * ClassCastException.
     */
    public GuideDetailAdapter(Context context, ArrayList guideList) {
        super(context, R.layout.list_detalle_guias, guideList);
        this.guideList = guideList;
        this.context=context;
    }

    private static class GuideDetailViewHolder {
        TextView guideText;
        TextView routeText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GuiaModel guide = (GuiaModel) getItem(position);
        GuideDetailViewHolder detailViewHolder;
        View view;

        // A new row is inflated only when there is no view to recycle; the holder is saved in its
        // tag so that later binds skip findViewById.
        if (convertView == null) {
            detailViewHolder = new GuideDetailViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.list_detalle_guias, parent, false);

            view = LayoutInflater.from(getContext()).inflate(R.layout.list_detalle_guias, parent, false);
            detailViewHolder.guideText = view.findViewById(R.id.tvGuiaDetalle);
            detailViewHolder.routeText = view.findViewById(R.id.tvRutaDetalle);
            view.setTag(detailViewHolder);
        } else {
            detailViewHolder = (GuideDetailViewHolder) convertView.getTag();
            view = convertView;
        }

        // Runs for new and recycled rows alike, so every row shows the item at its current
        // position.
        detailViewHolder.guideText.setText(guide.getGuide());
        detailViewHolder.routeText.setText(guide.getRoute());

        return view;
    }

}
