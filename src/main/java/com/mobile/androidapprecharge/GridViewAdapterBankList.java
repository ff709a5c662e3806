/*
 * A list adapter over GridItem5 entries. getView inflates the given row layout only when no
 * recycled view arrives, then hands every row to bind, which subclasses override to fill more
 * labels.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// BankList's rows: the bank's name.
public class GridViewAdapterBankList extends BaseAdapter {
    private final Context mContext;
    private final int layoutResourceId;
    private ArrayList<GridItem5> mGridData;

    public GridViewAdapterBankList(Context mContext, int layoutResourceId, ArrayList<GridItem5> mGridData, Activity activity) {
        this.mContext = mContext;
        this.layoutResourceId = layoutResourceId;
        this.mGridData = mGridData;
    }

    /**
     * Swaps in a new list reference and redraws; later edits to the old list no longer show.
     */
    public void setGridData(ArrayList<GridItem5> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public GridItem5 getItem(int position) {
        return mGridData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutResourceId, parent, false);
        }
        // Runs for recycled rows too, so bind must set every label it owns.
        bind(convertView, getItem(position));
        return convertView;
    }

    protected void bind(View row, GridItem5 item) {
        ((TextView) row.findViewById(R.id.tvBank)).setText(item.getName());
    }
}
