/*
 * Handles a tap on the accept control of one incoming group request row. It starts
 * AcceptGroupMemberTransmit with the request's phone number and request code, then detaches the
 * row's view from its parent. The fragment supplies the activity used as the Intent context and
 * the service starter.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.pelmelix.m2appmonitor.app.criteria.data.SmsRequest;
import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.AcceptGroupMemberTransmit;

class AcceptClickListener implements View.OnClickListener {
	
	final NotificationsFragment owner;
	final SmsRequest request;
	final View itemView;
	
	AcceptClickListener(NotificationsFragment o, SmsRequest req, View v) {
		this.owner = o;
		this.request = req;
		this.itemView = v;
	}
	
	@Override
	public void onClick(View v) {
		
		// Pass the acceptance to the transmit service
		Intent acceptGroupMemberRequest = new Intent(owner.getActivity(),
				AcceptGroupMemberTransmit.class);
		acceptGroupMemberRequest.putExtra("phoneNumber", request.getPhoneNumber());
		acceptGroupMemberRequest.putExtra("requestCode", request.getRequestCode());
		// A response of 0 marks acceptance. DeclineClickListener sends 1 with the same phone
		// number and request code extras, so this value alone tells the two answers apart.
		acceptGroupMemberRequest.putExtra("response", 0);
		owner.getActivity().startService(acceptGroupMemberRequest);
		
		// Remove this item from group
		ViewGroup parent = (ViewGroup) itemView.getParent();
		// startService returns without waiting for the service, so the row disappears whether or
		// not the answer is later delivered.
		parent.removeView(itemView);
		
	}
	
}
