package com.pelmelix.m2appmonitor.app.applist;

import android.widget.SeekBar;

/**
 * Hands each move of the settings page's notification frequency bar to the host through applySeekBars
 * (and, through its subclass, the flagging sensitivity bar's).
 */
class FrequencySeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final SettingsPageFragment fragment;

	FrequencySeekBarListener(SettingsPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		fragment.applySeekBars();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
