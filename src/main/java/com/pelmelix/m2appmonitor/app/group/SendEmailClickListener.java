/*
 * Click handler for AddGroupMemberFragment's email button: it starts the EmailRequestTransmit
 * service with the address, member name and group level, then shows the progress holder in place
 * of the form.
 */
package com.pelmelix.m2appmonitor.app.group;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.EmailRequestTransmit;

class SendEmailClickListener implements View.OnClickListener {
	final AddGroupMemberFragment fragment;

	SendEmailClickListener(final AddGroupMemberFragment addGroupMemberFragment) {
		fragment = addGroupMemberFragment;
	}

	@Override
	public void onClick(final View v) {
		// Whitespace-only text passes this check; only a completely empty field is skipped.
		if (!fragment.emailField.getText().toString().equals("")) {
			final Intent intent = new Intent(fragment.getActivity(), EmailRequestTransmit.class);
			intent.putExtra("emailAddress", fragment.emailField.getText().toString());
			intent.putExtra("memberName", fragment.deviceName.getText().toString());
			intent.putExtra("groupId", fragment.group.getLevel());
			fragment.getActivity().startService(intent);
			((LinearLayout) fragment.rootView.findViewById(R.id.progress_bar_holder)).setVisibility(View.VISIBLE);
			((LinearLayout) fragment.rootView.findViewById(R.id.add_device_holder)).setVisibility(View.INVISIBLE);
		}
	}
}
