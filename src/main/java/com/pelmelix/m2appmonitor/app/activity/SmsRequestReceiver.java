/*
 * Receives the group-request broadcast and stores its phone number and request code on
 * ReceiveSmsRequestActivity for the accept and reject buttons. It also appends the number to the
 * prompt text.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;

class SmsRequestReceiver extends BroadcastReceiver {

	final ReceiveSmsRequestActivity activity;
	
	SmsRequestReceiver(ReceiveSmsRequestActivity activity){
		
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// These fields are what AcceptGroupClickListener and RejectGroupClickListener put into
		// their service intents.
		activity.phoneNumber = intent.getExtras().getString("phoneNumber");
		activity.requestCode = intent.getExtras().getString("requestCode");
		
		TextView txtView = (TextView)activity.findViewById(R.id.textView2);
		
		String curViewVal = txtView.getText().toString();
		
		// The number is appended rather than replacing the text, so each further broadcast adds
		// another number.
		txtView.setText(curViewVal + activity.phoneNumber);
	}

}
