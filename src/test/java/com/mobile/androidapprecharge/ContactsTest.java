/*
 * Checks that Prepaid and Postpaid put only the bare ten-digit number of a picked contact into
 * etMobile. The provider below is registered under the contacts authority, so the screens' lookups
 * reach it. pickContact clicks the contact icon and checks that a pick intent was started. It then
 * returns a result pointing at contact 7 and reads the field the screen filled.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

// Picking a contact: the device's contacts provider is stood in for by one contact with a formatted number.
public class ContactsTest extends AppTest {

    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Phone lookups are recognised by URI prefix alone, so whatever projection or
            // selection the screen passes, the formatted number comes back.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[]{"+91 (98765) 432-10"});
                return phones;
            }
            // Every other URI, including the picked contact's own, gets one row with
            // HAS_PHONE_NUMBER set to "1", so a screen that checks that flag goes on to query
            // phones.
            MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contacts.addRow(new Object[]{"7", "Asha", "1"});
            return contacts;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void contacts() {
        // Registering under ContactsContract.AUTHORITY routes the screens' resolver queries for
        // contacts to this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        loggedIn("retailer");
    }

    private static String pickContact(Activity screen) {
        click(screen, R.id.imgContact);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Delivers the picker result directly, with a data URI ending in id 7 to match the
        // provider's row.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        return text(screen, R.id.etMobile);
    }

    @Test
    public void prepaidTakesTheContactsBareNumber() {
        // "+91 (98765) 432-10" must become 9876543210, with the spaces, brackets, dash and the 91
        // country prefix dropped.
        assertEquals("9876543210", pickContact(open(Prepaid.class, "title", "Airtel", "opcode", "AT")));
    }

    @Test
    public void postpaidTakesTheContactsBareNumber() {
        assertEquals("9876543210", pickContact(open(Postpaid.class, "title", "Airtel Postpaid", "opcode", "APOS")));
    }
}
