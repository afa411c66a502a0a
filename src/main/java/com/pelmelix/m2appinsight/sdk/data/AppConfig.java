package com.pelmelix.m2appinsight.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;

import java.util.Observable;

/**
 * The monitoring schedule: how often the service samples and how often it writes the database,
 * plus the times and sample count of the latest passes. Interval changes are saved in the
 * SDKSettings preferences and announced to observers, so a running service reschedules.
 */
public class AppConfig extends Observable {

	private static AppConfig instance = null;

	private final String prefsName = "SDKSettings";

	/** Set when the initial setup has finished. */
	public boolean enabled = false;

	private Context context;
	private int collectInterval = 15000;
	private int dbUpdateInterval = 600000;
	private long lastCollectTime = 0;
	private long lastUpdateTime = 0;
	private int sampleCount = 0;

	/**
	 * Loads the saved values from AppMonitorController.getContext() when it is already set.
	 */
	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
			if (AppMonitorController.getContext() != null) instance.load(AppMonitorController.getContext());
		}
		return instance;
	}

	private void load(Context ctx) {
		context = ctx;
		SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		collectInterval = prefs.getInt("collectInterval", collectInterval);
		dbUpdateInterval = prefs.getInt("databaseUpdateInterval", dbUpdateInterval);
	}

	/**
	 * Keeps the context for later saves, loading the saved intervals first if getInstance ran
	 * before the SDK had a context, and stores the current values.
	 */
	public void register(Context ctx) {
		if (context == null) load(ctx.getApplicationContext());
		save();
	}

	private void save() {
		if (context == null) return;
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
				.putInt("collectInterval", collectInterval)
				.putInt("databaseUpdateInterval", dbUpdateInterval)
				.commit();
	}

	/**
	 * @return the time between two samples, in milliseconds.
	 */
	public int getCollectInterval() {
		return collectInterval;
	}

	public void setCollectInterval(int interval) {
		collectInterval = interval;
		save();
		setChanged();
		notifyObservers();
	}

	/**
	 * @return the time between two database updates, in milliseconds.
	 */
	public int getDbUpdateInterval() {
		return dbUpdateInterval;
	}

	public void setDbUpdateInterval(int interval) {
		dbUpdateInterval = interval;
		save();
		setChanged();
		notifyObservers();
	}

	public long getLastDataCollectionTime() {
		return lastCollectTime;
	}

	public long getLastDatabaseUpdateTime() {
		return lastUpdateTime;
	}

	/** The samples taken since the last database update. */
	public int getUpdateCounter() {
		return sampleCount;
	}

	public void setLastCollectTime(long time) {
		lastCollectTime = time;
	}

	public void setLastUpdateTime(long time) {
		lastUpdateTime = time;
	}

	public void setSampleCount(int count) {
		sampleCount = count;
	}
}
