/*
 * Logs in through the Login screen and checks what follows. A correct login stores credentials,
 * user type, both balances and PIN security in prefs, and replaces the form with the home list. A
 * wrong password shows the service's message and stores nothing, and an empty password is caught
 * before any call. Choosing the first home item and then Reliance Jio starts Prepaid for opcode
 * JIO.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTest {

    /**
     * Fills both fields and taps the button without waiting, so each caller decides what to wait
     * for.
     */
    private Login login(String username, String password) {
        Login login = open(Login.class);
        type(login, R.id.etUsername, username);
        type(login, R.id.etPassword, password);
        click(login, R.id.bttnLogin);
        return login;
    }

    /**
     * Waits for a fragment to appear in R.id.container and only then casts it to ListFragment and
     * reads its ListView; reading earlier would find no fragment.
     */
    private static ListView homeList(Login login) {
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return ((ListFragment) login.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
    }

    @Test
    public void loggingInStoresThePrefsAndShowsTheHomeList() {
        Login login = login("retailer", "ret123");
        ListView home = homeList(login);

        assertEquals("ret123", prefs().getString("Password", null));
        assertEquals("retailer", prefs().getString("Username", null));
        assertEquals("Retailer", prefs().getString("Usertype", null));
        assertEquals("5000.00", prefs().getString("Balance", null));
        // Balance and Balance2 are both seeded as 5000.00 for the retailer, so both are checked
        // against the same number.
        assertEquals("5000.00", prefs().getString("Balance2", null));
        assertEquals("on", prefs().getString("pinsecurity", null));
        // A change in this count means the home menu gained or lost an entry.
        assertEquals(13, home.getAdapter().getCount());
        assertEquals(View.GONE, login.findViewById(R.id.llLogin).getVisibility());
    }

    @Test
    public void aWrongPasswordShowsTheServiceMessageAndStoresNothing() {
        login("retailer", "wrong");
        assertEquals("Invalid username or password", awaitDialog());
        assertNull(prefs().getString("Username", null));
    }

    @Test
    public void anEmptyFieldShowsItsErrorAndCallsNothing() {
        Login login = login("retailer", "");
        assertTrue(shows(login, "Please enter password"));
        assertNull(latestDialog());
    }

    @Test
    public void choosingPrepaidAndAnOperatorOpensPrepaidForIt() {
        Login login = login("retailer", "ret123");
        ListView home = homeList(login);
        // Position 0 opens an operator dialog whose items arrive later. The wait therefore
        // requires items, not just a showing dialog.
        home.performItemClick(null, 0, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null);
        AlertDialog operators = ShadowAlertDialog.getLatestAlertDialog();
        // Index 2 is Reliance Jio because the service lists Mobile operators in seed order:
        // Airtel, Vi, Reliance Jio, BSNL.
        assertEquals("Reliance Jio", shadowOf(operators).getItems()[2].toString());
        shadowOf(operators).clickOnItem(2);

        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(Prepaid.class.getName(), started.getComponent().getClassName());
        assertEquals("JIO", started.getStringExtra("opcode"));
        // Building Prepaid from the captured intent checks that its extras alone set the operator
        // title shown.
        Prepaid prepaid = Robolectric.buildActivity(Prepaid.class, started).setup().get();
        assertEquals("Reliance Jio", text(prepaid, R.id.tvOperator));
        assertFalse(prepaid.findViewById(R.id.bttnOffer).isShown());
    }
}
