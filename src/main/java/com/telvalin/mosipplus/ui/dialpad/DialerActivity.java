/*
 * Runs the dialpad screen. Key, backspace and long-press listeners all edit one shared static
 * number field. The centre button either places a call through SipHome_2.sipService or refills the
 * last dialed number. onCreate must run first, because it assigns numberField, prefs, the buttons
 * and the state views that the listeners and onResume rely on. A call goes out only when the
 * registration status text reads "Registered"; otherwise a toast asks the user to register.
 */
package com.telvalin.mosipplus.ui.dialpad;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.ui.BalanceState;
import com.telvalin.mosipplus.ui.RegistrationState;
import com.telvalin.mosipplus.ui.SipHome_2;
import com.telvalin.mosipplus.utils.Logger;
import com.telvalin.mosipplus.utils.PreferenceStore;

public class DialerActivity extends Activity {
    /**
     * The digits text edit field.
     */
    public static DigitsEditText numberField;


    TextView headerText;
    /**
     * Digits click listener.
     */
    private final android.view.View.OnClickListener digitClickListener = new DialKeyClickListener(this);

    /**
     * Registration state controls.
     */
    private RegistrationState accountChooser;

    /**
     * This is kept so onResume can hide the keyboard from the number field's window.
     */
    private InputMethodManager inputMethodManager;

    private PreferenceStore prefs;

    /**
     * The field is static, so every instance shares it; it is reloaded from prefs in onCreate and
     * again in onResume.
     */
    public static String accountName;

    public static boolean registrationChecked = false;
    BalanceState balanceView;
    TextView footerText;
    Button leftButton;
    Button centreButton;
    Button rightButton;

    /**
     * The top layout on the screen.
     */
    LinearLayout topLayout;


    /**
     * Back presses go to the hosting parent activity, and super.onBackPressed is not called for
     * this one.
     */
    @Override
    public void onBackPressed() {

        super.getParent().onBackPressed();

    }

    LinearLayout dialerBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Set the activity main content
        this.setContentView(R.layout.aa_dialer);
        dialerBackground = (LinearLayout) findViewById(R.id.ll_dialer_bg);
        balanceView = (BalanceState) this.findViewById(R.id.balance);
        footerText = (TextView) this.findViewById(R.id.footer);
        headerText = (TextView) this.findViewById(R.id.header);
        homeImage = (ImageView) findViewById(R.id.image_home);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        prefs = new PreferenceStore(this);
        accountName = prefs.getString("", "");
        // Set the registration state label and default color.
        accountChooser = (RegistrationState) this.findViewById(R.id.accountChooserButton);
        accountChooser.statusText.setTextColor(getResources().getColor(R.color.gray));
        numberField = (DigitsEditText) this.findViewById(R.id.screen_tab_dialer_editText_number);
        // The field starts non-focusable; DialNumberTextWatcher makes it focusable once it holds
        // text.
        numberField.setFocusable(false);
        numberField.setFocusableInTouchMode(false);

        numberField.addTextChangedListener(new DialNumberTextWatcher(this));

        homeImage.setOnClickListener(new OpenDialTabClickListener(this));

        this.topLayout = (LinearLayout) this.findViewById(R.id.screen_tab_dialer_linearLayout_top);

        this.leftButton = (Button) this.findViewById(R.id.btn_dialpad_left);
        this.centreButton = (Button) this.findViewById(R.id.btn_dialpad_centre);
        this.rightButton = (Button) this.findViewById(R.id.btn_dialpad_right);


        // Locate buttons and set the digits value and sub labels
        float textSize = 30;
        // Chooses the digit label size from the screen width: 320 px gives 25, 240 px gives 20,
        // and any other width keeps 30.
        try {
            DisplayMetrics m = getApplicationContext().getResources().getDisplayMetrics();
            int width = m.widthPixels;
            if (width == 320) {
                textSize = 25;
            } else if (width == 240) {
                textSize = 20;
            }
        } catch (Exception ex) {
        }
        // The int argument becomes the view tag that DialKeyClickListener maps back to a
        // character.
        DialerButtons.setupButton(this, R.id.screen_tab_dialer_button_0, "0", "    +", 0, digitClickListener, textSize);
        DialerButtons.setupButton(this, R.id.screen_tab_dialer_button_1, "1", "      ", 1, digitClickListener, textSize);
        DialerButtons.setupButton(this, R.id.screen_tab_dialer_button_2, "2", "", 2, digitClickListener, textSize);
        DialerButtons.setupButton(this, R.id.screen_tab_dialer_button_3, "3", "", 3, digitClickListener, textSize);
        DialerButtons.setupButton(this, R.id.screen_tab_dialer_button_4, "4", "", 4, digitClickListener, textSize);
        DialerButtons.setupButton(this, R.id.screen_tab_dialer_button_5, "5", "", 5, digitClickListener, textSize);
        DialerButtons.setupButton(this, R.id.screen_tab_dialer_button_6, "6", "", 6, digitClickListener, textSize);
        DialerButtons.setupButton(this, R.id.screen_tab_dialer_button_7, "7", "PQRS", 7, digitClickListener, textSize);
        DialerButtons.setupButton(this, R.id.screen_tab_dialer_button_8, "8", "", 8, digitClickListener, textSize);
        DialerButtons.setupButton(this, R.id.screen_tab_dialer_button_9, "9", "WXYZ", 9, digitClickListener, textSize);
        DialerButtons.setupButton(this, R.id.screen_tab_dialer_button_star, "*", "      ", 10, digitClickListener, textSize);
        DialerButtons.setupButton(this, R.id.screen_tab_dialer_button_sharp, "#", "      ", 11, digitClickListener, textSize);

