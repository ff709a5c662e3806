/*
 * Sends money from the sender saved in preferences to one beneficiary whose details arrive as
 * intent extras: name, bank, ifsc, account and id. A tap on Transfer checks that an amount is
 * entered and asks for confirmation. Yes builds the dmr.aspx request on a background thread, and
 * WebService delivers the reply to handler as message 0. On a Success status the new balance2 is
 * stored as Balance2 and the screen closes; otherwise the server message is shown in a dialog. The
 * sender mobile is read from preferences, where SendMoney's sender lookup stores it.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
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

public class TransferMoney extends AppCompatActivity {

    Button bttnTransfer;
    TextView tvBalance, tvAccountName, tvBank, tvIFSC, tvAccountNo;
    EditText etAmount;
    /**
     * Holds the last reply body, set by the WebService listener and parsed by handler.
     */
    String responseMobile = "";
    CustomProgress customProgress;
    SharedPreferences SharedPrefs;
    /**
     * Kept as a field because the confirmation dialog and the request thread read the beneficiary
     * extras after onCreate returns.
     */
    Intent intent;
    RadioButton rbIMPS,rbNEFT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_money);

        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Transfer Money");
        SharedPrefs = getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        intent = getIntent();

        etAmount = (EditText) findViewById(R.id.etAmount);
        tvBalance = (TextView) findViewById(R.id.tvBalance);

        tvAccountName = (TextView) findViewById(R.id.tvAccountName);
        tvBank = (TextView) findViewById(R.id.tvBank);
        tvIFSC = (TextView) findViewById(R.id.tvIFSC);
        tvAccountNo = (TextView) findViewById(R.id.tvAccountNo);
        rbIMPS = (RadioButton) findViewById(R.id.rbIMPS);
        rbNEFT = (RadioButton) findViewById(R.id.rbNEFT);

        // Shows the balance as stored; a missing key prints as null.
        tvBalance.setText("Balance \u20B9 " + SharedPrefs.getString("Balance2", null));

        // The caller must supply these extras; the same values are sent in the request.
        tvAccountName.setText(intent.getStringExtra("name"));
        tvBank.setText(intent.getStringExtra("bank"));
        tvIFSC.setText(intent.getStringExtra("ifsc"));
        tvAccountNo.setText(intent.getStringExtra("account"));

        bttnTransfer = (Button) findViewById(R.id.bttnTransfer);
        bttnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only emptiness is checked; the amount text is sent unchanged as Amount.
                if (etAmount.getText().toString().equals("")) {
                    etAmount.requestFocus();
                    showCustomDialog("Please enter amount");
                } else {
                    // The confirmation shows the account number and name from the same extras that
                    // go into the request, so the user confirms what is actually sent.
                    new AlertDialog.Builder(TransferMoney.this)
                            .setTitle("Are you sure want to send money?")
                            .setMessage("Account no: " + intent.getStringExtra("account") +
                                    "\nName: " + intent.getStringExtra("name")
                            )
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    customProgress = CustomProgress.getInstance();
                                    // The progress view stays up until handler message 0 or the
                                    // WebService error callback hides it.
                                    customProgress.showProgress(TransferMoney.this, getString(R.string.app_name), false);
                                    new Thread(new Runnable() {
                                        public void run() {
                                            try {

                                                // Mode is IMPS when rbIMPS is checked, otherwise
                                                // NEFT. Bank, name, account, beneficiary id and IFSC
                                                // are URL-encoded; the sender mobile and the amount
                                                // are appended as they are.
                                                mobile_recharge2(clsVariables.Url + "dmr.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                                                        + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&mode=" + (rbIMPS.isChecked()?"IMPS":"NEFT") + "&mobile=" + SharedPrefs.getString("sendermobile", null)
                                                        + "&Amount=" + etAmount.getText().toString() + "&bank=" + URLEncoder.encode(intent.getStringExtra("bank"), "UTF-8")
                                                        + "&name=" + URLEncoder.encode(intent.getStringExtra("name"), "UTF-8") + "&accountno=" + URLEncoder.encode(intent.getStringExtra("account"), "UTF-8")
                                                        + "&beneid=" + URLEncoder.encode(intent.getStringExtra("id"), "UTF-8") + "&ifsc=" + URLEncoder.encode(intent.getStringExtra("ifsc"), "UTF-8"));


                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }


                                        }
                                    }).start();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Created with the activity, so it runs on the UI thread. Message 0 is the transfer reply: an
     * XML data element with status, message and, on success, balance2.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    customProgress.hideProgress();
                    System.out.println("Response: " + responseMobile);
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();

                        NodeList nodes = doc.getElementsByTagName("data");
                        // With no data element nothing is shown and the screen stays open.
                        if (nodes.getLength() > 0) {

                            Node node = nodes.item(0);
                            Element element = (Element) node;
                            String strstatus = getValue("status", element);
                            String strmessage = getValue("message", element);
                            if (strstatus.equals("Success")) {

                                // The overwritten Balance2 is the value shown by the balance
                                // labels of SendMoney and this screen when they are next created.
                                String strbalance2 = getValue("balance2", element);
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("Balance2", strbalance2);
                                editor.commit();
                                etAmount.setText("");
                                // finish closes the screen, and the server message is then shown
                                // as a toast.
                                finish();
                                Toast.makeText(TransferMoney.this, strmessage, Toast.LENGTH_SHORT).show();



                            } else {
                                // A failed transfer keeps the screen and the entered amount, so
                                // the user can retry.
                                showCustomDialog(strmessage);

                            }
                        }
                    } catch (Exception ex) {
                        // Parse errors and tags missing in getValue end here as a dialog.
                        showCustomDialog(ex.getMessage());

                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Sends the transfer URL; the reply goes to handler as message 0. onError hides the progress
     * view and shows a toast but posts nothing.
     */
    private void mobile_recharge2(final String myurl) {
        try {
            // The URL carries the password, so it is masked before printing
            System.out.println("output:........" + myurl.replaceAll("Password=[^&]*", "Password=****"));
            new WebService(TransferMoney.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    Toast.makeText(TransferMoney.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            // If creating or starting the request throws, its exception text is handed to handler
            // as the reply and follows the same parse-and-dialog path.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }


    /**
     * Returns the text of the first matching element anywhere under element, or "" if that element
     * has no child; it throws if the tag is missing.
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
     * Shows messagetxt in my_dialog; only the layout's OK button dismisses it, since the builder
     * adds no buttons.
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

            // The home item is the up arrow enabled in onCreate; it closes this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
