/*
 * Tests password change on the ChangePwd screen. A success stores the new password in MyPrefs, and
 * a later BankList call still loads its six banks with it. A wrong old password returns the
 * service's message. A mismatched confirmation is caught on the screen. An offline call shows
 * Error and leaves the saved password alone.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;

public class ChangePwdTest extends AppTest {
    private ChangePwd changePwd;

    @Before
    public void openChangePwd() {
        loggedIn("retailer");
        changePwd = open(ChangePwd.class);
    }

    private void change(String oldPassword, String newPassword, String confirmPassword) {
        type(changePwd, R.id.etOldPwd, oldPassword);
        type(changePwd, R.id.etNewPwd, newPassword);
        type(changePwd, R.id.etConPwd, confirmPassword);
        click(changePwd, R.id.bttnAdd);
    }

    @Test
    public void theNewPasswordIsSavedAndTheNextCallStillAuthenticates() {
        change("ret123", "newpass9", "newpass9");
        assertEquals("Password changed successfully", awaitDialog());
        // The screen must update the saved Password, since every later request sends it from
        // MyPrefs.
        assertEquals("newpass9", prefs().getString("Password", null));

        BankList banks = open(BankList.class);
        GridView grid = banks.findViewById(R.id.gridView);
        // Six banks loading shows the service accepted the new password sent in the query.
        waitFor(() -> grid.getAdapter().getCount() == 6);
    }

    @Test
    public void aWrongOldPasswordGetsTheServiceMessage() {
        change("wrong", "newpass9", "newpass9");
        assertEquals("Old password is wrong", awaitDialog());
        assertEquals("ret123", prefs().getString("Password", null));
    }

    @Test
    public void aConfirmationThatDiffersShowsTheFieldError() {
        change("ret123", "newpass9", "newpass8");
        assertTrue(shows(changePwd, "New password and confirm password not same"));
        // Checks the service-side password as well, proving the mismatch never reached the
        // service.
        assertEquals("ret123", service.users.get("retailer").password);
    }

    @Test
    public void aFailedCallClosesTheWaitAndSaysError() {
        goOffline();
        change("ret123", "newpass9", "newpass9");
        awaitError();
        assertEquals("ret123", prefs().getString("Password", null));
    }
}
