/*
 * Keeps a single shared progress dialog for the whole app. getInstance creates the holder on first
 * use. showProgress closes whatever dialog is open before building a new one on the given context,
 * and hideProgress dismisses it and drops the reference.
 */
package com.mobile.androidapprecharge;

import android.app.ProgressDialog;
import android.content.Context;

// The one modal "please wait" dialog that screens show while they call the service.
public class CustomProgress {
    private static CustomProgress customProgress;
    private ProgressDialog progressDialog;

    public static synchronized CustomProgress getInstance() {
        if (customProgress == null) {
            customProgress = new CustomProgress();
        }
        return customProgress;
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        // Closes any earlier dialog first, so at most one is ever tracked.
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
