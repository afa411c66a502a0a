package com.pelmelix.m2appmonitor.app.report.list;

/**
 * Must be implemented by the activity hosting CrowdSourcedReportFragment; onAttach throws
 * ClassCastException otherwise.
 */
public interface OnReportClickedListener {

		/**
		 * called by the fragment when a report has been selected
		 * @param reportId, the id of the selected report
		 */
		void onReportSelected(int reportId);
		
		/**
		 * called by the fragment when the user clicks the already selected row
		 * on a tablet to display the report details
		 */
		public void onDetailsRequested();
		
	}
