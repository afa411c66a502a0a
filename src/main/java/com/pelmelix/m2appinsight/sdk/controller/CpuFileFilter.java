package com.pelmelix.m2appinsight.sdk.controller;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core entries of /sys/devices/system/cpu (cpu0, cpu1, ...), not cpufreq or
 * cpuidle.
 */
class CpuFileFilter implements FileFilter {
	final AppMonitorController controller;

	CpuFileFilter(AppMonitorController controller) {
		this.controller = controller;
	}

	@Override
	public boolean accept(File pathname) {
		return Pattern.matches("cpu[0-9]+", pathname.getName());
	}
}
