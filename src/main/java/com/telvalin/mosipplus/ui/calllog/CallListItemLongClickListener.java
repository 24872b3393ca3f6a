/*
 * Turns a long press on a call log row into the activity's item dialog, passing the row's number
 * and type labels as they appear in its views, untrimmed.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.TextView;

import com.telvalin.mosipplus.R;

class CallListItemLongClickListener implements OnItemLongClickListener {

    final CallLogListActivity activity;

    CallListItemLongClickListener(CallLogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        TextView typeView = (TextView) view.findViewById(R.id.textView_remote_type);
        String type = typeView.getText().toString();
        TextView numberView = (TextView) view.findViewById(R.id.textView_remote_number);
        String number = numberView.getText().toString();
        activity.showItemDialog(number, type);
        // Returning true consumes the press, so the list's item click does not also open the
        // details screen.
        return true;

    }
}
