/*
 * Shows package details of shipments in a RecyclerView, one card per PackageDetails item. For each
 * row it looks up the order in CourierDatabase, then fetches the sender and recipient records by
 * their ids. Their names and addresses are combined with the item's pieces, type, weight, amount
 * and service type. Type and service codes become labels from string resources, and the total is
 * formatted as currency for AppState.countryCode.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almo.appcaexpaqueteria.R;

import app.config.AppState;
import app.data.Address;
import app.data.CourierDatabase;
import app.data.PackageDetails;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ShipmentAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Created from the context in the constructor and queried on every bind, so its reads run on
     * whichever thread binds the rows.
     */
    private CourierDatabase repository;
    /**
     * Typed list supplied by the caller. It is held by reference, and getItemCount follows its
     * current size.
     */
    private List<PackageDetails> items;

    public ShipmentAdapter(Context context, List<PackageDetails> items){

        this.context = context;
        this.items = items;
        repository = new CourierDatabase(context);
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    public void bindItem(ShipmentViewHolder holder, int position) {

        PackageDetails item = items.get(position);

        // The country part of the locale comes from AppState.countryCode at bind time, so a country
        // change takes effect on the next bind.
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(new Locale("es", AppState.countryCode));
        // getOrdenInfo is called once for each party with the same order id. getClienteById then
        // returns the sender and recipient Address records.
        Address sender = repository.getClienteById(repository.getOrdenInfo(item.getOrderId()).getSenderId());
        Address recipient = repository.getClienteById(repository.getOrdenInfo(item.getOrderId()).getRecipientId());

        // Builds two lines: the street address, then the town name and department name, for
        // example "Street 1" followed by "TownA, DeptB".
        String senderTown = sender.address + "\n" + sender.pobladoName + ", " + sender.deptoName;
        String recipientTown = recipient.address + "\n" + recipient.pobladoName + ", " + recipient.deptoName;
        float total = item.getAmount();
        String weight = String.valueOf(item.getWeight());
        String pieces = String.valueOf(item.getPieces());
        String kindOfPackage = typeLabel(item.getType());

        // Only type 2 shows the weight. Three pieces of type 2 weighing 4.5 read as "3 <paquetes
        // label> 4.5lbs", while type 1 reads as "3 <sobres label>".
        if(item.getType()==2){

            holder.piece.setText(pieces + " " + kindOfPackage + " " + weight + "lbs");
        }else{

            holder.piece.setText(pieces + " " + kindOfPackage);
        }

        holder.sender.setText(sender.name);
        holder.recipient.setText(recipient.name);
        holder.senderAddress.setText(senderTown);
        holder.recipientAddress.setText(recipientTown);
        // The float total is passed to the currency formatter built above.
        holder.total.setText(currencyFormat.format(total));
        // The servicio string resource takes the service label as its format argument.
        holder.serviceType.setText(context.getString(R.string.servicio,serviceLabel(item.getServiceType())));
    }

    /**
     * Maps 1 and 2 to the sobres and paquetes strings. Any other code gives an empty label, so the
     * piece text becomes just the count followed by a space.
     */
    private String typeLabel(int type){

        switch(type){

            case 1:
                return context.getString(R.string.sobres);
            case 2:
                return context.getString(R.string.paquetes);
            default:
                return "";
        }
    }

    /**
     * Codes 1, 2 and 4 map to the standard, collect and especial strings. Code 3 and any other
     * code give an empty string inside the servicio text.
     */
    private String serviceLabel(int type){

        switch(type){

            case 1:
                return context.getString(R.string.standard);
            case 2:
                return context.getString(R.string.collect);
            case 4:
                return context.getString(R.string.especial);
            default:
                return "";
        }
    }

    @Override
    public ShipmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the adapter's stored context rather than the parent's context.
        View v = LayoutInflater.from(context).inflate(R.layout.item_envio_adapter,parent,false);
        ShipmentViewHolder shipmentViewHolder = new ShipmentViewHolder(v);
        return shipmentViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((ShipmentViewHolder) holder,position);
    }

    /**
     * Looks up the seven TextViews of item_envio_adapter once, so bindItem can fill them directly.
     */
    public class ShipmentViewHolder extends RecyclerView.ViewHolder{

        TextView piece;
        TextView total;
        TextView sender;
        TextView recipient;
        TextView senderAddress;
        TextView recipientAddress;
        TextView serviceType;

        public ShipmentViewHolder(View itemView) {

            super(itemView);

            piece = itemView.findViewById(R.id.tvPieza);
            total = itemView.findViewById(R.id.tvTotal);
            sender = itemView.findViewById(R.id.tvRemitente);
            recipient = itemView.findViewById(R.id.tvDestinatario);
            senderAddress = itemView.findViewById(R.id.tvDireccionRem);
            recipientAddress = itemView.findViewById(R.id.tvDireccionDest);
            serviceType = itemView.findViewById(R.id.tvTipoServicio);
        }
    }
}
