/*
 * Checks the more tab of SipHome_2: its settings, about and exit rows, the profile photo taken by
 * camera or picked from the gallery, and the notifications row. A small media store provider,
 * registered under the MediaStore authority in setUp, lets a picked file be reached by a content
 * URI and resolved back to its path. Each test registers alice through Device, opens tab 5 and
 * works its rows and dialogs; tearDown stops the Device.
 */
package com.telvalin.mosipplus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvalin.mosipplus.Device;
import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The more tab (MoreActivity). */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    private Device device;
    private SipHome_2 home;

    /** The device's media store: files scanned or picked become rows whose _data names them. */
    public static class Media extends ContentProvider {
        /**
         * Static, so it outlives a single test; setUp clears it. A row's id is its list position
         * plus one.
         */
        static final List<String> files = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Records the path given in arg and returns its new content URI under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, add(arg));
            return out;
        }

        static Uri add(String path) {
            files.add(path);
            // The id is the list size after adding, so the first path gets id 1 and the second id
            // 2.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            // Maps the id back to its path: id 1 reads files.get(0); an id that add never returned
            // fails in files.get.
            c.addRow(new Object[] {files.get((int) ContentUris.parseId(uri) - 1)});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up; returning true lets the provider be used.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        device = new Device();
        Media.files.clear();
        // Media answers queries for the media store authority, which EXTERNAL_CONTENT_URI uses.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /** The more tab (tab 5, which takes the tag "tab0" over from the circle menu). */
    private MoreActivity openMore() {
        home.getTabHost().setCurrentTab(5);
        // Tab 5 takes the tag "tab0", so that tag now returns the MoreActivity.
        return (MoreActivity) home.getLocalActivityManager().getActivity("tab0");
    }

    private static void clickRow(MoreActivity more, int row) {
        ListView list = more.getListView();
        // Items are populated first, so the shadow list has row views to click.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row);
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title)).getText().toString();
    }

    @Test
    public void settingsOpensTheFormUnlessACallRunsAboutShowsTheVersionExitAsksThroughHome() throws Exception {
        home = device.registerAndOpenHome("alice", "alice123");
        MoreActivity more = openMore();
        // abc.txt in the app's files directory makes the settings row answer with a toast instead
        // of opening the form.
        FileOutputStream call = device.app.openFileOutput("abc.txt", Context.MODE_PRIVATE);
        call.write(1);
        call.close();
        clickRow(more, 0);
        assertEquals("Please disconnect the call first", ShadowToast.getTextOfLatestToast());
        device.app.deleteFile("abc.txt");
        clickRow(more, 0);
        // Without the file, row 0 opens the form filled with alice's account.
        assertEquals("alice", device.expect(UserInfoActivity.class, 3000).usernameField.getText().toString());
        clickRow(more, 1);
        // Row 1 shows the version and the app's name; row 2 shows the exit explanation from the
        // resources.
        assertEquals("1.0.3\nMobile Voip Application", dialogText());
        clickRow(more, 2);
        assertEquals(home.getString(R.string.disconnect_and_incoming_explaination), dialogText());
    }

    /** Writes a 40x40 picture to the file. */
    private static void picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40 by 40 bitmap, saved as JPEG at quality 90.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The stored and the shown picture are the photo, taken at a quarter of its size. */
    private void assertPhotoStoredAndShown(MoreActivity more) {
        // The stored picture is Base64 without line breaks; decoded, its width is 10, a quarter of
        // 40, and the shown bitmap must match.
        byte[] stored = Base64.decode(new PreferenceStore(device.app).getString("profilePicture", ""), Base64.NO_WRAP);
        assertEquals(10, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
        assertEquals(10, ((BitmapDrawable) more.profileImage.getDrawable()).getBitmap().getWidth());
    }

    /** Opens the photo dialog and picks one of its options; returns the dialog. */
    private static Dialog pickSource(MoreActivity more, int option) {
        more.findViewById(R.id.upload_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // As these tests use the options, row 0 is the camera, 1 the gallery and 2 cancel.
        ListView sources = dialog.findViewById(R.id.alert_list);
        shadowOf(sources).populateItems();
        shadowOf(sources).performItemClick(option);
        return dialog;
    }

    @Test
    public void photoFromTheCameraOrTheGalleryIsStoredAndShown() throws Exception {
        // Declares a camera so option 0 takes the camera path; the next test leaves the feature
        // off.
        shadowOf(device.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        home = device.registerAndOpenHome("alice", "alice123");
        MoreActivity more = openMore();
        pickSource(more, 0);
        // The picture is written to the path in photoUri, as a camera would, and request 1 is then
        // answered with RESULT_OK and no data.
        picture(new File(more.photoUri.getPath()));
        more.onActivityResult(1, Activity.RESULT_OK, null);
        assertPhotoStoredAndShown(more);

        // Clears the stored and shown picture, so the gallery result must set both again.
        new PreferenceStore(device.app).putString("profilePicture", "");
        more.profileImage.setImageDrawable(null);
        File picked = new File(device.app.getFilesDir(), "picked.jpg");
        picture(picked);
        // Request 2 gets a content URI whose row in Media names the picked file.
        more.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Media.add(picked.getPath())));
        assertPhotoStoredAndShown(more);
    }

    @Test
    public void withoutACameraTheGalleryStillOpensAndCancelCloses() throws Exception {
        home = device.registerAndOpenHome("alice", "alice123");
        MoreActivity more = openMore();
        Dialog dialog = pickSource(more, 1);
        // With no camera feature set, option 1 still starts an ACTION_PICK activity for result and
        // closes the dialog.
        assertEquals(Intent.ACTION_PICK, shadowOf(more).getNextStartedActivityForResult().intent.getAction());
        assertFalse(dialog.isShowing());
        // Option 2 must close its dialog as well.
        assertFalse(pickSource(more, 2).isShowing());
    }

    @Test
    public void notificationsRowShowsOnlyWhenThereArePushMessages() throws Exception {
        home = device.registerAndOpenHome("alice", "alice123");
        // Before any push message, the notifications row is GONE.
        assertEquals(View.GONE, openMore().notificationLayout.getVisibility());
        device.push("Offer of the week");
        // Switching to tab 3 and then back to 5 gives a MoreActivity that must show the row after
        // the push.
        home.getTabHost().setCurrentTab(3);
        assertEquals(View.VISIBLE, openMore().notificationLayout.getVisibility());
    }
}
