/*
 * Dispatches taps on the More screen's list by row position. Row 0 opens UserInfoActivity unless a
 * call is active, row 1 shows the about dialog, row 2 forwards a back press to the parent
 * activity, and row 3 starts MainActivity. Any other position does nothing.
 */
package com.telvalin.mosipplus.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.telvalin.mosipplus.MainActivity;

import java.io.FileInputStream;

class MoreItemClickListener implements AdapterView.OnItemClickListener {

    final MoreActivity activity;

    MoreItemClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position,long id)
    {
        switch (position) {

            case 0:
                // A non-zero byte in abc.txt means a call is in progress
                int callState = 0;
                // If the file is missing or cannot be read, callState stays 0 and the profile screen
                // opens.
                try {
                    // The file is opened from the app's private storage; only its first byte is
                    // read.
                    FileInputStream fis = activity.openFileInput("abc.txt");
                    callState = fis.read();
                    fis.close();
                }
                catch(Exception e) {
                    System.out.println("exception in siphome file");
                }
                // read() returns -1 for an empty file, so an empty abc.txt counts as no call. A
                // first byte of 1 shows the toast instead.
                if ((callState == 0) || (callState==-1)) {
                    Intent in_profile = new Intent(activity,UserInfoActivity.class);
                    activity.startActivity(in_profile);
                } else {
                    Toast.makeText(activity.getApplicationContext(),"Please disconnect the call first",Toast.LENGTH_LONG).show();
                }

                break;
            case 1:
                activity.showAboutDialog();

                break;

            case 2:
                try {
                    // With no parent activity the resulting exception is caught, and the tap then
                    // has no effect.
                    activity.getParent().onBackPressed();
                } catch(Exception e) {

                }
                break;

            case 3:
                Intent intent = new Intent(activity.getBaseContext(), MainActivity.class);
                activity.startActivity(intent);

                break;

        }

    }
}
