/*
 * Checks that both fields are filled, then sends them to login.aspx and reads the data rows of the
 * reply. A row with status Success stores the credentials, user type, balances and pinsecurity in
 * MyPrefs, hides the login form and puts HomeFragment into the container. Any other status shows
 * the service's message. The stored Username and Password are what the other screens send with
 * their own requests.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;
import java.util.Map;

// The launcher: logs in, stores what every screen reads from MyPrefs, then shows the home list.
public class Login extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    EditText etUsername, etPassword;
    Button bttnLogin;
    TextView tvForgot;
    CustomProgress customProgress;
    /**
     * Each wraps one input and shows its validation text below it.
     */
    private CustomTextInputLayout CustomTextInputLayout, CustomTextInputLayout2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.app_name);
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        bttnLogin = (Button) findViewById(R.id.bttnLogin);
        tvForgot = (TextView) findViewById(R.id.tvForgot);
        CustomTextInputLayout = (CustomTextInputLayout) findViewById(R.id.CustomTextInputLayout);
        CustomTextInputLayout2 = (CustomTextInputLayout) findViewById(R.id.CustomTextInputLayout2);

        bttnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both errors are cleared first, so only the current problem is shown.
                CustomTextInputLayout.setError(null);
                CustomTextInputLayout2.setError(null);
                // Username is checked first: with both fields empty, only its error appears and it
                // gets focus.
                if (etUsername.getText().toString().equals("")) {
                    CustomTextInputLayout.setError("Please enter username");
                    etUsername.requestFocus();
                } else if (etPassword.getText().toString().equals("")) {
                    CustomTextInputLayout2.setError("Please enter password");
                    etPassword.requestFocus();
                } else {
                    // Values go out as typed, without trimming, so surrounding spaces are sent
                    // too.
                    login(etUsername.getText().toString(), etPassword.getText().toString());
                }
            }
        });
        tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, Forgot.class));
            }
        });
    }

    private void login(final String username, final String password) {
        try {
            customProgress = CustomProgress.getInstance();
            customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
            // Both values are URL-encoded, so a password like a&b goes as a%26b and does not split
            // the query.
            new WebService(this, clsVariables.Url + "login.aspx?UserName=" + URLEncoder.encode(username, "UTF-8") + "&Password=" + URLEncoder.encode(password, "UTF-8"), new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    try {
                        // Each data row is handled in turn; a reply with no data rows does nothing
                        // beyond closing the progress dialog.
                        for (Map<String, String> data : ServiceXml.rows(responseData, "data", "status", "message", "Usertype", "Balance", "Balance2", "pinsecurity")) {
                            // The match is exact and case-sensitive; any other status value counts
                            // as a failure.
                            if (data.get("status").equals("Success")) {
                                // commit writes synchronously, so the values are saved before the
                                // home list appears and any screen reads them.
                                SharedPrefs.edit()
                                        .putString("Username", username)
                                        .putString("Password", password)
                                        .putString("Usertype", data.get("Usertype"))
                                        .putString("Balance", data.get("Balance"))
                                        .putString("Balance2", data.get("Balance2"))
                                        .putString("pinsecurity", data.get("pinsecurity"))
                                        .commit();
                                // The form is hidden so the home list in the container takes the
                                // screen.
                                findViewById(R.id.llLogin).setVisibility(View.GONE);
                                getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
                            } else {
                                MessageDialog.show(Login.this, data.get("message"));
                            }
                        }
                    } catch (Exception ex) {
                        // A parse error is shown in the same message dialog as a service failure.
                        MessageDialog.show(Login.this, ex.getMessage());
                    }
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(Login.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
