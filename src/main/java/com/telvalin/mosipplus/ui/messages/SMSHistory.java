/*
 * One-to-one SMS screen. onCreate reads the remote number from the intent extras, shows both
 * parties' photos, loads the stored conversation into the list and wires the buttons to helper
 * listeners. Sending goes through SendSmsTask, which calls sendSms on a worker thread and reads
 * the outcome from statusMessage, then calls saveOutgoing and loadMessages on success. A receiver
 * for two balance actions is registered in onCreate and unregistered in onDestroy. onResume and
 * onPause tell accountService which chat is in view, and onResume resets the static callPending
 * flag.
 */
package com.telvalin.mosipplus.ui.messages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.PhoneNumberUtils;
import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.models.CallerInfo;
import com.telvalin.mosipplus.db.ConversationDatabase;
import com.telvalin.mosipplus.db.DBProvider;
import com.telvalin.mosipplus.features.AppConstants;
import com.telvalin.mosipplus.service.AccountService;
import com.telvalin.mosipplus.ui.RegistrationState;
import com.telvalin.mosipplus.ui.calllog.CallLogDetailsActivity;
import com.telvalin.mosipplus.ui.calllog.CallLogListActivity;
import com.telvalin.mosipplus.utils.Logger;
import com.telvalin.mosipplus.utils.PreferenceStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

//this Activity used to send and recieve Sms's in one to one chat

public class SMSHistory extends ListActivity {

    /**
     * Preference store shared with SendSmsTask. It holds the SMS API template, the balance and the
     * load_sms and call_ended flags.
     */
    PreferenceStore pstore;
    /**
     * Remote number without the "sip:" prefix; onResume adds the prefix when it builds the header.
     */
    String strNumber = "";
    /**
     * Holds "no" when the number has no saved contact, which shows the add-contact button.
     */
    String number_type = "no";
    /**
     * Taken from the "makecall" extra; it falls back to "yes" only when reading the extras throws.
     */
    String makeCall = "yes";
    
    /**
     * Last contact URI shown in the header, with the "sip:" prefix; it is also passed to
     * accountService as the chat in view.
     */
    private String uri;
    /**
     * Item id of the context menu's copy entry.
     */
    private static final int MENU_COPY = 1;
    private AccountService accountService;
    private TextView remPartyName;
    private TextView remote_number;
    EditText TxtSend;

    /**
     * Row maps for the list adapter, cleared and refilled by each loadMessages call.
     */
    ArrayList messages = new ArrayList();
    ConversationDatabase db_helper;
    TextView balance;

    ImageView image_home;
    Button btn_back, btn_call, btn_add_contact;
    RegistrationState accountChooserButton;
    private Button sendButton;

    /**
     * Formats an epoch-millisecond value with the given SimpleDateFormat pattern, using the
     * device's default time zone and locale.
     */
    static public String format_data(long mills, String format) {
	SimpleDateFormat sdf = new SimpleDateFormat(format);
	Calendar Call_Time = Calendar.getInstance();
	Call_Time.setTimeInMillis(mills);
	return sdf.format(Call_Time.getTime());
    }

