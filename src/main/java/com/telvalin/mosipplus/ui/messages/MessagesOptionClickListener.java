/*
 * Handles a choice in the delete options list. Position 0 deletes the entry for value, position 1
 * deletes every entry, and position 2 only closes the dialog. An empty type selects the message
 * database and the IM reload; any other type selects the conversation database and the SMS reload.
 * Positions other than 0 to 2 do nothing and leave the dialog open.
 */
package com.telvalin.mosipplus.ui.messages;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class MessagesOptionClickListener implements AdapterView.OnItemClickListener
{
    MessagesOptionClickListener(MessagesActivity messagesActivity, String type, String value, Dialog dialog)
    {
        this.activity = messagesActivity;
        this.type = type;
        this.value = value;
        this.dialog = dialog;
    }

    final MessagesActivity activity;
    private final String type;
    private final String value;
    private final Dialog dialog;

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id)
    {
        if (position == 0)
        {
            if (type.equals(""))
            {
                // Each database operation is wrapped in open and close, so the database is not
                // held open between taps.
                activity.messageDatabase.open();
                activity.messageDatabase.delete(value);
                activity.messageDatabase.close();

                // The list is reloaded after close, so the deleted conversation is gone from the
                // view before the dialog goes away.
                activity.loadImMessages();
                dialog.dismiss();
            } else
            {
                activity.conversationDatabase.open();
                activity.conversationDatabase.delete(value);
                activity.conversationDatabase.close();

                activity.loadSmsMessages();
                dialog.dismiss();
            }

        } else if (position == 1)
        {

            if (type.equals(""))
            {
                activity.messageDatabase.open();
                activity.messageDatabase.deleteAll();
                activity.messageDatabase.close();

                activity.loadImMessages();
                dialog.dismiss();
            } else
            {
                activity.conversationDatabase.open();
                activity.conversationDatabase.deleteAll();
                activity.conversationDatabase.close();

                activity.loadSmsMessages();
                dialog.dismiss();
            }
        } else if (position == 2)
        {
            // No data is touched here; the dialog just closes.
            dialog.dismiss();
        }
    }
}
