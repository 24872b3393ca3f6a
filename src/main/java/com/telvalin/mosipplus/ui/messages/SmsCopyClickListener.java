/*
 * Copies a long-pressed SMSHistory row's message text to the system clipboard when the copy
 * dialog's title is tapped. It gets the clipboard service from the activity, reached through the
 * MessageLongClickListener that built this listener. Any exception during the copy is swallowed.
 */
package com.telvalin.mosipplus.ui.messages;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

class SmsCopyClickListener implements	android.view.View.OnClickListener {

    final MessageLongClickListener this_parent;
    private final TextView message_textview;
	private final Dialog dialog;

	
    SmsCopyClickListener(MessageLongClickListener parent, TextView textview,Dialog dialog){this_parent=parent;message_textview=textview;this.dialog=dialog;}
	

	@Override
	public void onClick(View v) {
		
		final int sdk = android.os.Build.VERSION.SDK_INT;
	    	try
	    	{
            // On API 12 and up (above HONEYCOMB), the text is trimmed, set as ClipData and the
            // dialog is dismissed. Older releases use the text ClipboardManager with the untrimmed
            // text.
            if(sdk > android.os.Build.VERSION_CODES.HONEYCOMB )
            {
       		 android.content.ClipboardManager clipboard = 
       		 (ClipboardManager) this_parent.this_parent.getSystemService(Context.CLIPBOARD_SERVICE); 
       		 android.content.ClipData clip = 
       		 android.content.ClipData.newPlainText("simple text",message_textview.getText().toString().trim());
       		 clipboard.setPrimaryClip(clip);	
       		 dialog.dismiss();
            }
            else
            {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) this_parent.this_parent.getSystemService(Context.CLIPBOARD_SERVICE); 
            clipboard.setText(message_textview.getText().toString()); 
            }
	    	}
	    	catch(Exception ex){}
		
	}

}
