/*
 * Lets the user recharge a subscriber number for the operator named in the starting intent, and
 * look up that subscriber's details. The recharge button validates both fields and shows a
 * confirmation dialog, then, when the pinsecurity preference is on, a PIN dialog; creditbalance
 * then sends the request on a new thread. The offer button sends the lookup the same way. Each
 * request goes through WebService, whose callback stores the reply in responseMobile and posts
 * message 1 or 2 to the handler. The handler parses the first data element of the XML reply and
 * either shows its message in a dialog or, for a successful lookup, fills the customer card's
 * list.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DTH extends AppCompatActivity {
    EditText etMobile, etAmount;
    /**
     * Operator code from the intent, sent as operatorcode in the recharge request; the lookup
     * sends the operator title text instead.
     */
    String opcode = "";
    Button bttnRecharge, bttnOffer;
    TextView tvOperator;
    ImageView imgLogo;
    CustomProgress customProgress;
    /**
     * Last server reply or exception text. The WebService callbacks write it just before posting
     * to the handler, which reads it, so the recharge and the lookup share this one field.
     */
    String responseMobile = "";
    SharedPreferences SharedPrefs;
    ProgressDialog progressDialog;
    private CustomTextInputLayout CustomTextInputLayout;
    private CustomTextInputLayout CustomTextInputLayout2;
    /**
     * dialog1 is a field so the handler can cancel the PIN dialog once a recharge succeeds, and so
     * the PIN dialog's own buttons can reach it.
     */
    AlertDialog dialog, dialog1;
    RecyclerView recyclerview;
    /**
     * Rebuilt from each successful lookup reply and handed to a new adapter.
     */
    public ArrayList<GridItem> gridItems;
    private CustomAdapterFetchLabelsDTH customAdapterFetchLabelsDTH;
    CardView card_customer_info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        // Source of the Username, Password, Usertype and pinsecurity values read throughout this
        // screen.
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setTitle("DTH");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The title is HTML, rendered through Html.fromHtml. Its rendered text later becomes the
        // lookup's Operator parameter. The image is a URL loaded by Picasso here and in the
        // confirmation dialog.
        String title = getIntent().getStringExtra("title");
        String image = getIntent().getStringExtra("image");
        opcode = getIntent().getStringExtra("opcode");
        tvOperator = findViewById(R.id.tvOperator);
        etMobile = findViewById(R.id.etMobile);
        etAmount = findViewById(R.id.etAmount);
        bttnRecharge = findViewById(R.id.bttnRecharge);
        bttnOffer = findViewById(R.id.bttnOffer);
        CustomTextInputLayout = findViewById(R.id.CustomTextInputLayout);
        CustomTextInputLayout2 = findViewById(R.id.CustomTextInputLayout2);
        recyclerview = findViewById(R.id.recyclerview);
        card_customer_info = findViewById(R.id.card_customer_info);
        etMobile.setFocusable(true);
        imgLogo = findViewById(R.id.imgLogo);
        tvOperator.setText(Html.fromHtml(title));
        // For Usertype User2 the offer button is hidden, leaving only the recharge path.
        if (SharedPrefs.getString("Usertype", null).equals("User2")) {
            bttnOffer.setVisibility(View.GONE);
        }
        Picasso.get().load(image).into(imgLogo);
        // Any edit clears the error set by the recharge checks, so the message goes away as soon
        // as the user types.
        etAmount.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CustomTextInputLayout2.setError(null);
                CustomTextInputLayout2.setErrorEnabled(false);
            }
        });

        // Same as the amount watcher, for the subscriber number field's error.
        etMobile.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CustomTextInputLayout.setError(null);
                CustomTextInputLayout.setErrorEnabled(false);
            }
        });

        bttnRecharge.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Checks run in order and stop at the first failure: empty number, then empty
                // amount, then an amount of zero or less. For example, an amount of "0" reaches
                // the third branch and shows the valid-amount error.
                if (etMobile.getText().toString().equals("")) {
                    CustomTextInputLayout.setError("please enter subscriber no");
                    etMobile.requestFocus();
                } else if (etAmount.getText().toString().equals("")) {
                    CustomTextInputLayout2.setError("please enter amount");
                    etAmount.requestFocus();
                } else if (Integer.parseInt(etAmount.getText().toString()) <= 0) {
                    etAmount.requestFocus();
                    CustomTextInputLayout2.setError("please enter valid amount");
                    etAmount.requestFocus();
                } else {

                    // All checks passed, so a confirmation dialog repeats operator, amount and
                    // number before anything is sent.
                    AlertDialog.Builder builder = new AlertDialog.Builder(DTH.this);

                    View dialogView = getLayoutInflater().inflate(R.layout.confirm_recharge, null);

                    ImageView imgLogo = dialogView.findViewById(R.id.imgLogo);
                    TextView tvOperator = dialogView.findViewById(R.id.tvOperator);
                    TextView tvAmount = dialogView.findViewById(R.id.tvAmount);
                    TextView tvMobile = dialogView.findViewById(R.id.tvMobile);

                    tvOperator.setText(Html.fromHtml(title));
                    // The amount is shown with a rupee sign prefix, exactly as typed.
                    tvAmount.setText("\u20b9 " + etAmount.getText().toString());
                    tvMobile.setText(etMobile.getText().toString());
                    Picasso.get().load(image).into(imgLogo);

                    // Not cancelable, so the dialog closes only through its Cancel or Submit
                    // buttons.
                    builder.setCancelable(false);
                    builder.setView(dialogView);

                    TextView bttnCancel = dialogView.findViewById(R.id.bttnCancel);
                    TextView bttnSubmit = dialogView.findViewById(R.id.bttnSubmit);

                    final AlertDialog dialog = builder.create();
                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // A missing pinsecurity preference counts as "on", so the PIN dialog
                            // appears unless a different value is stored.
                            String value = SharedPrefs.getString("pinsecurity", "on");
                            if (value.equals("on")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(DTH.this);
                                View dialogView = getLayoutInflater().inflate(R.layout.input_dailog2, null);
                                final EditText etRemarks2 = (EditText) dialogView.findViewById(R.id.etRemarks2);
                                builder.setCancelable(false);
                                builder.setView(dialogView);
                                Button bttnCan = (Button) dialogView.findViewById(R.id.bttnCan);
                                Button bttnOK = (Button) dialogView.findViewById(R.id.bttnOK);
                                // Stored in the field rather than a local so the handler can
                                // cancel it after a Success reply.
                                dialog1 = builder.create();
                                bttnOK.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // The PIN dialog stays open while the request runs. Only
                                        // its cancel button or a Success reply in the handler
                                        // closes it, so after a failed recharge the user can enter
                                        // another PIN and press OK again.
                                        creditbalance(etRemarks2.getText().toString());
                                    }
                                });
                                bttnCan.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        etRemarks2.getText().clear();
                                        dialog1.dismiss();
                                    }
                                });
                                dialog1.show();
                                // The confirmation dialog closes once the PIN dialog is up. The
                                // number and amount stay in their fields for creditbalance to
                                // read.
                                dialog.cancel();
                            } else {
                                // With PIN security off, an empty PIN is sent and the request
                                // starts at once.
                                creditbalance("");
                                dialog.cancel();
                            }
                        }
                    });
                    bttnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        bttnOffer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The lookup needs only the subscriber number; the amount is not checked here.
                if (etMobile.getText().toString().equals("")) {
                    CustomTextInputLayout.setError("please enter subscriber no");
                    etMobile.requestFocus();
                } else {

                    customProgress = CustomProgress.getInstance();
                    // The progress dialog stays up until the handler or the error callback hides
                    // it.
                    customProgress.showProgress(DTH.this, getString(R.string.title_pleasewait), false);
                    // The request runs on a new thread, and the field values are read when that
                    // thread runs.
                    Thread mThread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                // The query carries the stored credentials, a fixed circlecode of
                                // 12, the operator title text and the number, each value
                                // URL-encoded except the fixed one. The reply reaches the handler
                                // as message 2.
                                mobile_recharge3(clsVariables.Url+"dthinfo.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                                        + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                                        + "&circlecode=12&Operator=" + URLEncoder.encode(tvOperator.getText().toString(), "UTF-8")
                                        + "&number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8"));
                            } catch (Exception ex) {
                                // Exceptions on this path are only printed; no handler message is
                                // sent from here.
                                ex.printStackTrace();
                            }
                        }
                    });
                    mThread.start();
                }
            }
        });
    }

    /**
     * Shows the progress dialog, then sends the recharge request for the current number and amount
     * with the given PIN on a new thread. The reply reaches the handler as message 1.
     */
    private void creditbalance(final String pin) {
        customProgress = CustomProgress.getInstance();
        customProgress.showProgress(DTH.this, getString(R.string.title_pleasewait), false);
        Thread mThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // operatorcode and amount are appended unencoded, while the user-supplied
                    // number, credentials and PIN are URL-encoded. pinsecurity echoes the stored
                    // preference, and rechargeType and dob are fixed.
                    mobile_recharge2(clsVariables.Url+"MobRecharge.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                            + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                            + "&circlecode=12&operatorcode=" + opcode
                            + "&number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8")
                            + "&amount=" + etAmount.getText().toString()
                            + "&PIN=" + URLEncoder.encode(pin, "UTF-8")
                            + "&pinsecurity=" + SharedPrefs.getString("pinsecurity", null)
                            + "&rechargeType=DTH&dob=na");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    /**
     * Starts the WebService call for a recharge URL. On success, the reply is stored before
     * message 1 is posted, so the handler parses this reply.
     */
    private void mobile_recharge2(String myurl) {
        try {
            new WebService(this, myurl, new OnTaskDoneListener() {
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }

                // On a network error, only a toast is shown and the progress is hidden;
                // responseMobile and any open dialogs stay as they were.
                public void onError() {
                    Toast.makeText(DTH.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {

            // If creating or starting the task throws, the exception text goes to the handler as
            // if it were the reply. Since that text is not XML, the parse fails and the handler's
            // catch shows the parse error.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }
    /**
     * Same flow as mobile_recharge2, but it posts message 2, so the handler treats the reply as a
     * subscriber lookup.
     */
    private void mobile_recharge3(String myurl) {
        try {
            new WebService(this, myurl, new OnTaskDoneListener() {
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(2);
                }

                public void onError() {
                    Toast.makeText(DTH.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {

            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(2);
        }
    }
    // 1: recharge response, 2: subscriber info response
    Handler handler = new Handler() {
        // The Handler is created with the activity on the main thread, so handleMessage runs there
        // and may touch views even though the requests start on other threads.
        @Override
        public void handleMessage(Message msg) {
            // Each case hides the progress dialog first, then parses responseMobile as XML and
            // reads status and message from the first data element. If there is no data element,
            // nothing further is shown.
            switch (msg.what) {
                case 0:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nodes = doc.getElementsByTagName("data");
                        if (nodes.getLength() > 0) {
                            Node node = nodes.item(0);
                            Element element = (Element) node;
                            String strstatus = getValue("status", element);
                            String strmessage = getValue("message", element);
                            if (strstatus.equals("Success")) {
                                showCustomDialog(strmessage);
                                etMobile.getText().clear();
                                etAmount.getText().clear();
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                case 1:
                    System.out.println("output: " + responseMobile);
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nodes = doc.getElementsByTagName("data");
                        if (nodes.getLength() > 0) {
                            Node node = nodes.item(0);
                            Element element = (Element) node;
                            String strstatus = getValue("status", element);
                            String strmessage = getValue("message", element);
                            // Only the exact status text "Success" counts. On success the inputs
                            // are cleared and the PIN dialog is cancelled; any other status just
                            // shows the server's message.
                            if (strstatus.equals("Success")) {
                                showCustomDialog(strmessage);
                                etMobile.getText().clear();
                                etAmount.getText().clear();
                                // dialog1 is null if no PIN dialog has been created on this screen
                                // yet.
                                if (dialog1 != null) {
                                    dialog1.cancel();
                                }
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        // A parse error, or a reply without a status or message tag, lands here,
                        // and the exception message is shown in the dialog.
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                case 2:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nodes = doc.getElementsByTagName("data");
                        if (nodes.getLength() > 0) {
                            Node node = nodes.item(0);
                            Element element = (Element) node;
                            String strstatus = getValue("status", element);
                            String strmessage = getValue("message", element);
                            // On success the message itself is JSON. For example,
                            // {"data":[{"label":"Name","value":"A"}]} yields one row with label
                            // Name and value A.
                            if (strstatus.equals("Success")) {
                                card_customer_info.setVisibility(View.VISIBLE);
                                // A fresh list each time, so rows from an earlier lookup do not
                                // carry over.
                                gridItems = new ArrayList<GridItem>();
                                try {
                                    JSONObject obj = new JSONObject(strmessage);
                                    JSONArray m_jArry = obj.getJSONArray("data");
                                    for (int i = 0; i < m_jArry.length(); i++) {
                                        JSONObject jo_inside = m_jArry.getJSONObject(i);
                                        String label = jo_inside.getString("label");
                                        String value = jo_inside.getString("value");
                                        GridItem gridItem = new GridItem();
                                        gridItem.setName(label);
                                        gridItem.setValue(value);
                                        gridItems.add(gridItem);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // A new adapter and layout manager are set on every successful
                                // lookup.
                                customAdapterFetchLabelsDTH = new CustomAdapterFetchLabelsDTH(DTH.this, gridItems);
                                recyclerview.setAdapter(customAdapterFetchLabelsDTH);
                                recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                            } else {
                                // A failed lookup hides the card, so details from an earlier
                                // number are not left on screen next to the error.
                                card_customer_info.setVisibility(View.GONE);
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
            }
        }
    };

    /**
     * Returns the text of the first child of the first matching tag under element, or an empty
     * string when that tag has no children. For example, <status>Success</status> gives "Success"
     * and <message/> gives "". If the tag is absent, item(0) is null and the call throws, which
     * the handler's catch reports.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null) {
            value = nodeList.item(0).getNodeValue();
        }
        return value;
    }

    private void showCustomDialog(String messagetxt) {
        // The content view serves only as the inflation parent, so layout parameters resolve;
        // attachToRoot is false, so the view is not added to it.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        // The message is rendered as HTML, so tags in a server reply are applied as formatting
        // rather than shown literally.
        tvDialogText.setText(Html.fromHtml(messagetxt));
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // The builder's default leaves the dialog cancelable, so back press closes it as well as
        // the OK button.
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * The action bar's up arrow, enabled in onCreate, closes this screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * No items are added; returning true still lets the menu be shown, but it is empty.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
