/*
 * Sends the phone number and request code of a group request to the AcceptGroupMemberTransmit
 * service with response 0, then closes the request screen.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.content.Intent;
import android.view.View;

import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.AcceptGroupMemberTransmit;

class AcceptGroupClickListener implements View.OnClickListener {

	final ReceiveSmsRequestActivity activity;
	
	AcceptGroupClickListener(ReceiveSmsRequestActivity activity){
		
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent responseIntent = new Intent(activity.getBaseContext(), AcceptGroupMemberTransmit.class);
		
		responseIntent.putExtra("phoneNumber", activity.phoneNumber);
		responseIntent.putExtra("requestCode", activity.requestCode);
		// 0 marks acceptance here; RejectGroupClickListener sends the same extras to the same
		// service with 1.
		responseIntent.putExtra("response", 0);
		
		activity.startService(responseIntent);
		
		activity.finish();
		
	}

}
