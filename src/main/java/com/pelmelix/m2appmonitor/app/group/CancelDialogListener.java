/*
 * Dialog click handler that dismisses the dialog it was pressed in; GroupMemberInfoFragment uses
 * it as the cancel button of its delete prompt.
 */
package com.pelmelix.m2appmonitor.app.group;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final GroupMemberInfoFragment fragment;

	CancelDialogListener(final GroupMemberInfoFragment groupMemberInfoFragment) {
		fragment = groupMemberInfoFragment;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
