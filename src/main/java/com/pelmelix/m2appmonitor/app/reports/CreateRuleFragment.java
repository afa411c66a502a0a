/*
 * Builds a rule from choices held in the shared ReportDataManager singleton, revealing each stage
 * of the form as the singleton notifies this observer. Integer notifications drive the flow: 8
 * updates the title and shows the time pickers, 5 refreshes and swaps the time pickers for
 * categories, 6 shows groups and users, 7 shows the create button and starts a ScrollDelayRunnable
 * thread, 9 starts a ValidateRuleRunnable thread, and 11 shows a rule-exists error. Section
 * visibility is kept in boolean fields, saved with the instance state and reapplied in
 * onActivityCreated, which also refreshes the labels after a restore. buildRule turns the current
 * choices into a ReportData, or returns null when they are incomplete.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelmelix.common.dialog.AlertDialogFragment;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.compoundview.MultiChoiceDialogViewer;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;
import com.pelmelix.m2appmonitor.app.criteria.IndexedLabel;
import com.pelmelix.m2appmonitor.app.rules.model.ReportData;
import com.pelmelix.m2appmonitor.app.dialogs.TimePickerDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Fragment holding the form for creating a rule. It shows the choices for
 * the rule, its categories, groups, users and times, and updates them when
 * the rule data changes.
 */
