/*
 * Renders a transaction history list from GridItem2 records, one row_layout row each. Each row
 * shows operator and service type, number, operator id, date, amount, a logo loaded by Picasso,
 * and a status whose colour depends on its value. RecyclerView calls onCreateViewHolder to inflate
 * a row and cache its views in ViewHolder, then onBindViewHolder to fill that row for a position.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
    private ArrayList<GridItem2> items;
    private Context context;

    public DataAdapter(Context context, ArrayList<GridItem2> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Operator name and service type are joined with a single space, e.g. "Airtel" and "DTH"
        // give "Airtel DTH".
        viewHolder.tvOperator.setText(items.get(i).getOpname() + " " + items.get(i).getServicetype());
        viewHolder.tvOperator.setTextColor(Color.BLACK);
        // The status text picks the colour: Success green, Failure red, In Process yellow,
        // Reversed blue. Matching is exact and case-sensitive, so any other value, such as
        // "success", is shown uncoloured.
        if (items.get(i).getStatus().equals("Success")) {
            viewHolder.tvStatus.setText(Html.fromHtml("<font color='#72A333'>" + items.get(i).getStatus() + "</font>"));
        } else if (items.get(i).getStatus().equals("Failure")) {
            viewHolder.tvStatus.setText(Html.fromHtml("<font color='#B60000'>" + items.get(i).getStatus() + "</font>"));
        } else if (items.get(i).getStatus().equals("In Process")) {
            viewHolder.tvStatus.setText(Html.fromHtml("<font color='#EDC757'>" + items.get(i).getStatus() + "</font>"));
        } else if (items.get(i).getStatus().equals("Reversed")) {
            viewHolder.tvStatus.setText(Html.fromHtml("<font color='#00abea'>" + items.get(i).getStatus() + "</font>"));
        } else {
            viewHolder.tvStatus.setText(items.get(i).getStatus());
        }
        viewHolder.tvNumber.setText(items.get(i).getNumber());
        viewHolder.tvNumber.setTextColor(Color.BLACK);
        viewHolder.tvOperatorId.setText(items.get(i).getOperatorid());
        viewHolder.tvDate.setText(items.get(i).getRechargedate());
        viewHolder.tvDate.setTextColor(Color.BLACK);
        // The amount gets a rupee sign prefix and is drawn in the same blue used for Reversed.
        viewHolder.tvAmount.setText(Html.fromHtml("<font color='#00abea'>\u20b9 " + items.get(i).getAmount() + "</font>"));
        // Each logo is resized to 120 by 120 pixels before it is placed in the row.
        Picasso.get().load(items.get(i).getImage()).resize(120, 120).into(viewHolder.tvPhoto);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each row view once at creation, so binding a recycled row only sets text, colours
     * and the image.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvOperator, tvNumber, tvDate, tvAmount, tvOperatorId, tvStatus;
        private ImageView tvPhoto;

        public ViewHolder(View view) {
            super(view);
            tvOperator = view.findViewById(R.id.tvOperator);
            tvPhoto = view.findViewById(R.id.tvPhoto);
            tvOperatorId = view.findViewById(R.id.tvOperatorId);
            tvAmount = view.findViewById(R.id.tvAmount);
            tvStatus = view.findViewById(R.id.tvStatus);
            tvNumber = view.findViewById(R.id.tvNumber);
            tvDate = view.findViewById(R.id.tvDate);
        }
    }
}