        // Action buttons
        leftButton.setOnClickListener(new AddButtonClickListener(this));
        // The centre button goes through onCallPressed, which disables it while a call is being
        // placed.
        centreButton.setOnClickListener(new RedialClickListener(this));
        rightButton.setOnClickListener(new BackspaceClickListener(this));
        rightButton.setOnLongClickListener(new ClearBeforeCursorLongClickListener(this));
    }

    ImageView homeImage;

    @Override
    public void onResume() {
        // The keyboard-hidden mode is set again before super.onResume so it is in force when the
        // window returns.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onResume();
        showAppHeader();
        accountName = prefs.getString("", "");

        if (accountChooser.statusText.getText().equals("Registered")) {
            prefs.getBoolean("call_disconnected", false);
        }
        // Re-enables the centre button, which stays disabled after a call has been started.
        centreButton.setClickable(true);
        // Hide the soft keyboard
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(numberField.getWindowToken(), 0);
        }
        // The flag defaults to true, so a missing preference also triggers the reset. The block
        // then writes false, so later resumes skip the reset until the flag is set again.
        if (prefs.getBoolean("account_status_register", true)) {
            accountChooser.statusText.setVisibility(View.VISIBLE);
            numberField.setText("");
            numberField.setClickable(true);
            numberField.setFocusable(false);
            numberField.setEnabled(true);
            prefs.putBoolean("account_status_register", false);
        }
    }

    /**
     * Show application header.
     */
    private void showAppHeader() {

        // Shows the "AppHeader" preference, or empty text if it is unset.
        headerText.setText(prefs.getString("AppHeader", ""));
    }

    /**
     * Insert digit to dialer.
     *
     * @param digit
     */
    void insertDigit(String digit) {
        // A digit is inserted only while the text has at most 24 characters, so the field tops out
        // at 25. For example, a 24-character field accepts one more digit and a 25-character field
        // rejects it.
        if (numberField.getText().toString().length() <= 24) {
            int position = numberField.getSelectionStart();
            StringBuffer number = new StringBuffer(numberField.getText().toString());
            number.insert(position, digit);
            numberField.setText(number.toString());
            // Advancing the cursor by one relies on digit being a single character, which is what
            // DialKeyClickListener passes.
            numberField.setSelection(position + 1);
        }
    }

    /**
     * Make a call.
     *
     * @param extraOptions
     */

    private void placeCall(Bundle extraOptions) {

        // Nothing is dialed without the service. Spaces are stripped before dialing, so " 12 34 "
        // becomes "1234".
        if (SipHome_2.sipService != null) {
            String phoneNumber = numberField.getText().toString().trim().replace(" ", "");
            if (!TextUtils.isEmpty(phoneNumber)) {
                if (accountChooser.statusText.getText().equals("Registered")) {
                    // The field is cleared before startCall, so it stays empty even if the remote
                    // call fails.
                    numberField.getText().clear();

                    try {

                        SipHome_2.sipService.startCall(phoneNumber, 1, extraOptions);
                    } catch (RemoteException e) {
                        // On a remote failure the centre button is re-enabled so the user can try
                        // again.
                        Logger.e("DialerActivity", "Service can't be called to make the call");
                        centreButton.setClickable(true);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Register", Toast.LENGTH_SHORT).show();
                    centreButton.setClickable(true);
                }
                // Returning skips the re-enable below, so after a started call the button stays
                // disabled until onResume.
                return;
            }
        }
        // This is reached when there is no service or the cleaned number is empty, and it unlocks
        // the centre button.
        centreButton.setClickable(true);
    }

    /**
     * Call the entered number, or fill in the last dialed number.
     */
    public void onCallPressed() {
        Integer.parseInt(prefs.getString("totalCalls", "0"));
        // With text present, the button is disabled before placeCall, which re-enables it on every
        // path except a started call.
        if (numberField.getText().length() > 0) {
            centreButton.setClickable(false);
            this.placeCall(null);
        } else {
            // An empty field is filled with the "LastCall" preference and the cursor moved to its
            // end, so a second press dials that number.
            numberField.setText(prefs.getString("LastCall", ""));
            int length = numberField.getText().length();
            numberField.setSelection(length);
        }
    }

    /**
     * Show add contact dialog.
     */
    final void showAddContactDialog(String number) {
        // Builds a titleless two-button dialog from R.layout.dialog. Both buttons open Contact_add
        // with the current number field.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);

        TextView prompt = (TextView) dialog.findViewById(R.id.tv_alert_title);
        Button option1 = (Button) dialog.findViewById(R.id.btn_alert_ok);
        Button option2 = (Button) dialog.findViewById(R.id.btn_alert_cancel);

        option1.setText("");
        option2.setText("Phone");

        prompt.setText("Would you like to add contact as?");

        option1.setOnClickListener(new AddContactDialogClickListener(this, dialog));

        option2.setOnClickListener(new AddContactClickListener(this, dialog));

        dialog.show();

    }
}
