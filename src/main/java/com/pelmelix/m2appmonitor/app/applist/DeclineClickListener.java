/*
 * Handles a tap on the decline control of one incoming group request row. It starts
 * AcceptGroupMemberTransmit with the request's phone number, request code and a response of 1,
 * then removes the row's view from its parent, the same way AcceptClickListener does for
 * accepting.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.pelmelix.m2appmonitor.app.criteria.data.SmsRequest;
import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.AcceptGroupMemberTransmit;

class DeclineClickListener implements View.OnClickListener {
	
	final NotificationsFragment owner;
	final SmsRequest request;
	final View itemView;
	
	DeclineClickListener(NotificationsFragment o, SmsRequest req, View v) {
		this.owner = o;
		this.request = req;
		this.itemView = v;
	}
	
	@Override
	public void onClick(View v) {
		
		// Pass the decline to the transmit service
		Intent acceptGroupMemberRequest = new Intent(owner.getActivity(),
				AcceptGroupMemberTransmit.class);
		acceptGroupMemberRequest.putExtra("phoneNumber", request.getPhoneNumber());
		acceptGroupMemberRequest.putExtra("requestCode", request.getRequestCode());
		// A response of 1 marks a decline; AcceptClickListener sends 0 to the same service.
		acceptGroupMemberRequest.putExtra("response", 1);
		owner.getActivity().startService(acceptGroupMemberRequest);
		
		// Remove this item from group
		ViewGroup parent = (ViewGroup) itemView.getParent();
		// The row is removed right after startService returns, without waiting for the service's
		// outcome.
		parent.removeView(itemView);

	}
	
}
