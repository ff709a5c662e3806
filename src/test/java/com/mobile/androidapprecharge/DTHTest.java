/*
 * Tests the DTH screen opened for Tata Play as retailer. A 300 recharge with PIN 1234 succeeds and
 * leaves 4700.00. The info button shows a card whose list pairs labels with values for a known
 * subscriber, and hides it for an unknown one. An offline service gives Error for both calls. row
 * renders one list position through the adapter to read its label and value.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DTHTest extends AppTest {
    private DTH dth;

    @Before
    public void openDth() {
        loggedIn("retailer");
        // The image extra points at the test service's logo path, so the screen's image load goes
        // to the same local service.
        dth = open(DTH.class, "title", "Tata Play", "image", service.url() + "logo/TP.png", "opcode", "TP");
    }

    @Test
    public void aSubscriberIsRecharged() {
        confirm(dth, "1234567890", "300");
        submit("1234");
        assertTrue(awaitDialog().startsWith("Tata Play recharge of \u20b9 300.00 for 1234567890 is successful"));
        assertEquals("4700.00", balance("retailer"));
    }

    @Test
    public void customerInfoListsTheServiceLabelsAndAnUnknownSubscriberHidesThem() {
        type(dth, R.id.etMobile, "1234567890");
        click(dth, R.id.bttnOffer);
        View card = dth.findViewById(R.id.card_customer_info);
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertArrayEquals(new String[]{"Customer name", "Meena Sharma"}, row(dth.findViewById(R.id.recyclerview), 0));
        assertArrayEquals(new String[]{"Next recharge date", "05-01-2027"}, row(dth.findViewById(R.id.recyclerview), 3));

        type(dth, R.id.etMobile, "5555555555");
        click(dth, R.id.bttnOffer);
        assertEquals("Subscriber not found", awaitDialog());
        // The card shown by the first lookup must return to GONE when the next lookup finds no
        // subscriber.
        assertEquals(View.GONE, card.getVisibility());
    }

    // the label and value that the label list shows in a row
    static String[] row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Builds a fresh holder with a throwaway FrameLayout parent and view type 0, then binds
        // the position, so the row can be read without laying out the RecyclerView.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, position);
        return new String[]{((TextView) holder.itemView.findViewById(R.id.tv_label)).getText().toString(),
                ((TextView) holder.itemView.findViewById(R.id.tv_value)).getText().toString()};
    }

    @Test
    public void failedRechargeAndInfoCallsCloseTheWaitAndSayError() {
        goOffline();
        confirm(dth, "1234567890", "300");
        submit("1234");
        awaitError();

        // The number typed by confirm is still in etMobile, so the info call is made for it and
        // fails too.
        click(dth, R.id.bttnOffer);
        awaitError();
    }
}
