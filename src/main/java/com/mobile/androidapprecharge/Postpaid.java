/*
 * Screen for paying a postpaid mobile bill: it takes a number and a positive whole amount, checks
 * them, asks for confirmation and, when the "pinsecurity" preference is "on" (its default), a PIN
 * before sending. creditbalance starts a worker thread that builds the request URL from the stored
 * login, the operator code passed in by the starting Intent and the entered fields, then hands it
 * to mobile_recharge2. The reply is stored in responseMobile and posted to the handler as message
 * 1, which parses the first XML "data" element and shows its message; on "Success" it also clears
 * the form and closes the PIN dialog. Picking a contact under request code 7 fills the number
 * field.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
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

import androidx.appcompat.app.AppCompatActivity;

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

public class Postpaid extends AppCompatActivity {
    /**
     * Preferences file "MyPrefs" that supplies the user name, password and the pinsecurity switch
     * read when a recharge is sent.
     */
    SharedPreferences SharedPrefs;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the contacts permission
     * answer.
     */
    public static final int RequestPermissionCode = 1;
    /**
     * Wraps the mobile field (the second one wraps the amount); validation sets their error text
     * and each keystroke clears it.
     */
    private CustomTextInputLayout CustomTextInputLayout;
    private CustomTextInputLayout CustomTextInputLayout2;
    ProgressDialog progressDialog;
    /**
     * Assigned in creditbalance; the handler and onError hide it, so they rely on creditbalance
     * having run first.
     */
    CustomProgress customProgress;
    TextView tvOperator;
    EditText etMobile,etAmount;
    ImageButton imgContact;
    ImageView imgLogo;
    Button bttnRecharge;
    /**
     * responseMobile carries the raw reply, or an exception message, from the request callback to
     * the handler; opcode is the operator code from the Intent, sent as operatorcode.
     */
    String responseMobile="",opcode="";
    /**
     * dialog1 is kept as a field so the handler can cancel the PIN dialog after a successful
     * reply.
     */
    AlertDialog dialog1, dialog;

    /**
     * Created while the activity is constructed, so its messages run on the UI thread, where
     * dialogs and fields may be touched; both cases parse responseMobile, and case 1 also resets
     * the form on success.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    customProgress.hideProgress();
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    // Entity references in the reply stay as reference nodes instead of being
                    // replaced by their text.
                    dbFactory.setExpandEntityReferences(false);
                    try {
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        // The reply string is turned into bytes with the platform default charset;
                        // a reply that is not well-formed XML throws, and the catch shows the
                        // parser's message.
                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nodes = doc.getElementsByTagName("data");
                        // Only the first data element is read; for
                        // <data><status>Success</status><message>Done</message></data> the dialog
                        // shows "Done", and a reply without data shows nothing.
                        if (nodes.getLength() > 0) {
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
                // Case used by mobile_recharge2 both for a server reply and when starting the
                // request throws.
                case 1:
                    System.out.println("output: " + responseMobile);
                    customProgress.hideProgress();
                    DocumentBuilderFactory dbFactory2 = DocumentBuilderFactory.newInstance();
                    dbFactory2.setExpandEntityReferences(false);
                    try {
                        DocumentBuilder dBuilder = dbFactory2.newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nodes = doc.getElementsByTagName("data");
                        if (nodes.getLength() > 0) {
                            Node node = nodes.item(0);
                            Element element = (Element) node;
                            String strstatus = getValue("status", element);
                            String strmessage = getValue("message", element);
                            // On "Success" the form is emptied and the PIN dialog, if one was
                            // shown, is closed; any other status leaves both open so the user can
                            // retry.
                            if (strstatus.equals("Success")) {
                                showCustomDialog(strmessage);
                                etMobile.getText().clear();
                                etAmount.getText().clear();
                                if (dialog1 != null)
                                    dialog1.cancel();
                            }
                            else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog( ex.getMessage());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postpaid);
        // Applies the slide animations to this screen's entry.
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setTitle("Postpaid");
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // title is HTML, image is loaded through Picasso, and both are captured as finals for
        // reuse in the confirmation dialog.
        final String  title = getIntent().getStringExtra("title");
        final String  image = getIntent().getStringExtra("image");
        opcode = getIntent().getStringExtra("opcode");

        tvOperator = (TextView)findViewById(R.id.tvOperator);
        etMobile = (EditText) findViewById(R.id.etMobile);

        etAmount = (EditText) findViewById(R.id.etAmount);
        imgContact = (ImageButton) findViewById(R.id.imgContact);
        bttnRecharge = (Button) findViewById(R.id.bttnRecharge);

        etMobile.setFocusable(true);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        CustomTextInputLayout = (CustomTextInputLayout) findViewById(R.id.CustomTextInputLayout);
        CustomTextInputLayout2 = (CustomTextInputLayout) findViewById(R.id.CustomTextInputLayout2);
        tvOperator.setText(Html.fromHtml(title));
        Picasso.get().load(image).into(imgLogo);
        imgContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system contact picker; the chosen contact returns to onActivityResult
                // under request code 7.
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, 7);
            }
        });

        // Typing in either field removes the error that validation put on its layout.
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                CustomTextInputLayout2.setError(null);
                CustomTextInputLayout2.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

                // Checks run in order and stop at the first failure, focusing the offending field:
                // empty number, then length, then empty amount, then amount.
                if (etMobile.getText().toString().equals("")){
                    CustomTextInputLayout.setError("please enter mobile no");
                    etMobile.requestFocus();
                    return;
                }
                else if (etMobile.getText().length()!=10){
                    CustomTextInputLayout.setError("mobile no must be 10 digit");
                    etMobile.requestFocus();
                    return;
                }
                else if (etAmount.getText().toString().equals("")){
                    CustomTextInputLayout2.setError("please enter amount");
                    etAmount.requestFocus();
                    return;
                }
                else if (Integer.parseInt(etAmount.getText().toString())<=0){
                    etAmount.requestFocus();
                    CustomTextInputLayout2.setError("please enter valid amount");
                    etAmount.requestFocus();
                    return;
                }
                // Builds a non-cancelable confirmation dialog from confirm_recharge showing
                // operator, amount with a rupee sign and number; sending only happens from its
                // submit button.
                AlertDialog.Builder builder = new AlertDialog.Builder(Postpaid.this);
                View dialogView = getLayoutInflater().inflate(R.layout.confirm_recharge,null);

                ImageView imgLogo = (ImageView) dialogView.findViewById(R.id.imgLogo);
                TextView tvOperator = (TextView) dialogView.findViewById(R.id.tvOperator);
                TextView tvAmount = (TextView) dialogView.findViewById(R.id.tvAmount);
                TextView tvMobile = (TextView) dialogView.findViewById(R.id.tvMobile);

                tvOperator.setText(Html.fromHtml(title));
                tvAmount.setText("₹ "+etAmount.getText().toString());
                tvMobile.setText(etMobile.getText().toString());
                Picasso.get().load(image).into(imgLogo);
                builder.setCancelable(false);
                builder.setView(dialogView);
                final TextView bttnCancel = (TextView)dialogView.findViewById(R.id.bttnCancel);
                final TextView bttnSubmit = (TextView)dialogView.findViewById(R.id.bttnSubmit);
                final AlertDialog dialog =  builder.create();

                bttnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preference defaults to "on" when unset; any other value sends at
                        // once with an empty PIN.
                        String value = SharedPrefs.getString("pinsecurity","on");
                        if (value.equals("on")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Postpaid.this);
                            View dialogView = getLayoutInflater().inflate(R.layout.input_dailog2, null);
                            final EditText etRemarks2 = (EditText) dialogView.findViewById(R.id.etRemarks2);
                            builder.setCancelable(false);
                            builder.setView(dialogView);
                            final Button bttnCan = (Button) dialogView.findViewById(R.id.bttnCan);
                            final Button bttnOK = (Button) dialogView.findViewById(R.id.bttnOK);
                            // Stored in the field so the handler can cancel it after a successful
                            // reply.
                            dialog1 = builder.create();
                            bttnOK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The PIN dialog stays open while the request runs; its text
                                    // is sent as the PIN.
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
                            // The confirmation dialog closes once the PIN dialog is up, so
                            // cancelling the PIN returns to the form.
                            dialog.cancel();
                        }
                        else {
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
        });
    }

    /**
     * Shows the wait indicator, then builds and sends the request on a new thread; s is the PIN,
     * empty when PIN security is off.
     */
    private void creditbalance(String s) {
        customProgress = CustomProgress.getInstance();
        customProgress.showProgress(Postpaid.this, getString(R.string.title_pleasewait), false);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // User name, password, number, amount and PIN are URL-encoded as UTF-8 while
                    // opcode and pinsecurity are appended as stored; circlecode is fixed at 12 and
                    // rechargeType at Postpaid, so number 9876543210, amount 499 and PIN 1234 give
                    // "...&number=9876543210&amount=499&PIN=1234&pinsecurity=on&rechargeType=Postpaid&dob=na".
                    mobile_recharge2(clsVariables.Url + "MobRecharge.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                            + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&circlecode=12&operatorcode=" + opcode + "&number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8") + "&amount=" + URLEncoder.encode(etAmount.getText().toString(), "UTF-8") + "&PIN="+URLEncoder.encode(s, "UTF-8")+"&pinsecurity=" +SharedPrefs.getString("pinsecurity", null)+"&rechargeType=Postpaid&dob=na");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        new Thread(r).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:

                // Only a denied or empty result produces a toast; a grant needs nothing more here.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "Permission Canceled, Now your application cannot access CONTACTS.", Toast.LENGTH_LONG).show();

                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2018 returns an Amount extra; trimming, dropping "Rs." and removing spaces
        // turns " Rs. 299 " into "299".
        if (requestCode==2018) {
            if (resultCode == Activity.RESULT_OK) {
                etAmount.setText(data.getStringExtra("Amount").trim().replace("Rs.","").replace(" ",""));
            }
        }
        else  if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            try {
                Uri result = data.getData();
                Cursor cursor = getContentResolver().query( result, null, null, null, null);
                // Reads the picked contact's ID and HAS_PHONE_NUMBER flag; phone rows are queried
                // only when the flag is 1.
                if (cursor.moveToFirst()) {
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String TempContactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String IDresult = cursor.getString(cursor.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        int IDresultHolder = Integer.valueOf(IDresult);
                        if (IDresultHolder == 1) {
                            Cursor CursorPhones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{TempContactID}, null);
                            // Each phone row overwrites the field, so the contact's last listed
                            // number is the one left in etMobile.
                            while (CursorPhones.moveToNext()) {
                                String TempNumberHolder = CursorPhones.getString(CursorPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                // Strips brackets, spaces, dashes, the +91 prefix and any
                                // remaining plus: "+91 (98765) 43-210" becomes "9876543210".
                                etMobile.setText(TempNumberHolder.replace("(","").replace(")","").replace(" ", "").replace("-", "").replace("+91", "").replace("+",""));
                                System.out.println(TempNumberHolder.replace("(","").replace(")","").replace(" ", "").replace("-","").replace("+91","").replace("+",""));
                            }
                            CursorPhones.close();
                        }
                    }
                    cursor.close();
                }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }


    /**
     * Runs on creditbalance's worker thread; the reply goes to the handler as message 1, and
     * onError shows a toast and hides the progress indicator instead.
     */
    private void mobile_recharge2(String myUrl) {
        try {
            new WebService(Postpaid.this, myUrl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }


                @Override
                public void onError() {
                    Toast.makeText(Postpaid.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

            }).execute();
        } catch (Exception ex) {
            // An exception message takes the same handler path as a reply, so it ends in the same
            // message dialog.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }
    /**
     * Returns the text of the first child of the first tag element under element, or "" when that
     * element is empty; <status>Success</status> yields "Success", and a missing tag throws into
     * the handler's catch.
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

    /**
     * Inflates my_dialog against the content view without attaching it and shows the text; the OK
     * button dismisses it, and since the builder stays cancelable, back does too.
     */
    private void showCustomDialog(String messagetxt){
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText  = (TextView) dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = (Button)  dialogView.findViewById(R.id.buttonOk);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The up arrow enabled in onCreate just finishes this screen.
            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the action bar shows no items.
        return true;
    }
}
