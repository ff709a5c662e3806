/*
 * Runs Airtel prepaid recharges as the retailer. A confirmed recharge with PIN 1234 shows its
 * details, succeeds, clears the form and lowers the balance, while a wrong PIN leaves both form
 * and balance alone. A nine-digit number stops at the field check. The plan and offer pickers fill
 * the amount, and an offline recharge reports an error.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PrepaidTest extends AppTest {
    private Prepaid prepaid;

    @Before
    public void openPrepaid() {
        loggedIn("retailer");
        prepaid = open(Prepaid.class, "title", "Airtel", "image", service.url() + "logo/AT.png", "opcode", "AT");
    }

    @Test
    public void aRechargeWithThePinIsConfirmedPaidAndClearsTheForm() {
        Dialog confirm = confirm(prepaid, "9876543210", "10");
        // The confirm dialog must repeat the operator, amount and number, so the user sees what is
        // about to be charged.
        assertTrue(shows(confirm.getWindow().getDecorView(), "Airtel"));
        assertTrue(shows(confirm.getWindow().getDecorView(), "\u20b9 10"));
        assertTrue(shows(confirm.getWindow().getDecorView(), "9876543210"));
        submit("1234");

        assertTrue(awaitDialog().startsWith("Airtel recharge of \u20b9 10.00 for 9876543210 is successful"));
        assertEquals("", text(prepaid, R.id.etMobile));
        assertEquals("", text(prepaid, R.id.etAmount));
        // 5000.00 less 10 gives 4990.00.
        assertEquals("4990.00", balance("retailer"));
    }

    @Test
    public void aWrongPinIsRefusedAndTheBalanceStays() {
        confirm(prepaid, "9876543210", "10");
        // 9999 is not the retailer's PIN 1234, so the service refuses before debiting anything.
        submit("9999");
        assertEquals("Invalid PIN", awaitDialog());
        assertEquals("9876543210", text(prepaid, R.id.etMobile));
        assertEquals("5000.00", balance("retailer"));
    }

    @Test
    public void aNineDigitNumberShowsTheFieldError() {
        confirm(prepaid, "987654321", "10");
        assertTrue(shows(prepaid, "mobile no must be 10 digit"));
        assertNull(latestDialog());
    }

    @Test
    public void planAndOfferFillTheAmount() {
        type(prepaid, R.id.etMobile, "9876543210");
        // 199 is the first Airtel plan and 149 the first offer seeded for 9876543210 on Airtel.
        // The service sends them as "Rs. 199" and "Rs. 149", so these checks also cover the amount
        // field getting only the number.
        assertEquals("199", pick(R.id.bttnPlan, ActivityOffer.class, 0));
        assertEquals("149", pick(R.id.bttnOffer, SelectOffer.class, 0));
    }

    // opens the list the button starts, taps a row and hands the result back to Prepaid
    private String pick(int button, Class<? extends SelectOffer> list, int row) {
        click(prepaid, button);
        // Takes the intent Prepaid started for a result and checks it targets the expected list
        // class.
        ShadowActivity.IntentForResult started = shadowOf(prepaid).getNextStartedActivityForResult();
        assertEquals(list.getName(), started.intent.getComponent().getClassName());
        SelectOffer offers = Robolectric.buildActivity(list, started.intent).setup().get();
        // Waits for rows, since tapping an empty list would select nothing.
        waitFor(() -> offers.listView.getAdapter().getCount() > 0);
        offers.listView.performItemClick(null, row, row);
        assertEquals(Activity.RESULT_OK, shadowOf(offers).getResultCode());
        Intent result = shadowOf(offers).getResultIntent();
        // Activities built separately by Robolectric do not pass results to each other, so the
        // result is handed to Prepaid by hand, as onActivityResult would get it.
        shadowOf(prepaid).receiveResult(started.intent, Activity.RESULT_OK, result);
        return text(prepaid, R.id.etAmount);
    }

    @Test
    public void aFailedRechargeClosesTheWaitAndSaysError() {
        goOffline();
        confirm(prepaid, "9876543210", "10");
        submit("1234");
        awaitError();
    }
}
