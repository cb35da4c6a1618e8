/*
 * Holds the views of one commission row, looked up once by id when the row is created, so binding
 * only sets values. Its fields are package-private so the adapter in this package reads them
 * directly.
 */
package com.example.a3plgtcristianf.appcaexpaqueteria.caex.view.activity.Comision.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.almo.appcaexpaqueteria.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    TextView textViewDate, textViewAmount, textViewDescription;
    ConstraintLayout triangleLayout;
    ImageView imageView3;

    public ItemViewHolder(View itemView) {
        super(itemView);

        textViewDate = (TextView) itemView.findViewById(R.id.textView8);
        textViewAmount = (TextView) itemView.findViewById(R.id.textView9);
        textViewDescription = (TextView) itemView.findViewById(R.id.textView10);
        triangleLayout = (ConstraintLayout) itemView.findViewById(R.id.constraintLayoutEtiqueta);
        imageView3 = (ImageView) itemView.findViewById(R.id.imageView3);
    }
}
