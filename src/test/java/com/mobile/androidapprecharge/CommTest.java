/*
 * Checks the commission screen's expandable list once the service answers. It expects eight
 * service groups, with Prepaid first holding four operators and Gas at position 5. Each child row
 * shows the operator name and a percentage line. The offline test checks for the Error toast and a
 * hidden progress bar.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;

public class CommTest extends AppTest {

    @Test
    public void theCommissionListShowsEachServicesOperatorsAndAmounts() {
        loggedIn("retailer");
        Comm comm = open(Comm.class);
        ExpandableListView list = comm.findViewById(R.id.lvExp);
        // Groups are read only after an adapter appears, because the list is filled from the
        // service answer posted to the main thread.
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();

        assertEquals(8, adapter.getGroupCount());
        assertEquals("Prepaid", adapter.getGroup(0));
        assertEquals(4, adapter.getChildrenCount(0));
        assertChild(adapter.getChildView(0, 1, false, null, list), "Vi", "Commission: 3.50 %");
        assertEquals("Gas", adapter.getGroup(5));
        assertChild(adapter.getChildView(5, 0, false, null, list), "Indraprastha Gas", "Commission: 0.50 %");
    }

    private static void assertChild(View row, String operator, String amount) {
        // Child rows use the platform's two-line ids text1 and text2.
        assertEquals(operator, ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(amount, ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void aFailedCallHidesTheProgressAndSaysError() {
        loggedIn("retailer");
        goOffline();
        Comm comm = open(Comm.class);
        awaitError();
        assertEquals(View.GONE, comm.findViewById(R.id.progressBar).getVisibility());
    }
}
