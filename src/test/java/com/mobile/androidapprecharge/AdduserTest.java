/*
 * Tests the Adduser screen against the test RechargeService. The user types offered depend on the
 * logged-in account. A full creation is checked by logging in with the password taken from the
 * sent SMS. Further cases cover a taken username, a bad email, an accepted email and a service
 * that has gone offline. Each test seeds a login, opens the screen, picks a type and package with
 * choose, then fills and submits the form with fill. Waits go through waitFor because the screen's
 * calls answer on background threads.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import org.junit.Test;

public class AdduserTest extends AppTest {

    /**
     * loggedIn must run before open, because setup() creates the activity and the types it offers
     * depend on the saved account.
     */
    private Adduser openAs(String username) {
        loggedIn(username);
        return open(Adduser.class);
    }

    // chooses a user type and one of the packages the service lists for it
    private static void choose(Adduser adduser, int usertype, int packages) {
        Spinner spUsertype = adduser.findViewById(R.id.spUsertype);
        Spinner spPackage = adduser.findViewById(R.id.spPackage);
        spUsertype.setSelection(usertype, false);
        // packages is the expected adapter count; for example, choose(adduser, 3, 3) selects type
        // position 3 and waits until the package spinner holds three entries and the lin area is
        // visible.
        waitFor(() -> adduser.findViewById(R.id.lin).getVisibility() == View.VISIBLE && spPackage.getAdapter().getCount() == packages);
        // Position 1 is chosen, and the following wait holds until PackageId is neither empty nor
        // "0"; in the creation test this yields "4".
        spPackage.setSelection(1);
        waitFor(() -> !adduser.PackageId.isEmpty() && !adduser.PackageId.equals("0"));
    }

    private static void fill(Adduser adduser, String username, String email) {
        type(adduser, R.id.etUsername, username);
        type(adduser, R.id.etName, "Kiran Shop");
        type(adduser, R.id.etNumber, "9000000009");
        type(adduser, R.id.etAddress, "Station Road");
        type(adduser, R.id.etEmail, email);
        // Name, number and address are fixed, so each test varies only the username and email
        // before clicking add.
        click(adduser, R.id.bttnAdd);
    }

    @Test
    public void theUserTypesOfferedFollowTheLoggedInType() {
        Spinner admin = openAs("admin").findViewById(R.id.spUsertype);
        // Position 0 is not asserted in either list; the count difference of 4 against 2 is what
        // shows that the list follows the logged-in type.
        assertEquals(4, admin.getAdapter().getCount());
        assertEquals("Super Distributor", admin.getAdapter().getItem(1));
        Spinner retailer = openAs("retailer").findViewById(R.id.spUsertype);
        assertEquals(2, retailer.getAdapter().getCount());
        assertEquals("Retailer", retailer.getAdapter().getItem(1));
    }

    @Test
    public void aFilledFormCreatesAUserWhoCanLogInAndTheFormClears() {
        Adduser adduser = openAs("admin");
        choose(adduser, 3, 3);
        assertEquals("4", adduser.PackageId);
        fill(adduser, "kiranshop", "kiran@shop.example");

        assertEquals("User kiranshop created. Login details are sent to 9000000009", awaitDialog());
        assertEquals("", text(adduser, R.id.etUsername));
        assertEquals("", text(adduser, R.id.etEmail));
        // Takes the word after "password " from the first SMS the service recorded. For example,
        // "... password ab12 ..." gives "ab12"; this relies on a space following that word.
        String password = service.sms.get(0).replaceAll(".*password (\\w+) .*", "$1");
        Login login = open(Login.class);
        type(login, R.id.etUsername, "kiranshop");
        type(login, R.id.etPassword, password);
        click(login, R.id.bttnLogin);
        // The awaited usertype Retailer is the type picked at position 3 in choose, so the login
        // proves the new account kept that type.
        waitFor(() -> "Retailer".equals(prefs().getString("Usertype", null)) && "kiranshop".equals(prefs().getString("Username", null)));
    }

    @Test
    public void aTakenUsernameGetsTheServiceMessage() {
        Adduser adduser = openAs("admin");
        choose(adduser, 3, 3);
        fill(adduser, "retailer", "kiran@shop.example");
        assertEquals("Username retailer already exists", awaitDialog());
        // The form keeps the rejected username, unlike the success case where the fields are
        // cleared.
        assertEquals("retailer", text(adduser, R.id.etUsername));
    }

    @Test
    public void aBadEmailShowsTheFieldError() {
        Adduser adduser = openAs("admin");
        choose(adduser, 3, 3);
        fill(adduser, "kiranshop", "kiran@shop");
        assertTrue(shows(adduser, "Please enter valid Email ID"));
        // The error comes from local validation: no dialog opens and the service holds no
        // kiranshop, so no request was sent.
        assertNull(dialogText());
        assertNull(service.users.get("kiranshop"));
    }

    @Test
    public void anEmailWithSubdomainsDigitsAndCapitalsIsAccepted() {
        Adduser adduser = openAs("admin");
        choose(adduser, 3, 3);
        fill(adduser, "kiranshop", "Kiran@Mail2.shop-1.example.in");
        assertEquals("User kiranshop created. Login details are sent to 9000000009", awaitDialog());
        // The service stored the address exactly as typed, capitals included.
        assertEquals("Kiran@Mail2.shop-1.example.in", service.users.get("kiranshop").email);
    }

    @Test
    public void failedRegistrationAndPackageCallsCloseTheWaitAndSayError() {
        Adduser adduser = openAs("admin");
        choose(adduser, 3, 3);
        // Going offline after choose leaves the packages loaded, so only the registration request
        // fails; selecting type 2 afterwards checks that a failed package request ends the same
        // way.
        goOffline();
        fill(adduser, "kiranshop", "kiran@shop.example");
        awaitError();

        ((Spinner) adduser.findViewById(R.id.spUsertype)).setSelection(2, false);
        awaitError();
        // Both failures must also leave the screen's progress bar hidden.
        assertEquals(View.GONE, adduser.findViewById(R.id.progressBar).getVisibility());
    }
}
