/*
 * Click handler for AddGroupMemberFragment's phone button: it starts the AddGroupMemberTransmit
 * service with the contact text, member name and group level, then shows the progress holder in
 * place of the form.
 */
package com.pelmelix.m2appmonitor.app.group;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.AddGroupMemberTransmit;

class SendRequestClickListener implements View.OnClickListener {
	final AddGroupMemberFragment fragment;

	SendRequestClickListener(final AddGroupMemberFragment addGroupMemberFragment) {
		fragment = addGroupMemberFragment;
	}

	@Override
	public void onClick(final View v) {
		if (!fragment.contactField.getText().toString().equals("")) {
			final Intent intent = new Intent(fragment.getActivity(), AddGroupMemberTransmit.class);
			// The whole field is sent as one string, so several picked contacts joined with ", "
			// arrive together.
			intent.putExtra("phoneNumber", fragment.contactField.getText().toString());
			intent.putExtra("memberName", fragment.deviceName.getText().toString());
			intent.putExtra("groupId", fragment.group.getLevel());
			fragment.getActivity().startService(intent);
			((LinearLayout) fragment.rootView.findViewById(R.id.progress_bar_holder)).setVisibility(View.VISIBLE);
			((LinearLayout) fragment.rootView.findViewById(R.id.add_device_holder)).setVisibility(View.INVISIBLE);
		}
	}
}
