package com.pelmelix.m2appmonitor.app.data;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;

import java.util.Observable;

/**
 * Singleton observable that holds an in-memory status and lazily loaded cached values. The report
 * statuses themselves live in the "ReportsSettings" preferences.
 */
public class ReportStatusManager extends Observable {

	private static ReportStatusManager instance;

	private SettingsManager dataSource = SettingsManager.getInstance();

	/**
	 * Created with no looper argument, so it posts to the looper of the thread that constructs
	 * this instance.
	 */
	Handler handler = new Handler();

	private int status = 0;
	public int defaultStatus = 6;
	Boolean cachedFlag = null;
	/**
	 * -2 means not loaded yet and -1 means loaded but unknown, so the data store is read only
	 * once.
	 */
	long installTime = -2;
	/**
	 * -1 marks the count as not loaded. A stored count of -1 would be reloaded on every call.
	 */
	int cachedValue = -1;
	long cacheTimeMillis;

	DatabaseHandler monitorSettings;
	
	/**
	 * A second construction throws. getInstance swallows that exception and returns the existing
	 * instance.
	 */
	public ReportStatusManager() throws Exception {
		if (instance != null) {
			throw new Exception("This is a singleton.  Only one instance should be created.");
		}
		
		instance = this;
		
		monitorSettings = DatabaseHandler.getInstance();
	}

	public static ReportStatusManager getInstance() {
		if (instance == null)
			try {
				instance = new ReportStatusManager();
			} catch (Exception e) {
			}

		return instance;
	}

