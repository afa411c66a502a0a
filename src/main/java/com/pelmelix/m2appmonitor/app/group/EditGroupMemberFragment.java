/*
 * Lets the user rename the selected member of the group selected in ReportDataManager. The member
 * is picked from the group's entries using the group's status value as the list index, the same
 * lookup GroupMemberInfoFragment uses. The title is loaded into the text field in
 * onActivityCreated and written back in onPause.
 */
package com.pelmelix.m2appmonitor.app.group;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController;
import com.pelmelix.m2appmonitor.app.criteria.data.AppRecord;
import com.pelmelix.m2appmonitor.app.criteria.data.SessionState;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;

public class EditGroupMemberFragment extends Fragment {

	SessionState group;
	AppRecord member;
	EditText nameField;
	FragmentActivity activity;
	private final Handler handler = new Handler();

	DatabaseHandler database;
	private ReportDataManager groupManager = ReportDataManager.getInstance();

	private M2AppMonitorController settings = M2AppMonitorController.getInstance();

	View rootView;


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		database = DatabaseHandler.getInstance(M2AppMonitorApplication.instance);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		// Without a container there is nothing to display
		if (container == null)
			return null;

		rootView = inflater.inflate(R.layout.edit_group_member_layout, container, false);
		return rootView;
	}


	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		group = groupManager.getSelectedItem();
		// group.getStatus() is used as an index into entries, so it must lie within the list
		// bounds or get throws.
		member = (AppRecord) group.entries.get(group.getStatus());
		nameField = (EditText) rootView.findViewById(R.id.edit_group_name);
		nameField.setText(member.getTitle());
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("EditGroupMemberFragment", "OnResume");

	}

	@Override
	public void onPause() {
		// Write-back happens only on a real change. For example, title "A" edited to "B" sets the
		// member's title to "B" and calls clearCurrentRequest; leaving it as "A" does neither.
		if(!nameField.getText().toString().equals(member.getTitle())) {
			member.setTitle(nameField.getText().toString());
			settings.clearCurrentRequest();
		}
		super.onPause();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onDestroyView() {
		activity = null;

		super.onDestroyView();
	}

	@Override
	public void onDestroy() {


		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
	}

}
