/*
 * Checks that the bank list and the bank details list load from the service and narrow to matching
 * rows when searched. search either waits for the first load or types into etNo and clicks search,
 * then waits for the expected row count and renders the first row.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;

public class BankListsTest extends AppTest {

    private static View search(Activity screen, String text, int rows) {
        GridView grid = screen.findViewById(R.id.gridView);
        if (text != null) {
            type(screen, R.id.etNo, text);
            click(screen, R.id.bttnSearch);
        }
        waitFor(() -> grid.getAdapter().getCount() == rows);
        // Renders row 0 through the adapter with no view to recycle, so shows can inspect its
        // texts.
        return grid.getAdapter().getView(0, null, grid);
    }

    @Test
    public void theBankListNarrowsWhenSearched() {
        loggedIn("retailer");
        BankList banks = open(BankList.class);
        search(banks, null, 6);
        // The query is lowercase while the match reads "HDFC Bank", so matching that ignores case
        // is covered.
        View row = search(banks, "hdfc", 1);
        assertTrue(shows(row, "HDFC Bank"));
    }

    @Test
    public void theBankDetailsListNarrowsWhenSearched() {
        loggedIn("retailer");
        BankDetalisList accounts = open(BankDetalisList.class);
        search(accounts, null, 3);
        View row = search(accounts, "ICICI", 1);
        assertTrue(shows(row, "ICICI Bank"));
        assertTrue(shows(row, "Branch: MG Road"));
        assertTrue(shows(row, "Account no: 000405012345"));
        assertTrue(shows(row, "IFSC: ICIC0000004"));
        assertTrue(shows(row, "Account name: Recharge Services Pvt Ltd"));
        assertTrue(shows(row, "Account type: Current"));
    }
}
