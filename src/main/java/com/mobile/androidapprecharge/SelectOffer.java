/*
 * Lists offers or plans for the number and operator the screen is started with. It calls
 * endpoint() plus .aspx with the stored login, the no1 extra as mobile and the operator1 extra as
 * operator, then reads the Amount and Description of each Recharge row. Tapping a row returns its
 * Amount as the result and closes the screen. Subclasses change only the call name by overriding
 * endpoint.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

// The offers for Prepaid's number and operator; a tap hands the amount back to Prepaid.
public class SelectOffer extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    ListView listView;
    CustomProgress customProgress;
    /**
     * The adapter holds this same list, so adding rows and notifying the adapter is enough to show
     * them.
     */
    final ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        // A subclass that sets its own title after super.onCreate replaces this one, as
        // ActivityOffer does.
        setTitle("Offers");
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"Amount", "Description"}, new int[]{android.R.id.text1, android.R.id.text2}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns RESULT_OK with the tapped row's Amount extra. Leaving by Up or back sets
                // no result, so the caller sees RESULT_CANCELED.
                setResult(RESULT_OK, new Intent().putExtra("Amount", rows.get(position).get("Amount")));
                finish();
            }
        });
        try {
            customProgress = CustomProgress.getInstance();
            customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
            // In a subclass, endpoint() is called while super.onCreate is still running, so an
            // override must not rely on fields the subclass sets later. Example: the default gives
            // roffer.aspx, and ActivityOffer's gives plans.aspx.
            new WebService(this, clsVariables.Url + endpoint() + ".aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                    + "&mobile=" + URLEncoder.encode(getIntent().getStringExtra("no1"), "UTF-8")
                    + "&operator=" + URLEncoder.encode(getIntent().getStringExtra("operator1"), "UTF-8"), new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    try {
                        rows.addAll(ServiceXml.rows(responseData, "Recharge", "Amount", "Description"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Also true when parsing failed, since nothing was added then.
                    if (rows.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
                    }
                    ((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(SelectOffer.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // the service call that lists this screen's rows
    protected String endpoint() {
        // ActivityOffer returns plans instead; the request and parsing stay the same.
        return "roffer";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