    /**
     * Sends TxtSend's text to strNumber by an HTTP GET on the SMS API and leaves the outcome in
     * statusMessage. The outcome is the server's "error" text if present, a success message when
     * "responsecode" is "0", a failure message for any other code, and "Invalid Request" on any
     * exception. It blocks on the network, so it must run off the UI thread, as SendSmsTask runs
     * it.
     */
    final void sendSms() {

	// load_sms is set before the request is made, so it is true even when sending fails.
	pstore.putBoolean("load_sms", true);
	String api = AppConstants.SMS_API_URL;
	// A stored "smsApi" template overrides the built-in AppConstants URL.
	api = pstore.getString("smsApi", api);

	// Uses the account with database id 1; its username fills the template.
	SipProfile acc = SipProfile.getProfileFromDbId(getApplicationContext(), 1, DBProvider.ACCOUNT_FULL_PROJECTION);
	// The API template carries placeholder tokens: "zz" becomes "&", and the others become the
	// account username, the URL-encoded recipient number and the URL-encoded text. Changing a
	// token here must match the stored "smsApi" template.
	String url = api.replace("zz", "&").replace("u1s1er", acc.username)
		.replace("d1n2u3m", URLEncoder.encode(strNumber))
		.replace("smstext", URLEncoder.encode(TxtSend.getText().toString()));
	HttpClient Client = new DefaultHttpClient();
	HttpGet httpget = new HttpGet(url);

	String responseCode = "";
	try {
	    HttpResponse response = Client.execute(httpget);
	    HttpEntity resEntity = response.getEntity();
	    InputStream in = resEntity.getContent();
	    // The body is decoded as ISO-8859-1 and read line by line into one string for JSON
	    // parsing.
	    BufferedReader reader = new BufferedReader(new InputStreamReader(
		    in, "iso-8859-1"), 8);
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    while ((line = reader.readLine()) != null) {
		sb.append(line + "\n");
	    }
	    in.close();
	    String result = sb.toString();

	    JSONObject jsonResponse = new JSONObject(result);
	    // An "error" key takes precedence: its text becomes the status, and call_ended is not set.
	    if (jsonResponse.has("error")) {
		statusMessage = jsonResponse.getString("error");
		return;
	    }
	    responseCode = jsonResponse.getString("responsecode");
	    if (responseCode.equals("0")) {
		statusMessage = "Your Message Sent Successfully";
	    } else {
		statusMessage = "Failed To send Message";
	    }
	    // call_ended is set only after a response code was parsed, whether that code meant success
	    // or failure.
	    pstore.putBoolean("call_ended", true);

	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	    statusMessage = "Invalid Request";
	} catch (ClientProtocolException e) {
	    e.printStackTrace();
	    statusMessage = "Invalid Request";
	} catch (IOException e) {
	    e.printStackTrace();
	    statusMessage = "Invalid Request";
	} catch (Exception e) {
	    // Any other failure, such as malformed JSON or a missing responsecode, also yields
	    // "Invalid Request".
	    statusMessage = "Invalid Request";
	} finally {
	    // The connection manager is shut down on every path, including the early return for an
	    // "error" reply.
	    Client.getConnectionManager().shutdown();
	}

    }

    
    /**
     * Rebuilds the list from the conversation database for one remote number, and sets a new
     * adapter each time. Each stored row becomes a map whose keys match the adapter's from array.
     * Columns 1 to 4 are read as number, time in epoch milliseconds, text and type, and column 1
     * fills both the name and number views.
     */
    final void loadMessages(String remoteno) {

	db_helper.open();

	// Clearing first keeps rows from an earlier load from being shown twice.
	messages.clear();
	ArrayList msgs = db_helper.getMessages(remoteno);

	for (int count = 0; count < msgs.size(); count++) {

	    ArrayList list_row = (ArrayList) msgs.get(count);
	    HashMap item = new HashMap();

	    String name = list_row.get(1).toString();
	    String dates = list_row.get(2).toString();
	    String textmessage = list_row.get(3).toString();
	    String types = list_row.get(4).toString();
	    // Time uses the 24-hour "HH", so 13:05 shows as 13:05.
	    String strdate = format_data(Long.parseLong(dates), "dd/MM/yy   HH:mm:ss");
	    item.put("nameView", name);
	    item.put("msgView", textmessage);
	    item.put("numberView", list_row.get(1).toString());
	    item.put("typeView", types);
	    item.put("callView", strdate + "");

	    messages.add(item);

	}

	db_helper.close();
	// updating ListView here

	setListAdapter(new MessageHistoryAdapter(getApplicationContext(),
	    messages, R.layout.messagehistorylist_item,
	    new String[] { "nameView", "msgView","numberView", "callView",
	    "typeView" }, new int[] { R.id.textView_remote,
		    R.id.textView_msg, R.id.textView_remote_number,
		    R.id.textView_date, R.id.textView_remote_type }));

   }

    private BroadcastReceiver balance_update = new SMSHistoryBalanceReceiver(this);

