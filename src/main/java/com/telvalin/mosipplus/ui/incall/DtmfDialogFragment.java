/*
 * Shows a keypad dialog for one call; each key's label is sent as a DTMF digit through the hosting
 * InCallMediaControl's sipService, and the digits sent are echoed above the keys. The call id
 * travels in the fragment arguments.
 */
package com.telvalin.mosipplus.ui.incall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.utils.Logger;

/**
 * A keypad whose keys send their digit as DTMF on the call.
 */
public class DtmfDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView digitsView;

    /**
     * The call id sits in the arguments, which the framework keeps when it recreates the fragment.
     */
    static DtmfDialogFragment newInstance(int callId) {
        DtmfDialogFragment fragment = new DtmfDialogFragment();
        Bundle args = new Bundle();
        args.putInt("call_id", callId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.in_call_dtmf, null);
        digitsView = (TextView) view.findViewById(R.id.dtmf_digits);
        ViewGroup keypad = (ViewGroup) view.findViewById(R.id.dtmf_keypad);
        // The keypad is two levels deep: each child of dtmf_keypad is a row, and each child of a
        // row is a key.
        for (int r = 0; r < keypad.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) keypad.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) {
                row.getChildAt(k).setOnClickListener(this);
            }
        }
        return new AlertDialog.Builder(getActivity()).setView(view)
                .setNegativeButton(R.string.incall_close, new DtmfDismissListener(this)).create();
    }

    @Override
    public void onClick(View v) {
        // Each key must be a Button; its label is the digit sent.
        String digit = ((Button) v).getText().toString();
        try {
            ((InCallMediaControl) getActivity()).sipService
                    .sendDtmfDigits(getArguments().getInt("call_id"), digit, 150);
            // The digit is echoed only after the service took it; if the service throws, the
            // display is left as it was and the error is only logged.
            digitsView.append(digit);
        } catch (RemoteException e) {
            Logger.e("inCallMediaCtrl", "Not able to send DTMF");
        }
    }
}
