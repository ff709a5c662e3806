/*
 * Builds its list view in code, calls rechargehistory.aspx with the stored login, and turns each
 * Recharge row of the reply into a GridItem2 through parseResult. The resulting list goes to a
 * DataAdapter on the RecyclerView; an empty list also shows a toast.
 */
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

// The user's recharges, newest first.
public class Rechargehistory extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    RecyclerView recyclerview;
    CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerview = new RecyclerView(this);
        // A RecyclerView lays out nothing without a layout manager, so one is set before the
        // adapter arrives.
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerview);
        // Slide-in transition for opening this screen.
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Recharge history");
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        try {
            // Username and Password come from what Login stored; both are URL-encoded.
            String FEED_URL = clsVariables.Url + "rechargehistory.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
            customProgress = CustomProgress.getInstance();
            // Not cancelable, so the dialog stays until a callback closes it.
            customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
            new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    // parseResult never returns null, so the empty check is enough.
                    ArrayList<GridItem2> items = parseResult(responseData);
                    // Covers both a reply with no rows and one that failed to parse.
                    if (items.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
                    }
                    // The adapter is set in both cases; with no rows the list is just blank.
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

    /**
     * Maps each Recharge row's eight columns onto a GridItem2, for example Operator into opname
     * and RechargeDate into rechargedate. If ServiceXml.rows throws, the error is printed and the
     * list comes back empty.
     */
    private static ArrayList<GridItem2> parseResult(String result) {
        ArrayList<GridItem2> items = new ArrayList<GridItem2>();
        try {
            for (Map<String, String> row : ServiceXml.rows(result, "Recharge", "Operator", "ServiceType", "Status", "Number", "OperatorId", "RechargeDate", "Amount", "Image")) {
                GridItem2 item = new GridItem2();
                item.setOpname(row.get("Operator"));
                item.setServicetype(row.get("ServiceType"));
                item.setStatus(row.get("Status"));
                item.setNumber(row.get("Number"));
                item.setOperatorid(row.get("OperatorId"));
                item.setRechargedate(row.get("RechargeDate"));
                item.setAmount(row.get("Amount"));
                item.setImage(row.get("Image"));
                items.add(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return items;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