    /**
     * Shows the remote number and a display name in the header, then records the chat as in view.
     * It does nothing for a null URI or the same String object as last time. The name comes from
     * the contact lookup with ", MoSIP" removed; if the lookup throws, the bare number is shown
     * instead.
     */
    private void updateContactHeader(String remcontact, String remoteno) {
	if (remcontact == null || uri == remcontact)
	    return;

	uri = remcontact;
	remote_number.setText(uri.replace("sip:", ""));

	CallerInfo callerInfo = CallerInfo.fromSipUri(getApplicationContext(), remoteno);

	// Without a matching contact, the number comes from the URI; otherwise it comes from the
	// CallerInfo phone number.
	if (callerInfo == null || !callerInfo.contactExists)
	    try {
		remPartyName.setText(CallLogDetailsActivity.getContactName(PhoneNumberUtils.extractNumber(remoteno).replace("sip:", ""), getApplicationContext()).replace(", MoSIP", ""));

	    } catch (Exception e) {
		remPartyName.setText(PhoneNumberUtils.extractNumber(remoteno).replace("sip:", ""));
	    }
	else {

	    try {
		remPartyName.setText(CallLogDetailsActivity.getContactName(callerInfo.phoneNumber.replace("sip:", ""), getApplicationContext()).replace(", MoSIP", ""));
	    } catch (Exception e) {
		remPartyName.setText(callerInfo.phoneNumber.replace("sip:", ""));
	    }

	}

	accountService.setViewingChat(uri);
    }
    /**
     * Outcome text of the last sendSms call; SendSmsTask reads it to decide on success and to show
     * the alert.
     */
    String statusMessage = "";

    /**
     * Stores the current TxtSend text as a sent message (type "6") for strNumber with the current
     * time, then reloads the list. Any failure is swallowed, so nothing is saved and the list is
     * not refreshed.
     */
    final void saveOutgoing() {
	try {
	    db_helper.open();

	    ContentValues vals = new ContentValues();
	    vals.put("table_row_number", strNumber);
	    vals.put("table_row_time",
		    System.currentTimeMillis() + "");
	    vals.put("table_row_message", TxtSend
		    .getText().toString());
	    vals.put("table_row_type", "6");
	    vals.put("table_row_user_id", "");
	    db_helper.insert("database_table_im",
		    vals);

	    db_helper.close();
	    loadMessages(strNumber);

	} catch (Exception e) {
	}
    }

    /**
     * Asks whether to save num as a MoSIP contact or a phone contact. Each button's listener gets
     * the number and the dialog so that it can close the dialog.
     */
    final void showAddContactDialog(final String num) {
	final Dialog dialog = new Dialog(this);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.dialog);

	TextView title = (TextView) dialog.findViewById(R.id.tv_alert_title);
	Button mosip = (Button) dialog.findViewById(R.id.btn_alert_ok);
	Button phone = (Button) dialog.findViewById(R.id.btn_alert_cancel);
	mosip.setText("MoSIP");
	phone.setText("Phone");

	title.setText("Would you like to add contact as?");

	mosip.setOnClickListener(new AddContactMoSipListener(this, num, dialog));

	phone.setOnClickListener(new SMSHistoryAddContactListener(this, num, dialog));

	dialog.show();
    }

    /**
     * Shows a modal alert that can be closed only with its OK button; the button's listener does
     * nothing further.
     */
    final void showAlert(String title, String message) {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(title);
	builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new NoOpDialogListener(this));

	AlertDialog alert = builder.create();
	alert.show();

    }
	
	ImageView callerImage,calleeImage;

    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.compose_message_activity);

	balance = (TextView) findViewById(R.id.balance_msg_history);
	accountService = new AccountService(getApplicationContext());
	pstore = new PreferenceStore(getApplicationContext());

	remPartyName = (TextView) findViewById(R.id.subject);
	image_home = (ImageView) findViewById(R.id.image_home);
	remote_number = (TextView) findViewById(R.id.subjectLabel);
	TxtSend = (EditText) findViewById(R.id.embedded_text_editor);
	accountChooserButton = (RegistrationState) findViewById(R.id.accountChooserButton);
	sendButton = (Button) findViewById(R.id.send_button);
	btn_back = (Button) findViewById(R.id.btn_back);
	btn_call = (Button) findViewById(R.id.btn_call_msg);
	btn_add_contact = (Button) findViewById(R.id.image_add_contact_msg);

	db_helper = new ConversationDatabase(getApplicationContext());
	callerImage=(ImageView)findViewById(R.id.caller_image);
	calleeImage=(ImageView)findViewById(R.id.callee_image);    
	Bundle bdl = getIntent().getExtras();
	// With no extras at all, getString throws and all three fields get defaults. When extras exist
	// but a key is missing, that field becomes null instead.
	try {
	    strNumber = bdl.getString("number");
	    number_type = bdl.getString("number_type");
	    makeCall = bdl.getString("makecall");
	} catch (Exception e) {
	    strNumber = "";
	    number_type = "no";
	    makeCall = "yes";
	}
	
	
