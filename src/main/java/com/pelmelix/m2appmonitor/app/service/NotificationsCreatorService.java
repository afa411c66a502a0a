package com.pelmelix.m2appmonitor.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.data.ReportStatusManager;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

/**
 * Started by the alarms M2AppMonitorController2 schedules. The extra "check_frequency" names the
 * alarm: 1001 daily, 1002 weekly, 1003 monthly, 1004 report ready. A daily, weekly or monthly
 * alarm posts a summary of the apps that need attention only when it matches the user's
 * notification frequency (AppSettings.notificationLevel: 2 daily, 1 weekly, 0 monthly). The
 * report-ready alarm posts once and then turns itself off.
 */
public class NotificationsCreatorService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int frequency = intent == null ? 0 : intent.getIntExtra("check_frequency", 0);
		SettingsManager settings = SettingsManager.getInstance();
		M2AppMonitorController2 controller = M2AppMonitorController2.getInstance();

		if (frequency == 1004) {
			post(frequency, getString(R.string.report_ready_notification), IntentFactory.reportsNotificationIntent());
			controller.resetReportReadyTime();
			// The reports now stand on a full day of data: each open report reloads when it next resumes.
			settings.reportNeedsRefresh = settings.reportsNeedRefresh = settings.reportsChanged = settings.reportDataChanged = true;
			settings.needsReload = settings.contactsReportRefreshPending = true;
			// The data and crowd comparison reports become available, marked new.
			ReportStatusManager.getInstance().initReportsStatus(1);
			ReportStatusManager.getInstance().initCSReportsStatus(1);
		} else if (frequency >= 1001 && frequency <= 1003
				&& 1003 - frequency == settings.categoryMap.notificationLevel) {
			int count = settings.analytics.getAttentionCount();
			if (count > 0) {
				post(frequency, getResources().getQuantityString(R.plurals.summary_notification, count, count),
						IntentFactory.notificationTypeIntent(1));
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	// One notification per alarm kind, so a new summary replaces the previous one.
	private void post(int id, String text, Intent intent) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new NotificationCompat.Builder(this)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(text)
				.setTicker(text)
				.setSmallIcon(R.drawable.ekg_grey)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		manager.notify(id, n);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
