/*
 * Checks OutgoingAccount built over a profile inserted through the SipProfile content URI. One
 * test gives SipHome_2 a proxy ISipService whose getProfileState reports that profile as
 * registered, and expects the account to be ready. The other expects a typed phone number to
 * become a SIP address on the profile's registrar host.
 */
package com.telvalin.mosipplus.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telvalin.mosipplus.api.ISipService;
import com.telvalin.mosipplus.api.SipProfile;
import com.telvalin.mosipplus.api.SipProfileState;
import com.telvalin.mosipplus.ui.SipHome_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class OutgoingAccountTest {

    @After
    public void dropService() {
        // SipHome_2.sipService is static and shared by every test, so it is cleared after each one
        // to keep a proxy from reaching the next test.
        SipHome_2.sipService = null;
    }

    @Test
    public void accountRegisteredAtServiceIsReady() {
        Context context = RuntimeEnvironment.getApplication();
        SipProfile profile = new SipProfile();
        profile.id = 1;
        profile.username = "1001";
        context.getContentResolver().insert(SipProfile.CONTENT_URI, profile.toContentValues());
        final SipProfileState registered = new SipProfileState();
        registered.accountId = 1;
        registered.active = true;
        registered.statusCode = 200;
        registered.statusText = "Registered";
        // The service knows account 1 only, as registered.
        SipHome_2.sipService = (ISipService) Proxy.newProxyInstance(ISipService.class.getClassLoader(),
                new Class<?>[]{ISipService.class},
                (proxy, method, args) -> method.getName().equals("getProfileState")
                        && (Integer) args[0] == 1 ? registered : null);

        OutgoingAccount account = new OutgoingAccount(new AccountsLoader(context, false, false), profile, true);

        assertTrue(account.isReady());
    }

    @Test
    public void numberResolvesToAddressAtAccountsRegistrar() {
        Context context = RuntimeEnvironment.getApplication();
        SipProfile profile = new SipProfile();
        profile.id = 1;
        profile.username = "1001";
        profile.regUri = "sip:sip.example.org";
        context.getContentResolver().insert(SipProfile.CONTENT_URI, profile.toContentValues());

        OutgoingAccount account = new OutgoingAccount(new AccountsLoader(context, false, false), profile, true);

        // Worked example: spaces, brackets and dashes are dropped from "+1 (555) 010-2030" while
        // the leading plus stays, giving "+15550102030". The host comes from regUri
        // "sip:sip.example.org".
        assertEquals("sip:+15550102030@sip.example.org", account.resolveNumber("+1 (555) 010-2030"));
    }
}
