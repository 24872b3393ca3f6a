/*
 * Checks AccountsChooserListFragment inside a small host activity. Accounts inserted through
 * SipProfile's content URI load into the fragment's list, and tapping a row reports the account's
 * id, display name and wizard to the host as its selection listener. With includeEmpty set, an
 * extra phone-line row appears, labeled with R.string.gsm and reporting id -2. Rows appear only
 * after the loader's thread and the main looper have run, so each test waits for them through
 * firstRow.
 */
package com.telvalin.mosipplus.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.SipProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountsChooserListFragmentTest {

    /** A screen that offers the account chooser, as a caller would. */
    public static class Host extends FragmentActivity implements AccountSelectionListener {
        /**
         * Static because Robolectric builds the activity itself; startHost sets it before
         * building, and onCreate passes it on.
         */
        static boolean includeEmpty;
        final AccountsChooserListFragment fragment = new AccountsChooserListFragment();
        long selectedId;
        String selectedName;
        String selectedWizard;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The listener and includeEmpty are set before the fragment is added and committed.
            fragment.setSelectionListener(this);
            fragment.setIncludeEmpty(includeEmpty);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }

        @Override
        public void onAccountSelected(long accountId, String accountDisplayName, String wizard) {
            // Keeps the last selection for the tests to read.
            selectedId = accountId;
            selectedName = accountDisplayName;
            selectedWizard = wizard;
        }
    }

    /** Lets the loader's thread and the main looper run until the list shows its first row. */
    private static View firstRow(ListView list) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep plus 20 ms of looper time; returns null if no row
        // has appeared by then.
        for (int i = 0; i < 500 && list.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return list.getChildAt(0);
    }

    private static Host startHost(boolean includeEmpty) {
        Host.includeEmpty = includeEmpty;
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    @Test
    public void listsStoredAccountAndTapReportsIt() throws Exception {
        SipProfile profile = new SipProfile();
        profile.id = 1;
        profile.username = "1001";
        profile.displayName = "Office line";
        profile.wizard = "EXPERT";
        // Stores account id 1, with its display name and wizard, through the provider.
        RuntimeEnvironment.getApplication().getContentResolver().insert(SipProfile.CONTENT_URI, profile.toContentValues());

        Host host = startHost(false);
        ListView list = host.fragment.getListView();
        View row = firstRow(list);
        assertEquals("Office line", ((TextView) row.findViewById(R.id.AccTextView)).getText().toString());

        // A tap on position 0 must report id 1, "Office line" and wizard EXPERT.
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        assertEquals(1, host.selectedId);
        assertEquals("Office line", host.selectedName);
        assertEquals("EXPERT", host.selectedWizard);
    }

    @Test
    public void includeEmptyListsPhoneLineThroughItsCallHandler() throws Exception {
        // No account is stored, so the only row is the phone line.
        Host host = startHost(true);
        ListView list = host.fragment.getListView();
        View row = firstRow(list);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gsm),
                ((TextView) row.findViewById(R.id.AccTextView)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.wizard_icon)).getDrawable());

        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        // The phone line reports id -2.
        assertEquals(-2, host.selectedId);
    }

    @Test
    public void aRecycledRowBoundToAnOrdinaryAccountKeepsNoHandlersIcon() throws Exception {
        SipProfile profile = new SipProfile();
        profile.id = 1;
        profile.displayName = "Office line";
        RuntimeEnvironment.getApplication().getContentResolver().insert(SipProfile.CONTENT_URI, profile.toContentValues());
        Host host = startHost(true);
        ListView list = host.fragment.getListView();
        firstRow(list);
        AccountsCursorAdapter adapter = (AccountsCursorAdapter) list.getAdapter();
        Cursor c = adapter.getCursor();
        // Finds which of the two rows is the phone line (id -2) and moves the cursor to the other
        // one: if the phone line is at 0, handler is 0, row 0's view is taken and the cursor goes
        // to 1.
        int handler = list.getItemIdAtPosition(0) == -2 ? 0 : 1;
        View row = list.getChildAt(handler);
        c.moveToPosition(1 - handler);
        // Binds the office account onto the phone line's view, to show that the view does not keep
        // the phone line's icon.
        adapter.bindView(row, host, c);
        assertEquals("Office line", ((TextView) row.findViewById(R.id.AccTextView)).getText().toString());
        Drawable icon = ((ImageView) row.findViewById(R.id.wizard_icon)).getDrawable();
        // The check passes if the icon is cleared or holds no bitmap.
        assertTrue(icon == null || ((BitmapDrawable) icon).getBitmap() == null);
    }
}
