/*
 * Sends the phone number and request code of a group request to the AcceptGroupMemberTransmit
 * service with response 1, then closes the request screen.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.content.Intent;
import android.view.View;

import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.AcceptGroupMemberTransmit;

class RejectGroupClickListener implements View.OnClickListener {

	final ReceiveSmsRequestActivity activity;
	
	RejectGroupClickListener(ReceiveSmsRequestActivity activity){
		
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		
		Intent responseIntent = new Intent(activity.getBaseContext(), AcceptGroupMemberTransmit.class);
		
		responseIntent.putExtra("phoneNumber", activity.phoneNumber);
		responseIntent.putExtra("requestCode", activity.requestCode);
		// 1 marks rejection; AcceptGroupClickListener sends 0 to the same service.
		responseIntent.putExtra("response", 1);
		
		activity.startService(responseIntent);
		
		activity.finish();
		
	}

}
