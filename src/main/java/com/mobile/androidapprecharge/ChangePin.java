/*
 * Lets the user change their PIN. Each of the three PIN fields clears its paired error as soon as
 * it is edited. The button checks that all three fields are filled and that the new and confirm
 * PINs match, and shows only the first failed check. When every check passes, a progress view
 * appears and a background thread builds the changepin URL and calls mobile_recharge2, which
 * starts a WebService request. On success the reply is stored in responseMobile and message 0 is
 * sent to handler. Case 0 parses the XML data element, shows its message in a dialog, and clears
 * the fields only when the status is "Success".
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
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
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
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ChangePin extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    /**
     * Error holders paired, through the watchers in onCreate, with etOldPIN, etNewPIN and etConPIN
     * respectively.
     */
    private CustomTextInputLayout CustomTextInputLayout;
    private CustomTextInputLayout CustomTextInputLayout2;
    private CustomTextInputLayout CustomTextInputLayout3;
    CustomProgress customProgress;
    ProgressDialog progressDialog;
    EditText etOldPIN,etNewPIN,etConPIN;
    Button bttnAdd;
    /**
     * The latest server reply, or an exception message. mobile_recharge2 writes it before sending
     * message 0, and handler case 0 reads it.
     */
    String responseMobile = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Change PIN");
        etOldPIN = (EditText) findViewById(R.id.etOldPIN);
        etNewPIN = (EditText) findViewById(R.id.etNewPIN);
        etConPIN = (EditText) findViewById(R.id.etConPIN);
        bttnAdd = (Button) findViewById(R.id.bttnAdd);
        CustomTextInputLayout = (CustomTextInputLayout) findViewById(R.id.CustomTextInputLayout);
        CustomTextInputLayout2 = (CustomTextInputLayout) findViewById(R.id.CustomTextInputLayout2);
        CustomTextInputLayout3 = (CustomTextInputLayout) findViewById(R.id.CustomTextInputLayout3);

        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Typing in a field removes the error of its paired layout, so a message from the last
        // button press disappears on the first edit.
        etOldPIN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//No need

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CustomTextInputLayout.setError(null);
                CustomTextInputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {//No need

            }
        });
        etNewPIN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//No need

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CustomTextInputLayout2.setError(null);
                CustomTextInputLayout2.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {//No need

            }
        });
        etConPIN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//No need

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CustomTextInputLayout3.setError(null);
                CustomTextInputLayout3.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {//No need

            }
        });
        bttnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so with every field empty
                // only the old-PIN error appears. A mismatch, such as new "1234" against confirm
                // "1243", is reported on the new-PIN field.
                if (etOldPIN.getText().toString().equals("")){
                    CustomTextInputLayout.setError("Please enter old pin");
                }
                else if (etNewPIN.getText().toString().equals("")){
                    CustomTextInputLayout2.setError("Please enter new pin");
                }
                else if (etConPIN.getText().toString().equals("")){
                    CustomTextInputLayout3.setError("Please enter confirm pin");
                }
                else if (!etNewPIN.getText().toString().equals(etConPIN.getText().toString())){
                    CustomTextInputLayout2.setError("New pin and confirm pin not same");
                }
                else {
                    SharedPreferences.Editor editor = SharedPrefs.edit();
                    customProgress = CustomProgress.getInstance();
                    // The progress view stays up until handler case 0 or onError hides it.
                    customProgress.showProgress(ChangePin.this, getString(R.string.app_name), false);
                    // The URL is built and the request is started on a separate thread; the field
                    // texts are read from that thread.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // circlecode is always 12. The old and new PINs are URL-encoded as
                                // UTF-8. A missing Username or Password gives null, encode throws,
                                // and the catch only logs the error, so the progress view remains
                                // on screen.
                                String myurl = clsVariables.Url + "changepin.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&circlecode=12&OldPIN=" + URLEncoder.encode(etOldPIN.getText().toString(), "UTF-8") + "&NewPIN=" + URLEncoder.encode(etNewPIN.getText().toString(), "UTF-8");
                                mobile_recharge2(myurl);
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs on
     * the main looper and can touch views and dialogs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The progress view is hidden before parsing, so it goes away even when
                    // parsing fails.
                    customProgress.hideProgress();
                    String strstatus="",strmessage="";
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        try {
                            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        } catch (ParserConfigurationException ignored) {
                            // feature not supported by this parser
                        }
                        DocumentBuilder db = dbf.newDocumentBuilder();


                        // responseMobile is converted to bytes with the platform default charset.
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));

                        doc.getDocumentElement().normalize();
                        // Only the first data element is read, and a reply without one shows no
                        // dialog at all. If that element lacks a status or message child, getValue
                        // throws and the catch shows the exception message instead.
                        NodeList nodes = doc.getElementsByTagName("data");

                        if (nodes.getLength() > 0) {
                            Node node = nodes.item(0);
                            Element element = (Element) node;
                            strstatus = getValue("status", element);
                            strmessage = getValue("message", element);
                            // The match is exact and case-sensitive, so "success" takes the else
                            // path: the message is still shown, but the entered PINs are kept.
                            if (strstatus.equals("Success")) {
                                etOldPIN.setText("");
                                etNewPIN.setText("");
                                etConPIN.setText("");
                                showCustomDialog(strmessage);
                            }
                            else{
                                showCustomDialog(strmessage);
                            }
                        }
                    }
                    catch (Exception ex){
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                case 1:
                    progressDialog.dismiss();

                    break;
                case 3:
                    progressDialog.dismiss();
                    break;
                case 2:
                    progressDialog.dismiss();
                    WebView wv = new WebView(ChangePin.this);
                    wv.loadData(responseMobile, "text/html", "utf-8");
                    AlertDialog alertDialog1 = new AlertDialog.Builder(ChangePin.this).create();
                    alertDialog1.setTitle(R.string.app_name);
                    alertDialog1.setView(wv);
                    alertDialog1.setIcon(R.drawable.ic_menu_gallery);
                    alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog1.show();
                    break;
            }
        }
    };

    /**
     * Starts the request, and the callback stores the reply and posts message 0 so that parsing
     * happens on the handler's thread. If starting the request throws, the exception message
     * becomes responseMobile, and case 0 then tries to parse that text as XML.
     */
    private void mobile_recharge2(String myurl){

        try {

            new WebService(this, myurl, new OnTaskDoneListener() {
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }

                // Hides the progress view and shows a short "Error" toast without notifying
                // handler, so responseMobile keeps its previous value.
                public void onError() {
                    Toast.makeText(ChangePin.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();

        }
        catch(Exception ex){
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);

        }
    }

    /**
     * Reads the whole stream as UTF-8 in chunks of 4096 characters and returns it as one string;
     * the stream is left open.
     */
    public static String getStringFromInputStream(InputStream stream) throws IOException
    {
        int n = 0;
        char[] buffer = new char[1024 * 4];
        InputStreamReader reader = new InputStreamReader(stream, "UTF8");
        StringWriter writer = new StringWriter();
        while (-1 != (n = reader.read(buffer))) writer.write(buffer, 0, n);
        return writer.toString();
    }

    /**
     * Builds a dialog from the my_dialog layout showing messagetxt. Its OK button only dismisses
     * the dialog. Inflating against the content view without attaching gives the layout its
     * parameters while the dialog owns the view.
     */
    private void showCustomDialog(String messagetxt) {
        // Create a new LayoutInflater object
        // This object will be used to inflate the custom layout into a View object
        LayoutInflater inflater = LayoutInflater.from(this);

        // Get the ViewGroup object that contains the content of the activity
        // This will be used as the parent view for the AlertDialog
        ViewGroup rootView = findViewById(android.R.id.content);

        // Inflate the custom layout into a View object
        // The second argument is the ViewGroup to be used as the parent view
        // The third argument is a boolean indicating whether the inflated layout should be attached to the parent view immediately
        View customLayout = inflater.inflate(R.layout.my_dialog, rootView, false);

        // Get references to the TextView element
        TextView textView = customLayout.findViewById(R.id.tvDialogText);

        // Set the text of the TextView element
        textView.setText(messagetxt);

        // Get a reference to the button element
        Button button = customLayout.findViewById(R.id.buttonOk);

        // Create a new AlertDialog builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set the custom layout as the view for the AlertDialog
        builder.setView(customLayout);

        // Create the AlertDialog
        final AlertDialog alertDialog = builder.create();

        // Show the AlertDialog
        alertDialog.show();

        // Set an OnClickListener for the button
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Returns the text of the first tag child under element, or "" when that tag is empty, as in
     * <message/>. An absent tag makes item(0) null and the call throws, which handler case 0
     * catches.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null) {
            value = (nodeList.item(0)).getNodeValue();
        }
        return value;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Any item other than the up button is passed to the default handling; up closes this
        // screen.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so no option items appear.
        return true;
    }

}
