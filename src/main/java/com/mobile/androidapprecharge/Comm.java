/*
 * Shows the user's commission rates, grouped by service, in an expandable list. onCreate calls
 * prepareListData, which requests getcomm.aspx with the saved credentials through WebService. On
 * success, parseResult sorts each <Recharge> element into one of eight per-service lists as
 * "Operator&&Amount" strings. Then eight fixed headers are mapped to those lists and given to
 * ExpandableListAdapter. The expand listener keeps at most one group open.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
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
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Comm extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    ExpandableListView expListView;
    private static final String TAG = Comm.class.getSimpleName();
    ExpandableListAdapter listAdapter;
    HashMap<String, List<String>> listDataChild;

    List<String> listDataHeader;

    /**
     * Filled by parseResult and never cleared, so each list holds every matching row received
     * during this activity's life.
     */
    List<String> lPrepaid=new ArrayList<String>() ;
    List<String> lDTH=new ArrayList<String>() ;
    List<String> lPostpaid=new ArrayList<String>() ;
    List<String> lElectricity=new ArrayList<String>() ;
    List<String> lGas=new ArrayList<String>() ;
    List<String> lInsurance=new ArrayList<String>() ;
    List<String> lDatacard=new ArrayList<String>() ;
    List<String> lLandline=new ArrayList<String>() ;
    private ProgressBar mProgressBar;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        SharedPrefs = getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
        setTitle("Commission");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        prepareListData();
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Remembers the last expanded group: opening group 2 and then group 5 collapses group
            // 2.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if(groupPosition != previousGroup)
                    expListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });
    }
    private void prepareListData() {
        try {
            // Both saved values are URL-encoded; a missing "Username" or "Password" makes encode
            // throw, which the outer catch only prints.
            String FEED_URL = clsVariables.Url+"getcomm.aspx?UserName=" + java.net.URLEncoder.encode(SharedPrefs.getString("Username" , null), "UTF-8")+"&Password=" + java.net.URLEncoder.encode(SharedPrefs.getString("Password" , null), "UTF-8");
            // The pattern replaces everything from "Password=" up to the next "&", so
            // "...&Password=abc" is logged as "...&Password=****".
            System.out.println("Output:....."+FEED_URL.replaceAll("Password=[^&]*", "Password=****"));
            mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
                    WebService wservices = new WebService(this, FEED_URL, new OnTaskDoneListener() {

                        @Override
                        public void onTaskDone(String responseData) {
                            int ok=0;
                            ok=1;
                            // Fills the service lists before the adapter is built, so the adapter
                            // sees the parsed rows.
                            parseResult( responseData);

                            if( ok==1) {

                                // preparing list data
                                listDataHeader = new ArrayList<String>();
                                listDataChild = new HashMap<String, List<String>>();
                                listDataHeader.add("Prepaid");
                                listDataHeader.add("DTH");
                                listDataHeader.add("Postpaid");
                                listDataHeader.add("Data Card");
                                listDataHeader.add("Electricity");
                                listDataHeader.add("Gas");
                                listDataHeader.add("Insurance");
                                listDataHeader.add("Landline");


                                listDataChild.put(listDataHeader.get(0), lPrepaid); // Header, Child data
                                listDataChild.put(listDataHeader.get(1), lDTH);
                                listDataChild.put(listDataHeader.get(2), lPostpaid);
                                listDataChild.put(listDataHeader.get(3), lDatacard);
                                listDataChild.put(listDataHeader.get(4), lElectricity);
                                listDataChild.put(listDataHeader.get(5), lGas);
                                listDataChild.put(listDataHeader.get(6), lInsurance);
                                listDataChild.put(listDataHeader.get(7), lLandline);

                                listAdapter = new ExpandableListAdapter(Comm.this, listDataHeader, listDataChild);

                                expListView.setAdapter(listAdapter);
                            }
                            else {
                                Toast.makeText(Comm.this, responseData, Toast.LENGTH_SHORT).show();

                            }


                            // Hidden in both the success path and onError, so the spinner never
                            // stays after a reply.
                            mProgressBar.setVisibility(View.GONE);


                        }
                        @Override
                        public void onError() {
                            Toast.makeText(Comm.this, "Error", Toast.LENGTH_SHORT).show();
                            mProgressBar.setVisibility(View.GONE);
                        }
                    });
                    wservices.execute();
            // Made visible only after execute() has been called; the callbacks hide it again.
            mProgressBar.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }



    }

    /**
     * Joins the lines without any separators and closes the stream once reading ends.
     */
    String streamToString(InputStream in) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(in));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;
        if (in != null)
            in.close();

        return result;
    }
    private void parseResult(String result) {
        try {
            System.out.println("OUTPUT:........." + "........" + result);
            try {
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));

                Document doc = db.parse(is);
                doc.getDocumentElement().normalize();
                // Each <Recharge> element is expected to carry Service, Operator and Amount
                // children.
                NodeList nodes = doc.getElementsByTagName("Recharge");
                if (nodes.getLength() > 0) {
                    for (int i = 0; i < nodes.getLength(); i++) {

                        Node node = nodes.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE)
                        {
                            Element el = (Element) node;
                            String Service=getValue("Service", el);
                            String Operator=getValue("Operator", el);
                            String Amount=getValue("Amount", el);
                            // Routes rows by exact Service text: Service "DTH", Operator "X" and
                            // Amount "2.5" add "X&&2.5" to lDTH. Unrecognised services are
                            // dropped, and Gas rows are joined with spaces around "&&".
                            if (Service.equals("Mobile"))
                            {
                                lPrepaid.add(Operator + "&&" + Amount);

                            }
                          else  if (Service.equals("Mobile"))
                            {
                                lPrepaid.add(Operator + "&&" + Amount);

                            } else if (Service.equals("DTH"))
                            {
                                lDTH.add(Operator + "&&" + Amount);

                            }
                            else if (Service.equals("Data Card"))
                            {
                                lDatacard.add(Operator + "&&" + Amount);

                            }
                            else if (Service.equals("Postpaid"))
                            {
                                lPostpaid.add(Operator + "&&" + Amount);

                            }
                            else if (Service.equals("Electricity"))
                            {
                                lElectricity.add(Operator + "&&" + Amount);

                            }
                            else if (Service.equals("Gas"))
                            {
                                lGas.add(Operator + " && " + Amount);

                            }
                            else if (Service.equals("Insurance"  ))
                            {
                                lInsurance.add(Operator + "&&" + Amount);

                            }
                            else if (Service.equals("Landline"  ))
                            {
                                lLandline.add(Operator + "&&" + Amount);

                            }

                        }

                    }

                } else
                    Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                ex.printStackTrace();
                // On any parse failure, the raw reply is shown to the user as a toast.
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }
    /**
     * Same lookup as in ChangePwd: it returns the first text child of the first <tag>, or "" for
     * an empty element, and throws if the tag is absent.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0)
                .getChildNodes();
        Node node = nodes.item(0);
        String value="";
        if (node!=null)
            value= (nodes.item(0)).getNodeValue();
        return value;
    }
}
