package com.telvalin.mosipplus.widgets;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A field to type a number or a SIP address.
 */
public class EditSipUri extends LinearLayout {
    private final EditText textField;

    public EditSipUri(Context context, AttributeSet attrs) {
        super(context, attrs);
        textField = new EditText(context);
        textField.setImeOptions(EditorInfo.IME_ACTION_GO);
        addView(textField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setShowExternals(true);
    }

    public EditText getTextField() {
        return textField;
    }

    /** The typed value, or null when the field is empty. */
    public SipUriValue getValue() {
        String text = textField.getText().toString().trim();
        if (text.length() == 0) {
            return null;
        }
        return new SipUriValue(text);
    }

    /**
     * External (phone) numbers get the phone keyboard; without them the field takes a SIP address
     * on the text keyboard.
     */
    public void setShowExternals(boolean show) {
        textField.setInputType(show ? InputType.TYPE_CLASS_PHONE
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    }
}
