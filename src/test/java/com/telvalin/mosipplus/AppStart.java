/*
 * Drives the app from its launcher entry through the registration form to the home screen, saving
 * a PNG of each screen it reaches. The run pauses at three points: before the form, before
 * submitting when no pin property is given, and after submitting when an alert dialog appears.
 * Otherwise it waits until the home screen has bound the SIP service and then shows each tab in
 * turn. Device supplies the provider server, service binding and activity start-up, and its stop()
 * runs in finally so the server stops even when a step throws.
 */
package com.telvalin.mosipplus;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.telvalin.mosipplus.ui.SipHome_2;
import com.telvalin.mosipplus.ui.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (not a test: the README runs it alone). Starts the launcher activity on a fresh
 * install with the stand-ins up, and prints and photographs (target/screens) each screen reached.
 * With -Dstart.pin, -Dstart.user and -Dstart.password it then registers through the form and
 * shows each tab of the home screen once the SIP service has registered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Running count of saved screens, used as the file name prefix so the files sort in the order
     * they were taken.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // The provider data file can be overridden with -Dstart.data; otherwise the default file
        // is used.
        Device device = new Device(System.getProperty("start.data", "stubs/standin/provider/provider-data.properties"));
        try {
            // The first activity is taken from the package manager's launch intent, so the run
            // follows whatever the manifest marks as the launcher.
            Activity splash = Robolectric.buildActivity(Class.forName(device.app.getPackageManager()
                    .getLaunchIntentForPackage(device.app.getPackageName()).getComponent().getClassName())
                    .asSubclass(Activity.class)).setup().get();
            shot(splash, splash.getClass().getSimpleName());
            UserInfoActivity form = device.expect(UserInfoActivity.class, 10000);
            shot(form, "UserInfoActivity");
            String pin = System.getProperty("start.pin");
            // Without a pin the run ends once the form has been photographed.
            if (pin == null) {
                return;
            }
            ((EditText) form.findViewById(R.id.screen_identity_editText_brandpin)).setText(pin);
            ((EditText) form.findViewById(R.id.screen_identity_editText_username)).setText(System.getProperty("start.user", ""));
            ((EditText) form.findViewById(R.id.screen_identity_editText_password)).setText(System.getProperty("start.password", ""));
            form.findViewById(R.id.screen_btnsubmit).performClick();
            // The condition is always false, so this just runs the main looper for about 500 ms
            // while the submission's work completes.
            device.waitFor(() -> false, 500);
            Dialog alert = ShadowDialog.getLatestDialog();
            // A showing dialog means the form stayed open with a message, so that dialog is
            // photographed and the run ends.
            if (alert != null && alert.isShowing()) {
                shot(alert.getWindow().getDecorView(), "UserInfoActivity alert");
                return;
            }
            SipHome_2 home = device.expect(SipHome_2.class, 10000);
            // Services the app requests must be started by hand, so each pass starts them again
            // until the home screen's static sipService is set.
            device.waitFor(() -> { device.startServices(); return SipHome_2.sipService != null; }, 10000);
            device.waitFor(() -> false, 500);
            TabHost tabs = home.getTabHost();
            String[] names = {"Call logs", "Dialer", "Contacts", "Home", "Messages", "More"};
            // Tab 3 (Home) comes first, then the rest; names[] is indexed by tab number, so tab 4
            // is saved as "Messages".
            for (int i : new int[] {3, 1, 0, 2, 4, 5}) {
                tabs.setCurrentTab(i);
                device.waitFor(() -> false, 200);
                shot(home, "SipHome_2 tab " + i + " " + names[i]);
            }
        } finally {
            device.stop();
        }
    }

    private void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow().getDecorView(), name);
    }

    private void shot(View view, String name) throws Exception {
        // A root view that has not been laid out has zero size, so the picture falls back to 480
        // by 800.
        int w = view.getRootView().getWidth() > 0 ? view.getRootView().getWidth() : 480;
        int h = view.getRootView().getHeight() > 0 ? view.getRootView().getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.getRootView().draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the third shot named "UserInfoActivity alert" is written as
        // 03-UserInfoActivity_alert.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name.replace(' ', '_')));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + name + " -> " + file);
    }
}
