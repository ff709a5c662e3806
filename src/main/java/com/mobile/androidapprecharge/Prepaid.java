/*
 * Runs a prepaid mobile recharge screen. It takes a 10-digit number and an amount, which can be
 * filled from a picked contact or from an offer or plan screen, confirms them, may ask for a PIN,
 * and sends the recharge as one GET request. The operator title, logo URL and operator code arrive
 * as Intent extras in onCreate and are reused by the confirm dialog and the request. creditbalance
 * builds the URL on a new thread and mobile_recharge2 passes it to WebService. The reply is stored
 * in responseMobile, then message 1 is posted to handler, which parses the XML "data" element and
 * shows its message through showCustomDialog.
 */
package com.mobile.androidapprecharge;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Prepaid extends AppCompatActivity {
    /**
     * Code passed by requestPermission when the contact button is tapped.
     * onRequestPermissionsResult only matches RequestPermissionCode, so results for this code show
     * no toast.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Raw server reply, or an exception message, written by mobile_recharge2 and read by handler.
     * It is the only value passed between them.
     */
    String responseMobile = "";
    SharedPreferences SharedPrefs;
    TextView tvOperator;
    EditText etMobile, etAmount;
    /**
     * opcode comes from the "opcode" extra and goes into the request without URL encoding. no1 and
     * operator1 hold the number and operator text last passed to the offer or plan screens.
     */
    String opcode = "", no1 = "", operator1 = "";
    Button bttnRecharge, bttnOffer, bttnPlan;
    ProgressDialog progressDialog;
    CustomProgress customProgress;
    /**
     * Wrappers for the mobile and amount fields respectively. They show and clear validation
     * errors.
     */
    private CustomTextInputLayout CustomTextInputLayout, CustomTextInputLayout2;
    ImageButton imgContact;
    /**
     * Code passed by EnableRuntimePermission. It is the only code onRequestPermissionsResult
     * reacts to.
     */
    public static final int RequestPermissionCode = 1;
    ImageView imgLogo;
    /**
     * PIN entry dialog. It is kept in a field so handler can cancel it after a successful
     * recharge. It stays null until the PIN dialog is first built.
     */
    AlertDialog dialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        // This preference store supplies Usertype, pinsecurity, Username and Password, which are
        // read throughout the class.
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setTitle("Prepaid");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
       // title and image are read again later inside the recharge click listener, so they must not
       // be reassigned.
       final  String title = getIntent().getStringExtra("title");
        String image = getIntent().getStringExtra("image");
        opcode = getIntent().getStringExtra("opcode");
        tvOperator = (TextView) findViewById(R.id.tvOperator);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etAmount = (EditText) findViewById(R.id.etAmount);
        bttnRecharge = (Button) findViewById(R.id.bttnRecharge);
        bttnOffer = (Button) findViewById(R.id.bttnOffer);
        imgContact = (ImageButton) findViewById(R.id.imgContact);
        bttnPlan = (Button) findViewById(R.id.bttnPlan);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        tvOperator.setText(Html.fromHtml(title));
        Picasso.get().load(image).into(imgLogo);
        CustomTextInputLayout = (CustomTextInputLayout) findViewById(R.id.CustomTextInputLayout);
        CustomTextInputLayout2 = (CustomTextInputLayout) findViewById(R.id.CustomTextInputLayout2);
        // The offer button stays in the layout but is invisible when the title contains "bsnl" or
        // "jio" in any letter case, for example "Jio Prepaid".
        if (title.toLowerCase().contains("bsnl") || title.toLowerCase().contains("jio")) {
            bttnOffer.setVisibility(View.INVISIBLE);
        }
        // For "User2" both the plan and offer buttons are removed from the layout. This overrides
        // the INVISIBLE state set just above.
        if (SharedPrefs.getString("Usertype", null).equals("User2")) {
            bttnPlan.setVisibility(View.GONE);
            bttnOffer.setVisibility(View.GONE);
        }
        // Requests READ_CONTACTS on every creation. If a rationale should be shown, only a toast
        // appears instead.
        EnableRuntimePermission();
        imgContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the permission again with PERMISSION_REQUEST_CODE, then starts the
                // picker at once without waiting for the answer. Request code 7 routes the picked
                // contact to onActivityResult.
                requestPermission();
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 7);
            }
        });

        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the amount error, so an old message does not stay while the user
                // types.
                CustomTextInputLayout2.setError(null);
                CustomTextInputLayout2.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the mobile number error in the same way.
                CustomTextInputLayout.setError(null);
                CustomTextInputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        bttnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                 // Checks run in order, and the first one that fails sets its error and stops. For
                 // example, a 9-digit number with an empty amount shows only the length error.
                 if (etMobile.getText().toString().equals("")) {
                    CustomTextInputLayout.setError("please enter mobile no");
                    etMobile.requestFocus();

                } else if (etMobile.getText().length() != 10) {
                    // Length counts raw characters, not digits.
                    CustomTextInputLayout.setError("mobile no must be 10 digit");
                    etMobile.requestFocus();

                } else if (etAmount.getText().toString().equals("")) {
                    CustomTextInputLayout2.setError("please enter amount");
                    etAmount.requestFocus();
                } else if (Integer.parseInt(etAmount.getText().toString()) <= 0) {
                    // The amount must parse as an int above zero. "0" sets the valid-amount error.
                    etAmount.requestFocus();
                    CustomTextInputLayout2.setError("please enter valid amount");
                    etAmount.requestFocus();
                } else {
                    // Builds a non-cancelable confirmation dialog from the current field values:
                    // operator title, logo, amount with a rupee sign, and number.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Prepaid.this);
                    LayoutInflater inflater = Prepaid.this.getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.confirm_recharge, null);
                    ImageView imgLogo = (ImageView) dialogView.findViewById(R.id.imgLogo);
                    TextView tvOperator = (TextView) dialogView.findViewById(R.id.tvOperator);
                    TextView tvAmount = (TextView) dialogView.findViewById(R.id.tvAmount);
                    TextView tvMobile = (TextView) dialogView.findViewById(R.id.tvMobile);
                    tvOperator.setText(Html.fromHtml(title));
                    tvAmount.setText("₹ " + etAmount.getText().toString());
                    tvMobile.setText(etMobile.getText().toString());
                    Picasso.get().load(image).into(imgLogo);

                    builder.setCancelable(false);
                    builder.setView(dialogView);
                    TextView bttnCancel = (TextView) dialogView.findViewById(R.id.bttnCancel);
                    TextView bttnSubmit = (TextView) dialogView.findViewById(R.id.bttnSubmit);
                    // Declared final so the Submit and Cancel listeners can close it.
                    final AlertDialog dialog = builder.create();
                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The PIN prompt is shown when the "pinsecurity" preference is
                            // missing. Any value other than "on" sends the recharge straight away
                            // with an empty PIN.
                            String value = SharedPrefs.getString("pinsecurity", "on");
                            if (value.equals("on")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Prepaid.this);
                                LayoutInflater inflater = Prepaid.this.getLayoutInflater();
                                View dialogView = inflater.inflate(R.layout.input_dailog2, null);
                                final EditText etRemarks2 = (EditText) dialogView.findViewById(R.id.etRemarks2);

                                builder.setCancelable(false);
                                builder.setView(dialogView);
                                Button bttnCan = (Button) dialogView.findViewById(R.id.bttnCan);
                                Button bttnOK = (Button) dialogView.findViewById(R.id.bttnOK);

                                // Stored in a field, not a local, so handler can close it. Each
                                // Submit builds a new dialog that replaces it.
                                dialog1 = builder.create();
                                bttnOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The PIN dialog stays open while the request runs.
                                        // Handler closes it only on success, so the user can enter
                                        // the PIN again after a failure.
                                        creditbalance(etRemarks2.getText().toString());

                                    }
                                });

                                bttnCan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Cancel wipes the typed PIN before it dismisses the
                                        // dialog.
                                        etRemarks2.getText().clear();
                                        dialog1.dismiss();

                                    }
                                });


                                dialog1.show();
                                // The confirm dialog closes only after the PIN dialog has been
                                // shown on top of it.
                                dialog.cancel();
                            } else {
                                // Without PIN security the request goes out at once and the
                                // confirm dialog closes.
                                creditbalance("");
                                dialog.cancel();
                            }


                        }
                    });

                    bttnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }

            }
        });

        // Offers need a number but not an amount. SelectOffer receives the number and operator
        // text under request code 2018.
        bttnOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etMobile.getText().toString().equals("")) {
                    CustomTextInputLayout.setError("Please enter mobile no");
                    etMobile.requestFocus();

                } else {
                    no1 = etMobile.getText().toString();
                    operator1 = tvOperator.getText().toString();
                    Intent intent = new Intent(getApplicationContext(), SelectOffer.class);
                    intent.putExtra("no1", no1);
                    intent.putExtra("operator1", operator1);
                    startActivityForResult(intent, 2018);
                }
            }
        });

        // The plan list opens even when the number is empty. It shares request code 2018, so its
        // chosen amount arrives in the same onActivityResult branch.
        bttnPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no1 = etMobile.getText().toString();

                operator1 = tvOperator.getText().toString();
                Intent intent = new Intent(getApplicationContext(), ActivityOffer.class);
                intent.putExtra("no1", no1);
                intent.putExtra("operator1", operator1);
                startActivityForResult(intent, 2018);
            }
        });

    }


    /**
     * Asks for READ_CONTACTS under PERMISSION_REQUEST_CODE and does not check whether it is
     * already granted.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CODE);
    }


    /**
     * Shows the progress view, then builds and sends the request on a new thread. Username,
     * Password, number, amount and pin are URL-encoded as UTF-8. opcode and pinsecurity are
     * appended as they are.
     */
    private void creditbalance(String pin) {
        customProgress = CustomProgress.getInstance();
        // The progress view is hidden later, either by handler or by WebService's onError.
        customProgress.showProgress(Prepaid.this, getString(R.string.title_pleasewait), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // circlecode, rechargeType and dob are fixed values in every request. Only the
                    // operator, number, amount and PIN vary.
                    mobile_recharge2(clsVariables.Url + "MobRecharge.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&circlecode=12&operatorcode=" + opcode + "&number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8") + "&amount=" + URLEncoder.encode(etAmount.getText().toString(), "UTF-8") + "&PIN=" + URLEncoder.encode(pin, "UTF-8") + "&pinsecurity=" + SharedPrefs.getString("pinsecurity", null) + "&rechargeType=Mobile&dob=na");
                } catch (Exception ex) {
                    // Any exception while building or sending the request is only printed to the
                    // log.
                    ex.printStackTrace();
                }

            }
        }).start();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:

                // An empty result array, which happens when the request is interrupted, is treated
                // as a denial.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, "Permission Canceled, Now your application cannot access CONTACTS.", Toast.LENGTH_LONG).show();

                }
                break;
        }
    }

    /**
     * If the platform says a rationale should be shown, only a toast appears and no request is
     * made. Otherwise it asks for READ_CONTACTS under RequestPermissionCode.
     */
    public void EnableRuntimePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(
                Prepaid.this,
                Manifest.permission.READ_CONTACTS)) {

            Toast.makeText(Prepaid.this, "CONTACTS permission allows us to Access CONTACTS app", Toast.LENGTH_LONG).show();

        } else {

            ActivityCompat.requestPermissions(Prepaid.this, new String[]{
                    Manifest.permission.READ_CONTACTS}, RequestPermissionCode);

        }
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, final Intent data) {
        if (requestcode == 2018 && resultcode == RESULT_OK) {
            // Strips the amount to bare digits. For example, " Rs. 199 " is trimmed to "Rs. 199",
            // dropping "Rs." leaves " 199", and removing spaces gives "199".
            etAmount.setText(data.getStringExtra("Amount").trim().replace("Rs.", "").replace(" ", ""));

        } else if (requestcode == 7) {

            if (resultcode == RESULT_OK) {
                try {
                    // Get the URI and query the content provider for the phone number.
                    Uri contactUri = data.getData();
                    // The picked contact URI points to one contact row, so only the first row is
                    // read.
                    Cursor cursor1 = getContentResolver().query(contactUri, null, null, null, null);

                    // We should have a single match, so movetoFirst.
                    if (cursor1.moveToFirst()) {

                        // Getting Contact name.
                        String ContactName = cursor1.getString(cursor1.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        // Getting Contact ID.
                        String TempContactID = cursor1.getString(cursor1.getColumnIndex(ContactsContract.Contacts._ID));

                        // Checking whether the contact has a phone number.
                        String IDresult = cursor1.getString(cursor1.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        // HAS_PHONE_NUMBER is read as a string and parsed. 1 means the contact has
                        // at least one number.
                        int IDresultHolder = Integer.valueOf(IDresult);

                        if (IDresultHolder == 1) {

                            // Fetches the phone rows for that contact by putting its id into the
                            // selection.
                            Cursor cursor2 = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + TempContactID,
                                    null,
                                    null);

                            // Put the contact's number, stripped of formatting and country code, into the mobile field
                            while (cursor2.moveToNext()) {

                                // Each row overwrites the field, so the last number wins. For
                                // example, "+91 98765-43210" loses its spaces and dash to become
                                // "+919876543210", then "+91" is removed to give "9876543210".
                                String TempNumberHolder = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                etMobile.setText(TempNumberHolder.replace("(", "").replace(")", "").replace(" ", "").replace("-", "").replace("+91", "").replace("+", ""));
                                System.out.println(TempNumberHolder.replace("(", "").replace(")", "").replace(" ", "").replace("-", "").replace("+91", "").replace("+", ""));
                            }
                            // Each cursor is closed after use.
                            cursor2.close();
                        }
                    }
                    cursor1.close();
                } catch (Exception ex) {
                    // Any failure in the lookup is only printed. The mobile field is left as it
                    // was.
                    ex.printStackTrace();
                }

            }
        }

    }


    /**
     * On success, WebService's reply is stored and message 1 is posted. onError shows a toast and
     * hides the progress view. If setup throws, its message goes down the success path, where
     * parsing it as XML fails and the parser's error text is shown instead.
     */
    private void mobile_recharge2(String myurl) {
        try {
            WebService ws = new WebService(Prepaid.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;

                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(Prepaid.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });

            ws.execute();

        } catch (Exception e) {
            responseMobile = e.getMessage();

            handler.sendEmptyMessage(1);

        }
    }

    /**
     * Created as an activity field, so it is bound to the main thread's looper. Dialogs and field
     * edits in handleMessage therefore run on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {
                case 0:
                    customProgress.hideProgress();
                    try {
                        System.out.println("OUTPUT:......." + responseMobile);
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nodes = doc.getElementsByTagName("data");
                        if (nodes.getLength() > 0) {
                            Element element = (Element) nodes.item(0);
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
                // Hides the progress view, parses responseMobile, and reads status and message
                // from the first "data" element. For example,
                // <data><status>Success</status><message>Done</message></data> shows "Done". Every
                // status shows its message, but only "Success" clears the fields and closes the
                // PIN dialog. If there is no data element, nothing is shown.
                case 1:
                    System.out.println("output: " + responseMobile);
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nodes = doc.getElementsByTagName("data");
                        if (nodes.getLength() > 0) {
                            Element element = (Element) nodes.item(0);
                            String strstatus = getValue("status", element);
                            String strmessage = getValue("message", element);
                            if (strstatus.equals("Success")) {
                                showCustomDialog(strmessage);
                                // Clearing the fields also fires their TextWatchers, which remove
                                // any error hints.
                                etMobile.getText().clear();
                                etAmount.getText().clear();

                                // dialog1 is null when PIN security was off, or when the PIN
                                // dialog was never opened.
                                if (dialog1 != null) {
                                    dialog1.cancel();
                                }

                            } else {
                                showCustomDialog(strmessage);
                            }

                        }

                    } catch (Exception ex) {
                        // Parse failures, such as a non-XML reply, show the exception message in
                        // the dialog.
                        showCustomDialog(ex.getMessage());
                    }


                    break;


            }
        }


    };

    /**
     * Returns the text of the first child of the first element with this tag, or "" when that
     * element has no children, as with <message/>. A missing tag throws, and handler's catch turns
     * that into a dialog.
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

    private void showCustomDialog(String messagetxt) {
        // The content view is passed only as the parent for layout parameters. The false argument
        // keeps the inflated view from being attached to it.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = (TextView) dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder b = new AlertDialog.Builder(Prepaid.this);
        b.setView(dialogView);
        // The dialog can be cancelled by the user, unlike the confirm and PIN dialogs. The OK
        // button also dismisses it.
        final AlertDialog alertDialog = b.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes this screen and returns to the previous activity.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is enabled but has no
        // items.
        return true;
    }
}
