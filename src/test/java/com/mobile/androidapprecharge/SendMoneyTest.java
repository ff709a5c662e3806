/*
 * Searches senders on the SendMoney screen across the service's three cases. A verified sender
 * opens Dmr with its name, limit and two beneficiaries. An unverified sender gets an OTP field,
 * and a wrong OTP is refused. An unknown number goes to addremitter, is registered, then verified
 * by the SMS OTP and opens Dmr. Offline OTP and search calls report errors, and search is reused
 * by TransferMoneyTest.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SendMoneyTest extends AppTest {
    private SendMoney sendMoney;

    @Before
    public void openSendMoney() {
        loggedIn("retailer");
        sendMoney = open(SendMoney.class);
    }

    // searches the number; returns the screen it starts, if any
    static Intent search(SendMoney sendMoney, String mobile) {
        type(sendMoney, R.id.etMobile, mobile);
        click(sendMoney, R.id.bttnSearch);
        waitFor(() -> shadowOf(sendMoney).peekNextStartedActivity() != null || sendMoney.etOTP.getVisibility() == View.VISIBLE);
        return shadowOf(sendMoney).getNextStartedActivity();
    }

    // the OTP the stand-in sent by SMS
    private String otp() {
        // Keeps the final six digits of the last SMS. For example, "...mobile number is 482913"
        // gives 482913. If the text does not end in six digits, it is returned whole.
        return service.sms.get(service.sms.size() - 1).replaceAll(".*(\\d{6})$", "$1");
    }

    @Test
    public void aVerifiedSenderOpensDmrWithTheSenderAndBeneficiaries() {
        Intent dmr = search(sendMoney, "9811111111");
        assertEquals(Dmr.class.getName(), dmr.getComponent().getClassName());
        assertEquals("Vijay Singh", prefs().getString("sendername", null));
        // 20000.00 is the seeded 25000.00 limit less the 5000.00 already consumed.
        assertEquals("20000.00", prefs().getString("remaininglimit", null));

        Dmr screen = Robolectric.buildActivity(Dmr.class, dmr).setup().get();
        assertTrue(text(screen, R.id.tvSender).startsWith("Vijay Singh (9811111111)"));
        assertEquals(2, ((ListView) screen.findViewById(R.id.lvBeneficiary)).getAdapter().getCount());
    }

    @Test
    public void anUnverifiedSenderIsAskedTheOtpAndAWrongOneIsRefused() {
        search(sendMoney, "9822222222");
        assertEquals(View.VISIBLE, sendMoney.etOTP.getVisibility());
        assertFalse(sendMoney.etMobile.isEnabled());
        // Picks a value sure to differ from the real OTP: 000000, or 111111 when the OTP happens
        // to be 000000.
        type(sendMoney, R.id.etOTP, otp().equals("000000") ? "111111" : "000000");
        // The same search button now submits the typed OTP.
        click(sendMoney, R.id.bttnSearch);
        assertEquals("Invalid OTP", awaitDialog());
    }

    @Test
    public void anUnknownNumberRegistersThroughAddremitterAndTheOtpOpensDmr() {
        Intent started = search(sendMoney, "9833333333");
        assertEquals(addremitter.class.getName(), started.getComponent().getClassName());
        addremitter add = Robolectric.buildActivity(addremitter.class, started).setup().get();
        assertEquals("9833333333", text(add, R.id.etMobile));
        click(add, R.id.bttnAdd);
        assertTrue(shows(add, "Please enter name"));
        type(add, R.id.etName, "Meera Iyer");
        click(add, R.id.bttnAdd);
        // addremitter finishes after a successful add, so waiting for it to finish is waiting for
        // the service's answer.
        waitFor(add::isFinishing);
        assertEquals("Sender added. Search the number again to verify it with the OTP", ShadowToast.getTextOfLatestToast());

        // The new sender is unverified, so searching again makes the service send the OTP SMS that
        // otp() reads.
        search(sendMoney, "9833333333");
        type(sendMoney, R.id.etOTP, otp());
        click(sendMoney, R.id.bttnSearch);
        waitFor(() -> shadowOf(sendMoney).peekNextStartedActivity() != null);
        assertEquals(Dmr.class.getName(), shadowOf(sendMoney).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Meera Iyer", prefs().getString("sendername", null));
    }

    @Test
    public void failedOtpAndSenderCallsCloseTheWaitAndSayError() {
        // The search runs online so that an OTP exists; the network goes off only before the OTP
        // is submitted.
        search(sendMoney, "9822222222");
        goOffline();
        type(sendMoney, R.id.etOTP, otp());
        click(sendMoney, R.id.bttnSearch);
        awaitError();

        // A new SendMoney is needed because the first screen's mobile field is disabled after the
        // OTP step, as asserted above.
        SendMoney again = open(SendMoney.class);
        type(again, R.id.etMobile, "9811111111");
        click(again, R.id.bttnSearch);
        awaitError();
    }
}
