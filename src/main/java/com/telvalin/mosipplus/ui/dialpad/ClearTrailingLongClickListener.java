package com.telvalin.mosipplus.ui.dialpad;

import android.view.View;

class ClearTrailingLongClickListener implements View.OnLongClickListener {
    final DialerActivity activity;

    ClearTrailingLongClickListener(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        int position = DialerActivity.numberField.getSelectionStart();
        String text = DialerActivity.numberField.getText().toString();
        String temp = text.substring(position, text.length());
        DialerActivity.numberField.setText(temp);
        return false;
    }
}
