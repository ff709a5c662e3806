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

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

// The home list: every screen of the app. The first four first ask which operator.
public class HomeFragment extends ListFragment {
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
        if (position < operatorServices.length) {
            getoperator(position);
        } else {
            startActivity(new Intent(getActivity(), screens[position]));
        }
    }

    private void getoperator(final int position) {
        try {
            SharedPreferences SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            String FEED_URL = clsVariables.Url + "getoperator.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&Service=" + operatorServices[position];
            customProgress = CustomProgress.getInstance();
            customProgress.showProgress(getActivity(), getString(R.string.title_pleasewait), false);
            new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    showOperators(position, parseResult(responseData));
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

    private void showOperators(final int position, final ArrayList<GridItem> operators) {
        if (operators.isEmpty()) {
            Toast.makeText(getActivity(), "No record(s) found", Toast.LENGTH_LONG).show();
            return;
        }
        String[] titles = new String[operators.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = operators.get(i).getTitle();
        }
        new AlertDialog.Builder(getActivity()).setTitle(services[position]).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), screens[position]);
                intent.putExtra("title", operators.get(which).getTitle());
                intent.putExtra("image", operators.get(which).getImage());
                intent.putExtra("opcode", operators.get(which).getOpcode());
                startActivity(intent);
            }
        }).show();
    }

    private static ArrayList<GridItem> parseResult(String result) {
        ArrayList<GridItem> operators = new ArrayList<GridItem>();
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            for (int s = 0; s < listOfPersons.getLength(); s++) {
                Element firstPersonElement = (Element) listOfPersons.item(s);
                GridItem item = new GridItem();
                item.setTitle(getValue("Title", firstPersonElement));
                item.setImage(getValue("Image", firstPersonElement));
                item.setOpcode(getValue("Opcode", firstPersonElement));
                operators.add(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return operators;
    }

    private static String getValue(String tag, Element element) {
        return element.getElementsByTagName(tag).item(0).getTextContent();
    }
}
