/*
 * Pays an Airtel Postpaid bill as retailer2, whose PIN security is off, so the confirm is
 * submitted without a PIN. It also checks the offline failure path.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PostpaidTest extends AppTest {
    private Postpaid postpaid;

    @Before
    public void openPostpaid() {
        loggedIn("retailer2");
        postpaid = open(Postpaid.class, "title", "Airtel Postpaid", "image", service.url() + "logo/APOS.png", "opcode", "APOS");
    }

    @Test
    public void withPinSecurityOffTheBillIsPaidWithoutAPin() {
        confirm(postpaid, "9000012345", "50");
        submit(null);

        assertTrue(awaitDialog().startsWith("Airtel Postpaid recharge of \u20b9 50.00 for 9000012345 is successful"));
        assertEquals("", text(postpaid, R.id.etMobile));
        // retailer2 starts at 500.00, so a 50 bill leaves 450.00.
        assertEquals("450.00", balance("retailer2"));
        // history.get(0) is the newest entry, because the service inserts at the front; index 1
        // holds its service type.
        assertEquals("Postpaid", service.users.get("retailer2").history.get(0)[1]);
    }

    @Test
    public void aFailedRechargeClosesTheWaitAndSaysError() {
        goOffline();
        confirm(postpaid, "9000012345", "50");
        submit(null);
        awaitError();
    }
}
