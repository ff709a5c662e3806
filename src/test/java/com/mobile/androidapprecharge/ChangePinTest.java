/*
 * Tests PIN change, each test starting logged in as retailer on a fresh ChangePin screen. A
 * successful change keeps the saved login password, and the new PIN is then accepted for a prepaid
 * recharge. A wrong old PIN gets the service's message and leaves the stored PIN unchanged. An
 * offline call ends in the Error toast.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ChangePinTest extends AppTest {
    private ChangePin changePin;

    @Before
    public void openChangePin() {
        loggedIn("retailer");
        changePin = open(ChangePin.class);
    }

    private void change(String oldPin, String newPin) {
        type(changePin, R.id.etOldPIN, oldPin);
        type(changePin, R.id.etNewPIN, newPin);
        // The confirmation is always typed equal to the new PIN, so these tests never reach a
        // mismatch check.
        type(changePin, R.id.etConPIN, newPin);
        click(changePin, R.id.bttnAdd);
    }

    @Test
    public void aPinChangeLeavesTheSavedPasswordAndTheNewPinPays() {
        change("1234", "5678");
        assertEquals("PIN changed successfully", awaitDialog());
        assertEquals("ret123", prefs().getString("Password", null));

        Prepaid prepaid = open(Prepaid.class, "title", "Airtel", "opcode", "AT");
        confirm(prepaid, "9876543210", "10");
        submit("5678");
        assertTrue(awaitDialog().contains("is successful"));
        // A 10 rupee recharge from the retailer's 5000.00 leaves 4990.00, showing the payment went
        // through with the new PIN.
        assertEquals("4990.00", balance("retailer"));
    }

    @Test
    public void aWrongOldPinGetsTheServiceMessageAndChangesNothing() {
        change("0000", "5678");
        assertEquals("Old PIN is wrong", awaitDialog());
        assertEquals("1234", service.users.get("retailer").pin);
        assertEquals("ret123", prefs().getString("Password", null));
    }

    @Test
    public void aFailedCallClosesTheWaitAndSaysError() {
        goOffline();
        change("1234", "5678");
        awaitError();
    }
}
