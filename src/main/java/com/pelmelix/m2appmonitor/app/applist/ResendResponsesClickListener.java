/*
 * Handles a tap on a resend row by starting GroupMemberDelayedResponseTransmit with no extras,
 * then removing the row from its parent.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.GroupMemberDelayedResponseTransmit;

class ResendResponsesClickListener implements View.OnClickListener {
	
	final NotificationsFragment owner;
	final View itemView;
	
	ResendResponsesClickListener(NotificationsFragment o, View v) {
		this.owner = o;
		this.itemView = v;
	}
	
	@Override
	public void onClick(View v) {
		
		// Attempt to resend responses again
		Intent groupMemberTransmit = new Intent(owner.getActivity(), GroupMemberDelayedResponseTransmit.class);
		owner.getActivity().startService(groupMemberTransmit);
		
		// Remove this item from group
		ViewGroup parent = (ViewGroup) itemView.getParent();
		// The row goes away at once, since startService does not wait for the resend to finish.
		parent.removeView(itemView);
		
	}
	
}
