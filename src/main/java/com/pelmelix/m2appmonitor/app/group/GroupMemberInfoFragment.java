/*
 * Shows the selected member's title and the selected group's label, and offers two action-bar
 * items: delete, which asks for confirmation first, and edit. The group and member come from
 * ReportDataManager in onCreate, before any view exists; the text views are filled in
 * onActivityCreated. onResume refreshes the name only when ReportDataManager's sort flag is set,
 * and then clears the flag. Scroll values are read from the arguments and from saved state, but
 * getReportState returns a fresh empty Bundle.
 */
package com.pelmelix.m2appmonitor.app.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.GroupDetailsHolderFragmentActivty;
import com.pelmelix.m2appmonitor.app.ui.report.base.BaseReportFragment;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.criteria.data.AppRecord;
import com.pelmelix.m2appmonitor.app.criteria.data.SessionState;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;

public class GroupMemberInfoFragment extends BaseReportFragment {

	TextView groupTitleView;
	TextView nameView;
	SessionState group;
	AppRecord member;

	View rootView;

	M2AppMonitorController2 controller = M2AppMonitorController2.getInstance();
	ReportDataManager groupManager = ReportDataManager.getInstance();
	M2AppMonitorController settings = M2AppMonitorController.getInstance();
	/**
	 * The activity that owns this fragment
	 */
	GroupClickedListener listener;

	private boolean initialized = false;

	// Report UI variables
	int scrollPosition = 0;
	int scrollTop = 0;

	@Override
	public Bundle getReportState() {
		// Returns a new empty Bundle every time; the scroll fields are not put into it.
		return new Bundle();
	}


	/**
	 * ensure listener is saved
	 */
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented the
		// callback interface. If not, it throws an exception
		try {
			listener = (GroupClickedListener) activity;
		}
		catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnGroupClickedListener");
		}
	}

	/**
	 * on create initialize objects and rebuild state
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments give the starting scroll values. Saved state overrides them only when it holds
		// a positive position or a non-zero top: arguments 5 and saved 0 keep 5, while saved 8
		// gives 8.
		if (this.getArguments() != null) {
			scrollPosition = this.getArguments().getInt("scrollPosition", 0);
			scrollTop = this.getArguments().getInt("top", 0);
		}
		if (savedInstanceState != null) {
			final int savedScroll = savedInstanceState.getInt("listScrollPosition", 0);
			if (savedScroll > 0) {
				scrollPosition = savedScroll;
			}
			final int newTop = savedInstanceState.getInt("listScrollTop", 0);
			if (newTop != 0) {
				scrollTop = newTop;
			}

		}

		group = groupManager.getSelectedItem();

		// As in EditGroupMemberFragment, the group's status value is the index of the member in
		// entries.
		member = (AppRecord) group.entries.get(group.getStatus());
		// Without this call the options-menu callbacks below are never invoked for this fragment.
		setHasOptionsMenu(true);


	}

	/**
	 * on create view inflate the view from the layout
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		// Without a container there is nothing to display
		if (container == null)
			return null;

		rootView = inflater.inflate(R.layout.group_member_info_layout, container, false);
		return rootView;
	}


	/**
	 * on activity created fill in the member name and group title
	 */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		nameView = (TextView) rootView.findViewById(R.id.member_name_tv);
		groupTitleView = (TextView) rootView.findViewById(R.id.group_title_tv);
		nameView.setText(member.getTitle());
		// The group string resource is used as a format pattern, with the group label as its
		// argument.
		groupTitleView.setText(String.format(getResources().getString(R.string.group),group.getLabel()));


	}


	/**
	 * refresh the member name on resume when the flag is set
	 */

	@Override
	public void onResume() {
		// The flag is reset right after use, so each time it is set the name is refreshed once, on
		// the next resume.
		if (groupManager.isSortAscending()) {
			nameView.setText(member.getTitle());
			groupManager.setSortAscending(false);
		}

		super.onResume();


	}


	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// Clearing first replaces any items already in the menu, leaving exactly these two.
		menu.clear();
		MenuItem menuItem;
		// Item ids 1 and 2 are the cases matched in onOptionsItemSelected.
		menuItem = menu.add(0, 1, 0, getResources().getString(R.string.delete_member));
		menuItem.setTitle(getResources().getString(R.string.delete_member));
		menuItem.setIcon(R.drawable.ic_action_discard);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menuItem = menu.add(0, 2, 0, getResources().getString(R.string.edit_member));
		menuItem.setTitle(getResources().getString(R.string.edit_member));
		menuItem.setIcon(R.drawable.ic_action_edit);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				confirmDeleteMember();
				return true;
			case 2:
				final Intent myIntent = new Intent(getActivity(), GroupDetailsHolderFragmentActivty.class);
				final Bundle bundle = new Bundle();
				// The value 3 under "whichFragment" is passed to GroupDetailsHolderFragmentActivty
				// to choose what it shows.
				bundle.putInt("whichFragment", 3);
				myIntent.putExtras(bundle);
				startActivity(myIntent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	/**
	 * Deletion itself is done by DeleteConfirmListener when OK is pressed; cancel just dismisses
	 * the dialog.
	 */
	public void confirmDeleteMember() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.delete_member));
		builder.setMessage(getResources().getString(R.string.delete_member_prompt));
		builder.setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this));
		builder.setNegativeButton(android.R.string.cancel, new CancelDialogListener(this));
		final AlertDialog dialog = builder.create();
		dialog.show();
	}


	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

	}



	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