	// Observers are always notified on the main thread
	public void notifyChanged(final Object data) {
		// Observable notifies only after setChanged, and notifyObservers clears that flag, so both
		// calls have to stay together in each branch.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			setChanged();
			notifyObservers(data);
		} else {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					setChanged();
					notifyObservers(data);
				}
			});
		}
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		if (this.status != status) {
			this.status = status;
			// Observers hear only of a real change, and always receive 0 as the argument.
			notifyChanged(0);
		}
	}

	/**
	 * Gets the cached value, reloading it when it is missing or older than four hours
	 */
	public int getCachedValue() {
		long currentTime = System.currentTimeMillis();
		// 240 * 60 * 1000 = 14,400,000 ms, which is four hours. A cache time in the future means
		// the clock went back, and that also forces a reload.
		if (cachedValue == -1 || cacheTimeMillis < (currentTime - 240 * 60 * 1000) || cacheTimeMillis > currentTime){
			cachedValue = dataSource.analytics.database.getLogAgeCategory(false);
			cacheTimeMillis = System.currentTimeMillis();
		}

		return cachedValue;
	}
	
	/**
	 * Gets the application's install time, or -1 if it is unknown
	 * 
	 * @return Time in millis since 1970
	 */
	public long getInstallTime() {
		if (installTime == -2) {
			installTime = dataSource.analytics.database.getOldestLogDate();
			// A stored time of zero or less counts as unknown.
			if (installTime <= 0)
				installTime = -1;
		}

		return installTime;
	}

	/**
	 * Gets the initial reports status from the Shared Settings
	 * 
	 * @return Status
	 */
	public int getInitialReportsStatus() {
		SharedPreferences settings = M2AppMonitorApplication.instance.getSharedPreferences("ReportsSettings",
				android.content.Context.MODE_PRIVATE);

		// 3 marks the key as unset. The first read resolves it to 1, or to 2 once more than a day
		// has passed since a known install time, and writes that back. Later reads then no longer
		// depend on the clock. 24 * 60 * 60 * 1000 = 86,400,000 ms.
		int status = settings.getInt("initialReportsStatus", 3);
		if (status == 3) {
			status = 1;
			if (getInstallTime() >= 0 && System.currentTimeMillis() > getInstallTime() + 24 * 60 * 60 * 1000) {
				status = 2;
			}

			SharedPreferences.Editor editor = settings.edit();
			
			editor.putInt("initialReportsStatus", status);
			editor.commit();
		}

		return status;
	}

	/**
	 * Sets the initial reports from the Shared Settings
	 * 
	 * @param status
	 */
	public void setInitialReportsStatus(int status) {
		SharedPreferences settings = M2AppMonitorApplication.instance.getSharedPreferences("ReportsSettings",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("initialReportsStatus", status);

		// Commit the edits!
		editor.commit();
	}

	/**
	 * Gets the report status (might not be the initial one)
	 * 
	 * @return Status
	 */
	public int getReportsStatus() {
		SharedPreferences settings = M2AppMonitorApplication.instance.getSharedPreferences("ReportsSettings",
				android.content.Context.MODE_PRIVATE);

		// Unset resolves to 0, or to 2 once the first day is over. The result is stored, so it
		// stays fixed after the first read.
		int status = settings.getInt("reportsStatus", 3);
		if (status == 3) {
			status = 0;

			if (isFirstDayOver())
				status = 2;

			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("reportsStatus", status);
			editor.commit();
		}

		return status;
	}

	/**
	 * Moves the report status on (0 unavailable, 1 new, 2 seen), never back
	 * 
	 * @param state
	 */
	public void initReportsStatus(int state) {
		SharedPreferences settings = M2AppMonitorApplication.instance.getSharedPreferences("ReportsSettings",
				android.content.Context.MODE_PRIVATE);
		// A missing key reads as 0 here, so the first call writes state even if getReportsStatus
		// never ran. commit writes before it returns.
		int status = settings.getInt("reportsStatus", 0);

		if (status < state) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("reportsStatus", state);

			// Commit the edits!
			editor.commit();
		}
	}

	/**
	 * Gets the initial CS/Tech reports status from the Shared Settings
	 * 
	 * @return Status
	 */
	public int getInitialCSReportsStatus() {
		SharedPreferences settings = M2AppMonitorApplication.instance.getSharedPreferences("ReportsSettings",
				android.content.Context.MODE_PRIVATE);

		int status = settings.getInt("initialCSReportsStatus", 3);
		if (status == 3) {
			status = 1;
			if (isFirstDayOver())
				status = 2;

			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("initialCSReportsStatus", status);
			editor.commit();
		}

		return status;
	}

	/**
	 * Sets the initial CS/Tech reports from the Shared Settings
	 * 
	 * @param status
	 */
	public void setInitialCSReportsStatus(int status) {
		SharedPreferences settings = M2AppMonitorApplication.instance.getSharedPreferences("ReportsSettings",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("initialCSReportsStatus", status);

		// Commit the edits!
		editor.commit();
	}

	/**
	 * Gets the CS/Tech report status (might not be the initial one)
	 * 
	 * @return Status
	 */
	public int getCSReportsStatus() {
		SharedPreferences settings = M2AppMonitorApplication.instance.getSharedPreferences("ReportsSettings",
				android.content.Context.MODE_PRIVATE);

		int status = settings.getInt("csReportsStatus", 3);
		if (status == 3) {
			status = 0;

			if (isFirstDayOver())
				status = 2;

			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("csReportsStatus", status);
			editor.commit();
		}

		return status;
	}

	/**
	 * Moves the CS/Tech report status on, never back
	 * 
	 * @param state
	 */
	public void initCSReportsStatus(int state) {
		SharedPreferences settings = M2AppMonitorApplication.instance.getSharedPreferences("ReportsSettings",
				android.content.Context.MODE_PRIVATE);
		// Same rule as initReportsStatus, applied to the CS/Tech key.
		int status = settings.getInt("csReportsStatus", 0);

		if (status < state) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("csReportsStatus", state);

			// Commit the edits!
			editor.commit();
		}
	}

	// Whether more than a day has passed since the install time
	public boolean isFirstDayOver() {
		boolean expired = false;
		// An unknown install time (-1) never counts as over.
		if (getInstallTime() >= 0 && System.currentTimeMillis() > getInstallTime() + 24 * 60 * 60 * 1000) {
			expired = true;
		}

		return expired;
	}

}
