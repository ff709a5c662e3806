/*
 * Shows the current sender and their beneficiaries, all read from MyPrefs rather than fetched. The
 * header is built from the stored sender fields, and the list from Beneficiary rows parsed out of
 * the saved data XML. Tapping a row copies that beneficiary's fields into extras and opens
 * TransferMoney.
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Map;

// The sender SendMoney found, and the beneficiaries of its saved getsender answer; a tap opens TransferMoney.
public class Dmr extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    TextView tvSender;
    ListView lvBeneficiary;
    /**
     * Filled once in onCreate and shared by the adapter and the click listener, so a tapped
     * position maps to the row shown there.
     */
    final ArrayList<Map<String, String>> beneficiaries = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmr);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Money transfer");
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        tvSender = (TextView) findViewById(R.id.tvSender);
        lvBeneficiary = (ListView) findViewById(R.id.lvBeneficiary);
        // Missing keys fall back to empty text, so the screen still opens without a stored sender.
        tvSender.setText(SharedPrefs.getString("sendername", "") + " (" + SharedPrefs.getString("sendermobile", "") + ")"
                + "\nLimit \u20B9 " + SharedPrefs.getString("totallimit", "")
                + ", used \u20B9 " + SharedPrefs.getString("consumedlimit", "")
                + ", remaining \u20B9 " + SharedPrefs.getString("remaininglimit", ""));
        // If parsing throws, nothing is added and the list is simply empty.
        try {
            beneficiaries.addAll(ServiceXml.rows(SharedPrefs.getString("data", ""), "Beneficiary", "id", "name", "bank", "accountno", "ifsc"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Each row shows the name above the account number.
        lvBeneficiary.setAdapter(new SimpleAdapter(this, beneficiaries, android.R.layout.simple_list_item_2,
                new String[]{"name", "accountno"}, new int[]{android.R.id.text1, android.R.id.text2}));
        lvBeneficiary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is the same index the adapter used, since the list does not change after
                // the adapter is set.
                Map<String, String> beneficiary = beneficiaries.get(position);
                Intent intent = new Intent(Dmr.this, TransferMoney.class);
                // Extra names mostly match the columns, but accountno travels under the key
                // account.
                intent.putExtra("name", beneficiary.get("name"));
                intent.putExtra("bank", beneficiary.get("bank"));
                intent.putExtra("ifsc", beneficiary.get("ifsc"));
                intent.putExtra("account", beneficiary.get("accountno"));
                intent.putExtra("id", beneficiary.get("id"));
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow just closes this screen, going back to whatever opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