public class CreateRuleFragment extends SherlockFragment implements
		Observer {

	DatabaseHandler tracker;

	RuleChoiceDialogCallbacks contactsFragment;
	LinearLayout ruleHolder, categoryHolder, groupAndUserHolder,
			timePickerHolder;
	MultiChoiceDialogViewer ruleViewer, categoryViewer, groupViewer,
			userViewer;
	MultiChoiceDialogViewer startTimeViewer, endTimeViewer;
	CheckBox categoriesCheckBox, groupsCheckBox, usersCheckBox;
	Button createButton;
	FragmentActivity hostActivity;
	private M2AppMonitorController ruleStore = M2AppMonitorController
			.getInstance();
	View rootView;
	/**
	 * Handler bound to the looper of the thread that creates the fragment.
	 */
	final Handler handler = new Handler();
	/**
	 * True when recreated from saved state; onCreate then skips loadResources, and
	 * onActivityCreated refreshes the labels.
	 */
	boolean restored = false;
	/**
	 * Visibility of each form section, saved and restored so that a recreated form shows the same
	 * stages.
	 */
	boolean categoryVisible = false;
	boolean groupOrUserVisible = false;
	boolean createButtonVisible = false;
	boolean timePickerVisible = false;

	ReportDataManager ruleData = ReportDataManager.getInstance();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement RuleChoiceDialogCallbacks. Otherwise attach fails with a
			// ClassCastException.
			contactsFragment = (RuleChoiceDialogCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnNewRuleAdded");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hostActivity = getActivity();
		setHasOptionsMenu(true);

		ruleData.addObserver(this);
		tracker = DatabaseHandler.getInstance(M2AppMonitorApplication.instance);

		if (savedInstanceState != null) {
			restored = true;
			categoryVisible = savedInstanceState.getBoolean(
					"isCategoryVisible", false);
			groupOrUserVisible = savedInstanceState.getBoolean(
					"isGroupOrUserVisible", false);
			createButtonVisible = savedInstanceState.getBoolean("isCreateButton",
					false);
			timePickerVisible = savedInstanceState.getBoolean("isTimePickerVisible", false);

		}

		// Resources are loaded into the singleton only on first creation; a recreated fragment
		// uses the choices already held there.
		if (!restored) {
			ruleData.loadResources(getResources());
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout only when there is a container for it.
		View rootView = null;
		// Later callbacks read views from rootView, which stays null without a container.
		if (container != null) {
			rootView = inflater.inflate(
					R.layout.create_rule_layout, container, false);
			this.rootView = rootView;
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ruleViewer = (MultiChoiceDialogViewer) rootView
				.findViewById(R.id.rule_dialog_viewer);
		ruleViewer.setOnClickListener(new ChooseRuleClickListener(this));

		categoryViewer = (MultiChoiceDialogViewer) rootView
				.findViewById(R.id.category_dialog_viewer);
		categoryViewer.setOnClickListener(new CategoriesClickListener(this));

		groupViewer = (MultiChoiceDialogViewer) rootView
				.findViewById(R.id.group_dialog_viewer);
		groupViewer.setOnClickListener(new GroupsClickListener(this));

		userViewer = (MultiChoiceDialogViewer) rootView
				.findViewById(R.id.user_dialog_viewer);
		userViewer.setOnClickListener(new UsersClickListener(this));

		startTimeViewer = (MultiChoiceDialogViewer) rootView
				.findViewById(R.id.start_time_viewer);
		startTimeViewer
				.setOnClickListener(new StartTimeClickListener(this));
		endTimeViewer = (MultiChoiceDialogViewer) rootView
				.findViewById(R.id.end_time_viewer);
		endTimeViewer.setOnClickListener(new EndTimeClickListener(this));

		ruleHolder = (LinearLayout) rootView.findViewById(R.id.rule_holder);

		timePickerHolder = (LinearLayout) rootView
				.findViewById(R.id.time_picker_holder);
		if(timePickerVisible){
			timePickerHolder.setVisibility(View.VISIBLE);
		}

		categoryHolder = (LinearLayout) rootView
				.findViewById(R.id.category_holder);
		if (categoryVisible) {
			categoryHolder.setVisibility(View.VISIBLE);
		}
		groupAndUserHolder = (LinearLayout) rootView
				.findViewById(R.id.group_and_user_holder);
		if (groupOrUserVisible) {
			groupAndUserHolder.setVisibility(View.VISIBLE);
		}

		categoriesCheckBox = (CheckBox) rootView
				.findViewById(R.id.checkBoxCategories);
		categoriesCheckBox.setOnClickListener(new CategoriesCheckListener(this));

		groupsCheckBox = (CheckBox) rootView.findViewById(R.id.checkBoxGroups);
		groupsCheckBox.setOnClickListener(new GroupsCheckListener(this));

		usersCheckBox = (CheckBox) rootView.findViewById(R.id.checkBoxUsers);
		usersCheckBox.setOnClickListener(new UsersCheckListener(this));

		createButton = (Button) rootView.findViewById(R.id.createRuleButton);
		if (createButtonVisible) {
			createButton.setVisibility(View.VISIBLE);
		}
		createButton.setOnClickListener(new SaveRuleClickListener(this));
		// Restored views show the singleton's current choices; a fresh form keeps the layout's
		// default labels.
		if (restored) {
			refreshViews();
		}

	}

	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
			com.actionbarsherlock.view.MenuInflater inflater) {

		// Sets the action bar icon and title, then clears the menu so this screen adds no items.
		getSherlockActivity().getSupportActionBar().setIcon(
				R.drawable.ic_compose);
		getSherlockActivity()
				.getSupportActionBar()
				.setTitle(getResources().getString(R.string.create_rule));
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(
				true);
		menu.clear();
		return;

	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		// No item ids are handled here, so every selection goes to the superclass.
		boolean consume = false;
		switch (item.getItemId()) {

		}

		return (consume) ? consume : super.onOptionsItemSelected(item);

	}

	/**
	 * Returns one label per entry, in the same order.
	 */
	public String[] namesOf(IndexedLabel[] groups) {
		String[] groupNames = new String[groups.length];
		for (int i = 0; i < groups.length; i++) {
			groupNames[i] = groups[i].getLabel();
		}
		return groupNames;
	}

	/**
	 * Changes the given array in place.
	 */
	public void setAllChecked(final boolean[] array, boolean value) {
		for (int i = 0; i < array.length; i++) {
			array[i] = value;
		}
	}

	public ReportData buildRule() {
		// selectedRule and selectedCategory are formatted as the start hour and minute, and
		// selectedApp and selectedBucket as the end; formatting runs even when a value is -1.
		String startTime = formatTime(ruleData.selectedRule,
				ruleData.selectedCategory);
		String endTime = formatTime(ruleData.selectedApp,
				ruleData.selectedBucket);
		String ruleName;
		int ruleType;
		ArrayList<Integer> groupIds, userIds, timeIds;
		boolean withData;
		String summary;
		boolean noRules = true;
		boolean noGroups = true;

		timeIds = new ArrayList<Integer>();

		// timeIds holds the positions i of the true ruleChecked entries, while groupIds and
		// userIds hold the getIndex values of the matching ruleItems and categoryItems; for
		// example, itemChecked false, true with ruleItems[1].getIndex() of 7 gives groupIds [7].
		for (int i = 0; i < ruleData.ruleChecked.length; i++) {
			if (ruleData.ruleChecked[i]) {
				timeIds.add(i);
				noRules = false;
			}
		}

		groupIds = new ArrayList<Integer>();
		for (int i = 0; i < ruleData.itemChecked.length; i++) {
			if (ruleData.itemChecked[i]) {
				groupIds.add(ruleData.ruleItems[i].getIndex());
				noGroups = false;
			}
		}
		userIds = new ArrayList<Integer>();
		for (int i = 0; i < ruleData.categoryChecked.length; i++) {
			if (ruleData.categoryChecked[i]) {
				userIds.add(ruleData.categoryItems[i].getIndex());
				// Choosing either a group or a user clears noGroups.
				noGroups = false;
			}
		}

		ruleType = ruleData.selectedIndex;
		boolean checkRule;

		// Type 0 needs all four time fields set (none of them -1) and is summarised by its time
		// range; other types need no times and are summarised by their label.
		if (ruleType == 0) {
			checkRule = ruleData.selectedRule != -1
					&& ruleData.selectedCategory != -1
					&& ruleData.selectedApp != -1
					&& ruleData.selectedBucket != -1;
			summary = formatUsedBetween(startTime, endTime);
		} else {
			checkRule = true;
			summary = formatFlagged(ruleData.ruleLabels[ruleType]);
		}
		withData = ruleData.showApps || ruleData.showCategories;
		// Returns null unless at least one ruleChecked entry is true, at least one group or user
		// is chosen, and the time check passes; for example, ruleChecked false, true with one
		// group and selectedIndex 2 gives timeIds [1] and a rule named ruleLabels[2].
		if (!noRules && !noGroups && checkRule) {
			ruleName = ruleData.ruleLabels[ruleType];
			return new ReportData(ruleName, ruleType, startTime, endTime,
					ruleData.showRules, withData, groupIds, userIds, timeIds, summary);
		} else {
			return null;
		}
	}

	public String formatFlagged(String str) {

		return String.format(
				getResources().getString(R.string.component_flagged_description),
				str);

	}

	public String formatUsedBetween(String startTime, String endTime) {
		return String.format(
				getResources().getString(R.string.app_used_between_description),
				startTime, endTime);
	}

	/**
	 * The dialog reads titleRes, type and nameList from its arguments; it is shown through the
	 * child fragment manager, so it belongs to this fragment.
	 */
	public void showMultiChoiceDialog(int titleRes, int type, String[] choiceList) {
		DialogFragment newFragment = new ChoiceDialogFragment();
		Bundle args = new Bundle();
		args.putInt("titleRes", titleRes);
		args.putInt("type", type);
		args.putStringArray("nameList", choiceList);
		newFragment.setArguments(args);
		newFragment.show(getChildFragmentManager(), "multiChoiceDialog");
	}
	/**
	 * Same as the other overload, with type 0.
	 */
	public void showMultiChoiceDialog(int titleRes, String[] choiceList) {
		DialogFragment newFragment = new ChoiceDialogFragment();
		Bundle args = new Bundle();
		args.putInt("titleRes", titleRes);
		args.putInt("type", 0);
		args.putStringArray("nameList", choiceList);
		newFragment.setArguments(args);
		newFragment.show(getChildFragmentManager(), "multiChoiceDialog");
	}

	public void showTimePicker(int hour, int minute, int millis, int title) {

		// Removes any earlier time picker in a transaction added to the back stack;
		// commitAllowingStateLoss lets this run even after the state is saved.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("timePickerDialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

		TimePickerDialogFragment.newInstance(hour, minute,
				millis, title).show(getFragmentManager(),
				"timePickerDialog");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onDestroyView() {
		hostActivity = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Unregisters from the singleton so that it no longer notifies or holds this fragment.
		ruleData.deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}

	/**
	 * Updates the title, categories, groups and users; the time viewers are updated only by
	 * updateTimes.
	 */
	public void refreshViews() {
		updateRuleTitle();
		updateCategories();
		updateGroups();
		updateUsers();
	}

	public void updateRuleTitle() {
		if (ruleData.ruleLabels != null) {
			// selectedIndex must be a valid index into ruleLabels.
			ruleViewer.setTitleOnly(ruleData.ruleLabels[ruleData.selectedIndex]);
		}
	}

	public void updateCategories() {
		// categoryLabels is paired with ruleChecked, the same array that buildRule reads into
		// timeIds.
		if (ruleData.categoryLabels != null && ruleData.ruleChecked != null) {
			String[] result = joinSelected(ruleData.categoryLabels,
					ruleData.ruleChecked, R.string.selected_category);
			// An empty subtext means nothing is chosen, so the viewer shows only the prompt.
			if (result[1].equals("")) {
				categoryViewer.setTitleOnly(getResources().getString(
						R.string.choose_categories));
			} else {
				categoryViewer.setTitleAndSubText(result[0], result[1]);
			}
			// The check box is on only when every entry is chosen; an empty array also counts as
			// all chosen, since 0 equals 0.
			categoriesCheckBox
					.setChecked(Integer.parseInt(result[2]) == ruleData.ruleChecked.length);
		}
	}

	public void updateGroups() {
		if (ruleData.ruleItems != null && ruleData.itemChecked != null) {
			String[] result = joinSelected(ruleData.ruleItems,
					ruleData.itemChecked, R.string.selected_groups);
			if (result[1].equals("")) {
				groupViewer.setTitleOnly(getResources().getString(
						R.string.choose_groups));
			} else {
				groupViewer.setTitleAndSubText(result[0], result[1]);
			}
			groupsCheckBox
					.setChecked(Integer.parseInt(result[2]) == ruleData.itemChecked.length);
		}
	}

	public void updateUsers() {
		if (ruleData.categoryItems != null && ruleData.categoryChecked != null) {
			String[] result = joinSelected(ruleData.categoryItems,
					ruleData.categoryChecked, R.string.selected_users);
			if (result[1].equals("")) {
				userViewer.setTitleOnly(getResources().getString(
						R.string.choose_users));
			} else {
				userViewer.setTitleAndSubText(result[0], result[1]);
			}
			usersCheckBox
					.setChecked(Integer.parseInt(result[2]) == ruleData.categoryChecked.length);
		}
	}

	public void updateTimes() {
		String timeText;
		// Each viewer is updated only when both its hour and its minute are set; otherwise it
		// keeps its current text.
		if (!(ruleData.selectedRule == -1 || ruleData.selectedCategory == -1)) {
			timeText = formatTime(ruleData.selectedRule,
					ruleData.selectedCategory);

			startTimeViewer.setTitleAndSubText(
					getResources().getString(R.string.start_time), timeText);

		}

		if (!(ruleData.selectedApp == -1 || ruleData.selectedBucket == -1)) {
			timeText = formatTime(ruleData.selectedApp, ruleData.selectedBucket);

			endTimeViewer.setTitleAndSubText(
					getResources().getString(R.string.end_time), timeText);
		}
	}

	/**
	 * Keeps the current date and seconds, sets the given hour and minute, and prints a 12-hour
	 * time with the locale's AM/PM marker; for example, 14 and 5 give 02:05 followed by the PM
	 * marker. Calendar is lenient by default, so -1 rolls back into the previous day instead of
	 * failing.
	 */
	public String formatTime(int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa",
				Locale.getDefault());

		return sdf.format(calendar.getTime());
	}

	/**
	 * checked must be at least as long as choices. Returns the title, the comma-joined names and
	 * the count as text; for example, choices A, B, C with checked true, false, true give "2 "
	 * plus the prefix string, "A, C" and "2". Callers parse the count back with Integer.parseInt.
	 */
	public String[] joinSelected(String[] choices, boolean[] checked,
			int prefixResource) {
		String title = "";
		String subText = "";
		String number;
		int count = 0;
		for (int i = 0; i < choices.length; i++) {
			if (checked[i]) {
				count++;
				if (subText.equals("")) {
					subText = choices[i];
				} else {
					subText += ", " + choices[i];
				}
			}
		}

		title = count + " " + getResources().getString(prefixResource);
		number = Integer.toString(count);

		String[] output = new String[3];

		output[0] = title;
		output[1] = subText;
		output[2] = number;

		return output;
	}

	/**
	 * Same as the String version, using each IndexedLabel's getLabel.
	 */
	public String[] joinSelected(IndexedLabel[] choices, boolean[] checked,
			int prefixResource) {
		String title = "";
		String subText = "";
		String number;
		int count = 0;
		for (int i = 0; i < choices.length; i++) {
			if (checked[i]) {
				count++;
				if (subText.equals("")) {
					subText = choices[i].getLabel();
				} else {
					subText += ", " + choices[i].getLabel();
				}
			}
		}

		title = count + " " + getResources().getString(prefixResource);
		number = Integer.toString(count);

		String[] output = new String[3];

		output[0] = title;
		output[1] = subText;
		output[2] = number;

		return output;
	}

	public void showErrorDialog(int titleId, int messageId) {
		// Replaces any dialog tagged "dialog" the same way showTimePicker replaces its picker.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
		AlertDialogFragment ad = AlertDialogFragment.newInstance(titleId,
				messageId);
		ad.show(getFragmentManager(), "dialog");
	}

	public void runRuleCreation() {
		// Runs ScrollDelayRunnable, which receives this fragment, on a new thread instead of the
		// calling one.
		Thread readDelay = new Thread(new ScrollDelayRunnable(this));
		readDelay.start();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only section visibility is saved; the choices themselves stay in the ReportDataManager
		// singleton.
		outState.putBoolean("isCategoryVisible", categoryVisible);
		outState.putBoolean("isGroupOrUserVisible", groupOrUserVisible);
		outState.putBoolean("isCreateButton", createButtonVisible);
		outState.putBoolean("isTimePickerVisible", timePickerVisible);
		super.onSaveInstanceState(outState);
	}

	/**
	 * This method is inherited from the Observer interface, and listens for
	 * notifications from the rule data to update the form
	 */
	public void update(Observable arg0, Object arg1) {

		if (arg1 != null) {
			int command = -1;
			try {
				// A non-Integer argument is logged and leaves command at -1, which matches no
				// branch.
				command = (Integer) arg1;
			} catch (Exception e) {
				Log.e("CreateRuleFragment","object in update method not an int");
			}

			if (command == 8) {
				updateRuleTitle();
				timePickerHolder.setVisibility(View.VISIBLE);
				timePickerVisible = true;
			} else if (command == 9) {
				// Validation runs on a new thread; the runnable receives this fragment.
				Thread validator = new Thread(new ValidateRuleRunnable(this));
				validator.start();

			} else if (command == 5) {
				refreshViews();
				timePickerHolder.setVisibility(View.GONE);
				timePickerVisible = false;
				categoryHolder.setVisibility(View.VISIBLE);
				categoryVisible = true;

			} else if (command == 6) {
				refreshViews();
				groupAndUserHolder.setVisibility(View.VISIBLE);
				groupOrUserVisible = true;
			} else if (command == 7) {
				refreshViews();
				createButton.setVisibility(View.VISIBLE);
				createButtonVisible = true;
				// Shows the create button and immediately starts runRuleCreation.
				runRuleCreation();

			} else if (command == 11) {
				showErrorDialog(R.string.rule_already_exists_title,
						R.string.rule_already_exists_message);
			}

		}
	}
}
