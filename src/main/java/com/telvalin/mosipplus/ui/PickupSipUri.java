/*
 * Lets the user enter a SIP address and returns it to the calling activity through setResult. OK
 * builds the result from the EditSipUri value and keeps the starting Intent's extras; Cancel or a
 * null value ends with RESULT_CANCELED.
 */
package com.telvalin.mosipplus.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telvalin.mosipplus.R;
import com.telvalin.mosipplus.widgets.EditSipUri;
import com.telvalin.mosipplus.widgets.SipUriValue;

public class PickupSipUri extends Activity implements View.OnClickListener {
	private Button okButton;
	private EditSipUri sipUri;
	
	
	final void sendResult() {
		final Intent intent = new Intent();
		// A null value means no usable address was entered, so the result is cancelled.
		final SipUriValue value = sipUri.getValue();
		if (value != null) {
			final Intent pickupIntent = getIntent();
			if (pickupIntent != null) {
				final Bundle extras = pickupIntent.getExtras();
				if (extras != null) {
					// The caller's extras are copied first, so the number and account id added
					// next override any keys with the same names.
					intent.putExtras(extras);
				}
			}
			
			intent.putExtra(Intent.EXTRA_PHONE_NUMBER, value.getPhoneNumber());
			intent.putExtra("", value.getAccountId());
			
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
        // Both buttons route here by view id; OK goes through sendResult, which also finishes the
        // activity.
        if (id == R.id.ok) {
        	sendResult();
        } else if (id == R.id.cancel) {
        	setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.pickup_uri);
        okButton = (Button) findViewById(R.id.ok);        
        okButton.setOnClickListener(this);        
        ((Button) findViewById(R.id.cancel)).setOnClickListener(this);        
        sipUri = (EditSipUri) findViewById(R.id.sip_uri);
        sipUri.getTextField().setOnEditorActionListener(new PickupSipUriEditorListener(this));
        sipUri.setShowExternals(false);
    }


}
