/*
 * Shows the monitor summary screen: counts of items flagged 0, 1 and 2 plus an attention count, a
 * pie chart of those counts, and panels telling whether monitoring is on. It observes
 * SettingsManager from onCreate to onDestroy; update() posts SummaryUpdateRunnable through the
 * handler and runs MonitorStateRunnable on the UI thread. SummaryUpdateRunnable rereads the counts
 * into this fragment's fields, writes them to the text views and calls updateChart only when they
 * differ from what is shown. The hidden flag, driven by setUserVisibleHint, turns refreshes into
 * no-ops while the page is off screen, and refreshPending lets a refresh run again once it becomes
 * visible.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.widget.PieChartView;

import java.util.Observable;
import java.util.Observer;

public class SummaryFragment extends Fragment implements Observer {
	private static int[] chartColors = new int[]{Color.argb(255, 26, 165, 11), Color.argb(255, 196, 199, 0), Color.argb(255, 209, 14, 14), Color.argb(255, 230, 230, 230)};

	/**
	 * Process-wide singletons; SummaryUpdateRunnable and StartMonitorClickListener reach the
	 * analytics data and monitoring control through these fields.
	 */
	SettingsManager settingsManager = SettingsManager.getInstance();
	M2AppMonitorController2 controller = M2AppMonitorController2.getInstance();
	/**
	 * Set only in onCreateView when a saved state holds a parcelable under "intent2"; restored
	 * marks that it was read without error.
	 */
	Intent restoredIntent;
	boolean restored = false;
	DatabaseHandler statsHelper;
	PieChartView chartView;
	RelativeLayout chartHolder;
	boolean reloadPending = false;
	/**
	 * True while the pager reports this page as not visible; updateChart, updateMonitorState and
	 * SummaryUpdateRunnable all do nothing while it is set.
	 */
	boolean hidden = false;
	/**
	 * Set by update() when a refresh was requested and cleared after setUserVisibleHint(true)
	 * reruns the refresh.
	 */
	boolean refreshPending = false;
	TextView summaryCountView;
	TextView okCountView;
	TextView warningCountView;
	TextView criticalCountView;
	TextView monitoredItemsView;
	TextView attentionCountView;
	TextView attentionView;
	ImageView ekgImageView;
	LinearLayout monitorOffHolder, monitorOnHolder;

	/**
	 * Cached copies of the database counts: critical is flag 2, warning flag 1, ok flag 0.
	 * updateChart draws from these, so they must be refreshed before it is called.
	 */
	int criticalCount = 0, warningCount = 0, okCount = 0, attentionCount = 0;
	/**
	 * Created in onCreateView; update() posts to it when the argument is 1 or 3, so it must exist
	 * before such a notification arrives.
	 */
	Handler handler;

	/**
	 * One shared instance that is both posted to the handler and run directly from onResume and
	 * setUserVisibleHint.
	 */
	private Runnable refreshTask = new SummaryUpdateRunnable(this);

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("PHONE_PROBLEMS", "onCreate");
		settingsManager.addObserver(this);

		statsHelper = DatabaseHandler.getInstance(getActivity());
		criticalCount = settingsManager.analytics.database.countFlagged(2);
		warningCount = settingsManager.analytics.database.countFlagged(1);
		okCount = settingsManager.analytics.database.countFlagged(0);
		attentionCount = settingsManager.analytics.getAttentionCount();
		chartView = new PieChartView(getActivity());
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		// Without a container there is nothing to attach to, so no view is built and none of the
		// view fields are set.
		if (container == null) {
			return null;
		}

		View rootView = inflater.inflate(R.layout.summary_screen, container, false);
		// SummaryUpdateRunnable later parses the text of the count views with Integer.parseInt, so
		// the layout must start them with integer text.
		summaryCountView = (TextView) rootView.findViewById(R.id.textView2);
		okCountView = (TextView) rootView.findViewById(R.id.textView4);
		warningCountView = (TextView) rootView.findViewById(R.id.textView5);
		criticalCountView = (TextView) rootView.findViewById(R.id.textView6);
		monitoredItemsView = ((TextView) rootView.findViewById(R.id.itemsMonitored));
		attentionCountView = (TextView) rootView.findViewById(R.id.textView8);
		attentionView = (TextView) rootView.findViewById(R.id.appsNeedAttention);
		ekgImageView = (ImageView) rootView.findViewById(R.id.ekgImage);
		monitorOffHolder = (LinearLayout) rootView.findViewById(R.id.ekg_background_monitor_off);
		monitorOnHolder = (LinearLayout) rootView.findViewById(R.id.ekg_background_monitor_on);

		// Any failure reading the saved parcelable is swallowed, leaving restored false.
		if (savedInstanceState != null) {
			try {
				restoredIntent = savedInstanceState.getParcelable("intent2");
				restored = true;
			} catch (Exception ignored) {
			}
		}

		// The handler binds to the thread that calls onCreateView. Posting refreshTask defers the
		// first full refresh until after the view is returned, while updateChart draws the counts
		// seeded in onCreate right away.
		handler = new Handler();
		handler.post(refreshTask);
		chartHolder = (RelativeLayout) rootView.findViewById(R.id.chart);
		updateChart();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The button is looked up in the activity's layout rather than rootView, which is why this
		// runs in onActivityCreated once the activity's view exists.
		Button startMonitorButton = (Button) getActivity().findViewById(R.id.start_monitor_button);
		startMonitorButton.setOnClickListener(new StartMonitorClickListener(this));
		updateMonitorState();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("PHONE_PROBLEMS", "onResume");
		// Runs the refresh synchronously on every resume; it is skipped while the page is hidden.
		refreshTask.run();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible clears hidden and replays a refresh that update() requested.
		if (isVisibleToUser) {
			hidden = false;
			if (refreshPending) {
				refreshTask.run();
				refreshPending = false;
			}
		} else if (!isVisibleToUser) {
			hidden = true;
		}
	}

	@SuppressLint("ParserError")
	public void updateChart() {
		if (!hidden) {
			if (criticalCount + warningCount + okCount + attentionCount <= 0) {
				return;
			}
			chartView.values = new float[]{okCount, warningCount, criticalCount, attentionCount};
			if (chartHolder != null) {
				// A view can have only one parent, so a chart still attached to a holder from an
				// earlier view is detached first.
				if (chartView.getParent() != null && chartView.getParent() != chartHolder) {
					((ViewGroup) chartView.getParent()).removeView(chartView);
				}
				// An empty holder or a detached chart gets the chart added, centred. Otherwise the
				// chart is already in this holder, so the holder is cleared and the chart is added
				// again with plain wrap-content parameters.
				if (chartHolder.getChildCount() == 0 || chartView.getParent() == null) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);

					chartHolder.addView(chartView, params);
				} else {
					chartHolder.removeAllViews();

					chartHolder.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			}
		}
	}

	/**
	 * Shows the on panel when analytics reports monitoring and the off panel otherwise. Nothing
	 * changes while the page is hidden or when the activity layout has no start button.
	 */
	final void updateMonitorState() {
		if (!hidden) {
			Button monitorButton = (Button) getActivity().findViewById(R.id.start_monitor_button);
			if (monitorButton != null) {
				if (settingsManager.analytics.isMonitoring()) {
					monitorOffHolder.setVisibility(View.GONE);
					monitorOnHolder.setVisibility(View.VISIBLE);
				} else {
					monitorOffHolder.setVisibility(View.VISIBLE);
					monitorOnHolder.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		int argument = -1;

		if (data != null) {
			try {
				argument = (Integer) data;
			} catch (Exception e) {
				Log.e("DisplaySummaryPageActivity", "object in update method not an int");
			}
			if (argument == 1 || argument == 3) {
				handler.post(refreshTask);
				refreshPending = true;
			}
		}
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new MonitorStateRunnable(this));
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering stops the SettingsManager singleton from calling update on a destroyed
		// fragment.
		settingsManager.deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
