/*
 * Copies the text of a long-pressed MessageHistory row to the system clipboard when the dialog's
 * title is tapped, then closes that dialog. It gets the clipboard service from the activity,
 * reached through the MessageItemLongClickListener that created it. Any exception during the copy
 * is swallowed, and the dialog is dismissed whether or not the copy worked.
 */
package com.telvalin.mosipplus.ui.messages;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

class HistoryCopyClickListener implements View.OnClickListener {
    final MessageItemLongClickListener this_parent;
    private final TextView message_textview;
	private final Dialog dialog;

    HistoryCopyClickListener(MessageItemLongClickListener parent,TextView textview,Dialog dialog){this_parent=parent;message_textview=textview;this.dialog=dialog;}
	

	@Override
	public void onClick(View v) {
		
		final int sdk = android.os.Build.VERSION.SDK_INT;
    	try
    	{
            // SDK_INT above HONEYCOMB (API 11), so API 12 and up, uses the ClipData API with
            // surrounding whitespace trimmed; older releases use the text ClipboardManager with
            // the text as it is.
            if(sdk > android.os.Build.VERSION_CODES.HONEYCOMB )
            {
       		 android.content.ClipboardManager clipboard = 
       		 (ClipboardManager) this_parent.this_parent.getSystemService(Context.CLIPBOARD_SERVICE); 
       		 android.content.ClipData clip = 
       		 android.content.ClipData.newPlainText("simple text",message_textview.getText().toString().trim());
       		 clipboard.setPrimaryClip(clip);		
            }
            else
            {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) this_parent.this_parent.getSystemService(Context.CLIPBOARD_SERVICE); 
            clipboard.setText(message_textview.getText().toString()); 
            }
    	}
    	catch(Exception ex){}
    	dialog.dismiss();
		
	}

}
