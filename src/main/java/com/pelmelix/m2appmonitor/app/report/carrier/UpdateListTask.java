package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;

/**
 * Task to draw the list-view. This task needs to run on the UI thread.
 *
 */
	class UpdateListTask implements Runnable{
		
		final LoadAppsTask2 loadTask;
		
		UpdateListTask(LoadAppsTask2 task){
			loadTask = task;
		}
		
		@Override
		public void run() {
			// Must run on the UI thread. LoadAppsTask2 posts it through runOnUiThread.
			loadTask.fragment.listView.setAdapter(loadTask.fragment.adapter);
			// Show the report view and hide the progress bar. Important: update
			// the UI on the main UI thread!
			loadTask.fragment.listView.setVisibility(View.VISIBLE);
			loadTask.fragment.progressHolder.setVisibility(View.GONE);
			
			
			// Scroll is restored only when a position was saved. Otherwise the list stays at the
			// top.
			if(loadTask.fragment.scrollPosition > 0 || loadTask.fragment.scrollTop != 0)
				loadTask.fragment.listView.setSelectionFromTop(loadTask.fragment.scrollPosition, loadTask.fragment.scrollTop);
		}
	}
