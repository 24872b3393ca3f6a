/*
 * Builds a Dialog from R.layout.dialog_list with no window title, hides its header icon and makes
 * the title TextView the only action. Each long press captures that row's textView_msg, so the
 * copy acts on the pressed row.
 */
package com.telvalin.mosipplus.ui.messages;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvalin.mosipplus.R;

//Long click on an SMSHistory list row shows a dialog to copy the message

 class MessageLongClickListener implements AdapterView.OnItemLongClickListener {
 
	final SMSHistory this_parent;
    MessageLongClickListener(SMSHistory parent){this_parent=parent;}
	
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		
				final TextView message_textview=(TextView) view.findViewById(R.id.textView_msg);

				final Dialog dialog = new Dialog(this_parent);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_list);

				TextView title = (TextView) dialog.findViewById(R.id.tv_alert_title);
				ImageView image_header=(ImageView) dialog.findViewById(R.id.image_icon_alert);
				image_header.setVisibility(View.GONE);
				title.setText("Copy Message");

				// SmsCopyClickListener gets this listener so it can reach SMSHistory through
				// this_parent.
				title.setOnClickListener(new SmsCopyClickListener(this,message_textview,dialog));
				dialog.show();
				return true;
			}

}
