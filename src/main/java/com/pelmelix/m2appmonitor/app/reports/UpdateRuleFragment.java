/*
 * Edits one stored report rule through a form whose state lives in the shared ReportDataManager
 * singleton. On first creation, onCreate picks the report by the manager's filterMode and copies
 * it into the manager's selection arrays with loadRule. onActivityCreated then binds the viewers,
 * check boxes and listeners and draws them from that state. Dialogs change the manager, which
 * notifies this Observer; update turns message numbers into refreshes, section visibility changes
 * or a CheckRuleRunnable time check. Saving runs buildRule on a worker thread, and the delete menu
 * item removes the rule and finishes the activity. Background work touches views only by posting
 * runnables to handler.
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
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.common.dialog.AlertDialogFragment;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.compoundview.MultiChoiceDialogViewer;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;
import com.pelmelix.m2appmonitor.app.criteria.IndexedLabel;
import com.pelmelix.m2appmonitor.app.dialogs.TimePickerDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class UpdateRuleFragment extends SherlockFragment  implements Observer {

	/**
	 * The no-argument constructor binds to the creating thread's looper, normally the main thread.
	 * The worker runnables post their view changes here.
	 */
	final Handler handler = new Handler();
	/**
	 * True after recreation from saved state. The manager's existing selections are then kept
	 * instead of being reloaded from the rule.
	 */
	boolean restored = false;
	/**
	 * Saved in onSaveInstanceState so the time section shows again after recreation.
	 */
	boolean timePickerVisible = false;
	
	View rootView = null;
	ChoiceDialogCallbacks listener;
	DatabaseHandler database;
	
	com.pelmelix.m2appmonitor.app.rules.model.ReportData rule;

	LinearLayout ruleHolder;
	LinearLayout categoryHolder;
	LinearLayout groupAndUserHolder;
	LinearLayout timePickerHolder;
	MultiChoiceDialogViewer ruleDialogViewer;
	MultiChoiceDialogViewer categoryDialogViewer;
	MultiChoiceDialogViewer groupDialogViewer;
	MultiChoiceDialogViewer userDialogViewer;
	MultiChoiceDialogViewer startTimeViewer;
	MultiChoiceDialogViewer endTimeViewer;
	CheckBox categoriesCheckBox;
	CheckBox groupsCheckBox;
	CheckBox usersCheckBox;
	Button createRuleButton;
	FragmentActivity activity;
	
	/**
	 * The selected indices, checked arrays and show flags all live in this shared instance, not in
	 * the fragment.
	 */
	ReportDataManager ruleManager = ReportDataManager.getInstance();
	private M2AppMonitorController preferences = M2AppMonitorController.getInstance();

	// Make sure that container activity implement the callback interface
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ChoiceDialogCallbacks, or attaching fails with a
        // ClassCastException.
        try {
            listener = (ChoiceDialogCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnRuleUpdated");
        }
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        setHasOptionsMenu(true);
        // Registered here and removed in onDestroy, so notifications reach this fragment only
        // between those two calls.
        ruleManager.addObserver(this);
        database = DatabaseHandler.getInstance(M2AppMonitorApplication.instance);
        
        if (savedInstanceState != null) {
			restored = true;
			timePickerVisible = savedInstanceState.getBoolean("isTimePickerVisible", false);
		}
        
        // After recreation this step is skipped, and the labels and items the manager already
        // holds are used.
        if (!restored) {
        	ruleManager.loadResources(getResources());
        }
        // Picks the report by the manager's filterMode and, on first creation only, copies it
        // into the manager's edit state.
        rule = ruleManager.getReport(ruleManager.filterMode);
        if (!restored) {
        	loadRule(rule);
        }
    }
	
	/**
	 * Copies a stored rule into the manager's selection arrays. History entries are zero-based
	 * positions, while item and alert entries are the stored ids: each checks the position of the
	 * loaded entry with that id.
	 */
	public void loadRule(com.pelmelix.m2appmonitor.app.rules.model.ReportData rule_input) {
		// The count becomes selectedIndex, the position in ruleLabels that the rule viewer shows
		// and that buildRule writes back. 0 marks the "used between times" kind.
		ruleManager.selectedIndex = rule_input.getCount();
		ruleManager.showRules = rule_input.isEnabled();
		// The array is sized by categoryLabels, and each history value is used as a position in
		// it, so a value at or past that length throws ArrayIndexOutOfBoundsException.
		ruleManager.ruleChecked = new boolean[ruleManager.categoryLabels.length];
		for(int i : (ArrayList<Integer>) rule_input.getHistory()) {
			ruleManager.ruleChecked[i] = true;
		}
		
		ruleManager.itemChecked = new boolean[ruleManager.ruleItems.length];
		// Each stored id is compared with every loaded item. Ids with no match are skipped, and
		// every position with a matching index is checked.
		for(int i : (ArrayList<Integer>) rule_input.getItems()) {
			for(int p = 0; p < ruleManager.ruleItems.length; p++)
				if (ruleManager.ruleItems[p].getIndex() == i) ruleManager.itemChecked[p] = true;
		}
		// This compares counts, not which ids matched: for example, 4 stored ids with 4 loaded
		// items sets showCategories.
		if (rule_input.getItems().size() == ruleManager.itemChecked.length) {
			ruleManager.showCategories = true;
		}
		
		ruleManager.categoryChecked = new boolean[ruleManager.categoryItems.length];
		for(int i : (ArrayList<Integer>) rule_input.getAlerts()) {
			for(int p = 0; p < ruleManager.categoryItems.length; p++)
				if (ruleManager.categoryItems[p].getIndex() == i) ruleManager.categoryChecked[p] = true;
		}
		if (rule_input.getAlerts().size() == ruleManager.categoryChecked.length) {
			ruleManager.showApps = true;
		}
		
		// Time rules set dataLoaded, which makes onActivityCreated show the time section and
		// refreshTimeViewers show the stored times.
		if (rule_input.getCount() == 0) {
			ruleManager.dataLoaded = true;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container no view is made; otherwise the inflated layout is kept in rootView for
		// the listeners and runnables that look up views by id.
		if (container == null) {
			return null;
		} else {
			rootView = inflater.inflate(R.layout.create_rule_layout, container, false);
			return rootView;
		}
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Each viewer gets a listener object that holds this fragment and opens the matching
        // dialog.
        ruleDialogViewer = (MultiChoiceDialogViewer)rootView.findViewById(R.id.rule_dialog_viewer);
		ruleDialogViewer.setOnClickListener(new RuleViewerClickListener(this));
		categoryDialogViewer = (MultiChoiceDialogViewer)rootView.findViewById(R.id.category_dialog_viewer);
		categoryDialogViewer.setOnClickListener(new CategoryClickListener(this));
		groupDialogViewer = (MultiChoiceDialogViewer)rootView.findViewById(R.id.group_dialog_viewer);
		groupDialogViewer.setOnClickListener(new GroupClickListener(this));
		userDialogViewer = (MultiChoiceDialogViewer)rootView.findViewById(R.id.user_dialog_viewer);
		userDialogViewer.setOnClickListener(new UserClickListener(this));
		startTimeViewer = (MultiChoiceDialogViewer)rootView.findViewById(R.id.start_time_viewer);
		startTimeViewer.setOnClickListener(new EditStartTimeClickListener(this));
		endTimeViewer = (MultiChoiceDialogViewer)rootView.findViewById(R.id.end_time_viewer);
		endTimeViewer.setOnClickListener(new EditEndTimeClickListener(this));

		ruleHolder = (LinearLayout)rootView.findViewById(R.id.rule_holder);
		timePickerHolder = (LinearLayout)rootView.findViewById(R.id.time_picker_holder);
		// The time section shows when it was visible before recreation, or when the rule is a time
		// rule.
		if (timePickerVisible || ruleManager.dataLoaded) {
			timePickerHolder.setVisibility(View.VISIBLE);
		}
		categoryHolder = (LinearLayout)rootView.findViewById(R.id.category_holder);
		// In update mode the category and group/user sections start visible instead of being
		// revealed step by step.
		categoryHolder.setVisibility(View.VISIBLE);
		groupAndUserHolder = (LinearLayout)rootView.findViewById(R.id.group_and_user_holder);
		groupAndUserHolder.setVisibility(View.VISIBLE);

		categoriesCheckBox = (CheckBox)rootView.findViewById(R.id.checkBoxCategories);
		// These starting states come from the manager's flags, but refreshAllViewers below sets
		// each box again from its checked count whenever the arrays exist.
		if (ruleManager.showRules) {
			categoriesCheckBox.setChecked(true);
		}
		categoriesCheckBox.setOnClickListener(new EditCategoriesCheckListener(this));
		groupsCheckBox = (CheckBox)rootView.findViewById(R.id.checkBoxGroups);
		if (ruleManager.showCategories) {
			groupsCheckBox.setChecked(true);
		}
		groupsCheckBox.setOnClickListener(new EditGroupsCheckListener(this));
		usersCheckBox = (CheckBox)rootView.findViewById(R.id.checkBoxUsers);
		if (ruleManager.showApps) {
			usersCheckBox.setChecked(true);
		}
		usersCheckBox.setOnClickListener(new EditUsersCheckListener(this));

		createRuleButton = (Button)rootView.findViewById(R.id.createRuleButton);
		createRuleButton.setVisibility(View.VISIBLE);
		createRuleButton.setText(getResources().getString(R.string.update_rule));
		// The button is labelled for updating, and its listener starts the save.
		createRuleButton.setOnClickListener(new CreateRuleClickListener(this));

		refreshAllViewers();
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getSherlockActivity().getSupportActionBar().setIcon(R.drawable.ic_compose);
		getSherlockActivity().getSupportActionBar().setTitle(getResources().getString(R.string.update_rule));
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
		// The menu is cleared so that the single delete item with id 1 is the only entry this
		// fragment adds.
		menu.clear();
		MenuItem item = menu.add(0, 1, 0, getResources().getString(R.string.delete_rule));
		item.setTitle(getResources().getString(R.string.delete_rule));
		item.setIcon(R.drawable.ic_action_discard);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				// Deletes through the manager, then closes the host activity; other ids go to the
				// superclass.
				ruleManager.deleteReport(rule);
				getActivity().finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Labels keep their array order, so dialog positions match positions in the checked arrays.
	 */
	public String[] namesOf(IndexedLabel[] indexes) {
		String[] names = new String[indexes.length];
		for(int i=0; i<indexes.length; i++) {
			names[i] = indexes[i].getLabel();
		}
		return names;
	}
	
	public void fillArray(boolean[] array, boolean value) {
		for(int i=0; i<array.length; i++) {
			array[i] = value;
		}
	}
	
	/**
	 * Writes the form state into the loaded rule object and returns it. It returns null when no
	 * history position is checked, or when no item and no alert are checked. The times are written
	 * before that test, so rule can change even when null is returned.
	 */
	public com.pelmelix.m2appmonitor.app.rules.model.ReportData buildRule() {
		// Times are written only for time rules, and each end only when both its hour and minute
		// are chosen.
		if (ruleManager.dataLoaded) {
			if ((ruleManager.selectedRule != -1) &&
					(ruleManager.selectedCategory != -1)) {
				rule.setDescription(formatTime(ruleManager.selectedRule, ruleManager.selectedCategory));
			}
			if ((ruleManager.selectedApp != -1) &&
					(ruleManager.selectedBucket != -1)) {
				rule.setFooter(formatTime(ruleManager.selectedApp, ruleManager.selectedBucket));
			}
		}
		
		ArrayList<Integer> history = new ArrayList<Integer>();
		boolean emptyHistory = true;
		// History stores positions; for example, ruleChecked {false, true, true} gives [1, 2].
		for(int i=0; i<ruleManager.ruleChecked.length; i++) {
			if (ruleManager.ruleChecked[i]) {
				history.add(i);
				emptyHistory = false;
			}
		}
		ArrayList<Integer> items = new ArrayList<Integer>();
		ArrayList<Integer> alerts = new ArrayList<Integer>();
		// One flag covers both items and alerts, so a single checked entry in either list is
		// enough.
		boolean emptyLists=true;
		for(int i=0; i<ruleManager.itemChecked.length; i++) {
			if (ruleManager.itemChecked[i]) {
				// Stores each entry's getIndex value, not its position; loadRule finds the
				// position again by that value.
				items.add(ruleManager.ruleItems[i].getIndex());
				emptyLists=false;
			}
		}
		for(int i=0; i<ruleManager.categoryChecked.length; i++) {
			if (ruleManager.categoryChecked[i]) {
				alerts.add(ruleManager.categoryItems[i].getIndex());
				emptyLists=false;
			}
		}

		if(!emptyHistory && !emptyLists) {
			rule.setHistory(history);
			rule.setItems(items);
			rule.setAlerts(alerts);
			
			// Kind 0 gets a "used between" note built from the times; any other kind gets a
			// "flagged" note with its rule label.
			int ruleCount = ruleManager.selectedIndex;
			String description;
			if (ruleCount == 0) {
				String startTime;
				if ((ruleManager.selectedRule != -1) &&
						(ruleManager.selectedCategory != -1)) {
					startTime = formatTime(ruleManager.selectedRule, ruleManager.selectedCategory);
				} else {
					startTime = rule.getDescription();
				}
				String endTime;
				if ((ruleManager.selectedApp != -1) &&
						(ruleManager.selectedBucket != -1)) {
					endTime = formatTime(ruleManager.selectedApp, ruleManager.selectedBucket);
				} else {
					endTime = rule.getFooter();
				}
				description = formatUsedBetween(startTime, endTime);
			} else {
				description = formatComponentFlagged(ruleManager.ruleLabels[ruleCount]);
			}
			rule.setNote(description);
						
			// The title is always the label at selectedIndex, whatever the kind.
			String title = ruleManager.ruleLabels[ruleCount];
			rule.setTitle(title);
			rule.setCount(ruleCount);
			rule.setEnabled(ruleManager.showRules);
			// The rule is marked visible when all items or all alerts were checked when the rule
			// was loaded.
			rule.setVisible((ruleManager.showApps || ruleManager.showCategories));
			return rule;
		}

		return null;
	}
	
	public String formatComponentFlagged(String component) {
		// Fills the resource's format placeholder with the given label.
		return String.format(getResources().getString(R.string.component_flagged_description), component);
	}
	
	public String formatUsedBetween(String fromTime, String toTime) {
		// Fills the resource's two placeholders with the start time and the end time, in that
		// order.
		return String.format(getResources().getString(R.string.app_used_between_description), fromTime, toTime);
	}
	
	/**
	 * type tells ChoiceDialogFragment which list is being edited. From the callers: 0 is rules, 1
	 * categories, 2 groups and 3 users.
	 */
	public void showMultiChoiceDialog(int id, int type, String[] nameArray) {
		DialogFragment newFragment = new ChoiceDialogFragment();
		Bundle args = new Bundle();
		args.putInt("titleRes", id);
		args.putInt("type", type);
		args.putStringArray("nameList", nameArray);
		newFragment.setArguments(args);
		// This uses the child fragment manager, while the alert and time picker dialogs use
		// getFragmentManager.
		newFragment.show(getChildFragmentManager(), "multiChoiceDialog");
	}

	public void showChoiceDialog(int id, String[] nameArray) {
		DialogFragment newFragment = new ChoiceDialogFragment();
		Bundle args = new Bundle();
		args.putInt("titleRes", id);
		args.putInt("type", 0);
		args.putStringArray("nameList", nameArray);
		newFragment.setArguments(args);
		newFragment.show(getChildFragmentManager(), "multiChoiceDialog");
	}

	/**
	 * Removes any earlier "timePickerDialog" before showing a new one. commitAllowingStateLoss
	 * lets the removal commit even after state has been saved.
	 */
	public void showTimePickerDialog(int startHour, int startMinute, int id, int typeSelected) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("timePickerDialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

		// Create and show the dialog.
		TimePickerDialogFragment newFragment = TimePickerDialogFragment.newInstance(startHour, startMinute, id, typeSelected);
		newFragment.show(getFragmentManager(), "timePickerDialog");
	}
    
	/***
	 * Life Cycle Methods
	 ****/
	@Override
	public void onResume()
	{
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
		// The activity reference is dropped together with the view.
		activity = null;
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		// Unregistering stops the singleton from notifying this fragment after it is destroyed.
		ruleManager.deleteObserver(this);
		super.onDestroy();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * Same as refreshAllViewers but leaves the time viewers as they are.
	 */
	public void refreshRuleAndListViewers() {
		refreshRuleViewer();
		refreshCategoryViewer();
		refreshGroupViewer();
		refreshUserViewer();
	}

	public void refreshAllViewers() {
		refreshRuleViewer();
		refreshCategoryViewer();
		refreshGroupViewer();
		refreshUserViewer();
		refreshTimeViewers();
	}
	
	public void refreshRuleViewer() {
		Log.d("USER_LIST", "updateRuleDialogViewers");
		if (ruleManager.ruleLabels != null) {
			Log.d("USER_LIST", "ruleNameArray not null");
			// selectedIndex must be a valid position in ruleLabels.
			ruleDialogViewer.setTitleOnly(ruleManager.ruleLabels[ruleManager.selectedIndex]);
		}
	}
	
	public void refreshCategoryViewer() {
		if ((ruleManager.categoryLabels != null) && (ruleManager.ruleChecked != null)) {
			String[] categorySummaryArray = summarizeNames(ruleManager.categoryLabels, ruleManager.ruleChecked, R.string.selected_category);
			// An empty name list means nothing is checked, so the viewer shows the plain prompt.
			if (categorySummaryArray[1].equals("")) {
				categoryDialogViewer.setTitleOnly(getResources().getString(R.string.choose_categories));
			} else {
				categoryDialogViewer.setTitleAndSubText(categorySummaryArray[0], categorySummaryArray[1]);
			}
			// Ticked only when every category is checked, for example 3 of 3.
			categoriesCheckBox.setChecked((Integer.parseInt(categorySummaryArray[2]) == ruleManager.ruleChecked.length));
		}
	}

	public void refreshGroupViewer() {
		if ((ruleManager.ruleItems != null) && (ruleManager.itemChecked != null)) {
			String[] groupSummaryArray = summarizeItems(ruleManager.ruleItems, ruleManager.itemChecked, R.string.selected_groups);
			if (groupSummaryArray[1].equals("")) {
				groupDialogViewer.setTitleOnly(getResources().getString(R.string.choose_groups));
			} else {
				groupDialogViewer.setTitleAndSubText(groupSummaryArray[0], groupSummaryArray[1]);
			}
			// Ticked only when every rule item is checked.
			groupsCheckBox.setChecked((Integer.parseInt(groupSummaryArray[2]) == ruleManager.itemChecked.length));
		}
	}

	public void refreshUserViewer() {
		if ((ruleManager.categoryItems != null) && (ruleManager.categoryChecked != null)) {
			String[] userSummaryArray = summarizeItems(ruleManager.categoryItems, ruleManager.categoryChecked, R.string.selected_users);
			if (userSummaryArray[1].equals("")) {
				userDialogViewer.setTitleOnly(getResources().getString(R.string.choose_users));
			} else {
				userDialogViewer.setTitleAndSubText(userSummaryArray[0], userSummaryArray[1]);
			}
			// Ticked only when every category item is checked.
			usersCheckBox.setChecked((Integer.parseInt(userSummaryArray[2]) == ruleManager.categoryChecked.length));
		}
	}

	public void refreshTimeViewers() {
		// Shows the stored rule's description and footer; updateTimeViewersFromSelection shows the
		// pending choices instead.
		if (ruleManager.dataLoaded) {
			startTimeViewer.setTitleAndSubText(getResources().getString(R.string.start_time), rule.getDescription());
			endTimeViewer.setTitleAndSubText(getResources().getString(R.string.end_time), rule.getFooter());
		}
	}

	/**
	 * Each viewer is updated only when both its hour and minute are chosen; otherwise it keeps its
	 * current text.
	 */
	public void updateTimeViewersFromSelection() {
		if ((ruleManager.selectedRule != -1) &&
				(ruleManager.selectedCategory != -1)) {
			String startTimeString = formatTime(ruleManager.selectedRule, ruleManager.selectedCategory);
			startTimeViewer.setTitleAndSubText(getResources().getString(R.string.start_time), startTimeString);
		}
		if ((ruleManager.selectedApp != -1) &&
				(ruleManager.selectedBucket != -1)) {
			String endTimeString = formatTime(ruleManager.selectedApp, ruleManager.selectedBucket);
			endTimeViewer.setTitleAndSubText(getResources().getString(R.string.end_time), endTimeString);
		}
	}
	
	/**
	 * Uses today's date with the given hour and minute in 12-hour form; for example, hour 0 and
	 * minute 30 give "12:30 AM" under an English locale. The output follows the device locale, and
	 * CheckRuleRunnable compares it with stored strings.
	 */
	public String formatTime(int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		SimpleDateFormat m_SimpleDateFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
		return m_SimpleDateFormat.format(calendar.getTime());
	}
	
	/**
	 * Returns the count followed by the resource text, the comma-joined checked names, and the
	 * count as a string. For example, names {A, B, C} with filter {true, false, true} give "2 …",
	 * "A, C", "2". filterArray must be at least as long as nameArray.
	 */
	public String[] summarizeNames(String[] nameArray, boolean[] filterArray, int id) {
		String[] summary = new String[3];
		int count = 0;
		String description = "";
		for(int i=0; i<nameArray.length; i++) {
			if(filterArray[i]) {
				count++;
				if (description.equals("")) {
					description = nameArray[i];
				} else {
					description += ", "+nameArray[i];
				}
			}
		}
		summary[0] = count+" "+getResources().getString(id);
		summary[1] = description;
		summary[2] = Integer.toString(count);
		return summary;
	}
	
	/**
	 * Same result as summarizeNames, using each entry's getLabel.
	 */
	public String[] summarizeItems(IndexedLabel[] nameArray, boolean[] filterArray, int id) {
		String[] summary = new String[3];
		int count = 0;
		String description = "";
		for(int i=0; i<nameArray.length; i++) {
			if(filterArray[i]) {
				count++;
				if (description.equals("")) {
					description = nameArray[i].getLabel();
				} else {
					description += ", "+nameArray[i].getLabel();
				}
			}
		}
		summary[0] = count+" "+getResources().getString(id);
		summary[1] = description;
		summary[2] = Integer.toString(count);
		return summary;
	}
	
	/**
	 * Replaces any fragment tagged "dialog" with a new AlertDialogFragment.
	 * commitAllowingStateLoss lets the removal run after state has been saved.
	 */
	public void showAlertDialog(int titleId, int messageId) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

		// Create and show the dialog.
		AlertDialogFragment newFragment = AlertDialogFragment.newInstance(titleId, messageId);
		newFragment.show(getFragmentManager(), "dialog");
	}
    
	public void scrollFormToBottom() {
		// The 100 ms wait happens on a worker thread, and the scroll itself is posted back to the
		// main thread.
		new Thread(new DelayedScrollRunnable(this)).start();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Only this flag is saved; the selections stay in the manager.
		savedInstanceState.putBoolean("isTimePickerVisible", timePickerVisible);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// A null or non-Integer payload leaves -1, which matches no branch. A failed cast is
		// caught and logged.
		int message = -1;
		if (data != null) {
			try {
				message = (Integer)data;
			} catch(Exception exception) {
				Log.e("UpdateRuleFragment", "object in update method not an int");
			}
		}
		// Message 8 shows the time section, 9 checks the times, 5 resets after a rule pick, 6
		// shows groups and users, 7 shows the button, and 11 reports a duplicate. Other values are
		// ignored.
		if (message == 8) {
			Log.d("USER_LIST", "UPDATE_PICK_TIME_BETWEEN");
			refreshRuleViewer();
			timePickerHolder.setVisibility(View.VISIBLE);
			timePickerVisible = true;
		} else if (message == 9) {
			// The time check scans the manager's reports, so it runs off the main thread and posts
			// its result back.
			new Thread(new CheckRuleRunnable(this)).start();
		} else if (message == 5) {
			// A new rule choice hides the time section and clears the saved visibility flag.
			Log.d("USER_LIST", "UPDATE_PICK_RULE");
			refreshRuleAndListViewers();
			timePickerHolder.setVisibility(View.GONE);
			timePickerVisible = false;
			categoryHolder.setVisibility(View.VISIBLE);
		} else if (message == 6) {
			// Redraws the rule and list viewers, then shows the group and user section.
			refreshRuleAndListViewers();
			groupAndUserHolder.setVisibility(View.VISIBLE);
		} else if (message == 7) {
			// Redraws the rule and list viewers, shows the save button, then scrolls so the form's
			// bottom comes into view.
			refreshRuleAndListViewers();
			createRuleButton.setVisibility(View.VISIBLE);
			scrollFormToBottom();
		} else if (message == 11) {
			showAlertDialog(R.string.rule_already_exists_title, R.string.rule_already_exists_message);
		}
	}
}
