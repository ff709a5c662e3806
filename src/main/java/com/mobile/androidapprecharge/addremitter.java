/*
 * Screen for registering a new sender. The mobile number is prefilled from the launching intent's
 * "mobile" extra, and the user enters a name. The add button checks the name, then sends an
 * addsender.aspx request with the credentials saved in MyPrefs. ServiceXml parses the answer into
 * data rows of status and message. A Success row shows a toast and closes the screen; any other
 * status shows its message in a dialog. A network failure hides the progress and toasts "Error".
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;
import java.util.Map;

// Registers a new sender (remitter) for SendMoney's mobile number.
public class addremitter extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    EditText etMobile, etName;
    Button bttnAdd;
    CustomProgress customProgress;
    /**
     * The field has the same name as its type; in expressions the variable wins, so
     * CustomTextInputLayout.setError below calls this instance.
     */
    private CustomTextInputLayout CustomTextInputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addremitter);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Add sender");
        // addsender reads Username and Password from this file for every request.
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        etMobile = (EditText) findViewById(R.id.etMobile);
        etName = (EditText) findViewById(R.id.etName);
        bttnAdd = (Button) findViewById(R.id.bttnAdd);
        CustomTextInputLayout = (CustomTextInputLayout) findViewById(R.id.CustomTextInputLayout);
        // When the extra is absent, setText receives null and the field is left empty.
        etMobile.setText(getIntent().getStringExtra("mobile"));
        bttnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is checked. A blank or whitespace-only name sets the error and
                // returns without a request, while the mobile number is sent as typed.
                if (etName.getText().toString().trim().equals("")) {
                    CustomTextInputLayout.setError("Please enter name");
                    etName.requestFocus();
                } else {
                    // Clears any earlier error so it does not stay up after a valid retry.
                    CustomTextInputLayout.setError(null);
                    addsender();
                }
            }
        });
    }

    private void addsender() {
        try {
            // The progress is shown before the request starts and is hidden first thing in both
            // listener callbacks.
            customProgress = CustomProgress.getInstance();
            customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
            // Each query value is URL-encoded as UTF-8. A missing saved Username or Password gives
            // null, which URLEncoder.encode rejects with an exception that ends in the catch
            // below, and that catch only prints the trace.
            new WebService(this, clsVariables.Url + "addsender.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                    + "&mobile=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8")
                    + "&name=" + URLEncoder.encode(etName.getText().toString().trim(), "UTF-8"), new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    try {
                        // Rows are handled in order. If the answer has no data element, the loop
                        // does nothing, and the screen stays open with no message.
                        for (Map<String, String> data : ServiceXml.rows(responseData, "data", "status", "message")) {
                            // The comparison is case-sensitive, so only the exact text "Success"
                            // counts.
                            if (data.get("status").equals("Success")) {
                                Toast.makeText(getApplicationContext(), data.get("message"), Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                MessageDialog.show(addremitter.this, data.get("message"));
                            }
                        }
                    } catch (Exception ex) {
                        // Parse failures, including malformed XML or a row without status or
                        // message, show the exception message in a dialog.
                        MessageDialog.show(addremitter.this, ex.getMessage());
                    }
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(addremitter.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
