/*
 * Drives the EditProfile screen as the retailer against the recharge service the tests run. It
 * covers loading the four profile fields and saving name and email through the menu. It checks
 * that switching PIN security off lets a later Prepaid recharge go through without a PIN entry. It
 * also loads with a password that holds URL-reserved characters, and fails both load and save
 * while offline.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EditProfileTest extends AppTest {

    @Before
    public void logIn() {
        loggedIn("retailer");
    }

    /**
     * Waits until the username field is non-empty, so the assertions run after the profile load
     * has filled the form instead of racing it.
     */
    private static EditProfile openLoaded() {
        EditProfile profile = open(EditProfile.class);
        waitFor(() -> !text(profile, R.id.etUsername).isEmpty());
        return profile;
    }

    @Test
    public void theFieldsLoadFromTheService() {
        EditProfile profile = openLoaded();
        assertEquals("retailer", text(profile, R.id.etUsername));
        assertEquals("Ravi Kumar", text(profile, R.id.etName));
        assertEquals("9000000002", text(profile, R.id.etNumber));
        assertEquals("ravi@shop.example", text(profile, R.id.etEmail));
    }

    @Test
    public void theMenusSaveStoresNameAndEmail() {
        EditProfile profile = openLoaded();
        type(profile, R.id.etName, "Ravi K. Sharma");
        type(profile, R.id.etEmail, "ravi.sharma@shop.example");
        shadowOf(profile).clickMenuItem(R.id.mybutton);
        assertEquals("Profile updated successfully", awaitDialog());

        // A fresh EditProfile loads again from the service, so seeing the new values here proves
        // the service stored them and they were not just left in the old screen's fields.
        EditProfile again = openLoaded();
        assertEquals("Ravi K. Sharma", text(again, R.id.etName));
        assertEquals("ravi.sharma@shop.example", text(again, R.id.etEmail));
    }

    @Test
    public void turningPinSecurityOffSaysSoAndTheNextRechargeAsksNoPin() {
        EditProfile profile = openLoaded();
        click(profile, R.id.rbOff);
        waitFor(() -> "PIN Security is now OFF".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("off", prefs().getString("pinsecurity", null));
        // Both the local pref and the service's user record must change; checking one alone would
        // miss a save that reached only one side.
        assertEquals("off", service.users.get("retailer").pinsecurity);

        Prepaid prepaid = open(Prepaid.class, "title", "Airtel", "opcode", "AT");
        confirm(prepaid, "9876543210", "10");
        submit(null);
        assertTrue(awaitDialog().contains("is successful"));
        // None of the dialogs shown during the recharge may contain etRemarks2; the test takes its
        // absence as proof that no PIN was asked.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(dialog.findViewById(R.id.etRemarks2) == null);
        }
    }

    @Test
    public void aPasswordWithReservedCharactersStillLoadsTheProfile() {
        // The characters '&', space and '#' would split or cut a query string if sent raw. Calling
        // loggedIn again keeps the app's stored credentials matching the service's new password.
        service.users.get("retailer").password = "ret&1 #2";
        loggedIn("retailer");
        assertEquals("Ravi Kumar", text(openLoaded(), R.id.etName));
    }

    @Test
    public void failedLoadAndSaveCallsCloseTheirProgressAndSayError() {
        goOffline();
        EditProfile profile = open(EditProfile.class);
        awaitError();
        // The spinner must be hidden after the failed load; a visible progress bar here would mean
        // the error path left it open.
        assertEquals(View.GONE, profile.findViewById(R.id.progressBar).getVisibility());

        // Save is tried while still offline, so its error path is checked on the same screen.
        shadowOf(profile).clickMenuItem(R.id.mybutton);
        awaitError();
    }
}