// Any failure while loading the remote photo leaves the image as laid out.
try
{
	if(CallLogDetailsActivity.getContactPhoto(strNumber,getApplicationContext())!=null)
	{
		Bitmap bitmap=CallLogDetailsActivity.resizeBitmap(CallLogDetailsActivity.getContactPhoto(strNumber, getApplicationContext()), 100);
		calleeImage.setImageBitmap(bitmap);
	}
	else
	{
		calleeImage.setImageBitmap(null);
	}
}catch (Exception e) {
 }

	PreferenceStore pref=new PreferenceStore(getApplicationContext());
	// The user's own photo is stored as a Base64 string under profilePicture; without it, the
	// caller image is left unchanged.
	String imageBase=pref.getString("profilePicture",null);
	if(imageBase!=null)
    {
    byte[] decodedImage = Base64.decode(imageBase, Base64.NO_WRAP);
    Bitmap callerBitmap = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length);
    callerImage.setImageBitmap(CallLogDetailsActivity.resizeBitmap(callerBitmap,100));
    }
  
	
	image_home.setOnClickListener(new SMSHistoryHomeListener(this));
	btn_back.setOnClickListener(new SMSHistoryCloseListener(this));

	btn_call.setOnClickListener(new SMSHistoryCallListener(this));

	ListView lv = getListView();
	// Always-scroll transcript mode keeps the newest message in view as rows are added.
	lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	lv.setVerticalFadingEdgeEnabled(true);
	loadMessages(strNumber);

	sendButton.setOnClickListener(new SMSHistoryRegistrationCheckListener(this));

	lv.setOnItemLongClickListener(new MessageLongClickListener(this));

	String name = "";
	String stat = CallLogListActivity.getContactNameAndType(strNumber, getApplicationContext());
	// The lookup result holds the name and the type joined by "%24%", so index 1 must exist; a
	// type of "no" means there is no saved contact.
	String[] arrStr = stat.split("%24%");
	name = arrStr[0];
	number_type = arrStr[1];
	if (number_type.equals("no")) {
	    btn_add_contact.setVisibility(View.VISIBLE);
	} else {
	    btn_add_contact.setVisibility(View.INVISIBLE);
	}
	btn_add_contact.setOnClickListener(new AddContactClickListener(this));

	try {
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("com.telvalin.mosipplus.APP_balance_update");
	    filter.addAction("com.telvalin.mosipplus.APP_balance_update_zero");

	    // Unregistered in onDestroy; a failure to register is ignored.
	    registerReceiver(balance_update, filter);
	} catch (Exception e) {
	}

    }

    /**
     * Adds a single "Copy Message" entry with id MENU_COPY to any context menu created for this
     * activity.
     */
    public void onCreateContextMenu(ContextMenu menu, View v,
	    ContextMenu.ContextMenuInfo menuInfo) {

	menu.add(0, MENU_COPY, 0, "Copy Message");

    }

    protected void onDestroy() {
	super.onDestroy();
	try {
	    // Unregistering is wrapped in a try because it throws if registration in onCreate had
	    // failed.
	    if (balance_update != null) {
		unregisterReceiver(balance_update);
	    }
	} catch (Exception e) {
	    System.out.println("App destroyed Catch");
	}
    }

    /**
     * Passes null to setViewingChat while the screen is not in front.
     */
    public void onPause() {
	super.onPause();
	accountService.setViewingChat(null);
    }
    
    public void onResume()
    {
    	Logger.debug("ComposeMessage","Resume compose message act");
    	super.onResume();
    	// Resetting callPending on each return to the screen allows a new call to be started.
    	callPending=false;
    	// Both arguments get the "sip:" prefix here.
    	updateContactHeader("sip:" + strNumber, "sip:" + strNumber);
    	balance.setText(pstore.getString("balance", ""));
    	// setViewingChat is called with uri even when updateContactHeader returned early.
    	accountService.setViewingChat(uri);
        
    }
    
    /**
     * Static, so one flag is shared by every SMSHistory instance and can be read without an
     * instance.
     */
    public static boolean callPending=false;

}
