/*
 * Shows a list of label and value pairs, one row per GridItem, in the layout_label_value_dth
 * layout. The activity builds the list from a server reply and passes it to the constructor.
 * RecyclerView then calls onCreateViewHolder to inflate rows and onBindViewHolder to fill them.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CustomAdapterFetchLabelsDTH extends RecyclerView.Adapter<CustomAdapterFetchLabelsDTH.MyViewHolder> {
    /**
     * Static, so each constructor call replaces the list for every instance, and getItemCount and
     * onBindViewHolder read whichever list was set last.
     */
    public static ArrayList<GridItem> gridItems;

    private LayoutInflater inflater;

    public CustomAdapterFetchLabelsDTH(Context ctx,ArrayList<GridItem> gridItems){
        inflater = LayoutInflater.from(ctx);
        this.gridItems=gridItems;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_label_value_dth, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
// Prefixing an empty string turns a null name or value into the text "null" before setText.
holder.tv_label.setText(""+gridItems.get(position).getName());
holder.tv_value.setText(""+gridItems.get(position).getValue());

    }

    @Override
    public int getItemCount() {
        return gridItems.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
TextView tv_label,tv_value;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_label=(TextView)itemView.findViewById(R.id.tv_label);
            tv_value=(TextView)itemView.findViewById(R.id.tv_value);
        }
    }
}
