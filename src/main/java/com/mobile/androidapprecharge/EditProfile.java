/*
 * Loads the profile of the user whose credentials are saved in preferences, lets them edit it, and
 * switches a PIN-security flag. All of it talks to getprofile and setprofile pages that answer in
 * XML. On creation, getsearch loads the profile: it parses the reply into the static fields and
 * copies them into the text boxes. The menu save button and the ON/OFF radio group both send
 * setprofile requests with the stored credentials. The save reply reaches the Handler through the
 * shared responseMobile field, while a toggle reply goes straight to parseResult2. The pinsecurity
 * preference is written before each toggle request and flipped back if that request fails.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class EditProfile extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    String responseMobile = "";
    /**
     * Handles the reply to the menu save, where message 0 means responseMobile already holds the
     * server text. It reads status and message from the first data element and shows the message
     * in a dialog either way, or the exception text if parsing fails.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                customProgress.hideProgress();
                try {
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();
                    NodeList nodes = doc.getElementsByTagName("data");
                    // A reply without a data element shows nothing, so the only visible effect is
                    // the progress being hidden.
                    if (nodes.getLength() > 0) {
                        Node node = nodes.item(0);
                        Element element = (Element) node;
                        String strstatus = getValue("status", element);
                        String strmessage = getValue("message", element);
                        if (strstatus.equals("Success")) {
                            SharedPreferences.Editor editor = SharedPrefs.edit();
                            // Stores the username typed in the form, so later requests log in with
                            // the new name.
                            editor.putString("Username", etUsername.getText().toString());
                            editor.commit();
                            showCustomDialog(strmessage);
                        } else {
                            showCustomDialog(strmessage);
                        }
                    }
                } catch (Exception ex) {
                    showCustomDialog(ex.getMessage());
                }
            }
        }
    };
    /**
     * Filled by parseResult from a Success reply and then copied into the text boxes; because they
     * are static, they keep the last loaded profile across instances of the screen.
     */
    static String Username = "";
    static String CustName = "";
    static String Id = "";
    static String Email = "";
    static String Mobile = "";
    /**
     * Reset to empty at the start of each parseResult, so a reply that fails to parse never reads
     * as Success.
     */
    static String strstatus = "";
    private static final String TAG = EditProfile.class.getSimpleName();
    private ProgressBar mProgressBar;
    EditText etUsername,etName,etNumber,etEmail;
    RadioGroup rgType;
    RadioButton rbOn,rbOff;
    CustomProgress customProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Edit Profile");
        customProgress = CustomProgress.getInstance();
        etUsername = (EditText) findViewById(R.id.etUsername);
        etName = (EditText) findViewById(R.id.etName);
        etNumber = (EditText) findViewById(R.id.etNumber);
        etEmail = (EditText) findViewById(R.id.etEmail);
        rbOn = (RadioButton) findViewById(R.id.rbOn);
        rbOff = (RadioButton) findViewById(R.id.rbOff);
        rgType = (RadioGroup) findViewById(R.id.rgType);
        // MyPrefs holds the Username, Password and pinsecurity values that are read and written
        // below.
        SharedPrefs = getSharedPreferences(
                "MyPrefs", Context.MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        getsearch();


        // Any stored value other than on, including the missing-key default null, checks OFF. The
        // check is made before the listener below is attached, so restoring the saved state sends
        // no request.
        if ("on".equalsIgnoreCase(SharedPrefs.getString("pinsecurity", "null"))) {

            rbOn.setChecked(true);
        } else {
            rbOff.setChecked(true);

        }

        // Each change by the user writes the new pinsecurity value first, then shows the progress
        // and sends setprofile with the current text fields and the matching PinStatus.
        // mobile_recharge3 restores the old value if the request errors or the server answers
        // anything but Success.
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb=(RadioButton)findViewById(checkedId);
                // The branch compares the button's label text, so the layout labels must read
                // exactly OFF and ON; a button with any other label does nothing.
                if (rb.getText().equals("OFF"))
                {
                    SharedPreferences.Editor editor = SharedPrefs.edit();
                    editor.putString("pinsecurity", "off");
                    editor.commit();

                    try {
                        customProgress.showProgress(EditProfile.this, getString(R.string.title_pleasewait), false);
                        // URLEncoder turns spaces into + and escapes &, so a name such as A&B goes
                        // out as A%26B and cannot split the query. circlecode is always sent as
                        // 12.
                        mobile_recharge3("off",clsVariables.Url + "setprofile.aspx?UserName=" + java.net.URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + java.net.URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&circlecode=12&Username1=" + java.net.URLEncoder.encode(etUsername.getText().toString(), "UTF-8") + "&CustName=" + java.net.URLEncoder.encode(etName.getText().toString(), "UTF-8") + "&Email=" + java.net.URLEncoder.encode(etEmail.getText().toString(), "UTF-8") + "&PinStatus=off");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                else if (rb.getText().equals("ON"))
                {

                    SharedPreferences.Editor editor = SharedPrefs.edit();
                    editor.putString("pinsecurity", "on");
                    editor.commit();
                    try {

                        customProgress.showProgress(EditProfile.this, getString(R.string.title_pleasewait), false);
                        mobile_recharge3("on",clsVariables.Url + "setprofile.aspx?UserName=" + java.net.URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + java.net.URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&circlecode=12&Username1=" + java.net.URLEncoder.encode(etUsername.getText().toString(), "UTF-8") + "&CustName=" + java.net.URLEncoder.encode(etName.getText().toString(), "UTF-8") + "&Email=" + java.net.URLEncoder.encode(etEmail.getText().toString(), "UTF-8") + "&PinStatus=on");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Requests the profile with the stored credentials, encoded with Uri.encode, which writes
     * spaces as %20 rather than the + that URLEncoder gives elsewhere. The progress bar is shown
     * right after execute and hidden in both callbacks.
     */
    private void getsearch() {

        String FEED_URL = clsVariables.Url + "getprofile.aspx?UserName=" + android.net.Uri.encode(SharedPrefs.getString("Username", null)) + "&Password=" + android.net.Uri.encode(SharedPrefs.getString("Password", null));

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);



        new WebService(EditProfile.this, FEED_URL, new OnTaskDoneListener() {


            @Override
            public void onTaskDone(String responseData) {

                parseResult(responseData);

                // Reads the static strstatus that parseResult set just above. On anything but
                // Success the raw reply is toasted, and parseResult may already have opened a
                // dialog with the server message.
                if (strstatus.equals("Success"))
                {
                    etEmail.setText(Email);
                    etUsername.setText(Username);
                    etNumber.setText(Mobile);
                    etName.setText(CustName);

                } else {
                    Toast.makeText(EditProfile.this, responseData, Toast.LENGTH_SHORT).show();
                }


                mProgressBar.setVisibility(View.GONE);
            }


            @Override
            public void onError() {
                Toast.makeText(EditProfile.this, "Error", Toast.LENGTH_SHORT).show();
                mProgressBar.setVisibility(View.GONE);
            }
        }).execute();
        mProgressBar.setVisibility(View.VISIBLE); //To show ProgressBar

    }

    /**
     * Reads the stream to its end and joins the lines with no separator, so the lines a and b come
     * back as ab; the stream is closed afterwards.
     */
    String streamToString(InputStream stream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        String line;
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }

        if(null!=stream)
        {
            stream.close();
        }
        return result;
    }

    /**
     * Parses a getprofile reply, where the status in the first data element decides between
     * copying the five profile values into the statics and showing the server message in a dialog.
     * A parse failure before the status is read leaves strstatus empty, so the caller toasts the
     * raw reply.
     */
    private void parseResult(String responseData) {

        strstatus = "";
        try {
            System.out.println("OUTPUT:.........." + responseData);
            try {
                DocumentBuilder builder =DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseData.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList nodes = doc.getElementsByTagName("data");
                if (nodes.getLength() > 0)
                {
                    Node node = nodes.item(0);
                    Element element = (Element) node;
                    strstatus = getValue("status", element);
                    String strmessage = getValue("message", element);
                    if (strstatus.equals("Success")) {
                        Username = getValue("Username", element);
                        CustName = getValue("CustName", element);
                        Id = getValue("Id", element);
                        Email = getValue("Email", element);
                        Mobile = getValue("Mobile", element);
                    } else {
                        showCustomDialog(strmessage);
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the text of the first child of the first element named tag under element, or empty
     * when that element has no children, as with an empty Email tag. If no element with that name
     * exists, item(0) is null and the call throws, which lands in the caller's catch.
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
     * Builds a one-button dialog from the my_dialog layout showing the given text, and its OK
     * button only dismisses it. The content view is passed as parent so the layout params inflate,
     * with false keeping the view unattached until the dialog takes it.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Save sends setprofile on a new thread with the edited fields and the stored
            // pinsecurity value, which is the literal text null if it was never set. The reply
            // comes back through the Handler.
            case R.id.mybutton:
                customProgress.showProgress(EditProfile.this, getString(R.string.title_pleasewait), false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            mobile_recharge2(clsVariables.Url + "setprofile.aspx?UserName=" + java.net.URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + java.net.URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&circlecode=12&Username1=" + java.net.URLEncoder.encode(etUsername.getText().toString(), "UTF-8") + "&CustName=" + java.net.URLEncoder.encode(etName.getText().toString(), "UTF-8") + "&Email=" + java.net.URLEncoder.encode(etEmail.getText().toString(), "UTF-8") + "&PinStatus=" + java.net.URLEncoder.encode(SharedPrefs.getString("pinsecurity", "null"), "UTF-8"));

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).start();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
    /**
     * Starts the request and passes the reply text through responseMobile to the Handler as
     * message 0. If creating or starting the request throws, the exception message is sent the
     * same way and the Handler reports it.
     */
    private void mobile_recharge2(String myurl) {
        try {
            new WebService(EditProfile.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    // On a request error no message reaches the Handler; only the progress is
                    // hidden.
                    Toast.makeText(EditProfile.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }
    /**
     * Sends a toggle request, where Statuspin is the value just stored. On error the preference is
     * flipped back, so a failed off request stores on again.
     */
    private void mobile_recharge3(final String Statuspin, String myurl) {
        try {
            new WebService(EditProfile.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    parseResult2(Statuspin,responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(EditProfile.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                    SharedPrefs.edit().putString("pinsecurity", Statuspin.equalsIgnoreCase("off") ? "on" : "off").commit();
                }
            }).execute();
        } catch (Exception ex) {
            System.out .println(ex.getMessage());
        }
    }

    /**
     * Parses the reply kept in responseMobile; the second parameter is only printed, and
     * mobile_recharge3 passes the same text in both. Success toasts the new state, while any other
     * status flips pinsecurity back and shows the server message. A parse error shows a dialog but
     * keeps the stored value.
     */
    private void parseResult2(String Statuspin,String myurl) {
        System.out .println(myurl);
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
                    if (Statuspin.equalsIgnoreCase("off"))
                    {
                        Toast.makeText(getApplicationContext(), "PIN Security is now OFF", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "PIN Security is now ON", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    SharedPrefs.edit().putString("pinsecurity", Statuspin.equalsIgnoreCase("off") ? "on" : "off").commit();
                    showCustomDialog(strmessage);

                }


            }
        } catch (Exception ex) {

            showCustomDialog(ex.getMessage());

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.editprofilemenu, menu);

        // Returning true shows the editprofilemenu items, including the save button handled in
        // onOptionsItemSelected.
        return true;
    }

}
