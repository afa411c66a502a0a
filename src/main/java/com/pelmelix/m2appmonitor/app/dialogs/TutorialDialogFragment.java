/*
 * Untitled dialog showing one of three tutorial pages chosen by the index in newInstance's
 * arguments: 1 a reports intro with the scanned-app count and two navigation buttons, 2 the
 * carrier-notifications text, 3 the app-list text. The host activity must implement
 * RefreshCallback, which onAttach enforces. The listener classes it wires read its package-private
 * monitor, tracker and activityListener fields to record progress, log events and ask the activity
 * to refresh. On dismissal it clears the matching SettingsManager showing flag for pages 1 and 2.
 */
package com.pelmelix.m2appmonitor.app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.listeners.RefreshCallback;

public class TutorialDialogFragment extends DialogFragment {

	/**
	 * Only 1, 2 and 3 give a view; any other value leaves the dialog with no content.
	 */
	int tutorialPage;
	/**
	 * Set in onAttach; TutorialReportsListener calls onRefresh on it.
	 */
	RefreshCallback activityListener;

	public static TutorialDialogFragment newInstance(int index) {
		TutorialDialogFragment f = new TutorialDialogFragment();

		Bundle args = new Bundle();
		args.putInt("tutorialPage", index);
		f.setArguments(args);

		return f;
	}

	DatabaseHandler settings;

	M2AppMonitorController2 tracker = M2AppMonitorController2.getInstance();

	SettingsManager monitor = SettingsManager.getInstance();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			activityListener = (RefreshCallback) activity;
		} catch (ClassCastException e) {
			// A host that is not a RefreshCallback makes attaching fail with a ClassCastException
			// whose message starts with the activity's description.
			throw new ClassCastException(activity.toString()
					+ " must implement OnAppSelectedListener");

		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Page 3 has no showing flag here, so dismissing it changes nothing in SettingsManager.
		if (tutorialPage == 1) {
			monitor.firstTutorialShowing = false;
		} else if (tutorialPage == 2) {
			monitor.secondTutorialShowing = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// which page of the tutorial to show
		tutorialPage = getArguments().getInt("tutorialPage");

		this.setStyle(DialogFragment.STYLE_NO_TITLE,
				R.style.Theme_Sherlock_Light_Dialog);
		// settings are the memorized settings
		settings = DatabaseHandler.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// pick the view for the requested tutorial page
		View v = null;
		if (tutorialPage == 1) {
			v = createReportsView(inflater);
		} else if (tutorialPage == 2) {
			v = createCarrierView(inflater);
		} else if (tutorialPage == 3) {
			v = createAppListView(inflater);
		}
		return v;
	}

	public View createReportsView(LayoutInflater inflater) {
		getActivity().getPackageManager();

		View view = inflater.inflate(R.layout.initial_report_layout, null);

		TextView numAppsScanned = (TextView) view
				.findViewById(R.id.num_apps_scanned_tv);
		// Shows the count from countApplications as plain digits.
		numAppsScanned.setText(Integer.toString(monitor.analytics.database.countApplications()));

		TextView reportsText = (TextView) view
				.findViewById(R.id.reports_avail_tv);
		String reportsMessageText = getResources().getString(
				R.string.reports_currently_available);
		reportsText.setText(Html.fromHtml(reportsMessageText));

		LinearLayout reportsListViewLayout = (LinearLayout) view
				.findViewById(R.id.reports_lv_button);

		LinearLayout goToHome = (LinearLayout) view
				.findViewById(R.id.home_lv_button);

		// Both buttons dismiss and set overviewTutorialPage; only the reports button also calls
		// onRefresh on the host.
		reportsListViewLayout.setOnClickListener(new TutorialReportsListener(
				this));

		goToHome.setOnClickListener(new TutorialHomeListener(this));

		return view;
	}

	public View createCarrierView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.base_tutorial_layout, null);

		TextView header = (TextView) view.findViewById(R.id.tutorialHeaderText);
		TextView text = (TextView) view
				.findViewById(R.id.welcomeNotificationTextView);

		// Label
		header.setText(getResources().getString(
				R.string.carrier_notifications_tutorial_header));
		// String.format with no arguments still parses the text as a format string, so a literal
		// percent sign in the resource must be written as %%.
		text.setText(Html.fromHtml(String.format(getResources().getString(
				R.string.carrier_notifications_tutorial_text))));

		Button dismissButton = (Button) view
				.findViewById(R.id.tutorialDismissButton);

		// This touch listener returns false, so the click listener set next still receives the
		// tap.
		dismissButton.setOnTouchListener(new CarrierTutorialTouchListener(this));

		dismissButton.setOnClickListener(new CarrierTutorialDismissListener(
				this));

		return view;
	}

	public View createAppListView(LayoutInflater inflater) {
		// Same layout as the carrier page, but the header view is left with whatever text the
		// layout gives it.
		View view = inflater.inflate(R.layout.base_tutorial_layout, null);

		TextView text = (TextView) view
				.findViewById(R.id.welcomeNotificationTextView);

		// Label
		text.setText(Html.fromHtml(getResources().getString(
				R.string.app_list_page_tutorial)));

		Button dismissButton = (Button) view
				.findViewById(R.id.tutorialDismissButton);

		dismissButton.setOnTouchListener(new AppListTutorialTouchListener(this));

		dismissButton.setOnClickListener(new AppListTutorialDismissListener(
				this));

		return view;
	}

}
