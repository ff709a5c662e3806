/*
 * Base class for the screen tests. Before each test it starts a RechargeService and points
 * clsVariables.Url at it, and after each test it stops it. Helpers save a login into MyPrefs, open
 * activities with string extras, type into and click views, and poll the main looper with waitFor.
 * The polling is needed because WebService answers on background threads and posts the results
 * back to that looper. awaitError and dialogText read Robolectric's shadow toasts and dialogs to
 * check what the user saw.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import rechargeservice.RechargeService;

// Each test runs the app's screens under Robolectric against a fresh stand-in service.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected RechargeService service;
    /**
     * The toast count already matched by earlier awaitError calls, so each call waits for a new
     * "Error" toast instead of matching an old one.
     */
    private int errorsSeen;

    @Before
    public void startService() throws Exception {
        service = RechargeService.start(0);
        // Every WebService URL is built from this static field, so it is reassigned in each test
        // before any screen opens.
        clsVariables.Url = service.url();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopService() {
        service.stop();
    }

    // the service goes away: the next calls fail to connect
    protected void goOffline() {
        // Later requests then fail inside WebService.get, so screens take their onError path.
        service.stop();
    }

    // a call that failed: the screen says "Error" once more and no wait dialog is left showing
    protected void awaitError() {
        // Needs a toast newer than the last seen count, and the newest toast must read "Error".
        // For example, with errorsSeen at 1, a second toast saying "Error" passes.
        waitFor(() -> ShadowToast.shownToastCount() > errorsSeen && "Error".equals(ShadowToast.getTextOfLatestToast()));
        errorsSeen = ShadowToast.shownToastCount();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Any ProgressDialog still showing fails the test, which covers screens that wait with
            // a dialog rather than a progress bar.
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    // what a login through the launcher leaves in MyPrefs
    protected void loggedIn(String username) {
        RechargeService.User u = service.users.get(username);
        // commit writes synchronously, so the values are in place before open creates the
        // activity.
        prefs().edit().putString("Username", u.username).putString("Password", u.password).putString("Usertype", u.usertype)
                .putString("Balance", u.balance.toPlainString()).putString("Balance2", u.balance2.toPlainString())
                .putString("pinsecurity", u.pinsecurity).commit();
    }

    protected static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras are name/value pairs; for example, open(Prepaid.class, "title", "Airtel",
        // "opcode", "AT") sets title and opcode. An odd count throws when reading the missing last
        // value.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() drives the activity through create, start and resume, so requests made in
        // onCreate have already started when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // runs the main looper until the condition holds (the service answers on other threads)
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after ten seconds. Each pass advances the main looper by 100 ms to run posted
        // callbacks, then sleeps 20 ms to let background threads progress.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    // the text of the newest my_dialog message on screen, or null
    protected static String dialogText() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Scans from newest to oldest, skipping dialogs that are closed or have no tvDialogText,
        // so the most recent open message dialog wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            TextView text = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(R.id.tvDialogText) : null;
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }

    protected static String awaitDialog() {
        waitFor(() -> dialogText() != null);
        return dialogText();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    // whether a shown view of the screen reads exactly this text
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    protected static boolean shows(View view, String text) {
        // A view that is not visible hides its whole subtree, so the search stops there. A match
        // needs the whole text, not a substring.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    // fills a recharge screen's number and amount and asks to recharge: the confirm dialog opens
    protected static Dialog confirm(Activity screen, String number, String amount) {
        type(screen, R.id.etMobile, number);
        type(screen, R.id.etAmount, amount);
        click(screen, R.id.bttnRecharge);
        // Returns the newest dialog, taken to be the confirm dialog that the click opened.
        return latestDialog();
    }

    // submits the confirm dialog and, where the PIN dialog opens, enters the PIN
    protected static void submit(String pin) {
        // Passing null skips the PIN step. Otherwise, the newest dialog after submit is taken as
        // the PIN dialog, and the PIN goes into its etRemarks2 before OK is clicked.
        click(latestDialog(), R.id.bttnSubmit);
        if (pin != null) {
            Dialog pinDialog = latestDialog();
            ((TextView) pinDialog.findViewById(R.id.etRemarks2)).setText(pin);
            click(pinDialog, R.id.bttnOK);
        }
    }

    protected String balance(String username) {
        return service.users.get(username).balance.toPlainString();
    }
}
