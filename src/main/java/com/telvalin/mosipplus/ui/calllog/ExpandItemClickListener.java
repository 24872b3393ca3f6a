/*
 * Expands one call log row to show its action icons while collapsing every other row on screen, so
 * at most one visible row is expanded at a time. It holds the icon views of the row it was built
 * for in CallLogAdapter.getView, plus that row's contact type, which decides whether the chat icon
 * appears. The collapse step walks the list's child views, which are the rows currently on screen.
 */
package com.telvalin.mosipplus.ui.calllog;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvalin.mosipplus.R;

class ExpandItemClickListener implements OnClickListener {

    final CallLogAdapter adapter;
    private final ViewGroup listView;
    private final String type;
    private final ImageView chatIcon;
    private final ImageView smsIcon;
    private final ImageView viewIcon;
    private final ImageView callLogsIcon;
    private final ImageView callTypeIcon;
    private final ImageView infoIcon;

    ExpandItemClickListener(CallLogAdapter adapter, ViewGroup list, String type,
                            ImageView chatIcon,
                            ImageView smsIcon, ImageView viewIcon, ImageView callLogsIcon,
                            ImageView callTypeIcon, ImageView infoIcon) {
        this.adapter = adapter;
        listView = list;
        this.type = type;
        this.chatIcon = chatIcon;
        this.smsIcon = smsIcon;
        this.viewIcon = viewIcon;
        this.callLogsIcon = callLogsIcon;
        this.callTypeIcon = callTypeIcon;
        this.infoIcon = infoIcon;
    }

    @Override
    public void onClick(View view) {
        // Collapse the action icons of every visible row first
        try {
            // The loop is bounded by the adapter's item count, but child indices only cover rows
            // on screen. For example, with 50 items and 8 visible rows, getChildAt returns null
            // for indices 8 to 49, and those passes are skipped.
            for (int i = 0; i < adapter.items.size(); i++) {
                View row = listView.getChildAt(i);
                if (row != null) {
                    ImageView chat = (ImageView) row
                            .findViewById(R.id.image_chat);
                    chat.setVisibility(View.GONE);
                    ImageView sms = (ImageView) row
                            .findViewById(R.id.image_sms);
                    sms.setVisibility(View.GONE);
                    ImageView callLogs = (ImageView) row
                            .findViewById(R.id.image_call_logs);
                    callLogs.setVisibility(View.GONE);
                    ImageView viewImage = (ImageView) row
                            .findViewById(R.id.image_view);
                    viewImage.setVisibility(View.GONE);
                    ImageView callType = (ImageView) row.findViewById(R.id.image_calltype);
                    callType.setVisibility(View.VISIBLE);
                    ImageView info = (ImageView) row.findViewById(R.id.image_info);
                    info.setVisibility(View.VISIBLE);

                }
            }
        } catch (Exception e) {

        }

        // Only the contact type "MoSIP" gets the chat icon; any other value hides it.
        if (type.equals("MoSIP")) {
            chatIcon.setVisibility(View.VISIBLE);
        } else {
            chatIcon.setVisibility(View.GONE);
        }

        smsIcon.setVisibility(View.VISIBLE);
        viewIcon.setVisibility(View.VISIBLE);
        callLogsIcon.setVisibility(View.VISIBLE);
        // The call type and info icons hide while the actions show, so this row stays expanded
        // until another row is expanded or one of its actions collapses it.
        callTypeIcon.setVisibility(View.GONE);
        infoIcon.setVisibility(View.GONE);
    }

}
