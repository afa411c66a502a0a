/*
 * Click handler that closes the fragment's host activity; AddGroupMemberFragment attaches it to
 * the OK button shown after a failed request.
 */
package com.pelmelix.m2appmonitor.app.group;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final AddGroupMemberFragment fragment;

	FinishClickListener(final AddGroupMemberFragment addGroupMemberFragment) {
		fragment = addGroupMemberFragment;
	}

	@Override
	public void onClick(final View v) {
		fragment.getActivity().finish();
	}
}
