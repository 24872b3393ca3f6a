/*
 * Handles long presses on a conversation row by passing the row's trimmed number to
 * showDeleteDialog with empty second and third arguments. The IM and SMS branches make the
 * identical call.
 */
package com.telvalin.mosipplus.ui.messages;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telvalin.mosipplus.R;

class MessagesItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    MessagesItemLongClickListener(MessagesActivity messagesActivity)
    {
        this.activity = messagesActivity;
    }

    final MessagesActivity activity;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id)
    {
        TextView remoteNumber = (TextView) view
                .findViewById(R.id.textView_remote_number);

        if (activity.showIm)
        {
                activity.showDeleteDialog(remoteNumber.getText().toString().trim(),
                        "", "");
        } else
        {
                activity.showDeleteDialog(remoteNumber.getText().toString().trim(),
                        "", "");
        }

        // Returning true consumes the long press, so no ordinary item click is delivered for it.
        return true;
    }
}
