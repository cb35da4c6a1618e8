/*
 * Supplies a list view with ServiceDetail entries. Each row shows the service and phone, client,
 * address, package and envelope counts, ready and gatehouse values, and service type, plus a fixed
 * icon. getView reuses recycled rows through a tag holder and colours each row's background from
 * the service status. The data list is a static field shared by all instances.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almo.appcaexpaqueteria.R;

import app.data.ServiceDetail;

import java.util.ArrayList;

public class ServiceDetailAdapter extends BaseAdapter {


    /**
     * Static, so each new ServiceDetailAdapter replaces the list used by all instances.
     */
    private static ArrayList items;
    private  LayoutInflater inflater;

    public ServiceDetailAdapter(Context context, ArrayList results) {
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
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ServiceDetailViewHolder viewHolder = null;
        // A new row is inflated and its eight views are looked up only when no recycled row is
        // passed in. Otherwise the cached holder is taken from the tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_details_view, null);
            viewHolder = new ServiceDetailViewHolder();

            // The RelativeLayout is kept so its background can be coloured per row.
            viewHolder.layout= (RelativeLayout) convertView.findViewById(R.id.rlayoutView);

            viewHolder.service = (TextView) convertView.findViewById(R.id.servicio_linea_1);
            viewHolder.client = (TextView) convertView.findViewById(R.id.servicio_linea_2);
            viewHolder.address = (TextView) convertView.findViewById(R.id.servicio_linea_3);
            viewHolder.packages = (TextView) convertView.findViewById(R.id.servicio_linea_4);
            viewHolder.ready = (TextView) convertView.findViewById(R.id.servicio_linea_5);
            viewHolder.type = (TextView) convertView.findViewById(R.id.servicio_linea_6);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.ImagenServicio);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ServiceDetailViewHolder) convertView.getTag();
        }


        // Values are copied into one-element arrays from the item at this position. A null value
        // is printed as "null" in the text.
        String [] service = new String[1];
        String [] client = new String[1];
        String [] address = new String[1];
        String [] packages = new String[1];
        String [] ready = new String[1];
        String [] gathouse = new String[1];
        String [] phone = new String[1];
        String [] type = new String[1];

        ((ServiceDetail) items.get(position)).getFlag().equals("1");
        service[0]=((ServiceDetail) items.get(position)).getService();
        client[0]=((ServiceDetail) items.get(position)).getClient();
        address[0]=((ServiceDetail) items.get(position)).getAddress();
        packages[0]=((ServiceDetail) items.get(position)).getPackages();
        ready[0]=((ServiceDetail) items.get(position)).getReady();
        gathouse[0]=((ServiceDetail) items.get(position)).getGatehouse();
        phone[0]=((ServiceDetail) items.get(position)).getPhone();
        type[0]=((ServiceDetail) items.get(position)).getType();




        // Service and phone share one line, separated by two spaces.
        viewHolder.service.setText("Servicio: "+service[0]+"  "+"Telefono: "+phone[0]);
        viewHolder.client.setText("Cliente: "+client[0]);

        viewHolder.address.setText("Direccion "+address[0]);
        // The envelope count is read directly from the item instead of through a local array.
        viewHolder.packages.setText("Paquetes: "+packages[0]+"  "+"Sobres: "+ ((ServiceDetail) items.get(position)).getEnvelopes()  );

        viewHolder.ready.setText("Listo: "+ready[0]+"  "+"Garita: "+gathouse[0]);
        viewHolder.type.setText("Tipo de Servicio: "+type[0]);
        // Every row gets the same drawable, whatever the item.
        viewHolder.icon.setImageResource(R.drawable.servicio);

        // Background colour depends on the service status
        if(((ServiceDetail) items.get(position)).getStatus()==1)
        {
            // Used only when getStatus() is 1. Every other status value, including 0, takes the
            // colour below.
            viewHolder.layout.setBackgroundColor(Color.parseColor("#ac4ac122"));
        }
        else
        {
            // Both branches set a colour, so a recycled row never keeps the previous item's
            // background.
            viewHolder.layout.setBackgroundColor(Color.parseColor("#acc73413"));
        }



        return convertView;

    }
    static class ServiceDetailViewHolder {

        TextView service;
        TextView client;
        TextView address;
        TextView packages;
        TextView ready;
        TextView type;
        ImageView icon;
        RelativeLayout layout;
    }
}
