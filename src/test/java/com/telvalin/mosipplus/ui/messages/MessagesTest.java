/*
 * Robolectric tests of the messages tab and its IM and SMS chats. Most tests register through
 * Device, open tab 4 and pick a contact to open a chat. They then send text and check the SIP
 * engine's log, the rendered list rows, the posted notification, and the provider's sent SMS and
 * balance. The last two tests write rows straight into MessageDatabase (IM) and
 * ConversationDatabase (SMS) and build the activities without registering. The rows helper turns
 * adapter rows into strings, so whole lists can be compared with asList.
 */
package com.telvalin.mosipplus.ui.messages;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalin.mosipplus.Device;
import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.db.ConversationDatabase;
import com.telvalin.mosipplus.db.MessageDatabase;
import com.telvalin.mosipplus.ui.SipHome_2;
import com.telvalin.mosipplus.ui.contacts.Contact_addTest;
import com.telvalin.mosipplus.ui.contacts.SelectContactActivity;
import com.telvalin.mosipplus.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import standin.sip.SipEngine;

/** Instant messages over SIP and SMS through the provider, from the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Created fresh before each test and stopped after it; every helper and test reaches the app
     * through it.
     */
    private Device device;
    /**
     * Set only by openMessages, so reshow must not run before openMessages.
     */
    private SipHome_2 home;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        // Runs in @After, so the device is stopped even when a test fails.
        device.stop();
    }

    /** Registers through the form and opens the messages tab (tab 4). */
    private MessagesActivity openMessages(String user, String password) throws Exception {
        home = device.registerAndOpenHome(user, password);
        home.getTabHost().setCurrentTab(4);
        // The tab index and the "tab4" id must name the same tab, or the cast fails.
        return (MessagesActivity) home.getLocalActivityManager().getActivity("tab4");
    }

    /** Picks the first contact through the tab's add icon and waits for the chat's "Registered". */
    private <T extends Activity> T pickChat(MessagesActivity messages, Class<T> chat) throws Exception {
        messages.addMessageImage.performClick();
        // The tests add one contact before calling this, so row 0 is that contact.
        shadowOf(device.expect(SelectContactActivity.class, 3000).getListView()).performItemClick(0);
        T screen = device.expect(chat, 3000);
        TextView status = (TextView) screen.findViewById(R.id.accountChooserButton).findViewById(R.id.quickaction_text);
        // waitFor gives false when the label never reads "Registered" in time, which fails the
        // test here.
        assertTrue(device.waitFor(() -> status.getText().toString().equals("Registered"), 5000));
        return screen;
    }

    /** Shows the tab again, as on coming back to it. */
    private void reshow() {
        // Switching away and back makes the tab show again, so it reapplies the "load_msg" and
        // "im" preferences the tests change.
        home.getTabHost().setCurrentTab(3);
        home.getTabHost().setCurrentTab(4);
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.embedded_text_editor)).setText(text);
        chat.findViewById(R.id.send_button).performClick();
        // Runs the work the click posted to the main looper, such as toasts, dialogs and list
        // reloads, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row as "name | text" (conversation list) or "text type" (chat). */
    private static List<String> rows(ListView list, boolean chat) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the old view builds a fresh row from the adapter's data, so nothing
            // depends on the ListView having laid out its children.
            View row = list.getAdapter().getView(i, null, list);
            String msg = ((TextView) row.findViewById(R.id.textView_msg)).getText().toString();
            // For example, a chat row "hi" of type "6" gives "hi 6", and a list row "Carol  (2)"
            // with "hello" gives "Carol  (2) | hello".
            rows.add(chat ? msg + " " + ((TextView) row.findViewById(R.id.textView_remote_type)).getText()
                    : ((TextView) row.findViewById(R.id.textView_remote)).getText() + " | " + msg);
        }
        return rows;
    }

    private String alert() {
        // Throws a NullPointerException when no alert dialog has been shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private Notification notice() {
        // Gives null when no notification with id 2 is posted, which the IM test relies on after
        // the chat opens.
        return shadowOf((NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
    }

    private void store(ConversationDatabase db, String number, String text) {
        ContentValues row = new ContentValues();
        row.put("table_row_number", number);
        // Fixed time "1000" and type "1", so each stored row shows as a received message.
        row.put("table_row_time", "1000");
        row.put("table_row_message", text);
        row.put("table_row_type", "1");
        // The database is opened just for this insert and closed right after; both database
        // classes use the table "database_table_im".
        db.open();
        db.insert("database_table_im", row);
        db.close();
    }

    @Test
    public void imSentAndReceivedShowInChatAndTabAndOnlyOtherChatsAreNotified() throws Exception {
        Contact_addTest.addContact("Carol", "1001", "MoSIP");
        MessagesActivity messages = openMessages("alice", "alice123");
        MessageHistory chat = pickChat(messages, MessageHistory.class);
        // The result is dropped, and the later assertion expects the log to hold only the one
        // MESSAGE line.
        SipEngine.get().log();
        // Empty text only raises a toast; nothing is sent over SIP.
        send(chat, "");
        assertEquals("Please Enter Message", ShadowToast.getTextOfLatestToast());
        send(chat, "hi");
        assertEquals(asList("MESSAGE sip:1001@localhost:5060 hi"), SipEngine.get().log());
        SipEngine.get().remoteMessage(1, "sip:2002@localhost", "yo");
        // One message comes from 2002, which is no contact, and one from Carol, whose chat is
        // open.
        SipEngine.get().remoteMessage(1, "sip:1001@localhost", "hello");

        // the tab is not shown again: ListReceiver reloads it on each stored message; only 2002 is notified
        assertTrue(device.waitFor(() -> rows(messages.listView, false).size() == 2, 3000));
        // Carol's conversation counts both "hi" and "hello", and it is listed first because its
        // message came last; 2002 has no contact, so it shows as the bare number.
        assertEquals(asList("Carol  (2) | hello", "2002  (1) | yo"), rows(messages.listView, false));
        assertEquals(asList("hi 6", "hello 1"), rows(chat.getListView(), true));
        // Only 2002 is notified, because Carol's message arrived in her open chat.
        assertEquals("2002", notice().extras.getString(Notification.EXTRA_TITLE));
        // Row 1 is 2002's conversation, and tapping it opens its chat and clears that
        // notification.
        messages.listView.performItemClick(messages.listView.getAdapter().getView(1, null, messages.listView), 1, 0);
        assertEquals("2002", device.expect(MessageHistory.class, 3000).number);
        assertNull(notice());
    }

    @Test
    public void smsSentIsChargedAndShownInTheSmsTab() throws Exception {
        Contact_addTest.addContact("Dave", "+15550102030", "MoSIP");
        MessagesActivity messages = openMessages("alice", "alice123");
        // as a tap on a conversation row leaves it: the tab then comes back on the SMS list
        new PreferenceStore(device.app).putBoolean("load_msg", false);
        reshow();
        SMSHistory chat = pickChat(messages, SMSHistory.class);
        send(chat, "hello there");
        // Success comes as an alert dialog, not a toast as in the IM chat.
        assertEquals("Your Message Sent Successfully", alert());
        assertEquals(asList("+15550102030 hello there"), device.provider.sentSms());
        // One sent SMS leaves alice's provider balance at 9.90, and the chat's balance label shows
        // the same figure.
        assertEquals(new BigDecimal("9.90"), device.provider.balance("alice"));
        assertEquals("9.90", chat.balance.getText().toString());
        // Type 6 marks a sent message, as in the IM chat's "hi 6".
        assertEquals(asList("hello there 6"), rows(chat.getListView(), true));
        reshow();
        assertEquals(asList("Dave  (1) | hello there"), rows(messages.listView, false));
    }

    @Test
    public void bothTabsAreClickableAgainWhenBothModesComeBackOn() throws Exception {
        MessagesActivity messages = openMessages("alice", "alice123");
        PreferenceStore prefs = new PreferenceStore(device.app);
        prefs.putString("im", "off");
        reshow();
        // Turning IM off leaves the SMS button unclickable.
        assertFalse(messages.smsButton.isClickable());
        prefs.putString("im", "on");
        reshow();
        assertTrue(messages.smsButton.isClickable() && messages.imButton.isClickable());
    }

    @Test
    public void refusedSmsShowsTheProvidersErrorAndIsNotStored() throws Exception {
        Contact_addTest.addContact("Dave", "2002", "MoSIP");
        MessagesActivity messages = openMessages("bob", "bob123");
        new PreferenceStore(device.app).putBoolean("load_msg", false);
        reshow();
        SMSHistory chat = pickChat(messages, SMSHistory.class);
        send(chat, "hi");
        // The provider refuses bob's SMS, and its message comes up as an alert.
        assertEquals("Failed To send Message", alert());
        // Unlike the IM chat, empty text is handed to the provider, and its error text is shown.
        send(chat, "");
        assertEquals("Missing user, number or text", alert());
        // Neither failed send is stored in the chat.
        assertEquals(0, chat.getListView().getAdapter().getCount());
        assertEquals(new BigDecimal("0.05"), device.provider.balance("bob"));
    }

    /** IM and SMS rows of both lists, each loaded as its tab loads it. */
    private static String lists(MessagesActivity messages) {
        // Both loads fill the same listView, so the IM rows must be read before the SMS load
        // replaces them.
        messages.loadImMessages();
        List<String> im = rows(messages.listView, false);
        messages.loadSmsMessages();
        // For example, "[2002  (1) | b] [3003  (1) | d]" is each List's toString, with the IM list
        // first.
        return im + " " + rows(messages.listView, false);
    }

    @Test
    public void eachDeleteRemovesJustItsRows() {
        store(new MessageDatabase(device.app), "1001", "a");
        store(new MessageDatabase(device.app), "2002", "b");
        store(new ConversationDatabase(device.app), "1001", "c");
        store(new ConversationDatabase(device.app), "3003", "d");
        // Built directly, without registering through the form.
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        Dialog dialog = new Dialog(messages);
        // the long press passes "" as the type; the option listener reads "" as the IM list, any other as SMS
        new MessagesOptionClickListener(messages, "", "1001", dialog).onItemClick(null, null, 0, 0);
        assertEquals("[2002  (1) | b] [3003  (1) | d, 1001  (1) | c]", lists(messages));
        new MessagesOptionClickListener(messages, "sms", "1001", dialog).onItemClick(null, null, 0, 0);
        assertEquals("[2002  (1) | b] [3003  (1) | d]", lists(messages));
        // Option 1 with an empty number empties the whole chosen list: here the IM list, then the
        // SMS list.
        new MessagesOptionClickListener(messages, "", "", dialog).onItemClick(null, null, 1, 0);
        assertEquals("[] [3003  (1) | d]", lists(messages));
        new MessagesOptionClickListener(messages, "sms", "", dialog).onItemClick(null, null, 1, 0);
        assertEquals("[] []", lists(messages));
    }

    @Test
    public void longPressCopiesTheMessageInBothChats() {
        store(new MessageDatabase(device.app), "1001", "im text");
        store(new ConversationDatabase(device.app), "1001", "sms text");
        ClipboardManager clipboard = (ClipboardManager) device.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Both chats open on 1001's conversation, so row 0 is the single stored row.
        Intent chat = new Intent().putExtra("number", "1001");
        for (Class<? extends ListActivity> cls : asList(MessageHistory.class, SMSHistory.class)) {
            ListView list = Robolectric.buildActivity(cls, chat).setup().get().getListView();
            list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
            // The first option of the long-press dialog copies the row's text to the clipboard.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title).performClick();
            assertEquals(cls == MessageHistory.class ? "im text" : "sms text", clipboard.getPrimaryClip().getItemAt(0).getText());
        }
    }
}
