/*
 * Shows a searchable grid of bank names and ids that the server returns as XML. onCreate runs
 * getsearch once with the literal text "null", and the search button runs it again with whatever
 * is typed in etNo. getsearch encodes the stored credentials and the search text into a
 * banklist.aspx URL, gives the grid a new empty list and adapter, and starts a WebService call. On
 * success, parseResult turns each Recharge element into a GridItem5 holding only Bank and Id, and
 * the filled list is handed to the adapter. The progress bar is visible from the start of the
 * request until either callback runs.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BankList extends AppCompatActivity {
    /**
     * Opened in onCreate; getsearch needs its Username and Password entries, so onCreate must run
     * first.
     */
    SharedPreferences SharedPrefs;
    Intent intent;
    EditText etNo;
    ImageButton bttnSearch;
    private static final String TAG = BankList.class.getSimpleName();

    private GridView mGridView;
    private ProgressBar mProgressBar;

    private GridViewAdapterBankList mGridAdapter;
    /**
     * Replaced on each search and filled only by parseResult, so an earlier search's rows never
     * mix with a new one.
     */
    private ArrayList<GridItem5> mGridData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Bank list");
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        bttnSearch = (ImageButton)   findViewById(R.id.bttnSearch);
        etNo = (EditText)   findViewById(R.id.etNo);
        // The initial load sends the text "null" as searchtext rather than leaving it empty.
        getsearch("null");
        bttnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getsearch(etNo.getText().toString());
            }
        });
    }

    public void getsearch(String strsearch) {
        try {
            // Parameters are URL-encoded as UTF-8, so a space in the search box is sent as "+". A
            // missing Username or Password makes getString return null, encode then throws, and
            // the catch below only logs it.
            String FEED_URL = clsVariables.Url + "banklist.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&searchtext=" + URLEncoder.encode(strsearch, "UTF-8");

            mGridView = (GridView) findViewById(R.id.gridView);
            mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

            //Initialize with empty data
            mGridData = new ArrayList<>();
            // The adapter and parseResult share this same list instance.
            mGridAdapter = new GridViewAdapterBankList(this, R.layout.grid_item_layout_bank_list, mGridData,this);

            Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);

            // Cell fades are staggered by 0.2 of the animation's duration per column and per row.
            GridLayoutAnimationController controller = new GridLayoutAnimationController(anim, .2f, .2f);
            mGridView.setLayoutAnimation(controller);
            mGridView.setAdapter(mGridAdapter);

            // The result is parsed into mGridData before it is passed to the adapter; reversing
            // these two calls would give the adapter an empty list.
            new WebService(this, FEED_URL, new OnTaskDoneListener() {
                public void onTaskDone(String responseData) {
                    parseResult(responseData);
                    mGridAdapter.setGridData(mGridData);
                    mProgressBar.setVisibility(View.GONE);
                }

                public void onError() {
                    Toast.makeText(BankList.this, "Error", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            }).execute();

            // Made visible once the request has started; both callbacks set it back to GONE.
            mProgressBar.setVisibility(View.VISIBLE);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reads every line with the platform default charset and concatenates them without line
     * breaks, then closes the stream.
     */
    String streamToString(InputStream stream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        String line;
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        // Close stream
        if (null != stream) {
            stream.close();
        }
        return result;
    }

    /**
     * Adds a GridItem5 to mGridData for each Recharge element. With no such elements it shows "No
     * record(s) found". A reply that is not well-formed XML, or a Recharge element without Bank or
     * Id, ends in the inner catch, which shows the raw reply in a toast; rows added before the
     * failure stay in the list.
     */
    private void parseResult(String result) {
        try {
            System.out.println(result);
            try {

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                try {
                    // Asks the parser to refuse documents that contain a DOCTYPE declaration. If
                    // the parser does not support this feature, the exception is ignored and
                    // parsing continues.
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // feature not supported by this parser
                }
                DocumentBuilder db = dbf.newDocumentBuilder();


                Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));

                // Joins adjacent text nodes so that each tag's text is a single first child for
                // getValue.
                doc.getDocumentElement().normalize();
                NodeList nodes = doc.getElementsByTagName("Recharge");

                GridItem5 item;
                String Id, Bank;

                if (nodes.getLength() > 0) {
                    for (int s = 0; s < nodes.getLength(); s++) {
                        Node node = nodes.item(s);
                        // Only element nodes are read.
                        if (node.getNodeType() == Node.ELEMENT_NODE) {

                            Element element = (Element) node;
                            item = new GridItem5();

                            Bank = getValue("Bank", element);
                            Id = getValue("Id", element);

                            // Only name and id are set; all other GridItem5 fields are left unset.
                            item.setName(Bank);
                            item.setId(Id);
                            mGridData.add(item);
                        }
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first child's text of the first descendant with the given tag, and "" when that
     * tag is empty. A tag that is absent makes item(0) null, so getChildNodes throws a
     * NullPointerException.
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
        // Any item other than the up button goes to the default handling; the up button finishes
        // the activity.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the menu stays empty even though this returns true.
        return true;
    }

}
