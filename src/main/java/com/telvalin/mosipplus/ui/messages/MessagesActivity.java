/*
 * Lists conversations in two tabs: IM conversations from MessageDatabase and SMS conversations
 * from ConversationDatabase. Both loaders refill the shared items list with one map per
 * conversation and install a new MessageAdapter on the ListView. onResume reads the im and sms
 * mode preferences and the load_msg and load_sms flags. From these it picks which tab to load and
 * which button looks pressed and is disabled, and it records the choice in showIm. Tab buttons,
 * item clicks and long presses are handled by listener classes that receive this activity. One
 * receiver for the message update action is registered in onCreate and unregistered in onDestroy.
 */
package com.telvalin.mosipplus.ui.messages;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.db.ConversationDatabase;
import com.telvalin.mosipplus.db.MessageDatabase;
import com.telvalin.mosipplus.features.AppConstants;
import com.telvalin.mosipplus.ui.BalanceState;
import com.telvalin.mosipplus.ui.calllog.CallLogListActivity;
import com.telvalin.mosipplus.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Silences warnings for the untyped ArrayList and HashMap use and for the single-argument getColor
 * call.
 */
@SuppressWarnings({"rawtypes", "deprecation"})
public class MessagesActivity extends Activity {
  MessageDatabase messageDatabase;
  ConversationDatabase conversationDatabase;
  ImageView homeImage;
  ImageView addMessageImage;
  ListView listView;
  Button imButton;
  Button smsButton;
  PreferenceStore preferences;
  String imMode;
  String smsMode;
  BalanceState balanceView;

  // Shared by both loaders. Each loader clears it first, so it holds only the rows of the tab
  // shown last.
  ArrayList items = new ArrayList();
  // True when the IM list was loaded last. Here it is assigned only in onResume.
  boolean showIm = true;

  final void loadImMessages() {
    messageDatabase.open();
    items.clear();
    final ArrayList histories = messageDatabase.getConversations();
    // Each row is a list: index 1 is the remote number, 2 the time in milliseconds, 3 the last
    // text and 4 the message count.
    for (int i = 0; i < histories.size(); i++) {
      final ArrayList row = (ArrayList) histories.get(i);
      final HashMap map = new HashMap();
      final String name = row.get(1).toString();
      final String date = row.get(2).toString();
      final String msg = row.get(3).toString();
      final String count = row.get(4).toString();
      String recivedTime = "";
      // If parsing or formatting fails, the time stays an empty string, so one bad row does not
      // stop the load.
      try {
        recivedTime =
            MessageHistory.formatDate(Long.parseLong(date), "dd/MM/yy   HH:mm:ss");
      } catch (final Exception e) {
      }
      String getName =
          CallLogListActivity.getContactNameAndType(name, getApplicationContext());
      // The suffix is removed before the split, so it never appears in the name part. The result
      // must contain the separator, or ret[1] throws.
      getName = getName.replace(", MoSIP", "");
      final String ret[] = getName.split("%24%");
      final String contactName = ret[0];
      final String numberType = ret[1];
      // For a contact named X with count 3, this gives "X  (3)", with two spaces before the
      // bracket.
      map.put("nameView", contactName + "  (" + count + ")");
      map.put("msgView", msg);
      map.put("numberView", row.get(1).toString());
      map.put("typeView", numberType);
      map.put("countView", count);
      map.put("callView", "All");
      // This second put replaces "All", so the map keeps only the formatted time under callView.
      map.put("callView", recivedTime);
      items.add(map);
    }

    messageDatabase.close();
    // Keys and ids pair by position, seven each. typeView fills textView_remote_type twice, and
    // callView fills both textView_name_added and textView_date, so both of those show the time.
    final MessageAdapter adapterObj =
        new MessageAdapter(
            getApplicationContext(),
            items,
            R.layout.messageslist_item,
            new String[] {"nameView", "msgView", "numberView", "typeView",
                "callView", "typeView", "callView"}, new int[] {
                R.id.textView_remote, R.id.textView_msg,
                R.id.textView_remote_number, R.id.textView_remote_type,
                R.id.textView_name_added, R.id.textView_remote_type,
                R.id.textView_date});
    listView.setAdapter(adapterObj);
  }

