/*
 * Makes a Vi recharge of 25, then checks that Rechargehistory lists it first among three entries,
 * with its operator, number, status and amount.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class RechargehistoryTest extends AppTest {

    @Test
    public void aRechargeJustMadeComesFirstWithItsStatus() {
        loggedIn("retailer");
        Prepaid prepaid = open(Prepaid.class, "title", "Vi", "image", service.url() + "logo/VI.png", "opcode", "VI");
        confirm(prepaid, "9123456780", "25");
        submit("1234");
        awaitDialog();

        Rechargehistory history = open(Rechargehistory.class);
        waitFor(() -> history.recyclerview.getAdapter() != null);
        RecyclerView.Adapter adapter = history.recyclerview.getAdapter();
        // Three rows: the new recharge plus the two seeded for the retailer, with the service
        // putting the newest first.
        assertEquals(3, adapter.getItemCount());
        // A bare FrameLayout serves as the parent, so a holder can be created and bound without
        // the RecyclerView laying anything out.
        RecyclerView.ViewHolder first = adapter.createViewHolder(new FrameLayout(history), 0);
        adapter.bindViewHolder(first, 0);
        // The row text is expected to join operator Vi and service type Mobile.
        assertTrue(shows(first.itemView, "Vi Mobile"));
        assertTrue(shows(first.itemView, "9123456780"));
        assertTrue(shows(first.itemView, "Success"));
        assertTrue(shows(first.itemView, "\u20b9 25.00"));
    }
}
