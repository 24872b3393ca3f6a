/*
 * Click handler that closes the owning MessageHistory activity by calling its finish method.
 */
package com.telvalin.mosipplus.ui.messages;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final MessageHistory this_parent;
	FinishClickListener(MessageHistory parent){this_parent=parent;}
	
	public void onClick(View v) {
		this_parent.finish();
	}

}
