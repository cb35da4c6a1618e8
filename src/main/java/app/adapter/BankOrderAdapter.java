/*
 * Shows an ordered list of Bank entries in a RecyclerView and lets the user reorder them by
 * dragging. DragCallback passes drag events to the DragListener methods implemented here. Each row
 * shows its 1-based place in the list, and each bind appends an id/position map to
 * AppState.pendingUploads. Drag moves swap elements of the very list the adapter displays, and a
 * touch release stores that list in AppState.pendingDownloads.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almo.appcaexpaqueteria.R;

import app.config.AppState;
import app.data.Bank;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BankOrderAdapter extends RecyclerView.Adapter implements DragCallback.DragListener {

    /**
     * Held by reference and reordered in place by onItemMove. Elements are cast to Bank when
     * bound.
     */
    private ArrayList items;
    private Context context;


    public BankOrderAdapter(ArrayList items, Context context){

        this.items = items;
        this.context = context;
        Log.e("TAG","DATA"+items);
    }


    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_row, parent, false);

        BankViewHolder viewHolders = new BankViewHolder(v);

        return viewHolders;
    }

    public void bindItem(BankViewHolder holder, int position) {

        // The cast assumes every element of items is a Bank.
        Bank item = (Bank) items.get(position);


        holder.code.setText(item.getCode());
        holder.name.setText(item.getName());
        holder.group.setText(item.getGroup());
        // Route order is 1-based: position 0 shows 1 and position 3 shows 4.
        holder.routeOrder.setText(String.valueOf(position + 1));

        Log.e("TAG", "NameData" + item.getId());


        // Every bind adds a new map to the shared pendingUploads collection, so binding the same
        // row again, for example after scrolling, adds another entry with the same id.
        Map<String, String> dato = new HashMap<>();

        dato.put("id",item.getId());

        dato.put("pos",String.valueOf(position+1));

        AppState.pendingUploads.add(dato);

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {                                             // on release, hand the current list to AppState

                switch (event.getAction()){

                    case MotionEvent.ACTION_UP:

                     try{

                        // Only the reference is stored, so later moves in onItemMove also show in
                        // AppState.pendingDownloads.
                        AppState.pendingDownloads = items;

                    }catch (Exception e){

                    }
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((BankViewHolder)holder,position);
    }




    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Moves the element one step at a time with adjacent swaps, which keeps the relative order of
     * the rows in between. For example, from 1 to 3 swaps (1,2) then (2,3), turning [A,B,C,D] into
     * [A,C,D,B]. From 3 to 1 swaps (3,2) then (2,1).
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        Log.e("TAG", "ToPosition" + toPosition);
        Log.e("TAG", "FromPosition " + fromPosition);

        if(fromPosition < toPosition){

            for(int i = fromPosition ; i < toPosition ; i++ ){

                Collections.swap(items, i, i+1);
            }

        }else {

            for(int i = fromPosition ; i > toPosition ; i--){

                Collections.swap(items, i, i-1);
            }
        }
        // Reports a single moved row, so RecyclerView animates the move instead of redrawing the
        // whole list.
        notifyItemMoved(fromPosition,toPosition);
    }

    /**
     * Called by DragCallback when a drag starts, to highlight the lifted row.
     */
    @Override
    public void onItemSelect(BankViewHolder viewHolder) {

        viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.transparentBancos));
    }

    /**
     * Called by DragCallback when the drag ends, setting the row background back to a fixed colour
     * value.
     */
    @Override
    public void onClearItem(BankViewHolder viewHolder) {

        viewHolder.itemView.setBackgroundColor(0xffffffff);
    }


    /**
     * Looks up the four TextViews of cardview_row once, so bindItem does not search the view tree
     * on every bind.
     */
    public class BankViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        private TextView code;
        private TextView name;
        private TextView group;
        private TextView routeOrder;



        public BankViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;


            code = itemView.findViewById(R.id.tvCodigoBanco);
            name = itemView.findViewById(R.id.tvNombreBanco);
            group = itemView.findViewById(R.id.tvGrupoBanco);
            routeOrder = itemView.findViewById(R.id.tvOrdenRutaBanco);
        }


    }
}
