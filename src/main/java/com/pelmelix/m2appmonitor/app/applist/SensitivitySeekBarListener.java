package com.pelmelix.m2appmonitor.app.applist;

/**
 * The flagging sensitivity bar's listener: as for the notification frequency bar, each move goes to
 * the host through applySeekBars.
 */
class SensitivitySeekBarListener extends FrequencySeekBarListener {

	SensitivitySeekBarListener(SettingsPageFragment fragment) {
		super(fragment);
	}
}
