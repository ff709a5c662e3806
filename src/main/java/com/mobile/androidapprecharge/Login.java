package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

// The launcher: logs in, stores what every screen reads from MyPrefs, then shows the home list.
public class Login extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    EditText etUsername, etPassword;
    Button bttnLogin;
    TextView tvForgot;
    CustomProgress customProgress;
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
                CustomTextInputLayout.setError(null);
                CustomTextInputLayout2.setError(null);
                if (etUsername.getText().toString().equals("")) {
                    CustomTextInputLayout.setError("Please enter username");
                    etUsername.requestFocus();
                } else if (etPassword.getText().toString().equals("")) {
                    CustomTextInputLayout2.setError("Please enter password");
                    etPassword.requestFocus();
                } else {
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
            new WebService(this, clsVariables.Url + "login.aspx?UserName=" + URLEncoder.encode(username, "UTF-8") + "&Password=" + URLEncoder.encode(password, "UTF-8"), new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    try {
                        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(new InputSource(new ByteArrayInputStream(responseData.getBytes())));
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            Element firstPersonElement = (Element) listOfPersons.item(0);
                            if (getValue("status", firstPersonElement).equals("Success")) {
                                SharedPrefs.edit()
                                        .putString("Username", username)
                                        .putString("Password", password)
                                        .putString("Usertype", getValue("Usertype", firstPersonElement))
                                        .putString("Balance", getValue("Balance", firstPersonElement))
                                        .putString("Balance2", getValue("Balance2", firstPersonElement))
                                        .putString("pinsecurity", getValue("pinsecurity", firstPersonElement))
                                        .commit();
                                findViewById(R.id.llLogin).setVisibility(View.GONE);
                                getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
                            } else {
                                showCustomDialog(getValue("message", firstPersonElement));
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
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

    private static String getValue(String tag, Element element) {
        return element.getElementsByTagName(tag).item(0).getTextContent();
    }

    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.tvDialogText)).setText(messagetxt);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        alertDialog.show();
        dialogView.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.hide();
            }
        });
    }
}
