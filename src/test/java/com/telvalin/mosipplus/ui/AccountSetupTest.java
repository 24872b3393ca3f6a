/*
 * Drives account setup under Robolectric. The registration form is filled and submitted against
 * the provider that Device runs. The outcome is read from the stored SipProfile with database id
 * 1, from the latest dialog, or from the activity the form opens. Start-up tests build Splash with
 * or without a saved account and wait for the screen it leads to. Each test gets a new Device,
 * which tearDown stops; one test swaps in a Device that reads edited provider data from a
 * temporary file.
 */
package com.telvalin.mosipplus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telvalin.mosipplus.Device;
import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.db.DBProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/** Account setup from a brand pin, and start-up with a saved account. */
@RunWith(RobolectricTestRunner.class)
public class AccountSetupTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /**
     * Unlike click, this idles the main looper after the click, so the request's result is applied
     * before the caller checks alerts or the stored account.
     */
    private UserInfoActivity submit(String pin, String user, String password, String phone) {
        UserInfoActivity form = click(pin, user, password, phone);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return form;
    }

    /** Fills the form and submits it; the request's result waits on the main looper. */
    private static UserInfoActivity click(String pin, String user, String password, String phone) {
        UserInfoActivity form = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.screen_identity_editText_brandpin)).setText(pin);
        ((EditText) form.findViewById(R.id.screen_identity_editText_username)).setText(user);
        ((EditText) form.findViewById(R.id.screen_identity_editText_password)).setText(password);
        ((EditText) form.findViewById(R.id.screen_identity_editText_phone)).setText(phone);
        form.findViewById(R.id.screen_btnsubmit).performClick();
        return form;
    }

    private SipProfile account() {
        // Reads account row 1 with the full projection; the tests take an id of -1 to mean that no
        // row 1 was stored.
        return SipProfile.getProfileFromDbId(device.app, 1, DBProvider.ACCOUNT_FULL_PROJECTION);
    }

    private static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The form's own alerts carry their text in tv_alert_title of the latest dialog, not in an
        // AlertDialog message.
        return ((TextView) dialog.findViewById(R.id.tv_alert_title)).getText().toString();
    }

    @Test
    public void firstStartOpensTheRegistrationForm() throws Exception {
        Robolectric.buildActivity(Splash.class).setup();
        // expect waits up to 6000 ms for UserInfoActivity to start; with no saved account, Splash
        // must lead there.
        device.expect(UserInfoActivity.class, 6000);
    }

    @Test
    public void activePinStoresTheProfileAndOpensHome() throws Exception {
        submit("1234", "alice", "alice123", "555");
        device.expect(SipHome_2.class, 3000);
        SipProfile p = account();
        assertEquals(1, p.id);
        assertEquals("1234", p.brandPin);
        assertEquals("alice", p.username);
        assertEquals("alice123", p.password);
        // The registrar and identity come from the provider's answer for pin 1234; the identity
        // puts the phone number 555 before the SIP user at localhost.
        assertEquals("sip:localhost:5060", p.regUri);
        assertEquals("555<sip:alice@localhost>", p.identity);
        // The balance link is stored as the provider's base URL with "/balance" appended.
        assertEquals(device.provider.baseUrl() + "/balance",
                new com.telvalin.mosipplus.utils.PreferenceStore(device.app).getString("bal_link", ""));
    }

    @Test
    public void refusedPinsAndMissingFieldsShowTheirAlerts() {
        // Pin 5555 gets the inactive alert and 9999 the wrong-pin alert; an empty password gets a
        // plain AlertDialog instead.
        submit("5555", "alice", "alice123", "");
        assertEquals("Inactive BrandPin", alertText());
        submit("9999", "alice", "alice123", "");
        assertEquals("Wrong Brandpin", alertText());
        submit("1234", "alice", "", "");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("Please enter the credentials"));
        // None of the three attempts may leave account row 1 behind.
        assertEquals(-1, account().id);
    }

    @Test
    public void aRefusalThatArrivesAfterTheFormIsLeftStillClosesTheProgress() {
        UserInfoActivity form = click("9999", "alice", "alice123", "");
        // Right after the click, the latest dialog is the progress shown while the request runs.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Leaving the form before idling means the refusal arrives after onBackPressed, yet it
        // must still close the progress and re-enable submit.
        form.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertTrue(form.submitButton.isEnabled());
    }

    @Test
    public void providerDownRetriesTheOtherLinksThenReportsServerError() {
        // With the provider stopped, the form ends with the "Server Error 3" alert and stores
        // nothing.
        device.provider.stop();
        submit("1234", "alice", "alice123", "");
        assertEquals("Server Error 3", alertText());
        assertEquals(-1, account().id);
    }

    @Test
    public void savedAccountStartsHomeWithTheProvidersSettings() throws Exception {
        // saveAccount stores an account, so Splash takes the saved-account path instead of opening
        // the form.
        device.saveAccount("alice", "alice123");
        Robolectric.buildActivity(Splash.class).setup();
        device.expect(SipHome_2.class, 5000);
        SipProfile p = account();
        // After start-up, row 1 holds a registration timeout of 300 and a retry interval of 60.
        assertEquals(300, p.regTimeout);
        assertEquals(60, p.retryInterval);
        assertEquals("sip:localhost:5060", p.regUri);
    }

    @Test
    public void emptyTimersFromTheProviderGiveTheDefaults() throws Exception {
        // Copies the provider's data, blanks two timers for pin 1234 and writes the result to a
        // temporary file, leaving the original data file unchanged.
        Properties data = new Properties();
        try (FileReader in = new FileReader("stubs/standin/provider/provider-data.properties")) {
            data.load(in);
        }
        data.setProperty("pin.1234.regTimeout", "");
        data.setProperty("pin.1234.keepAliveInterval", "");
        File file = File.createTempFile("provider", ".properties");
        file.deleteOnExit();
        try (FileWriter out = new FileWriter(file)) {
            data.store(out, null);
        }
        // The running Device is stopped before the new one starts on the edited file; tearDown
        // then stops the replacement.
        device.stop();
        device = new Device(file.getPath());
        device.saveAccount("alice", "alice123");
        Robolectric.buildActivity(Splash.class).setup();
        device.expect(SipHome_2.class, 5000);
        // With the blanked values, the profile gets 1800 and 4000, while the untouched retry
        // interval stays 60.
        assertEquals(1800, account().regTimeout);
        assertEquals(4000, account().keepAliveInterval);
        assertEquals(60, account().retryInterval);
    }

    /** The device's geocoder: knows one country. */
    @Implements(Geocoder.class)
    public static class GabonGeocoder {
        /**
         * Ignores the coordinates and maxResults and always answers with a single English address
         * whose country is Gabon.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setCountryName("Gabon");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = GabonGeocoder.class)
    public void aFixOnTheEquatorGivesTheCountryFromTheGeocoder() {
        // An empty network country leaves the position as the source of the country.
        shadowOf((TelephonyManager) device.app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("");
        LocationManager locations = (LocationManager) device.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Only the longitude is set, so the fix lies at latitude 0, on the equator.
        fix.setLongitude(9.45);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Robolectric.buildActivity(Splash.class).setup();
        // Splash must store the geocoder's country name under "country".
        assertEquals("Gabon", new com.telvalin.mosipplus.utils.PreferenceStore(device.app).getString("country", ""));
    }

    @Test
    public void savedAccountWithoutProviderReturnsToTheForm() throws Exception {
        // With the provider stopped, the saved account alone is not enough, and Splash must lead
        // back to UserInfoActivity.
        device.saveAccount("alice", "alice123");
        device.provider.stop();
        Robolectric.buildActivity(Splash.class).setup();
        device.expect(UserInfoActivity.class, 5000);
    }

    @Test
    public void settingsFormShowsTheAccountAndTogglesPasswordMasking() {
        device.saveAccount("alice", "alice123");
        // Opened with a saved account, the form is filled from account row 1, phone number
        // included.
        UserInfoActivity form = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("1234", form.brandPinField.getText().toString());
        assertEquals("alice", form.usernameField.getText().toString());
        assertEquals("alice123", form.passwordField.getText().toString());
        assertEquals("555", ((EditText) form.findViewById(R.id.screen_identity_editText_phone)).getText().toString());
        CheckBox show = form.findViewById(R.id.screen_identity_checkBox_showPassword);
        // Checking show-password leaves only TYPE_TEXT_VARIATION_PASSWORD (128); unchecking adds
        // TYPE_CLASS_TEXT back (1 | 128 = 129).
        show.setChecked(true);
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, form.passwordField.getInputType());
        show.setChecked(false);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, form.passwordField.getInputType());
    }
}
