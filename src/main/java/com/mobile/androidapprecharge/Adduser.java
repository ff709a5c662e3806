/*
 * Screen where a signed-in account registers a new user below itself. The account's stored user
 * type decides which types can be picked. Picking a type fetches that type's packages through
 * getsearch, and parseResult turns the reply into two matching lists that feed the package
 * spinner. The Add button checks the fields in a fixed order, then builds the register2.aspx
 * request on a new thread and passes it to mobile_recharge2. That method's callback stores the
 * reply in responseMobile and signals handler, which reads the XML status and message and clears
 * the form on success.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Adduser extends AppCompatActivity {
	private static final String TAG = Adduser.class.getSimpleName();
	SharedPreferences SharedPrefs;
	CustomProgress customProgress;
	EditText etName, etNumber, etAddress, etEmail, etUsername;
	ArrayList<String> packageTitles;
	/**
	 * Set by the two spinner listeners and read only when the register URL is built, so they hold
	 * whatever was picked most recently.
	 */
	String Usertype = "", PackageId = "";
	ImageView imgpack;
	LinearLayout linearLayout;
	ArrayAdapter<String> adapter;
	Spinner spUsertype, spPackage;
	Button bttnAdd;
	private CustomTextInputLayout CustomTextInputLayout, CustomTextInputLayout2,
			CustomTextInputLayout3, CustomTextInputLayout4, CustomTextInputLayout5;
	private String valid_email;
	/**
	 * Runs in step with packageTitles: index i in the package spinner maps to griditem.get(i), and
	 * index 0 is the placeholder with opcode "0". parseResult rebuilds both lists for each type
	 * picked.
	 */
	ArrayList<GridItem> griditem;
	/**
	 * Holds the last register reply, or an exception message, for handler to read after message 0
	 * arrives.
	 */
	String responseMobile = "";
	ImageView imgErrow;
	ArrayAdapter<String> adapter1;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adduser);
		overridePendingTransition(R.anim.right_move, R.anim.move_left);
		setTitle(getResources().getString(R.string.AddUsers));
		SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// Enable the Up button
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		etName = (EditText) findViewById(R.id.etName);
		etNumber = (EditText) findViewById(R.id.etNumber);
		imgErrow = (ImageView) findViewById(R.id.imgErrow);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etEmail = (EditText) findViewById(R.id.etEmail);
		imgpack = (ImageView) findViewById(R.id.imgpack);
		linearLayout = (LinearLayout) findViewById(R.id.lin);
		etUsername = (EditText) findViewById(R.id.etUsername);
		spUsertype = (Spinner) findViewById(R.id.spUsertype);
		spPackage = (Spinner) findViewById(R.id.spPackage);
		bttnAdd = (Button) findViewById(R.id.bttnAdd);
		CustomTextInputLayout = (CustomTextInputLayout) findViewById(R.id.CustomTextInputLayout);
		CustomTextInputLayout2 = (CustomTextInputLayout) findViewById(R.id.CustomTextInputLayout2);
		CustomTextInputLayout3 = (CustomTextInputLayout) findViewById(R.id.CustomTextInputLayout3);
		CustomTextInputLayout4 = (CustomTextInputLayout) findViewById(R.id.CustomTextInputLayout4);
		CustomTextInputLayout5 = (CustomTextInputLayout) findViewById(R.id.CustomTextInputLayout5);

		// The stored type of the signed-in account picks the options for the new user; for
		// example, "Super Distributor" offers Distributor and Retailer, while Retailer, User and
		// API User accounts can offer only Retailer.
		if (SharedPrefs.getString("Usertype", null).equals("Administrator")) {
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, administrator);
		} else if (SharedPrefs.getString("Usertype", null).equals("Distributor")) {
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, distributor);
		} else if (SharedPrefs.getString("Usertype", null).equals("Super Distributor")) {
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sd);
		} else if (SharedPrefs.getString("Usertype", null).equals("Retailer")
				|| SharedPrefs.getString("Usertype", null).equals("User")
				|| SharedPrefs.getString("Usertype", null).equals("API User")) {
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, retailer);
		}
		// The closed spinner uses the platform item layout and the open list uses the app's
		// simple_dialog layout.
		adapter.setDropDownViewResource(R.layout.simple_dialog);
		spUsertype.setAdapter(adapter);


		spUsertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Every type array starts with this placeholder text. Picking it hides the package
				// section; any other choice records the type and loads its packages.
				if (!adapterView.getItemAtPosition(i).toString().equals(" - Select Usertype - ")) {
					System.out.println("Usertype: " + adapterView.getItemAtPosition(i).toString());
					Usertype = adapterView.getItemAtPosition(i).toString();
					getsearch(adapterView.getItemAtPosition(i).toString());
				} else {
					linearLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		imgErrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				spUsertype.performClick();

			}
		});
		spPackage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The adapter was built from packageTitles, which parseResult fills in the same
				// order as griditem, so position picks the matching opcode; position 0 gives "0".
				PackageId = griditem.get(position).getOpcode();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Tapping the image opens the package spinner, in the same way imgErrow opens the type
		// spinner.
		imgpack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				spPackage.performClick();
			}
		});
		etUsername.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit clears a Username error set by the Add button.
				CustomTextInputLayout.setError(null);
				CustomTextInputLayout.setErrorEnabled(false);
			}
		});
		etName.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				CustomTextInputLayout2.setErrorEnabled(false);
			}

			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {
				CustomTextInputLayout2.setErrorEnabled(false);
			}

			public void onTextChanged(CharSequence s, int start,
			                          int before, int count) {
				CustomTextInputLayout2.setError(null);
				CustomTextInputLayout2.setErrorEnabled(false);
			}
		});
		etNumber.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start,
			                          int before, int count) {
				// Checks on each keystroke. For example, 9 characters show the error and exactly
				// 10 clear it. Only the length is checked here and in the Add validation.
				if (s.length() != 10)
					CustomTextInputLayout3.setError("Please enter valid mobile number");
				else {
					CustomTextInputLayout3.setError(null);
					CustomTextInputLayout3.setErrorEnabled(false);
				}
			}
		});
		etAddress.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {
			}

			public void afterTextChanged(Editable s) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
			                          int before, int count) {
				// The error is set and then cleared at once, so the net effect of typing is a
				// cleared Address error.
				CustomTextInputLayout4.setError("Please enter Address");
				CustomTextInputLayout4.setError(null);
				CustomTextInputLayout4.setErrorEnabled(false);
			}
		});
		etEmail.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				CustomTextInputLayout5.setError(null);
				CustomTextInputLayout5.setErrorEnabled(false);
			}
		});

		bttnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Pattern EMAIL_ADDRESS_PATTERN = android.util.Patterns.EMAIL_ADDRESS;
				CustomTextInputLayout.setEnabled(true);
				CustomTextInputLayout2.setEnabled(true);
				CustomTextInputLayout3.setEnabled(true);
				CustomTextInputLayout4.setEnabled(true);
				CustomTextInputLayout5.setEnabled(true);
				// Only the first failing check in this chain reports, so one click shows at most
				// one error. Both spinners count position 0, the placeholder, as no selection.
				if (spUsertype.getSelectedItemPosition() == 0) {
					spUsertype.requestFocus();
					showCustomDialog("Please select usertype");
				} else if (spPackage.getSelectedItemPosition() == 0) {
					spPackage.requestFocus();
					showCustomDialog("Please select package");
				} else if (etUsername.getText().toString().equals("")) {
					CustomTextInputLayout.setError("Please enter Username");
				}else if (etName.getText().toString().equals("")) {

					CustomTextInputLayout2.setError("Please enter Name");
				} else if(etNumber.getText().toString().length()!=10){
					CustomTextInputLayout3.setError("Please enter  Vaild Mobile number");
				}
				else if (etAddress.getText().toString().equals("")) {
					CustomTextInputLayout4.setError("Please enter Address");
				}else if (etEmail.getText().toString().equals("")) {

					CustomTextInputLayout5.setError("Please enter valid Email ID");
				}else if (!(EMAIL_ADDRESS_PATTERN.matcher(etEmail.getText().toString().trim()).matches())) {
					CustomTextInputLayout5.setError("Please enter valid Email ID");
					CustomTextInputLayout5.setErrorEnabled(true);

				}else {
					CustomTextInputLayout5.setErrorEnabled(false);
					// The progress dialog stays up until handler or the onError callback hides it.
					customProgress = CustomProgress.getInstance();
					customProgress.showProgress(Adduser.this, getString(R.string.app_name), false);
					// The request is built and started off the UI thread. Stored credentials and
					// each text field are UTF-8 encoded, while PackageId and the mobile number go
					// into the URL as they are.
					new Thread(new Runnable() {
						public void run() {
							try {
								mobile_recharge2(clsVariables.Url + "register2.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
										+ "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
										+ "&Package=" + PackageId + "&Usertype=" + URLEncoder.encode(Usertype, "UTF-8") + "&Mobile=" + etNumber.getText().toString() + "&android=1&Email=" + URLEncoder.encode(etEmail.getText().toString(), "UTF-8")
										+ "&Address=" + URLEncoder.encode(etAddress.getText().toString(), "UTF-8") + "&Username1=" + URLEncoder.encode(etUsername.getText().toString(), "UTF-8")
										+ "&Name=" + URLEncoder.encode(etName.getText().toString(), "UTF-8"));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}).start();
				}
			}
		});
	}

	/**
	 * Creates a WebService for the URL and starts it. On success the reply goes to responseMobile
	 * and handler gets message 0. On failure a toast appears and the progress dialog is hidden. If
	 * creating or starting it throws, the exception message is sent to handler instead; it is not
	 * XML, so handler's parse fails and shows that parse error.
	 */
	private void mobile_recharge2(String myurl) {
		try {
			WebService webService = new WebService(this, myurl, new OnTaskDoneListener() {

				@Override
				public void onError() {
					Toast.makeText(Adduser.this, "Error", Toast.LENGTH_SHORT).show();
					customProgress.hideProgress();
				}

				@Override
				public void onTaskDone(String responseData) {
					responseMobile = responseData;
					handler.sendEmptyMessage(0);
				}
			});
			webService.execute();
		} catch (Exception ex) {
			responseMobile = ex.getMessage();
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Created as a field with no Looper argument, so it is bound to the thread that constructs the
	 * activity; handleMessage then updates views on that thread. It expects a reply like
	 * <data><status>…</status><message>…</message></data>.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				customProgress.hideProgress();
				try {
					System.out.println("OUTPUT-------" + responseMobile);
					Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
					doc.getDocumentElement().normalize();
					NodeList nodes = doc.getElementsByTagName("data");
					// Only the first data element is read. With none, the progress dialog is
					// hidden and nothing else is shown.
					if (nodes.getLength() > 0) {
						Node node = nodes.item(0);
						Element element = (Element) node;
						String strstatus = getValue("status", element);
						String strmessage = getValue("message", element);
						// The match is exact and case sensitive. On success the form is cleared,
						// and moving the type spinner back to 0 makes its listener hide the
						// package section again.
						if (strstatus.equals("Success")) {
							showCustomDialog(strmessage);
							etUsername.getText().clear();
							etName.getText().clear();
							etNumber.setText("");
							etAddress.getText().clear();
							etEmail.getText().clear();
							CustomTextInputLayout.setErrorEnabled(false);
							CustomTextInputLayout2.setErrorEnabled(false);
							CustomTextInputLayout3.setErrorEnabled(false);
							CustomTextInputLayout4.setErrorEnabled(false);
							CustomTextInputLayout5.setErrorEnabled(false);
							linearLayout.setVisibility(View.GONE);
							spUsertype.setSelection(0);
						} else {
							showCustomDialog(strmessage);
						}
					}
				} catch (Exception ex) {
					// Malformed XML, or a missing status or message tag, ends up here and its
					// exception message is shown in the dialog.
					showCustomDialog(ex.getMessage());
				}
			}
		}
	};


	/**
	 * Inflates my_dialog with the message; its own OK button dismisses the dialog, because the
	 * builder sets no platform buttons.
	 */
	private void showCustomDialog(String messagetxt) {
		ViewGroup viewGroup = findViewById(android.R.id.content);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
		TextView tvDialogText = (TextView) dialogView.findViewById(R.id.tvDialogText);
		tvDialogText.setText(messagetxt);
		Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
	}
	/**
	 * Asks getpackage.aspx for the packages of the chosen type. The log line hides the password by
	 * replacing everything after "Password=" up to the next "&" with asterisks. On success the
	 * package spinner gets a fresh adapter built from the lists parseResult rebuilt.
	 */
	private void getsearch(String Usertype) {
		try {
			String FEED_URL = clsVariables.Url + "getpackage.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
					+ "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
					+ "&Usertype=" + URLEncoder.encode(Usertype, "UTF-8");
			System.out.println("Output:......" + FEED_URL.replaceAll("Password=[^&]*", "Password=****"));
			mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
			WebService auth = new WebService(Adduser.this, FEED_URL, new OnTaskDoneListener() {
				@Override
				public void onTaskDone(String responseData) {
					parseResult(responseData);
					linearLayout.setVisibility(View.VISIBLE);
					adapter1 = new ArrayAdapter<String>(Adduser.this,android.R.layout.simple_spinner_item, packageTitles);
					adapter1.setDropDownViewResource(R.layout.simple_dialog);
					spPackage.setAdapter(adapter1);
					mProgressBar.setVisibility(View.GONE);
				}

				@Override
				public void onError() {
					Toast.makeText(Adduser.this, "Error", Toast.LENGTH_SHORT).show();
					mProgressBar.setVisibility(View.GONE);
				}
			});
			auth.execute();
			// Shown after execute returns and hidden by either callback.
			mProgressBar.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Index 0 of each array is the placeholder that the selection listener matches by text and the
	 * Add validation matches by position.
	 */
	static final String[] administrator = new String[]{" - Select Usertype - ", "Super Distributor", "Distributor", "Retailer",};
	static final String[] distributor = new String[]{" - Select Usertype - ", "Retailer",};
	static final String[] sd = new String[]{" - Select Usertype - ", "Distributor", "Retailer",};
	static final String[] retailer = new String[]{" - Select Usertype - ", "Retailer",};


	/**
	 * Joins lines without their line breaks, so "a\nb" becomes "ab". The stream is closed only
	 * when reading finishes without an exception.
	 */
	String streamToString(InputStream stream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
		String line;
		String result = "";

		while ((line = bufferedReader.readLine()) != null) {
			result += line;
		}
		if (null != stream) {
			stream.close();
		}
		return result;
	}

	/**
	 * Starts both lists with the "0" placeholder, then adds one entry per Recharge element, using
	 * its Service text as the title and its Id as the opcode. If there are no Recharge elements, a
	 * toast says so. If parsing fails, the raw reply is shown in a toast. Either way the lists
	 * keep at least the placeholder, so the spinner adapter always has one item.
	 */
	private void parseResult(String result) {

		try {
			System.out.println(result);



			griditem = new ArrayList<GridItem>();
			packageTitles = new ArrayList<String>();

			GridItem item = new GridItem();
			item.setTitle(" - Select Package - ");
			item.setOpcode("0");
			griditem.add(item);
			packageTitles.add(" - Select Package - ");
			try {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
				doc.getDocumentElement().normalize();
				NodeList nodes = doc.getElementsByTagName("Recharge");
				if (nodes.getLength() > 0) {
					for (int s = 0; s < nodes.getLength(); s++) {
						Node node = nodes.item(s);
						if (node.getNodeType() == Node.ELEMENT_NODE) {

							Element element = (Element) node;
							item = new GridItem();
							String Title = getValue("Service", element);
							String Id = getValue("Id", element);
							item.setTitle(Title);
							item.setOpcode(Id);
							griditem.add(item);
							packageTitles.add(Title);
						}
					}
				} else {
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
	 * Reads the first descendant with the given tag and returns its first child's value. An empty
	 * element such as <message/> gives "". An absent tag throws, which the callers' catch blocks
	 * turn into a dialog or toast.
	 */
	private static String getValue(String tag, Element element) {
		NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
		Node node = nodes.item(0);
		String value = "";
		if (node != null) {
			value = nodes.item(0).getNodeValue();
		}

		return value;
	}
	/**
	 * The action bar Up button just finishes this screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Returns true without inflating anything, so the options menu has no items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
