package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

// The user's recharges, newest first.
public class Rechargehistory extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    RecyclerView recyclerview;
    CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerview = new RecyclerView(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerview);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Recharge history");
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        try {
            String FEED_URL = clsVariables.Url + "rechargehistory.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
            customProgress = CustomProgress.getInstance();
            customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
            new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    ArrayList<GridItem2> items = parseResult(responseData);
                    if (items.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
                    }
                    recyclerview.setAdapter(new DataAdapter(Rechargehistory.this, items));
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(Rechargehistory.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static ArrayList<GridItem2> parseResult(String result) {
        ArrayList<GridItem2> items = new ArrayList<GridItem2>();
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            for (int s = 0; s < listOfPersons.getLength(); s++) {
                Element firstPersonElement = (Element) listOfPersons.item(s);
                GridItem2 item = new GridItem2();
                item.setOpname(getValue("Operator", firstPersonElement));
                item.setServicetype(getValue("ServiceType", firstPersonElement));
                item.setStatus(getValue("Status", firstPersonElement));
                item.setNumber(getValue("Number", firstPersonElement));
                item.setOperatorid(getValue("OperatorId", firstPersonElement));
                item.setRechargedate(getValue("RechargeDate", firstPersonElement));
                item.setAmount(getValue("Amount", firstPersonElement));
                item.setImage(getValue("Image", firstPersonElement));
                items.add(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return items;
    }

    private static String getValue(String tag, Element element) {
        return element.getElementsByTagName(tag).item(0).getTextContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
