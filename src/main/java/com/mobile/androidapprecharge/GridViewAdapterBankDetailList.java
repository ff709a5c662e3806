/*
 * Extends the bank list adapter's row filling. The parent puts the bank name in, then five more
 * labels are filled from GridItem5 fields reused for account details, each with its own prefix.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

// BankDetalisList's rows: the company's account in that bank.
public class GridViewAdapterBankDetailList extends GridViewAdapterBankList {

    public GridViewAdapterBankDetailList(Context mContext, int layoutResourceId, ArrayList<GridItem5> mGridData, Activity activity) {
        super(mContext, layoutResourceId, mGridData, activity);
    }

    @Override
    protected void bind(View row, GridItem5 item) {
        // The row layout passed in must hold tvBank and all five detail views, or a lookup returns
        // null.
        super.bind(row, item);
        ((TextView) row.findViewById(R.id.tvBranch)).setText("Branch: " + item.getBalance());
        ((TextView) row.findViewById(R.id.tvAccountName)).setText("Account name: " + item.getUsername());
        ((TextView) row.findViewById(R.id.tvAccountNo)).setText("Account no: " + item.getNumber());
        ((TextView) row.findViewById(R.id.tvIFSC)).setText("IFSC: " + item.getCreditid());
        ((TextView) row.findViewById(R.id.tvAccountType)).setText("Account type: " + item.getDmr());
    }
}
