/*
 * Checks the insurance bill flow for the Bharti AXA Life policy 500100200. The date field is shown
 * for this operator. A matching date of birth fetches the bill labels and premium, and paying it
 * with PIN 1234 debits the retailer. A wrong date gets the service's refusal, with the bill panel
 * kept hidden.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

public class InsuranceTest extends AppTest {
    private Insurance insurance;

    @Before
    public void openInsurance() {
        loggedIn("retailer");
        // Opcode BHARTI selects the seeded policy, and the image URL points at the logo path the
        // same service answers.
        insurance = open(Insurance.class, "title", "Bharti AXA Life", "image", service.url() + "logo/BHARTI.png", "opcode", "BHARTI");
        assertEquals(View.VISIBLE, insurance.findViewById(R.id.etdate).getVisibility());
        type(insurance, R.id.etMobile, "500100200");
    }

    @Test
    public void theBillIsFetchedWithItsLabelsAndPaid() {
        // For BHARTI the service compares field1 with the birth date written as 15-Aug-1985,
        // ignoring case, so this passes only if the typed 15-08-1985 reaches it in that form.
        type(insurance, R.id.etdate, "15-08-1985");
        click(insurance, R.id.bttnFetch);
        waitFor(() -> insurance.findViewById(R.id.liBilldetails).getVisibility() == View.VISIBLE);
        RecyclerView labels = insurance.findViewById(R.id.recyclerview);
        assertTrue(labels.getAdapter() instanceof CustomAdapterFetchLabelsDTH);
        // DTHTest.row reads one row's label and value; the first pair is the policy holder from
        // the service's JSON message.
        assertArrayEquals(new String[]{"Policy holder", "Kiran Rao"}, DTHTest.row(labels, 0));
        assertEquals("Amount \u20b9 1520.00", text(insurance, R.id.tvAmount));

        click(insurance, R.id.bttnRecharge);
        Dialog confirm = latestDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), "\u20b9 1520.00"));
        submit("1234");
        assertTrue(awaitDialog().startsWith("Bharti AXA Life recharge of \u20b9 1520.00 for 500100200 is successful"));
        // The seeded 5000.00 balance less the 1520.00 premium gives 3480.00, checked both on the
        // service and in the stored prefs.
        assertEquals("3480.00", balance("retailer"));
        assertEquals("3480.00", prefs().getString("Balance", null));
        assertEquals(View.VISIBLE, insurance.findViewById(R.id.bttnFetch).getVisibility());
    }

    @Test
    public void aDateOfBirthThatIsNotThePolicysGetsTheServiceRefusal() {
        type(insurance, R.id.etdate, "16-08-1985");
        click(insurance, R.id.bttnFetch);
        assertEquals("Date of birth does not match the policy", awaitDialog());
        assertEquals(View.GONE, insurance.findViewById(R.id.liBilldetails).getVisibility());
    }
}
