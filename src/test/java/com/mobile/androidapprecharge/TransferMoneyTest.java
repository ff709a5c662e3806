/*
 * Sends money from the verified sender 9811111111 to its first beneficiary. It checks an IMPS
 * success, a refusal for an amount above the retailer's Balance2, and an offline failure. Each
 * test reaches TransferMoney the way a user does, through SendMoney and Dmr, so the screen gets
 * the intent extras those screens set.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import rechargeservice.RechargeService;

public class TransferMoneyTest extends AppTest {
    private TransferMoney transfer;

    // SendMoney finds the verified sender, Dmr lists its beneficiaries, a tap on the first opens TransferMoney
    @Before
    public void openTransfer() {
        loggedIn("retailer");
        Intent dmrIntent = SendMoneyTest.search(open(SendMoney.class), "9811111111");
        Dmr dmr = Robolectric.buildActivity(Dmr.class, dmrIntent).setup().get();
        ListView beneficiaries = dmr.findViewById(R.id.lvBeneficiary);
        beneficiaries.performItemClick(null, 0, 0);
        // Dmr's tap started TransferMoney, and that intent is used to build it.
        transfer = Robolectric.buildActivity(TransferMoney.class, shadowOf(dmr).getNextStartedActivity()).setup().get();
        // 30098765432 is the account of the first seeded beneficiary, B1 Vijay Singh.
        assertEquals("30098765432", text(transfer, R.id.tvAccountNo));
    }

    private void send(String amount) {
        type(transfer, R.id.etAmount, amount);
        click(transfer, R.id.bttnTransfer);
        // Transfer asks for confirmation in an AlertDialog, and its positive button sends the
        // request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anImpsTransferLowersBalance2AndTheSendersLimit() {
        send("1000");
        waitFor(transfer::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("\u20b9 1000.00 sent to Vijay Singh by IMPS"));
        // A Balance2 of 5000.00 less 1000 leaves 4000.00, both in prefs and on the service.
        assertEquals("4000.00", prefs().getString("Balance2", null));
        assertEquals("4000.00", service.users.get("retailer").balance2.toPlainString());
        RechargeService.Remitter sender = service.remitters.get(0);
        // The sender's remaining limit drops from 20000.00 (25000.00 less 5000.00) to 19000.00.
        assertEquals("19000.00", sender.totallimit.subtract(sender.consumedlimit).toPlainString());
    }

    @Test
    public void anAmountAboveBalance2GetsTheServiceRefusal() {
        // 6000 exceeds the 5000.00 Balance2. The service checks the balance before the sender's
        // 20000.00 limit, so this refusal is the one returned.
        send("6000");
        assertEquals("Insufficient DMR balance", awaitDialog());
        assertFalse(transfer.isFinishing());
        assertEquals("5000.00", service.users.get("retailer").balance2.toPlainString());
    }

    @Test
    public void aFailedTransferClosesTheWaitAndSaysError() {
        goOffline();
        send("1000");
        awaitError();
        assertFalse(transfer.isFinishing());
        assertEquals("5000.00", prefs().getString("Balance2", null));
    }
}
