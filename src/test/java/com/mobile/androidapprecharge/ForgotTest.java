/*
 * Exercises the Forgot screen in three cases. A registered mobile gets its password through the
 * service's SMS log and the field clears. A nine-digit number is stopped by the field check before
 * any call. An offline call reports an error.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgotTest extends AppTest {

    @Test
    public void aRegisteredMobileGetsThePasswordByTheServiceAndTheFieldClears() {
        Forgot forgot = open(Forgot.class);
        type(forgot, R.id.etMobile, "9000000002");
        click(forgot, R.id.bttnLogin);
        waitFor(() -> text(forgot, R.id.etMobile).isEmpty());
        assertEquals("Your password has been sent to your registered mobile number", ShadowToast.getTextOfLatestToast());
        // The service records each SMS it sends; ret123 and Ravi Kumar are the password and name
        // seeded for 9000000002.
        assertEquals("SMS to 9000000002: Dear Ravi Kumar, your password is ret123", service.sms.get(0));
    }

    @Test
    public void aNumberThatIsNotTenDigitsShowsTheFieldErrorAndCallsNothing() {
        Forgot forgot = open(Forgot.class);
        // Nine digits is one short of ten, so the check must fail before any request and no dialog
        // may appear.
        type(forgot, R.id.etMobile, "900000000");
        click(forgot, R.id.bttnLogin);
        assertTrue(shows(forgot, "Please enter mobile number"));
        assertNull(latestDialog());
    }

    @Test
    public void aFailedCallClosesTheWaitAndSaysError() {
        Forgot forgot = open(Forgot.class);
        goOffline();
        type(forgot, R.id.etMobile, "9000000002");
        click(forgot, R.id.bttnLogin);
        awaitError();
    }
}
