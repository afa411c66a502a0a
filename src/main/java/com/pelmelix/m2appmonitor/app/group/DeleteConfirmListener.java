/*
 * Confirm handler for GroupMemberInfoFragment's delete prompt: it deletes through the fragment's
 * settings controller, closes the host activity, then dismisses the dialog.
 */
package com.pelmelix.m2appmonitor.app.group;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final GroupMemberInfoFragment fragment;

	DeleteConfirmListener(final GroupMemberInfoFragment groupMemberInfoFragment) {
		fragment = groupMemberInfoFragment;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The deletion happens before finish, so the activity closes only after
		// deleteCurrentRequest has returned.
		fragment.settings.deleteCurrentRequest();
		fragment.getActivity().finish();
		dialog.dismiss();
	}
}
