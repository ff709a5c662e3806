/*
 * Runs an insurance bill-payment screen in two stages: a fetch that asks the server for the
 * policy's bill, then a payment that submits it. onCreate reads the operator code, title and logo
 * from the launching intent, shows the date field for some operators, and wires the fetch and pay
 * buttons. getFetch sends a billinfo request whose XML reply setFetch parses into label/value rows
 * and an amount, then switches the screen from the fetch state to the pay state. Paying goes
 * through a confirmation dialog and an optional PIN dialog to creditbalance, which builds the
 * request on a worker thread. mobile_recharge2 sends it, and the handler parses the reply and
 * resets the form on success. The fields amount, responseMobile and dialog1 carry state between
 * these steps.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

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

public class Insurance extends AppCompatActivity {

    TextView tvOperator, tvAmount;
    ImageView imgLogo;
    /**
     * opcode comes from the intent and selects which extra field1 value is sent; it must not be
     * null, because it is compared with equals right after being read in onCreate.
     */
    String fromstring = "", opcode = "";
    EditText etMobile, etdate, etAmount;
    CustomProgress customProgress;
    AlertDialog dialog1;
    RecyclerView recyclerview;
    public ArrayList<GridItem> gridItems;
    private CustomAdapterFetchLabelsDTH customAdapterFetchLabels;
    LinearLayout liBilldetails;
    Button bttnRecharge, bttnFetch;
    SharedPreferences SharedPrefs;
    /**
     * Raw reply of the payment request, stored by the WebService callback (or an exception
     * message) and read afterwards by the handler.
     */
    String responseMobile = "";
    /**
     * Amount taken from the last successful fetch; it is sent when the editable amount field is
     * hidden, and set back to this default after a successful payment.
     */
    String amount = "0.000";
    AlertDialog alertDialog;
    /**
     * Start date for the picker; set once from today in onCreate and not changed in onDateSet, so
     * the picker reopens at that day rather than at the last chosen one.
     */
    int year1, month1, day1;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Insurance");
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // One shared progress indicator; every request path shows it before sending and hides it
        // in its reply or error handler.
        customProgress = CustomProgress.getInstance();
        String title = getIntent().getStringExtra("title");
        String image = getIntent().getStringExtra("image");
        opcode = getIntent().getStringExtra("opcode");
        tvOperator = (TextView) findViewById(R.id.tvOperator);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etdate = (EditText) findViewById(R.id.etdate);
        etAmount = (EditText) findViewById(R.id.etAmount);
        bttnRecharge = (Button) findViewById(R.id.bttnRecharge);
        bttnFetch = (Button) findViewById(R.id.bttnFetch);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        liBilldetails = (LinearLayout) findViewById(R.id.liBilldetails);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        etMobile.setFocusable(true);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        tvOperator.setText(Html.fromHtml(title));
        Picasso.get().load(image).into(imgLogo);

        // Only these two operators use the date field; the fetch and pay checks require it only
        // while it is visible, so for other operators its visibility depends on the layout.
        if (opcode.equalsIgnoreCase("BHARTI")) {
            etdate.setVisibility(View.VISIBLE);
        } else if (opcode.equals("ICICIPL")) {
            etMobile.setHint("Policy/Application Number");
            etdate.setVisibility(View.VISIBLE);
        }


        // Shared by the listener below and the initial picker date; onDateSet writes the chosen
        // day into it.
        final Calendar myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                // monthOfYear is zero-based, so index 2 becomes "3" and is padded to "03";
                // dayOfMonth 5 likewise becomes "05".
                String sMonth = "" + (monthOfYear + 1);
                if (sMonth.length() == 1) {
                    sMonth = "0" + (monthOfYear + 1);
                }
                String day = "" + dayOfMonth;
                if (day.length() == 1) {
                    day = "0" + dayOfMonth;
                }
                // Written as dd-MM-yyyy; getFetch and creditbalance parse this exact pattern for
                // BHARTI, so changing it here means changing those parsers too.
                etdate.setText(day + "-" + sMonth + "-" + year);
            }

        };
        year1 = myCalendar.get(Calendar.YEAR);
        month1 = myCalendar.get(Calendar.MONTH);
        day1 = myCalendar.get(Calendar.DAY_OF_MONTH);

        etdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new DatePickerDialog(Insurance.this, R.style.DialogTheme, date, year1, month1, day1).show();

            }
        });

        // Fetch needs the number and, when the date field is visible, the date; an empty field
        // opens a dialog that uses the field's own hint as its prompt.
        bttnFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (etMobile.getText().toString().equals("")) {
                    showCustomDialog("Please enter " + etMobile.getHint());
                    etMobile.requestFocus();
                    return;
                } else if (etdate.getVisibility() == View.VISIBLE && etdate.getText().toString().equals("")) {
                    showCustomDialog("Please enter " + etdate.getHint());
                    etdate.requestFocus();
                    return;
                }

                getFetch();
            }
        });


        // Checks run in order (number, then date, then amount), so only the first missing input is
        // reported; etAmount is checked only when setFetch made it visible.
        bttnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (etMobile.getText().toString().equals("")) {
                    showCustomDialog("Please enter " + etMobile.getHint());
                    etMobile.requestFocus();
                    return;
                } else if (etdate.getVisibility() == View.VISIBLE && etdate.getText().toString().equals("")) {
                    showCustomDialog("Please enter " + etdate.getHint());
                    etdate.requestFocus();
                    return;
                } else if (etAmount.getVisibility() == View.VISIBLE && etAmount.getText().toString().equals("")) {
                    showCustomDialog("Please enter amount");
                    etAmount.requestFocus();
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(Insurance.this);
                    View view = getLayoutInflater().inflate(R.layout.confirm_recharge, null);
                    TextView tvOperator, tvAmount, tvMobile;

                    ImageView imgLogo = view.findViewById(R.id.imgLogo);
                    tvOperator = view.findViewById(R.id.tvOperator);
                    tvAmount = view.findViewById(R.id.tvAmount);
                    tvMobile = view.findViewById(R.id.tvMobile);
                    tvOperator.setText(Html.fromHtml(title));
                    // Shows the typed amount when the amount is editable; otherwise it shows the
                    // fetched amount, trimmed.
                    tvAmount.setText("\u20B9 " + (etAmount.getVisibility() == View.VISIBLE ? etAmount.getText().toString() : amount.trim()));
                    tvMobile.setText(etMobile.getText().toString());
                    Picasso.get().load(image).into(imgLogo);

                    builder.setCancelable(false);
                    builder.setView(view);
                    TextView bttnCancel = view.findViewById(R.id.bttnCancel);
                    TextView bttnSubmit = view.findViewById(R.id.bttnSubmit);

                    final AlertDialog dialog = builder.create();
                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // PIN entry is skipped only if the stored pinsecurity value is
                            // something other than "on"; a missing preference counts as "on".
                            String value = SharedPrefs.getString("pinsecurity", "on");

                            if (value.equals("on")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Insurance.this);
                                View view = getLayoutInflater().inflate(R.layout.input_dailog2, null);

                                final EditText etRemarks2 = view.findViewById(R.id.etRemarks2);
                                builder.setCancelable(false);
                                builder.setView(view);
                                Button bttnCan = view.findViewById(R.id.bttnCan);
                                Button bttnOK = view.findViewById(R.id.bttnOK);

                                // Kept in a field so the handler can close the PIN dialog after a
                                // successful payment; on failure it stays open for another try.
                                dialog1 = builder.create();
                                bttnOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The entered PIN goes through unchanged; an empty PIN is
                                        // not checked here and is sent as is.
                                        creditbalance(etRemarks2.getText().toString());

                                    }
                                });

                                bttnCan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        etRemarks2.getText().clear();
                                        dialog1.dismiss();
                                    }
                                });
                                dialog1.show();
                                // The confirmation dialog is closed once the PIN dialog is up, so
                                // only one dialog is on screen.
                                dialog.cancel();

                            } else {
                                // With PIN security off, the payment is sent with an empty PIN
                                // straight from the confirmation dialog.
                                creditbalance("");
                                dialog.cancel();
                            }
                        }
                    });
                    bttnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                        }
                    });

                    dialog.show();
                }
            }
        });


    }


    /**
     * Builds the bill-info request URL from the stored credentials, operator code, number and
     * optional field1, then hands the reply to setFetch on success.
     */
    private void getFetch() {
        try {
            customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
            String otherUrl = "";
            // The BHARTI date is turned from the dd-MM-yyyy field text into dd-MMM-yyyy, with the
            // month name from the default locale. Text that does not match makes parse throw,
            // which lands in the catch below.
            if (opcode.equals("BHARTI")) {

                String Date1 = etdate.getText().toString();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                Date date = df.parse(Date1);
                String fDate = new SimpleDateFormat("dd-MMM-yyyy").format(date);
                otherUrl += "&field1=" + fDate;

            } else if (opcode.equals("ICICIPL")) {
                // ICICIPL sends the date text exactly as the picker wrote it, with no
                // reformatting.
                otherUrl += "&field1=" + etdate.getText().toString();
            }
            // The username, password and number are URL-encoded; a missing stored Username or
            // Password makes getString return null, which encode rejects, and that is caught
            // below.
            String FEED_URL = clsVariables.Url + "billinfo.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&operatorcode=" + opcode + "&number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8") +otherUrl;

            // The error branch hides the progress indicator itself because setFetch is not reached
            // then.
            new WebService(getApplicationContext(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                   setFetch(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(Insurance.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the fetch reply and, when its status is exactly "Success", fills the bill rows and
     * moves the screen into the pay state; any other status shows the server message.
     */
    private void setFetch(String result) {

        customProgress.hideProgress();

        System.out.println(result);
        try {

            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // getBytes uses the platform default charset to turn the reply back into bytes for the
            // XML parser.
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));


            doc.getDocumentElement().normalize();
            // Only the first data element is read; a reply with no data element changes nothing
            // and shows no message.
            NodeList nodes = doc.getElementsByTagName("data");

            int totalNodes = nodes.getLength();
            if (totalNodes > 0) {

                Node node = nodes.item(0);
                Element element = (Element) node;
                String strstatus = getValue("status", element);
                String strmessage = getValue("message", element);
                String autoamount = getValue("autoamount", element);
                String amount2 = getValue("amount", element);

                if (strstatus.equals("Success")) {

                    gridItems = new ArrayList<>();
                    try {
                        // The message element holds JSON whose data array has label and value
                        // strings; if that JSON fails to parse, the rows read before the failure
                        // are still shown.
                        JSONObject obj = new JSONObject(strmessage);
                        JSONArray m_jArry = obj.getJSONArray("data");
                        for (int i = 0; i < m_jArry.length(); i++) {
                            JSONObject jo_inside = m_jArry.getJSONObject(i);
                            String label = jo_inside.getString("label");
                            String value = jo_inside.getString("value");
                            GridItem gridItem = new GridItem();
                            gridItem.setName(label.trim());
                            gridItem.setValue(value.trim());
                            gridItems.add(gridItem);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // The adapter is rebuilt on each successful fetch, so rows from an earlier
                    // fetch are replaced.
                    customAdapterFetchLabels = new CustomAdapterFetchLabelsDTH(this, gridItems);
                    recyclerview.setAdapter(customAdapterFetchLabels);
                    recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    // The fetched amount is stored for later, because when the amount is not
                    // editable the pay request sends this value.
                    amount = amount2;
                    tvAmount.setText("Amount \u20B9 " + amount2);
                    bttnFetch.setVisibility(View.GONE);
                    bttnRecharge.setVisibility(View.VISIBLE);
                    liBilldetails.setVisibility(View.VISIBLE);
                    // The number and date are locked so the payment goes to the same policy that
                    // was fetched; the handler unlocks them after a successful payment.
                    etMobile.setEnabled(false);
                    etdate.setEnabled(false);

                    // With autoamount "yes" (any case) the fixed amount is shown as text; any
                    // other value makes the user type the amount, which the pay checks then
                    // require.
                    if (autoamount.equalsIgnoreCase("yes")) {
                        tvAmount.setVisibility(View.VISIBLE);
                        etAmount.setVisibility(View.GONE);
                    } else {
                        etAmount.setVisibility(View.VISIBLE);
                        tvAmount.setVisibility(View.GONE);
                        etAmount.requestFocus();
                    }

                } else {
                    showCustomDialog(strmessage);
                }
            }

        } catch (Exception ex) {
            showCustomDialog(ex.getMessage());
        }
    }


    /**
     * Builds the payment URL on a new thread and passes it to mobile_recharge2; the progress
     * indicator shown here is hidden in the handler or in the error callback.
     */
    private void creditbalance(final String pin) {

        customProgress.showProgress(this, getString(R.string.title_pleasewait), false);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String otherUrl = "";

                    // Each operator adds its own field1: a fixed value for LIC, a reformatted date
                    // for BHARTI and the raw date text for ICICIPL; other operators add nothing.
                    if (opcode.equals("LIC")) {
                        otherUrl += "&field1=payments@mail.example";
                    } else if (opcode.equals("BHARTI")) {
                        String Date1 = etdate.getText().toString();
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = df.parse(Date1);
                        String fDate = new SimpleDateFormat("dd-MMM-yyyy").format(date);
                        otherUrl += "&field1=" + fDate;
                    } else if (opcode.equals("ICICIPL")) {
                        otherUrl += "&field1=" + etdate.getText().toString();
                    }

                    // Circle code is fixed at 12 and rechargeType at Insurance; the amount is the
                    // typed one when the amount field is visible and otherwise the stored fetched
                    // amount, and the PIN and number are URL-encoded.
                    mobile_recharge2(clsVariables.Url + "MobRecharge.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&circlecode=12&operatorcode=" + opcode + "&number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8") + "&amount=" + URLEncoder.encode(etAmount.getVisibility() == View.VISIBLE ? etAmount.getText().toString() : amount.trim(), "UTF-8") + "&PIN=" + URLEncoder.encode(pin, "UTF-8") + "&pinsecurity=" + SharedPrefs.getString("pinsecurity", null) + "&rechargeType=Insurance&dob=na" + otherUrl);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Sends the payment request; a successful reply is stored in responseMobile and the handler is
     * signalled with what = 1 to process it.
     */
    private void mobile_recharge2(String myurl) {
        try {

            new WebService(Insurance.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(Insurance.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            // If starting the request throws, the exception message goes through the same handler
            // path, where it fails as XML and is shown through the parse error.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Created along with the activity, so messages are handled on the main thread, where the views
     * and dialogs can be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both cases parse responseMobile as XML and read status and message from its first
            // data element.
            switch (msg.what) {
                case 0:
                    customProgress.hideProgress();
                    try {

                        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));

                        doc.getDocumentElement().normalize();
                        NodeList nodes = doc.getElementsByTagName("data");

                        int totalNodes = nodes.getLength();
                        if (totalNodes > 0) {

                            Node node = nodes.item(0);
                            Element element = (Element) node;
                            String strstatus = getValue("status", element);
                            String strmessage = getValue("message", element);

                            if (strstatus.equals("Success")) {

                                showCustomDialog(strmessage);

                            } else {
                                showCustomDialog(strmessage);
                            }

                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;

                // Handles the payment reply that mobile_recharge2 sends with what = 1.
                case 1:
                    System.out.println("output: " + responseMobile);
                    customProgress.hideProgress();
                    try {

                        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));

                        doc.getDocumentElement().normalize();
                        NodeList nodes = doc.getElementsByTagName("data");

                        int totalNodes = nodes.getLength();
                        if (totalNodes > 0) {

                            Node node = nodes.item(0);
                            Element element = (Element) node;
                            String strstatus = getValue("status", element);
                            String strmessage = getValue("message", element);
                            try {
                                getValue("rechargestatus", element);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Only the exact status "Success" updates the balance and resets the
                            // form; any other status only shows the message and leaves the fields
                            // locked for retry.
                            if (strstatus.equals("Success")) {

                                // The balance tag must be present on success, since getValue
                                // throws without it and the catch then shows that error instead.
                                String strbalance = getValue("balance", element);
                                // commit writes the new balance synchronously so other screens
                                // reading "Balance" see it right away.
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("Balance", strbalance);
                                editor.commit();

                                showCustomDialog(strmessage);
                                etMobile.getText().clear();
                                etMobile.setEnabled(true);

                                etdate.getText().clear();
                                etdate.setEnabled(true);

                                // Returns the screen to the fetch state, so the next payment needs
                                // a new fetch.
                                bttnFetch.setVisibility(View.VISIBLE);
                                bttnRecharge.setVisibility(View.GONE);
                                liBilldetails.setVisibility(View.GONE);
                                if (dialog1 != null) {
                                    dialog1.cancel();
                                }

                                // Reset so a stale fetched amount cannot be sent with a later
                                // payment.
                                amount = "0.000";

                            } else {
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
     * Returns the text of the first child of the first tag element; for example,
     * <status>Success</status> gives "Success" and an empty <message/> gives "". If the tag is
     * absent, item(0) is null and the call throws.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String value = "";
        if (node != null) {
            value = nodes.item(0).getNodeValue();
        }
        return value;
    }

    /**
     * Shows a message in the shared my_dialog layout; the dialog can be dismissed only through its
     * OK button or the usual back and outside touches.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = (TextView) dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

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
     * The action-bar home arrow enabled in onCreate closes this screen.
     */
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
     * Returns true without inflating a menu, so the action bar shows no menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