  // Both option lists are currently identical. A number_type other than "yes" or "no" leaves options
  // null for the adapter.
  final void showDeleteDialog(final String number,
      final String number_type, final String type) {
    final Dialog dialog = new Dialog(MessagesActivity.this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_list);

    final TextView title = (TextView) dialog.findViewById(R.id.tv_alert_title);
    String[] options = null;
    final String[] im_dialogs = {"Delete this Message", "Delete All Messages"};
    final String[] sms_dialogs = {"Delete this Message", "Delete All Messages"};
    // number_type must not be null, or equals throws before the dialog is shown.
    if (number_type.equals("no")) {
      options = sms_dialogs;
    } else if (number_type.equals("yes")) {
      options = im_dialogs;
    }

    final ListView list = (ListView) dialog.findViewById(R.id.alert_list);
    title.setText("Make your Selection");
    list.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
        R.layout.simple_list_item, R.id.text1, options));
    // The listener gets the conversation type, the number and the dialog, so it can act on the
    // choice and close the dialog.
    list.setOnItemClickListener(new MessagesOptionClickListener(this,
        type, number, dialog));
    dialog.show();
  }

  final void loadSmsMessages() {
    conversationDatabase.open();
    items.clear();
    // Uses the same row layout as the IM loader but reads from ConversationDatabase.
    final ArrayList histories = conversationDatabase.getConversations();
    for (int i = 0; i < histories.size(); i++) {
      final ArrayList row = (ArrayList) histories.get(i);
      final HashMap map = new HashMap();
      final String name = row.get(1).toString();
      final String date = row.get(2).toString();
      final String msg = row.get(3).toString();
      final String count = row.get(4).toString();
      String recivedTime = "";
      try {
        recivedTime =
            MessageHistory.formatDate(Long.parseLong(date), "dd/MM/yy   HH:mm:ss");
      } catch (final Exception e) {
      }
      String getName =
          CallLogListActivity.getContactNameAndType(name, getApplicationContext());
      getName = getName.replace(", MoSIP", "");
      final String ret[] = getName.split("%24%");
      final String contactName = ret[0];
      final String numberType = ret[1];
      map.put("nameView", contactName + "  (" + count + ")");
      map.put("msgView", msg);
      map.put("numberView", row.get(1).toString());
      map.put("typeView", numberType);
      map.put("countView", count);
      map.put("callView", "All");
      map.put("callView", recivedTime);
      items.add(map);
    }
    // The database is closed before the adapter is built, because all the values are already
    // copied into the maps.
    conversationDatabase.close();
    final MessageAdapter adapterObj =
        new MessageAdapter(
            getApplicationContext(),
            items,
            R.layout.messageslist_item,
            new String[] {"nameView", "msgView", "numberView", "typeView",
                "callView", "typeView", "callView"}, new int[] {
                R.id.textView_remote, R.id.textView_msg,
                R.id.textView_remote_number, R.id.textView_remote_type,
                R.id.textView_name_added, R.id.textView_remote_type,
                R.id.textView_date});
    listView.setAdapter(adapterObj);
  }

  @Override
  public void onBackPressed() {
    // Passes back presses to the parent activity. getParent() is null when the activity is not
    // embedded in one, so that case throws.
    super.getParent().onBackPressed();
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.messageslist);
    messageDatabase = new MessageDatabase(getApplicationContext());
    conversationDatabase = new ConversationDatabase(getApplicationContext());
    preferences = new PreferenceStore(getApplicationContext());
    listView = (ListView) findViewById(R.id.list_messages);
    homeImage = (ImageView) findViewById(R.id.image_home);
    addMessageImage = (ImageView) findViewById(R.id.add_msg);
    imButton = (Button) findViewById(R.id.btn_im);
    smsButton = (Button) findViewById(R.id.btn_sms);
    balanceView = (BalanceState) findViewById(R.id.balance_msg);

    // These are read here and again in every onResume, which is where they are used.
    imMode = preferences.getString("im", AppConstants.IM_DEFAULT);
    smsMode = preferences.getString("sms", AppConstants.SMS_DEFAULT);

    homeImage.setOnClickListener(new MessagesOpenHomeListener(this));

    addMessageImage.setOnClickListener(new MessagesSelectContactListener(this));

    imButton.setOnClickListener(new MessagesMessageTabListener(this));

    smsButton.setOnClickListener(new MessagesSmsTabListener(this));
    // Incoming Message Receiver
    final IntentFilter filter = new IntentFilter();
    filter.addAction("com.telvalin.mosipplus.APP_Message_update");
    // Listens only for the message update action, unlike the chat screen.
    registerReceiver(receiver, filter);

    listView.setOnItemClickListener(new MessagesItemClickListener(this));

    listView.setOnItemLongClickListener(new MessagesItemLongClickListener(this));
  }

  @Override
  protected void onDestroy() {

    super.onDestroy();
    // Incoming message
    try {
      if (receiver != null) {
        unregisterReceiver(receiver);
      }
    } catch (final Exception e) {
      System.out.println("App destroyed Catch");
    }

  }

  // Incoming message receiver
  private final BroadcastReceiver receiver = new ListReceiver(this);

  @Override
  protected void onResume() {
    // Builds the store again and reads the modes again, so changes made on other screens while
    // this one was paused take effect.
    preferences =
        new PreferenceStore(getApplicationContext());
    imMode = preferences.getString("im", AppConstants.IM_DEFAULT);
    smsMode = preferences.getString("sms", AppConstants.SMS_DEFAULT);

    // load_msg is checked first and defaults to true. When only one mode is on, that tab is loaded
    // and its button is made unclickable. When both modes or neither are on, IM is shown and both
    // buttons are clickable.
    imButton.setClickable(true);
    smsButton.setClickable(true);
    if (preferences.getBoolean("load_msg", true)) {
      if (imMode.equals("on") && !smsMode.equals("on")) {
        showIm = true;
        loadImMessages();
        imButton.setClickable(false);
        imButton
            .setBackgroundResource(R.drawable.customshape_right_straight_pressed);
        imButton.setTextColor(getResources()
            .getColor(android.R.color.white));
        smsButton
            .setBackgroundResource((R.drawable.customshape_left_straight_normal));
        smsButton.setTextColor(getResources().getColor(R.color.text_color));
      } else if (smsMode.equals("on") && !imMode.equals("on")) {
        showIm = false;
        loadSmsMessages();
        smsButton.setClickable(false);
        smsButton
            .setBackgroundResource(R.drawable.customshape_left_straight_pressed);
        smsButton.setTextColor(getResources()
            .getColor(android.R.color.white));
        imButton.setBackgroundResource(R.drawable.customshape_right_straight_normal);
        imButton.setTextColor(getResources().getColor(R.color.text_color));
      } else {
        showIm = true;
        loadImMessages();
        imButton
            .setBackgroundResource(R.drawable.customshape_right_straight_pressed);
        imButton.setTextColor(getResources()
            .getColor(android.R.color.white));
        smsButton.setBackgroundResource(R.drawable.customshape_left_straight_normal);
        smsButton.setTextColor(getResources().getColor(R.color.text_color));
      }
    } else if (preferences.getBoolean("load_sms", true)) {
      if (smsMode.equals("on") && !imMode.equals("on")) {
        showIm = false;
        loadSmsMessages();
        smsButton.setClickable(false);
        smsButton
            .setBackgroundResource(R.drawable.customshape_left_straight_pressed);
        smsButton.setTextColor(getResources()
            .getColor(android.R.color.white));
        imButton.setBackgroundResource(R.drawable.customshape_right_straight_normal);
        imButton.setTextColor(getResources().getColor(R.color.text_color));
      } else if (imMode.equals("on") && !smsMode.equals("on")) {
        showIm = true;
        loadImMessages();
        imButton.setClickable(false);
        imButton
            .setBackgroundResource(R.drawable.customshape_right_straight_pressed);
        imButton.setTextColor(getResources()
            .getColor(android.R.color.white));
        smsButton
            .setBackgroundResource(R.drawable.customshape_left_straight_normal);
        smsButton.setTextColor(getResources().getColor(R.color.text_color));
      } else {
        showIm = false;
        loadSmsMessages();
        smsButton
            .setBackgroundResource(R.drawable.customshape_left_straight_pressed);
        smsButton.setTextColor(getResources()
            .getColor(android.R.color.white));
        imButton.setBackgroundResource(R.drawable.customshape_right_straight_normal);
        imButton.setTextColor(getResources().getColor(R.color.text_color));
      }
    } else {
      // When both flags are false, nothing is reloaded and the previous adapter stays. Resetting
      // load_msg sends the next resume down the IM-first path.
      preferences.putBoolean("load_msg", true);
    }

    // The base onResume runs after the list is loaded and the buttons are styled.
    super.onResume();
  }
}
