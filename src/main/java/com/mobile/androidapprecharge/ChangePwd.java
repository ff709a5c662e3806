/*
 * Lets the signed-in user change their password. The three password fields are checked locally. A
 * worker thread then builds a ChangePwd.aspx query from the saved username and password plus the
 * old and new values, and hands it to WebService. The reply text is stored in responseMobile and
 * message 0 is posted to the handler. The handler parses the reply's first "data" element; on
 * status "Success" it saves the new password in "MyPrefs" and clears the fields, and in either
 * case it shows the server message. Each eye icon switches its field's input type and keeps the
 * current state in the icon's view tag.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ChangePwd extends AppCompatActivity {
    EditText etOldPwd,etNewPwd,etConPwd;
    Button bttnAdd;
    ImageView imgPassword,imgPassword2,imgPassword3;
    private CustomTextInputLayout CustomTextInputLayout,CustomTextInputLayout2,CustomTextInputLayout3;
    ProgressDialog progressDialog;
    /**
     * Carries the reply text from the WebService callback (or an exception message) to the
     * handler; it is always written before sendEmptyMessage(0), so case 0 parses the latest value.
     */
    String responseMobile = "";
    SharedPreferences SharedPrefs;
    /**
     * Dispatches on msg.what: 0 parses the XML reply, 1 and 3 only dismiss progressDialog, 2
     * renders responseMobile as HTML in a WebView inside an alert, and any other value is ignored.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 0:
                {
                    // Hidden before parsing, so the spinner goes away even when parsing throws and
                    // the catch shows the exception text instead.
                    customProgress.hideProgress();
                    try
                    {
                        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList nodes = doc.getElementsByTagName("data");
                        // Only the first <data> element is read; a reply with none shows nothing
                        // and leaves the typed text in place.
                        if (nodes.getLength() > 0)
                        {
                            Node node = nodes.item(0);
                            Element el = (Element) node;
                            // For a reply like <data><status>Success</status><message>Password
                            // changed</message></data> this yields "Success" and "Password
                            // changed"; an empty <status/> gives "", which takes the else branch.
                            String strstatus =getValue("status", el);
                            String strmessage =getValue("message", el);

                            if (strstatus.equals("Success"))
                            {

                                // Later requests send the stored "Password" with the username, so
                                // it must hold the new value; it is read from etNewPwd here,
                                // before the fields are cleared below, or an empty string would be
                                // saved.
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("Password", etNewPwd.getText().toString());
                                editor.commit();


                                etOldPwd.setText("");
                                etNewPwd.setText("");
                                etConPwd.setText("");

                                showCustomDialog(strmessage);

                            }
                            else
                            {
                                showCustomDialog(strmessage);
                            }

                        }

                    }
                    catch (Exception ex)
                    {

                        // Reached on malformed XML, or when <status> or <message> is missing,
                        // because getValue then throws; the dialog shows the exception's message.
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                }

                case 1:
                {

                    progressDialog.dismiss();
                    break;
                }
                case 2:
                {

                    progressDialog.dismiss();

                    WebView wv = new WebView(ChangePwd.this);
                    wv.loadData(responseMobile, "text/html", "utf-8");

                    AlertDialog ad = new AlertDialog.Builder(ChangePwd.this).create();
                    ad.setTitle(R.string.app_name);
                    ad.setView(wv);
                    ad.setIcon(R.drawable.ic_menu_gallery);
                    ad.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    ad.show();
                    break;
                }
                case 3:
                {
                    progressDialog.dismiss();
                    break;
                }
                default:
                    break;

            }
        }
    };
    /**
     * Created on each submit by CustomProgress.getInstance(); handler case 0 and the WebService
     * error callback both call hideProgress on it, so both depend on the button having been
     * pressed first.
     */
    CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Change Password");
        etOldPwd=(EditText)findViewById(R.id.etOldPwd);
        etNewPwd=(EditText)findViewById(R.id.etNewPwd);
        etConPwd=(EditText)findViewById(R.id.etConPwd);
        bttnAdd=(Button)findViewById(R.id.bttnAdd);
        CustomTextInputLayout=(CustomTextInputLayout)findViewById(R.id.CustomTextInputLayout);
        CustomTextInputLayout2=(CustomTextInputLayout)findViewById(R.id.CustomTextInputLayout2);
        CustomTextInputLayout3=(CustomTextInputLayout)findViewById(R.id.CustomTextInputLayout3);
        imgPassword = (ImageView) findViewById(R.id.imgPassword);
        // The tag records which icon is showing, because the click handler cannot read the current
        // drawable back from the ImageView.
        imgPassword.setTag(R.drawable.ic_hide_password);
        imgPassword2 = (ImageView) findViewById(R.id.imgPassword2);
        imgPassword2.setTag(R.drawable.ic_hide_password);
        imgPassword3 = (ImageView) findViewById(R.id.imgPassword3);
        imgPassword3.setTag(R.drawable.ic_hide_password);
        SharedPrefs = getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        imgPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag equal to the hide icon means the field is in hidden mode: switch the input
                // type, swap icon and tag to "show", and move the cursor to the end of the
                // existing text.
                if (String.valueOf(imgPassword.getTag()).equals(
                        String.valueOf(R.drawable.ic_hide_password))) {
                    //visible it in android
                    etOldPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imgPassword.setImageResource(R.drawable.ic_show_password);
                    imgPassword.setTag(R.drawable.ic_show_password);
                    etOldPwd.setSelection(etOldPwd.length());
                } else {
                    //hide it in android
                    etOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imgPassword.setTag(R.drawable.ic_hide_password);
                    imgPassword.setImageResource(R.drawable.ic_hide_password);
                }
            }
        });
        imgPassword2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as above, applied to the new-password field.
                if (String.valueOf(imgPassword2.getTag()).equals(
                        String.valueOf(R.drawable.ic_hide_password))) {
                    //visible it in android
                    etNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imgPassword2.setImageResource(R.drawable.ic_show_password);
                    imgPassword2.setTag(R.drawable.ic_show_password);
                    etNewPwd.setSelection(etNewPwd.length());
                } else {
                    //hide it in android
                    etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imgPassword2.setTag(R.drawable.ic_hide_password);
                    imgPassword2.setImageResource(R.drawable.ic_hide_password);
                }
            }
        });
        imgPassword3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as above, applied to the confirm-password field.
                if (String.valueOf(imgPassword3.getTag()).equals(
                        String.valueOf(R.drawable.ic_hide_password))) {
                    //visible it in android
                    etConPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imgPassword3.setImageResource(R.drawable.ic_show_password);
                    imgPassword3.setTag(R.drawable.ic_show_password);
                    etConPwd.setSelection(etConPwd.length());
                } else {
                    //hide it in android
                    etConPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imgPassword3.setTag(R.drawable.ic_hide_password);
                    imgPassword3.setImageResource(R.drawable.ic_hide_password);
                }
            }
        });
        etOldPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the validation error that the submit button set on this field.
                CustomTextInputLayout.setError(null);
                CustomTextInputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CustomTextInputLayout2.setError(null);
                CustomTextInputLayout2.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etConPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int stat, int before, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CustomTextInputLayout3.setError(null);
                CustomTextInputLayout3.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bttnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in field order and stop at the first failure, so at most one
                // error shows at a time, and focus moves to that field.
                if (etOldPwd.getText().toString().equals(""))
                {
                    CustomTextInputLayout.setError("Please enter old password");
                    etOldPwd.requestFocus();
                    return;
                }
                if (etNewPwd.getText().toString().equals(""))
                {
                    CustomTextInputLayout2.setError("Please enter new password");
                    etNewPwd.requestFocus();
                    return;
                }
                if (etConPwd.getText().toString().equals(""))
                {
                    CustomTextInputLayout3.setError("Please enter confirm password");
                    etConPwd.requestFocus();
                    return;
                }
                // A mismatch is reported on the new-password field, not on the confirm field.
                if (!etNewPwd.getText().toString().equals(etConPwd.getText().toString()))
                {
                    CustomTextInputLayout2.setError("New password and confirm password not same");
                    etNewPwd.requestFocus();
                    return;
                }

                SharedPreferences.Editor editor = SharedPrefs.edit();

                customProgress = CustomProgress.getInstance();
                // Shown on the UI thread before the worker starts; it stays up until handler case
                // 0 or the error callback hides it.
                customProgress.showProgress(ChangePwd.this, getString(R.string.app_name), false);
                Thread t1;
                t1 = new Thread(new Runnable() {
                    public void run() {
                        try {

                            // Every value is URL-encoded as UTF-8. If "Username" or "Password" is
                            // not saved, getString returns null and encode throws, which lands in
                            // the catch below with the progress still showing.
                            String FEED_URL = clsVariables.Url+"ChangePwd.aspx?UserName=" + java.net.URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
                                    + java.net.URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")+"&circlecode=12&OldPassword=" + java.net.URLEncoder.encode(etOldPwd.getText().toString(), "UTF-8")+"&NewPassword="
                                    + java.net.URLEncoder.encode(etNewPwd.getText().toString(), "UTF-8");

                            mobile_recharge2(FEED_URL);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
                t1.start();
            }
        });
    }
    /**
     * Runs on the worker thread. Success replies go through responseMobile and message 0. An
     * exception while setting up the call is stored as the reply, so case 0 fails to parse it and
     * shows a parse error.
     */
    private void mobile_recharge2(String myurl) {
        try {

            WebService wservices = new WebService(this, myurl, new OnTaskDoneListener() {

                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);

                }

                @Override
                public void onError() {
                    Toast.makeText(ChangePwd.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            wservices.execute();

        } catch (Exception e) {

            responseMobile = e.getMessage();

            handler.sendEmptyMessage(0);

        }
    }

    /**
     * Reads the stream as UTF-8 in 4096-char chunks until read returns -1, appending only the n
     * characters actually read each time.
     */
    public static String getStringFromInputStream(InputStream stream)
            throws IOException {
        int n = 0;
        char[] buffer = new char[1024 * 4];
        InputStreamReader reader = new InputStreamReader(stream, "UTF8");
        StringWriter writer = new StringWriter();
        while (-1 != (n = reader.read(buffer))) writer.write(buffer, 0, n);
        return writer.toString();
    }
    /**
     * Inflates my_dialog into a plain AlertDialog showing messagetxt; its OK button dismisses the
     * dialog it belongs to.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);


        TextView tvDialogText=dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }
    /**
     * Returns the value of the first child node of the first <tag> element, or "" when that
     * element is empty; it throws when no <tag> element exists.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0)
                .getChildNodes();
        Node node = nodes.item(0);
        String value="";
        if (node!=null)
            value= (nodes.item(0)).getNodeValue();
        return value;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Returns true without inflating anything, so the bar has no menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
