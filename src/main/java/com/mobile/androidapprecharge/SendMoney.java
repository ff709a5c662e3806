/*
 * Looks up a money-transfer sender by a 10-digit mobile number and, when the server reports the
 * sender as not verified, runs an OTP check before looking the sender up again. clicksearch uses
 * whether etMobile is enabled to choose the step: enabled sends the lookup, disabled sends the
 * OTP. Each request is started on a background thread through WebService. Its listener stores the
 * reply in responseMobile and posts message 0 or 1 to handler, which parses the XML on the UI
 * thread. A found sender is saved to the MyPrefs preferences and the Dmr screen opens; any other
 * status opens addremitter.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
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
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SendMoney extends AppCompatActivity {
    EditText etMobile, etOTP;
    Button bttnSearch;
    TextView tvBalance;
    /**
     * responseMobile holds the last reply body, written by the WebService listeners and read by
     * handler; remitterid is filled from a "Remitter not verified" lookup reply and sent back with
     * the OTP.
     */
    String responseMobile = "", remitterid = "";
    CustomProgress customProgress;
    SharedPreferences SharedPrefs;
    ProgressDialog progressDialog;
    private CustomTextInputLayout CustomTextInputLayout, CustomTextInputLayout2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_money);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        bttnSearch = (Button) findViewById(R.id.bttnSearch);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etOTP = (EditText) findViewById(R.id.etOTP);
        CustomTextInputLayout = findViewById(R.id.CustomTextInputLayout);

        setTitle("Send Money");
        // The same preferences file supplies the Username and Password put into every request URL
        // and receives the sender details saved after a successful lookup.
        SharedPrefs = getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);

        // Balance2 is read as stored; if the key is absent getString returns null and the label
        // shows the word null. Html.fromHtml renders the bold label and the green amount.
        tvBalance.setText(Html.fromHtml("<b>DMR<br/><br/><font color='#007239'> \u20B9 " + SharedPrefs.getString("Balance2", null) + "</b></font>"));

        CustomTextInputLayout=(CustomTextInputLayout)findViewById(R.id.CustomTextInputLayout);
        CustomTextInputLayout2=(CustomTextInputLayout)findViewById(R.id.CustomTextInputLayout2);

        bttnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicksearch();
            }
        });

        etMobile.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit clears an error set by clicksearch: setting and then nulling the error
                // leaves the layout with no message and its error area disabled.
                CustomTextInputLayout.setError("Please enter mobile no ");
                CustomTextInputLayout.setError(null);
                CustomTextInputLayout.setErrorEnabled(false);

            }

            public void afterTextChanged(Editable s) {
            }
        });

        etOTP.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same clearing for the OTP field, so an error from an empty OTP disappears as
                // soon as the user types.
                CustomTextInputLayout2.setError("Please enter otp ");
                CustomTextInputLayout2.setError(null);
                CustomTextInputLayout2.setErrorEnabled(false);

            }

            public void afterTextChanged(Editable s) {
            }
        });


    }


    /**
     * Chooses the request by etMobile.isEnabled(). Enabled means no OTP step is pending, so the
     * number is checked and looked up. Disabled, which handler case 0 sets after "Remitter not
     * verified", means the OTP must be sent. Handler case 1 re-enables the field and calls this
     * method again, so a successful OTP is always followed by a fresh lookup.
     */
    private void clicksearch() {

        if (etMobile.isEnabled()) {

            if (etMobile.getText().toString().equals("")) {
                CustomTextInputLayout.setError("Please enter mobile no");
                etMobile.requestFocus();
            } else if (etMobile.getText().toString().length() != 10) {
                CustomTextInputLayout.setError("Enter valid mobile no");
                etMobile.requestFocus();
            } else {
                // The progress view stays up until handler or the WebService error callback hides
                // it.
                customProgress = CustomProgress.getInstance();
                customProgress.showProgress(this, getString(R.string.title_pleasewait), false);

                // The URL is built and the request started on a new thread; an exception there,
                // such as from encoding, is only printed.
                new Thread(new Runnable() {
                    public void run() {


                        try {

                            // Username and Password are URL-encoded; the mobile number is appended
                            // exactly as typed.
                            mobile_recharge2(clsVariables.Url + "getsender.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&mobile=" + etMobile.getText().toString());


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }
                }).start();
            }
        }

        else {

            // Only emptiness is checked for the OTP.
            if (etOTP.getText().toString().equals("")) {
                CustomTextInputLayout2.setError("Please enter otp");
                etOTP.requestFocus();

            } else {

                customProgress = CustomProgress.getInstance();
                customProgress.showProgress(this, getString(R.string.title_pleasewait), false);

                new Thread(new Runnable() {
                    public void run() {
                        try {

                            // Sends the remitterid from the lookup reply, the same fixed mobile
                            // number and the typed OTP; the reply comes back to handler as message
                            // 1.
                            mobile_recharge3(clsVariables.Url + "sendervalidate.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&remitterid=" + remitterid + "&mobile="
                                    + etMobile.getText().toString() + "&otp=" + etOTP.getText().toString());


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }).start();

            }
        }
    }

    /**
     * Created with the activity, so its messages run on the UI thread and may touch views; the
     * WebService listeners only set responseMobile and post a message number. Message 0 is the
     * sender lookup reply and 1 the OTP check reply.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:


                    customProgress.hideProgress();
                    try {
                        System.out.println("Response: " + responseMobile);
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        // normalize merges adjacent text nodes, so getValue's read of an element's
                        // first child gets the whole text.
                        doc.getDocumentElement().normalize();

                        NodeList nodes = doc.getElementsByTagName("data");
                        // A reply with no data element falls through and nothing is shown.
                        if (nodes.getLength() > 0) {


                            Node node = nodes.item(0);
                            Element element = (Element) node;
                            String strstatus = getValue("status", element);
                            String strmessage = getValue("message", element);
                            // Success with the message "Remitter not verified" means the sender
                            // exists but needs an OTP; any other Success message means the sender
                            // is ready.
                            if (strstatus.equals("Success")) {

                                if (strmessage.equals("Remitter not verified")) {
                                    remitterid = getValue("remitterid", element);


                                    // Disabling etMobile switches clicksearch to the OTP branch on
                                    // the next tap and keeps the number fixed for the validate
                                    // call.
                                    etOTP.setVisibility(View.VISIBLE);
                                    etMobile.setEnabled(false);
                                    Toast.makeText(getApplicationContext(), "Please enter otp", Toast.LENGTH_LONG).show();


                                } else {

                                    // Sender details come from the first Recharges2 element. If
                                    // there is none, senderElement is null, getValue throws, and
                                    // the catch below shows a dialog.
                                    NodeList senderNodes = doc.getElementsByTagName("Recharges2");
                                    Node senderNode = senderNodes.item(0);
                                    Element senderElement = (Element) senderNode;

                                    String name = getValue("name", senderElement);
                                    String mobile = getValue("mobile", senderElement);
                                    String id = getValue("id", senderElement);
                                    String consumedlimit = getValue("consumedlimit", senderElement);
                                    String remaininglimit = getValue("remaininglimit", senderElement);
                                    String totallimit = getValue("totallimit", senderElement);


                                    // sendermobile is what TransferMoney sends as its mobile
                                    // parameter, and the full reply is also kept under data.
                                    // commit writes synchronously, so the values are in place
                                    // before Dmr starts.
                                    SharedPreferences.Editor editor = SharedPrefs.edit();
                                    editor.putString("senderid", id);
                                    editor.putString("sendermobile", mobile);
                                    editor.putString("sendername", name);
                                    editor.putString("consumedlimit", consumedlimit);
                                    editor.putString("remaininglimit", remaininglimit);
                                    editor.putString("totallimit", totallimit);
                                    editor.putString("data", responseMobile);
                                    editor.commit();
                                    finish();
                                    startActivity(new Intent(getApplicationContext(), Dmr.class));

                                }

                            } else {
                                // Any status other than Success is taken as an unknown sender: the
                                // typed number goes to addremitter and this activity stays open.
                                Intent intent = new Intent(SendMoney.this, addremitter.class);
                                intent.putExtra("mobile", etMobile.getText().toString());
                                startActivity(intent);
                            }

                        }


                    } catch (Exception ex) {
                        // Parse errors, and a tag missing in getValue, end here as a dialog
                        // showing the exception message.
                        showCustomDialog(ex.getMessage());

                    }


                    break;

                case 1:
                    customProgress.hideProgress();

                    try {
                        System.out.println("Response: " + responseMobile);
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();

                        NodeList nodes = doc.getElementsByTagName("data");
                        if (nodes.getLength() > 0) {

                            Node node = nodes.item(0);
                            Element element = (Element) node;
                            String strstatus = getValue("status", element);
                            String strmessage = getValue("message", element);

                            if (strstatus.equals("Success")) {
                                // Re-enabling etMobile before calling clicksearch makes it take
                                // the lookup branch, so the now-verified sender is fetched through
                                // message 0. The OTP field stays visible.
                                etMobile.setEnabled(true);
                                Toast.makeText(getApplicationContext(), "Your mobile no verified successfully", Toast.LENGTH_LONG).show();


                                clicksearch();



                            } else {
                                // A failed OTP leaves etMobile disabled, so the next tap retries
                                // the OTP.
                                showCustomDialog(strmessage);

                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }



                    break;

                // Shows responseMobile as HTML in a WebView inside an alert with an OK button.
                case 2:
                    progressDialog.dismiss();
                    WebView webView = new WebView(SendMoney.this);
                    webView.loadData(responseMobile, "text/html", "utf-8");
                    AlertDialog alertDialog2 = new AlertDialog.Builder(SendMoney.this).create();
                    alertDialog2.setTitle(R.string.app_name);
                    alertDialog2.setView(webView);
                    alertDialog2.setIcon(R.drawable.ic_menu_gallery);
                    alertDialog2.setButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog2.show();
                    break;
                case 3:
                    progressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the lookup URL; the reply arrives in onTaskDone and reaches handler as message 0.
     * onError hides the progress view and shows a toast without posting a message, so no parsing
     * happens.
     */
    private void mobile_recharge2(final String myurl) {
        try {
            // The URL carries the password, so it is masked before printing
            System.out.println("output:........" + myurl.replaceAll("Password=[^&]*", "Password=****"));
            new WebService(SendMoney.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    Toast.makeText(SendMoney.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            // If creating or starting the request throws, the exception text is handed to handler
            // as if it were the reply, so it goes through the same parse-and-dialog path.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }




    /**
     * Works like mobile_recharge2 for the OTP check, posting message 1 instead; this one does not
     * print the URL.
     */
    private void mobile_recharge3(final String myurl) {
        try {
            new WebService(SendMoney.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(SendMoney.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }


    /**
     * Returns the text of the first tag element anywhere under element, not only among its direct
     * children. For example, <status>Success</status> gives "Success", and an empty <message/> has
     * no child and gives "". A tag missing entirely makes item(0) null and the call throws.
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

    /**
     * Shows messagetxt in the my_dialog layout. The builder gets no buttons, so the layout's own
     * OK button is what dismisses the dialog.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        // Inflate the dialog layout
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        // Get references to the dialog elements
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        // Create the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Set click listener for the OK button
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close the dialog
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Returns true with nothing inflated, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
