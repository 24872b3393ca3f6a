/*
 * Shows a one-to-one chat screen for one number. onCreate reads the number, number type and call
 * flag from the intent extras, binds the views and both profile pictures, registers a receiver for
 * message and balance update actions, and fills the list through loadHistory. sendMessage sends
 * the typed text through the shared static sipService, using the account stored with database id
 * 1, and then reloads the list from the database. onResume sets the remote party through
 * updateRemote and tells AccountService which chat is open. onPause clears that setting, and
 * onDestroy unregisters the receiver.
 */
package com.telvalin.mosipplus.ui.messages;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.PhoneNumberUtils;
import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.db.DBProvider;
import com.telvalin.mosipplus.db.MessageDatabase;
import com.telvalin.mosipplus.models.CallerInfo;
import com.telvalin.mosipplus.service.AccountService;
import com.telvalin.mosipplus.ui.RegistrationState;
import com.telvalin.mosipplus.ui.SipHome_2;
import com.telvalin.mosipplus.ui.calllog.CallLogDetailsActivity;
import com.telvalin.mosipplus.ui.calllog.CallLogListActivity;
import com.telvalin.mosipplus.utils.Logger;
import com.telvalin.mosipplus.utils.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class MessageHistory extends ListActivity {

  /**
   * Public and static, so every instance and other classes share one value. The code here only
   * resets it to false, on each onResume.
   */
  public static boolean callPending = false;
  PreferenceStore preferences;

  MessageDatabase messageDatabase;
  Button backButton;
  Button callButton;
  Button addContactButton;
  ImageView homeImage;
  TextView balanceView;
  private String remoteAddress;
  private TextView remoteLabel;
  private TextView remoteNameView;
  private EditText messageInput;
  RegistrationState accountChooser;
  private Button sendButton;
  private AccountService accountService;

  /**
   * Holds one HashMap per stored message for the adapter. loadHistory clears it before refilling,
   * so reloads replace the rows instead of appending to them.
   */
  ArrayList historyItems = new ArrayList();
  /**
   * These are the fallbacks when the extras cannot be read. onCreate later overwrites numberType
   * with the result of the contact lookup.
   */
  String number = "";
  String numberType = "no";
  String makeCall = "yes";
  ImageView callerImage;
  ImageView calleeImage;

  /**
   * Creates a new SimpleDateFormat on each call and uses the default locale and time zone. For
   * example, the pattern "dd/MM/yy   HH:mm:ss" gives a two-digit day, month and year, then three
   * spaces, then the 24-hour time.
   */
  public static String formatDate(final long time, final String format) {
    final SimpleDateFormat sdf = new SimpleDateFormat(format);
    final Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(time);
    return sdf.format(cal.getTime());
  }

  // Send the message to chat server

  final void sendMessage() {
    // When the service is not bound, the method returns without any message to the user, and the
    // typed text stays in the box.
    if (SipHome_2.sipService == null) {
      return;
    }
    // Always uses the account whose database id is 1, with the full projection, so the domain and
    // id fields are filled.
    final SipProfile account =
        SipProfile.getProfileFromDbId(this, 1L, DBProvider.ACCOUNT_FULL_PROJECTION);
    if (account == null) {
      return;
    }
    // An id of -1 marks a profile that is not a usable account.
    if (account.id == -1) { // No valid account
      return;
    }

    try {
      final String msg = messageInput.getText().toString();
      if (!TextUtils.isEmpty(msg)) {
        // Adds the account domain only when no "@" is present. For example, "sip:1234" becomes
        // "sip:1234@" followed by the domain. The field keeps the longer value until updateRemote
        // replaces it.
        if (remoteAddress.contains("@") == false) {
          remoteAddress = remoteAddress + "@" + account.getDomain();
        }

        // MessagesActivity.onResume reads this flag first when it picks a tab. Setting it here
        // makes that screen take its IM-first path next time.
        preferences.putBoolean("load_msg", true);
        SipHome_2.sipService.sendMessage(msg, remoteAddress, (int) account.id);
        // Reloads by the plain number and not by remoteAddress, so the list query does not depend
        // on the added domain.
        loadHistory(number);
        // The input is cleared only when sendMessage returns normally. After a RemoteException the
        // text stays for another try.
        messageInput.getText().clear();
      } else {
        Toast.makeText(getApplicationContext(), "Please Enter Message", Toast.LENGTH_SHORT)
            .show();
      }
    } catch (final RemoteException e) {
      System.out.println("Not able to send message :: " + e.getLocalizedMessage());
      Logger.e("ComposeMessage", "Not able to send message");
    }
  }
  // Load the chat history and create the Basic list adapter

  final void loadHistory(final String number) {
    // Rows come back as lists: index 1 is the remote number, 2 the time in milliseconds, 3 the
    // text and 4 the type. Index 0 is not read here.
    messageDatabase.open();
    historyItems.clear();
    final ArrayList histories = messageDatabase.getMessages(number);
    for (int i = 0; i < histories.size(); i++) {
      final ArrayList row = (ArrayList) histories.get(i);
      final HashMap map = new HashMap();
      final String name = row.get(1).toString();
      final String date = row.get(2).toString();
      final String msg = row.get(3).toString();
      final String type = row.get(4).toString();
      final String recivedTime =
          formatDate(Long.parseLong(date), "dd/MM/yy   HH:mm:ss");
      map.put("nameView", name);
      map.put("msgView", msg);
      // numberView and nameView both take column 1, so both views show the stored number.
      map.put("numberView", row.get(1).toString());
      map.put("typeView", type);
      map.put("callView", recivedTime + "");
      historyItems.add(map);
    }
    messageDatabase.close();
    // The adapter pairs the keys with the view ids by position, five keys to five ids. A new
    // adapter is installed on each load.
    setListAdapter(new MessageHistoryAdapter(
        getApplicationContext(),
        historyItems,
        R.layout.messagehistorylist_item,
        new String[] {"nameView", "msgView", "numberView", "callView",
            "typeView"}, new int[] {R.id.textView_remote, R.id.textView_msg,
            R.id.textView_remote_number, R.id.textView_date,
            R.id.textView_remote_type}));

  }

  // Sets the remote party and shows its contact name
  private void updateRemote(final String to, final String number) {
    // A new adapter is installed on each load, but here the != test compares references. "sip:" +
    // number builds a new String on every resume, so the update runs each time onResume calls it.
    if ((to != null) && (remoteAddress != to)) {
      remoteAddress = to;
      remoteLabel.setText(remoteAddress.replace("sip:", ""));
      final CallerInfo callerInfo =
          CallerInfo.fromSipUri(getApplicationContext(), number);
      // Either branch strips "sip:", looks up the contact name and removes a fixed suffix from the
      // name. If any step throws, the label falls back to the bare number.
      if ((callerInfo != null) && callerInfo.contactExists) {
        String getName;
        try {
          String removeStr = "sip:";
          getName = callerInfo.phoneNumber.replace(removeStr, "");
          getName = CallLogDetailsActivity.getContactName(getName, getApplicationContext());
          getName = getName.replace(", MoSIP", "");
          remoteNameView.setText(getName);
        } catch (Exception e) {
          remoteNameView.setText(callerInfo.phoneNumber.replace("sip:", ""));
        }

      } else {
        String getName;
        try {
          String removeStr = "sip:";
          getName = PhoneNumberUtils.extractNumber(number).replace(removeStr, "");
          // Get the value from the Contacts
          getName = CallLogDetailsActivity.getContactName(getName, getApplicationContext());
          getName = getName.replace(", MoSIP", "");
          remoteNameView.setText(getName);
        } catch (Exception e) {
          remoteNameView.setText(PhoneNumberUtils.extractNumber(number)
              .replace("sip:", ""));
        }

      }
      // Records the open chat in AccountService. onPause resets it to null and onResume sets it
      // again.
      accountService.setViewingChat(remoteAddress);
    }

  }

  // Add contact dialog
  final void showAddContactDialog(final String number) {
    // Create custom dialog object
    final Dialog dialog = new Dialog(MessageHistory.this);
    // Include dialog.xml file
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Reuses a generic two-button layout and relabels its ok and cancel buttons. Each listener
    // gets the dialog so that it can dismiss it.
    dialog.setContentView(R.layout.dialog);
    final TextView title = (TextView) dialog.findViewById(R.id.tv_alert_title);

    final Button addContact = (Button) dialog.findViewById(R.id.btn_alert_ok);
    final Button addInDeviceAddressBook =
        (Button) dialog.findViewById(R.id.btn_alert_cancel);

    addContact.setText("MoSIP");
    addInDeviceAddressBook.setText("Phone");
    title.setText("Would you like to add contact as?");
    addContact.setOnClickListener(new MessageHistoryAddContactListener(this,
        number, dialog));
    addInDeviceAddressBook.setOnClickListener(new MessageHistoryAddPhoneContactListener(
        this, number, dialog));
    dialog.show();

  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // Chat Screen Layout
    setContentView(R.layout.compose_message_activity);
    balanceView = (TextView) findViewById(R.id.balance_msg_history);
    // Initialise data fields
    accountService = new AccountService(getApplicationContext());
    remoteNameView = (TextView) findViewById(R.id.subject);
    homeImage = (ImageView) findViewById(R.id.image_home);
    remoteLabel = (TextView) findViewById(R.id.subjectLabel);
    messageInput = (EditText) findViewById(R.id.embedded_text_editor);
    accountChooser = (RegistrationState) findViewById(R.id.accountChooserButton);
    sendButton = (Button) findViewById(R.id.send_button);
    backButton = (Button) findViewById(R.id.btn_back);
    callButton = (Button) findViewById(R.id.btn_call_msg);
    addContactButton = (Button) findViewById(R.id.image_add_contact_msg);
    messageDatabase = new MessageDatabase(getApplicationContext());
    preferences = new PreferenceStore(getApplicationContext());

    callerImage = (ImageView) findViewById(R.id.caller_image);
    calleeImage = (ImageView) findViewById(R.id.callee_image);

    final Bundle bundle = getIntent().getExtras();
    // If getExtras() returns null, the NullPointerException puts the defaults back. A missing key
    // in an existing bundle returns null without an exception, so these fields can still be null.
    try {
      number = bundle.getString("number");
      numberType = bundle.getString("number_type");
      makeCall = bundle.getString("makecall");
    } catch (final Exception e) {
      number = "";
      numberType = "no"; // Default
      makeCall = "yes"; // Default
    }
    try {
      new AccountService(getApplicationContext()).cancelMessages();
    } catch (Exception e) {
    }
    // Callee Profile Picture
    try {
      // Looks up the contact photo twice, once to test it and once to use it. The photo is scaled
      // with a size argument of 100, and a null photo clears the image.
      if (CallLogDetailsActivity.getContactPhoto(number, getApplicationContext()) != null) {
        final Bitmap contactImage =
            CallLogDetailsActivity.resizeBitmap(
                CallLogDetailsActivity.getContactPhoto(number, getApplicationContext()), 100);
        calleeImage.setImageBitmap(contactImage);
      } else {
        calleeImage.setImageBitmap(null);
      }
    } catch (final Exception e) {
    }

    // Caller Profile Picture
    final String encodedImage =
        preferences.getString("profilePicture", null);
    // The user's picture is stored in preferences as Base64 text with NO_WRAP. It is decoded to
    // bytes, then to a bitmap, and scaled with the same size argument of 100.
    if (encodedImage != null) {
      final byte[] byteArray = Base64.decode(encodedImage, Base64.NO_WRAP);
      final Bitmap callerImageBitmap =
          BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
      callerImage.setImageBitmap(CallLogDetailsActivity.resizeBitmap(callerImageBitmap, 100));
    }

    homeImage.setOnClickListener(new ReturnToTabListener(this));

    backButton.setOnClickListener(new FinishClickListener(this));

    callButton.setOnClickListener(new CallClickListener(this));

    final ListView listView = getListView();
    // ALWAYS_SCROLL makes the list jump to the last row whenever the adapter data changes, so the
    // newest message stays in view after a reload.
    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    listView.setVerticalFadingEdgeEnabled(true);
    loadHistory(number);

    sendButton.setOnClickListener(new SendClickListener(this));

    final IntentFilter filter = new IntentFilter();
    // The receiver listens for message, history and balance actions. It is unregistered in
    // onDestroy.
    filter.addAction("com.telvalin.mosipplus.APP_Message_update");
    filter.addAction("com.telvalin.mosipplus.APP_MessageHistory_update");
    filter.addAction("com.telvalin.mosipplus.APP_balance_update");
    filter.addAction("com.telvalin.mosipplus.APP_balance_update_zero");
    registerReceiver(receiver, filter);

    listView.setOnItemLongClickListener(new MessageItemLongClickListener(this));

    // Add & delete contact labels

    final String getName =
        CallLogListActivity.getContactNameAndType(number, getApplicationContext());
    // The lookup returns the name and type joined by a separator. The string must contain that
    // separator, or ret[1] throws. A type of "no" shows the add-contact button.
    final String ret[] = getName.split("%24%");
    final String name = ret[0];
    numberType = ret[1];
    if (numberType.equals("no")) {
      addContactButton.setVisibility(View.VISIBLE);
    } else {
      addContactButton.setVisibility(View.INVISIBLE);
    }

    addContactButton
        .setOnClickListener(new ShowContactDialogListener(this));
  }

  @Override
  public void onCreateContextMenu(final ContextMenu menu, final View v,
      final ContextMenu.ContextMenuInfo menuInfo) {
    final int group = 0;

    // Adds one item with id 1 in group 0.
    menu.add(group, 1, 0, "Copy Message");
  }

  // Incoming Message Receiver
  private final BroadcastReceiver receiver = new MessageUpdateReceiver(this);

  @Override
  protected void onDestroy() {

    super.onDestroy();
    // Any exception from unregisterReceiver, for example when the receiver was never registered,
    // is caught so that teardown finishes.
    try {
      if (receiver != null) {
        unregisterReceiver(receiver);
      }
    } catch (final Exception e) {
      System.out.println("App destroyed Catch");
    }

  }

  @Override
  public void onPause() {
    super.onPause();
    accountService.setViewingChat(null);
  }

  @Override
  public void onResume() {
    Logger.debug("ComposeMessage", "Resume compose message act");
    super.onResume();
    callPending = false;
    // Passes the same "sip:" + number value both as the address and as the value for the caller
    // lookup.
    updateRemote("sip:" + number, "sip:" + number);
    // Shows the stored balance text, or an empty string if none has been saved.
    balanceView.setText(preferences.getString("balance", ""));
    accountService.setViewingChat(remoteAddress);
  }
}
