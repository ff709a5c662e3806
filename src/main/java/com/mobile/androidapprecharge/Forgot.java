/*
 * Forgot-password screen where the user enters a 10-character mobile number and the app requests
 * fpwd.aspx with it. The button click checks the length, shows a progress overlay and starts the
 * request on a new thread. mobile_recharge2 stores the reply text in responseMobile and signals
 * the Handler, which parses the XML and shows a toast or a dialog. On creation both view flippers
 * advance once to animate the form in.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Forgot  extends AppCompatActivity {
    LinearLayout llOne, llTwo, llTwo1;
    ViewFlipper viewFlipper, viewFlipper1;
    SharedPreferences SharedPrefs;
    EditText etMobile;
    Button bttnLogin;
    private ProgressDialog progress;
    CustomProgress customProgress;
    ProgressDialog progressDialog;
    private CustomTextInputLayout CustomTextInputLayout;
    String responseMobile = "";
    /**
     * Dispatches on message code. Code 0 parses the fpwd reply in responseMobile, codes 1 and 3
     * only dismiss progressDialog, and code 2 dismisses it and shows responseMobile as HTML in a
     * WebView dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // customProgress is assigned in the button click, which starts the request
                    // that leads to message 0.
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nodes = doc.getElementsByTagName("data");
                        // A reply with no data element shows nothing beyond hiding the progress.
                        if (nodes.getLength() > 0) {
                            Node node = nodes.item(0);
                            Element element = (Element) node;
                            String strstatus = getValue("status", element);
                            String strmessage = getValue("message", element);
                            // On Success the server message is toasted and the number field is
                            // cleared; any other status puts the message in a dialog.
                            if (strstatus.equals("Success")) {
                                Toast.makeText(Forgot.this, strmessage, Toast.LENGTH_LONG).show();
                                etMobile.setText("");
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                }
                case 1: {
                    progressDialog.dismiss();
                    break;
                }
                case 2: {
                    progressDialog.dismiss();
                    WebView webView = new WebView(Forgot.this);
                    // loadData renders responseMobile as an HTML page decoded as UTF-8.
                    webView.loadData(responseMobile, "text/html", "utf-8");

                    final AlertDialog alertDialog = new AlertDialog.Builder(
                            Forgot.this).create();

                    alertDialog.setTitle(R.string.app_name);

                    alertDialog.setView(webView);

                    alertDialog.setIcon(R.drawable.ic_menu_gallery);

                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    alertDialog.show();
                    break;
                }
                case 3: {
                    progressDialog.dismiss();
                    break;
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Forgot Password");
        etMobile=(EditText)findViewById(R.id.etMobile);
        viewFlipper1 = (ViewFlipper) findViewById(R.id.view_flipper1);
        llTwo1 = (LinearLayout) findViewById(R.id.ll_view21);
        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        llTwo = (LinearLayout) findViewById(R.id.ll_view2);
        CustomTextInputLayout=(CustomTextInputLayout)findViewById(R.id.CustomTextInputLayout);
        bttnLogin=(Button)findViewById(R.id.bttnLogin);
        // Typing clears any error shown under the field, so a rejected number's message disappears
        // as soon as the user edits it.
        etMobile.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CustomTextInputLayout.setError(null);
                CustomTextInputLayout.setErrorEnabled(false);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        bttnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The check counts characters only, so 9 or 11 characters fail and any 10 pass.
                if (etMobile.getText().toString().length()!=10) {
                    CustomTextInputLayout.setError("Please enter mobile number");
                    return;
                }
                // The shared progress instance is fetched here, right before it is shown.
                customProgress=CustomProgress.getInstance();
                customProgress.showProgress(Forgot.this ,getString(R.string.app_name) , false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The number is appended to the query as typed, followed by android=1.
                        mobile_recharge2(clsVariables.Url + "fpwd.aspx?Mobile=" + etMobile.getText().toString() + "&android=1");
                    }
                }).start();
            }
        });


        // Each flipper is set with in and out animations and then advanced once, so its next child
        // slides in when the screen opens.
        viewFlipper.setInAnimation(this, R.anim.move);
        viewFlipper.setOutAnimation(this, R.anim.move1);
        viewFlipper.showNext();
        viewFlipper1.setInAnimation(this, R.anim.in_from_right);
        viewFlipper1.setOutAnimation(this, R.anim.out_to_left);
        viewFlipper1.showNext();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home :
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating anything, so the menu has no items.
        return true;
    }

    /**
     * Starts the request and hands the reply text to the Handler as message 0 through
     * responseMobile. If starting the request throws, the exception message is passed the same
     * way; on a request error only a toast appears and the progress is hidden.
     */
    private void mobile_recharge2(String myurl) {
        try {

            new WebService(Forgot.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    Toast.makeText(Forgot.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }



    /**
     * Reads the whole stream as UTF-8 in chunks of 4096 characters and returns the text, leaving
     * the stream open for the caller to close.
     */
    public static String getStringFromInputStream(InputStream stream)
            throws IOException
    {
        int n = 0;
        char[] buffer = new char[1024 * 4];
        InputStreamReader reader = new InputStreamReader(stream, "UTF8");
        StringWriter writer = new StringWriter();
        while (-1 != (n = reader.read(buffer)))
            writer.write(buffer, 0, n);
        return writer.toString();
    }
    /**
     * Returns the first child text of the first element named tag, or empty if that element has no
     * children. It throws when no such element exists, and the Handler's catch shows that in a
     * dialog.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null) {
            value=(nodeList.item(0)).getNodeValue();
        }
        return value;
    }
    /**
     * Shows the text in the my_dialog layout as a one-button dialog whose OK button only dismisses
     * it.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = (TextView) dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });
    }

}
