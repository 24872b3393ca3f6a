/*
 * Opens the details screen for a tapped call log row. It reads four labels from the row's views
 * rather than from the adapter data and stores the trimmed number under "call_history_number". It
 * then writes a false "calls_refresh" flag and passes the four strings to the details screen as
 * intent extras.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.telvalin.mosipplus.R;

class CallListItemClickListener implements OnItemClickListener {

    final CallLogListActivity activity;

    CallListItemClickListener(CallLogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView numberView = (TextView) view.findViewById(R.id.textView_remote_number);
        String number = numberView.getText().toString().trim();
        TextView nameView = (TextView) view.findViewById(R.id.textView_name_added);
        String name = nameView.getText().toString().trim();
        TextView typeView = (TextView) view.findViewById(R.id.textView_remote_type);
        // The type and contact-type labels are not trimmed, unlike the number and name, so any
        // padding in them is passed on unchanged.
        String type = typeView.getText().toString();
        TextView contactTypeView = (TextView) view.findViewById(R.id.textView_name_type);
        String contactType = contactTypeView.getText().toString();


        // Both preference writes happen before startActivity, so they are issued before the
        // details screen is launched.
        activity.prefs.putString("call_history_number",
                number);
        activity.prefs.putBoolean("calls_refresh", false);

        Intent i = new Intent(activity.getApplicationContext(),
                CallLogDetailsActivity.class);
        i.putExtra("STRING_NUMBER", number);
        i.putExtra("STRING_CALLTYPE", name);
        i.putExtra("STRING_CONTACT_ADD", type);
        i.putExtra("STRING_CONTACT_TYPE", contactType);
        activity.startActivity(i);
    }

}
