/*
 * Runnable that rereads the summary counts from the analytics database into SummaryFragment's
 * fields and redraws its text, colours and image; it does nothing while the fragment is hidden.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.graphics.Color;
import android.util.Log;

import com.pelmelix.m2appmonitor.R;

import java.util.Date;

class SummaryUpdateRunnable implements Runnable {
	final SummaryFragment fragment;

	SummaryUpdateRunnable(SummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (!fragment.hidden) {
			fragment.criticalCount = fragment.settingsManager.analytics.database.countFlagged(2);  //check to see the number of red icons
			fragment.warningCount = fragment.settingsManager.analytics.database.countFlagged(1);  //check to see the number of yellow icons
			fragment.okCount = fragment.settingsManager.analytics.database.countFlagged(0);
			fragment.attentionCount = fragment.settingsManager.analytics.getAttentionCount();
			// Passes the fresh critical count to the status object's UI broadcast and the warning
			// count to its setState.
			fragment.settingsManager.analytics.getStatus().sendUiBroadcast(fragment.criticalCount);
			fragment.settingsManager.analytics.getStatus().setState(fragment.warningCount);

			Log.d("DisplaySummaryPageActivity", "----Updating Sumary---");

			// Compares the fresh counts with the text still shown, so it needs each view to hold a
			// decimal integer, or parseInt throws. The chart is redrawn only on a change, for
			// example critical showing "2" while the database now gives 3.
			if (fragment.criticalCount != Integer.parseInt((String) fragment.criticalCountView.getText()) || fragment.warningCount != Integer.parseInt((String) fragment.warningCountView.getText()) || fragment.okCount != Integer.parseInt((String) fragment.okCountView.getText()) || fragment.attentionCount != Integer.parseInt((String) fragment.attentionCountView.getText())) {
				fragment.updateChart();

			}
			// The headline summary number is the critical count.
			fragment.summaryCountView.setText("" + fragment.criticalCount);
			fragment.okCountView.setText("" + fragment.okCount);
			fragment.warningCountView.setText("" + fragment.warningCount);
			fragment.criticalCountView.setText("" + fragment.criticalCount);
			fragment.attentionCountView.setText("" + fragment.attentionCount);

			// No critical items gives green text and the green image; one or more gives red.
			if (fragment.criticalCount == 0) {
				fragment.summaryCountView.setTextColor(Color.parseColor("#009245"));
				fragment.attentionView.setTextColor(Color.parseColor("#009245"));
				fragment.ekgImageView.setImageResource(R.drawable.ekg__green_03); //set the image on the summary
			} else {
				fragment.summaryCountView.setTextColor(Color.parseColor("#FF0000"));
				fragment.attentionView.setTextColor(Color.parseColor("#FF0000"));
				fragment.ekgImageView.setImageResource(R.drawable.ekg__red_03);
			}
			Date d = new Date(System.currentTimeMillis());
			// Counts app logs with now as the first bound and 24 hours earlier as the second,
			// multiplied by ten and also stored in sortColumn. Example: 1234 logs gives 12340,
			// which is above 9999 and shows as "12.34K" (with the default locale's decimal mark);
			// 500 logs shows "5000".
			int count = fragment.settingsManager.analytics.database.countAppLogsBetween(d.getTime(), d.getTime()-24*60*60*1000)*10;
			fragment.settingsManager.sortColumn = count;
			if(count>9999)
				fragment.monitoredItemsView.setText(String.format("%.2f",((double)count) / 1000) + "K");
			else
				fragment.monitoredItemsView.setText(count + "");
		}
	}
}
