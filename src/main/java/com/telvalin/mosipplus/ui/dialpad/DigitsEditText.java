/*
 * An EditText for the dialpad with two modes. In digits mode the soft keyboard is kept closed; in
 * text mode a normal text keyboard is allowed. setDigitsMode sets the input type, the text size
 * and the platform's show-soft-input-on-focus flag, which is looked up by reflection on Ice Cream
 * Sandwich and later. updateSoftInput then hides or opens the keyboard to match the mode. Focus,
 * layout and touch events all rerun it, and accessibility text changes are cut down to one
 * character.
 */
package com.telvalin.mosipplus.ui.dialpad;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.internal.utils.UtilityWrapper;
import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.utils.BuildCompat;
import com.telvalin.mosipplus.utils.Logger;

import java.lang.reflect.Method;

public class DigitsEditText extends EditText {

    private static final String LOG_TAG = "DigitsEditText";
    /**
     * This is null until the constructor calls setDigitsMode, and isTextSelectable guards against
     * that state.
     */
    private Boolean digitsMode = null;
    /**
     * Stays null below Ice Cream Sandwich or when the lookup fails, which makes setSoftInputShown
     * do nothing.
     */
    private Method softInputMethod = null;

    public DigitsEditText(Context context) {
        this(context, null);
    }

    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (BuildCompat.isCompatible(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            try {
                softInputMethod = UtilityWrapper
                        .safelyGetSuperclassMethod(getClass(), "setShowSoftInputOnFocus", boolean.class);
            } catch (RuntimeException e) {
                Logger.debug(LOG_TAG, "Cannot find show soft input on focus method ", e);
            }
        }
        // The view starts in digits mode without asking to open the keyboard.
        setDigitsMode(true, false);
    }

    public DigitsEditText(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }


    private void updateSoftInput(boolean shouldOpen) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // In digits mode the keyboard is hidden if it is active, whatever shouldOpen says. In
            // text mode it is opened only when shouldOpen is true.
            if (this.digitsMode) {
                if (imm.isActive(this))
                    imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
            } else if (shouldOpen) {
                imm.showSoftInput(this, 0);
            }
        }
    }

    private void setSoftInputShown(boolean show) {
        if (softInputMethod != null) {
            UtilityWrapper.safelyInvokeMethod(softInputMethod, this, show);
        }
    }

    public synchronized void setDigitsMode(boolean mode, boolean update) {

        // The null check makes the first call always apply. Later calls change settings only when
        // the mode differs, but updateSoftInput runs either way.
        if ((digitsMode == null) || digitsMode != mode) {
            digitsMode = mode;
            // Digits mode passes false here, which turns off showing the keyboard on focus.
            setSoftInputShown(!mode);

            if (mode) {
                // setRawInputType changes only the type reported to the input method. The size
                // comes from the dialpad dimension in pixels.
                setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
                        R.dimen.dialpad_digits_text_size));
            } else {
                // Text mode allows e-mail-style input at 14 sp.
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }
        updateSoftInput(update);
    }

    @Override
    public boolean isTextSelectable() {
        // Text is selectable only in text mode, and not at all before a mode is set.
        if (digitsMode == null) {
            return false;
        }

        return !digitsMode;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus never opens the keyboard; it only closes it in digits mode.
        if (focused) {
            updateSoftInput(false);
        } else {
            // Losing focus hides the keyboard in either mode.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (imm.isActive(this)) {
                    // Hide immediately if it was shown.
                    imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keep the soft input state in sync after layout
        updateSoftInput(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The default touch handling runs first, and then the keyboard rule is applied again so
        // digits mode closes it.
        boolean handled = super.onTouchEvent(event);
        updateSoftInput(false);
        return handled;
    }

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        // Text change events are reduced to a single added or removed character.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
            // Both cases use the old text length as the position. For example, typing a fifth
            // character reports one addition at index 4, and deleting from five characters reports
            // one removal at index 4.
            int added = event.getAddedCount();
            int removed = event.getRemovedCount();
            int previousStart = event.getBeforeText().length();
            // Report one added character
            if (added > removed) {
                event.setRemovedCount(0);
                event.setAddedCount(1);
                event.setFromIndex(previousStart);
                // Report the last character as removed
            } else if (removed > added) {
                event.setRemovedCount(1);
                event.setAddedCount(0);
                event.setFromIndex(previousStart - 1);
            } else {
                // Do not propagate the event.
                return;
            }
        } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
            // Do not propagate the event.
            return;
        }
        // This is reached only for text-change events that were rewritten and for event types
        // other than text change and focus.
        super.sendAccessibilityEventUnchecked(event);
    }

}
