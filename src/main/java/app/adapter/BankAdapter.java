/*
 * Displays Bank records as item_bancos rows in a RecyclerView, filling code, name and group text
 * and picking one of three status icons per row. RecyclerView calls onCreateViewHolder to inflate
 * a row, then onBindViewHolder, which casts the holder and hands it to bindItem to read the Bank
 * at that position. Taps on a row's layout go through the holder to an ItemClickListener set with
 * setOnItemClickListener, which receives the tapped view and the adapter position.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almo.appcaexpaqueteria.R;

import app.data.Bank;

import java.util.ArrayList;

public class BankAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference from the constructor, so the caller's list and this adapter share entries;
     * every entry must be a Bank or bindItem throws ClassCastException.
     */
    ArrayList items = new ArrayList();
    private Context context;
    private ItemClickListener listener;

    public BankAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        Log.e("TAG", "Size List " + items.size());
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bancos, parent, false);
        return new BankViewHolder(view);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BankAdapter.BankViewHolder castHolder = (BankAdapter.BankViewHolder) holder;
        bindItem(castHolder, position);
    }

    public void bindItem(BankViewHolder holder, int position) {
        Bank bank = (Bank) items.get(position);
        holder.codeView.setText(bank.getCode());
        holder.nameView.setText(bank.getName());
        holder.groupView.setText(bank.getGroup());
        Log.e("TAG", "Estado Adapter " + bank.getState() + " Codigo " + bank.getCode());
        // Each branch sets every icon it touches so a recycled row never keeps the previous bank's
        // icon: status 1 shows icon 1, status 2 shows only icon 2, and any other value, such as 0,
        // shows icon 0.
        if (bank.getStatus() == 1) {
            holder.statusIcon0.setVisibility(View.GONE);
            holder.statusIcon1.setVisibility(View.VISIBLE);
        } else if (bank.getStatus() == 2) {
            holder.statusIcon0.setVisibility(View.GONE);
            holder.statusIcon1.setVisibility(View.GONE);
            holder.statusIcon2.setVisibility(View.VISIBLE);
            // Returning here skips the last line, which would otherwise hide the icon 2 just
            // shown.
            return;
        } else {
            holder.statusIcon0.setVisibility(View.VISIBLE);
            holder.statusIcon1.setVisibility(View.GONE);
        }
        holder.statusIcon2.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView codeView;
        TextView nameView;
        TextView groupView;
        ImageView statusIcon0;
        ImageView statusIcon1;
        ImageView statusIcon2;
        LinearLayout layout;

        public BankViewHolder(View view) {
            super(view);
            codeView = view.findViewById(R.id.tvCodigoB);
            nameView = view.findViewById(R.id.tvNombreB);
            groupView = view.findViewById(R.id.tvGrupo);
            statusIcon0 = view.findViewById(R.id.tvStatusB0);
            statusIcon1 = view.findViewById(R.id.tvStatusB1);
            statusIcon2 = view.findViewById(R.id.tvStatusB2);
            layout = view.findViewById(R.id.llayoutBancos);
            layout.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            Log.e("TAG", "Listener");
            // The listener is read at tap time, so it may be set after rows exist; with none set,
            // the tap is dropped.
            if (listener != null) {
                listener.onClick(v, getAdapterPosition());
            }
        }
    }
}
