/*
 * Supplies a list view with HubDetail entries, each shown as labelled lines for hub, code, town,
 * department and municipality. getView reuses a recycled row when one is passed in, and keeps that
 * row's looked-up TextViews in a holder stored as its tag. The data list is a static field, so all
 * instances of the class share it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almo.appcaexpaqueteria.R;

import app.data.HubDetail;

import java.util.ArrayList;

public class HubDetailAdapter extends BaseAdapter {


    /**
     * Because this field is static, constructing another HubDetailAdapter replaces the list seen
     * by every existing instance.
     */
    private static ArrayList items;
    private  LayoutInflater inflater;

    public HubDetailAdapter(Context context, ArrayList results) {
        items = results;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HubDetailViewHolder viewHolder = null;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // views are looked up once. Otherwise the holder kept in the tag is used.
        if (convertView == null) {

            // Inflating with a null parent means the root layout parameters of
            // item_titulo_detalle_view are not resolved against the list.
            convertView = inflater.inflate(R.layout.item_titulo_detalle_view, null);
            viewHolder = new HubDetailViewHolder();

            viewHolder.municipality = (TextView) convertView.findViewById(R.id.servicio_linea_5);
            viewHolder.hub = (TextView) convertView.findViewById(R.id.servicio_linea_1);
            viewHolder.code = (TextView) convertView.findViewById(R.id.servicio_linea_2);
            viewHolder.town = (TextView) convertView.findViewById(R.id.servicio_linea_3);
            viewHolder.department = (TextView) convertView.findViewById(R.id.servicio_linea_4);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (HubDetailViewHolder) convertView.getTag();
        }


        // Each value is held in a one-element array and read straight from items for this
        // position. A null field prints as "null" after its label.
        String [] hub = new String[1];
        String [] code = new String[1];
        String [] town = new String[1];
        String [] department = new String[1];
        String [] municipality = new String[1];


        hub[0]=((HubDetail) items.get(position)).getHub();
        code[0]=((HubDetail) items.get(position)).getCode();
        town[0]=((HubDetail) items.get(position)).getTown();
        department[0]=((HubDetail) items.get(position)).getDepartment();
        municipality[0]=((HubDetail) items.get(position)).getMunicipality();

        viewHolder.hub.setText("HUB: "+hub[0]);
        viewHolder.code.setText("C\u00f3digo: "+code[0]);

        viewHolder.town.setText("Poblado: "+town[0]);
        viewHolder.department.setText("Departamento "+department[0]);
        viewHolder.municipality.setText("Municipio: " +municipality[0]);


        return convertView;

    }
    /**
     * Tag object that caches the five TextViews of a row between getView calls.
     */
    static class HubDetailViewHolder {

        TextView municipality;
        TextView hub;
        TextView code;
        TextView town;
        TextView department;
    }
}
