/*
 * Long-press handler for MessageHistory rows. It opens a dialog with no window title whose title
 * text reads "Copy Message", and tapping that title copies the pressed row's textView_msg text.
 */
package com.telvalin.mosipplus.ui.messages;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvalin.mosipplus.R;

//message item on long click listener
 class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final MessageHistory this_parent;
    MessageItemLongClickListener(MessageHistory parent){this_parent=parent;}

		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			final TextView message_textview=(TextView) view.findViewById(R.id.textView_msg);
			
			final Dialog dialog = new Dialog(this_parent);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_list);

			TextView title = (TextView) dialog.findViewById(R.id.tv_alert_title);
			ImageView image_header=(ImageView) dialog.findViewById(R.id.image_icon_alert);
			image_header.setVisibility(View.GONE);
			title.setText("Copy Message");

			// Passing this listener lets HistoryCopyClickListener reach MessageHistory for the
			// clipboard service through its this_parent field.
			title.setOnClickListener(new HistoryCopyClickListener(this,message_textview,dialog));
			dialog.show();
			// Returning true marks the long press as consumed, so it is not handled further.
			return true;

		}
	}
