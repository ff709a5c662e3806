/*
 * Shows a fixed list of services and opens the matching screen on tap. The first four entries
 * first call getoperator.aspx with the stored login and that entry's service name, parse the
 * Recharge rows, and list the operator titles in a dialog. The chosen operator's title, image and
 * opcode go to the screen as extras. Every other entry opens its screen straight away.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

// The home list: every screen of the app. The first four first ask which operator.
public class HomeFragment extends ListFragment {
    /**
     * services and screens are parallel arrays: index 5 is Commission in one and Comm in the
     * other, so a new entry must be added to both at the same place.
     */
    static final String[] services = new String[]{"Prepaid", "Postpaid", "DTH", "Insurance", "Recharge history", "Commission",
            "Add user", "Bank list", "Bank details", "Send money", "Edit profile", "Change password", "Change PIN"};
    static final Class<?>[] screens = new Class<?>[]{Prepaid.class, Postpaid.class, DTH.class, Insurance.class, Rechargehistory.class, Comm.class,
            Adduser.class, BankList.class, BankDetalisList.class, SendMoney.class, EditProfile.class, ChangePwd.class, ChangePin.class};
    // the service name that getoperator knows each of the first four by
    static final String[] operatorServices = new String[]{"Mobile", "Postpaid", "DTH", "Insurance"};
    CustomProgress customProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, services));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Example: position 2 (DTH) is below 4, so operators are fetched; position 4 (Recharge
        // history) opens Rechargehistory directly.
        if (position < operatorServices.length) {
            getoperator(position);
        } else {
            startActivity(new Intent(getActivity(), screens[position]));
        }
    }

    private void getoperator(final int position) {
        try {
            SharedPreferences SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            // The Service value is one of the fixed words above and is sent unencoded. The stored
            // login is encoded so that characters such as & stay inside their parameter.
            String FEED_URL = clsVariables.Url + "getoperator.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&Service=" + operatorServices[position];
            customProgress = CustomProgress.getInstance();
            // Not cancelable, so only the success or error callback closes it.
            customProgress.showProgress(getActivity(), getString(R.string.title_pleasewait), false);
            new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    try {
                        showOperators(position, ServiceXml.rows(responseData, "Recharge", "Title", "Image", "Opcode"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showOperators(final int position, final ArrayList<Map<String, String>> operators) {
        // An empty operator list ends with a toast instead of an empty dialog.
        if (operators.isEmpty()) {
            Toast.makeText(getActivity(), "No record(s) found", Toast.LENGTH_LONG).show();
            return;
        }
        // Titles are copied in list order, so the dialog's which index matches the operators list.
        String[] titles = new String[operators.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = operators.get(i).get("Title");
        }
        new AlertDialog.Builder(getActivity()).setTitle(services[position]).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // position is the home-list entry captured at the tap, so the chosen operator goes
                // to that entry's screen.
                Intent intent = new Intent(getActivity(), screens[position]);
                intent.putExtra("title", operators.get(which).get("Title"));
                intent.putExtra("image", operators.get(which).get("Image"));
                intent.putExtra("opcode", operators.get(which).get("Opcode"));
                startActivity(intent);
            }
        }).show();
    }
}
