package com.pelmelix.m2appmonitor.app.data;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.pelmelix.m2appinsight.sdk.InsightClient;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.criteria.AppSettings;
import com.pelmelix.m2appmonitor.app.criteria.AppSortOption;
import com.pelmelix.m2appmonitor.app.criteria.ComponentSlots;

import java.util.Observable;

/**
 * Singleton class for retrieving and updating settings.
 */
public class SettingsManager extends Observable {
	
	/**
	 * System member variables
	 */
	// singleton instance
	static private SettingsManager instance;

    /**
	 * App member variables.
	 */
	public boolean started;

	public int savedPosition;

	public ComponentSlots componentSlots;

	public int componentCount;

	// Analytics client
	public InsightClient analytics = InsightClient.getInstance(M2AppMonitorApplication.instance, "0123456789");
	
	public AppSettings categoryMap = new AppSettings();

    public boolean enabled;

    public int refreshInterval = 1;
    
    public Point screenSize = new Point(0, 0);

    private int selectedIndex;

    // Category group shown when the app list is in category mode (index into internalCategories)
    public int selectedCategory;
	
	/**
	 * Report storage
	 */
	public FlaggedAppInfo appInfo;
	

	// Filter settings
	public CharSequence[] ruleDisplayNames;
	public final CharSequence[] ruleKeys;
	
	public final CharSequence[] categoryDropList;
	
	public String[] appCategories;
	public String[] internalCategories;
	

	// Sorting
	public int lastSortColumn = 0;

    // Display
    public static int displayMode = 1;
	
	/** Page settings */
	public int pageIndex = 0;
	public int rowCount = 0;
	public int offset = 0;
    public int width = 0;
    public int height = 0;
	public int lastTab = 0;

	// Paging config
	public int pageSize = 0;
	public int maxItems = 0;
	public int minItems = 0;

    // Refresh config
    public int updateCount = 0;
    public int retryCount = 0;
    public int timeoutSeconds = 0;
    public int itemCount = 0;
    public int queryLength = 0;
    public long lastUpdateMillis = 0;
    public boolean showHeader = true;
	
	// State
	public int rowsShown = 0;
	public boolean loading = false;
    public boolean dirty = false;
    public boolean paused = false;
    public boolean loaded = false;
    public boolean visible = false;
    public boolean selected = false;
    public int pendingCount = 0;
    public int failCount = 0;
    public int stepCount = 0;
    public boolean sorted = false;
    public boolean hidden = false;
    public boolean dirtyFlag = false;
    public boolean active = false;
    public String selectedTab = "Tab2";
	
	/**
	 * The Handler binds to the creating thread, so posted notifications reach the main thread only
	 * if the first getInstance runs there.
	 */
	Handler handler=new Handler();
	
	public String searchText="";

	// Ongoing notification state, kept by M2AppMonitorController2
	public int analyticsAlertCount, batteryAlertCount, cpuAlertCount, crashesAlertCount, dataAlertCount,
			memoryAlertCount, notificationAlertCount, permissionsAlertCount, storageAlertCount, updateAlertCount,
			accessMalwareAlertCount, featureAlertCount, proAlertCount, secondProAlertCount;
	public boolean alertIconsShown = false;
	public long lastRedClearedTime = 0;
	// Off for Play Store installs, which then skip type-1 server notifications
	public boolean autoRefresh = true;

	// Screen state shared between screens
	public boolean needsReload, refreshAppPending, isResumed, appDeleted, notificationsStale, requestsStale;
	public boolean reportVisible, reportNeedsRefresh, reportsNeedRefresh, reportsChanged, reportDataChanged;
	public boolean contactsReportVisible, contactsReportRefreshPending, firstTutorialShowing, secondTutorialShowing;
	public int pendingUid, foregroundAppCount, activeAppCount, sortColumn;

	
	/**
	 * Field initializers, including the analytics client, run before this body, so even a rejected
	 * second construction calls InsightClient.getInstance. M2AppMonitorApplication.instance must
	 * be set before first use.
	 */
	public SettingsManager(){
		super();
		try {
			if (instance!=null) throw new  Exception ("This is a singleton.  Only one instance should be created.");

            // Initialize state.
            this.selectedIndex=0;
            this.enabled=true;

			// Initialize filters
			this.ruleDisplayNames=AppSortOption.getLabels();
			// ruleDisplayNames and ruleKeys are read with the same selectedIndex, so their orders
			// must match.
			this.ruleKeys=AppSortOption.getQueries();
			
			// ruleKeys and categoryDropList are final, so they can be assigned only here.
			this.categoryDropList= M2AppMonitorApplication.instance.getResources().getStringArray(com.pelmelix.m2appmonitor.R.array.category_drop_list_array);
			this.appCategories=M2AppMonitorApplication.instance.getResources().getStringArray(com.pelmelix.m2appmonitor.R.array.app_categories_array);
			this.internalCategories=M2AppMonitorApplication.instance.getResources().getStringArray(com.pelmelix.m2appmonitor.R.array.internal_categories_array);


			// instance is set last, so a failure while loading resources leaves it null.
			instance=this;
		} catch ( Exception e ) {
			throw rethrow(e);
		}
	}

    public static SettingsManager getInstance() {
		if (instance==null) {
			try {
				// A failed construction is swallowed, and getInstance then returns null.
				instance=new SettingsManager();
			} catch ( Exception e ) { }
		}

		return instance;
	}

    /**
     * From another thread, observers run later on the handler's thread, not before this returns.
     */
    public void notifyChanged(Object arg) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // Already on UI thread - notify on this thread
            setChanged();
            notifyObservers(arg);
        } else {
            // On another thread - notify on UI thread
            handler.post(new SettingsNotifier(this,arg));
        }
    }

    // Lets the notifier in this package mark the settings as changed.
    @Override
    protected synchronized void setChanged() {
        super.setChanged();
    }

	/**
	 * Gets the selected item index.
	 */
	public int getSelectedIndex() {
		return this.selectedIndex;
	}

    /**
	 * Sets the selected item index.
	 */
	public void setSelectedIndex(int x) {
		// There is no range check. The value must be a valid index into ruleDisplayNames and
		// ruleKeys, or the getters throw.
		this.selectedIndex=x;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean y) {
		this.enabled=y;
	}

    /**
     * Gets the display name of the currently selected item.
     */
    public String getDisplayName() {
        // displayMode is static and shared by every user of the class.
        if(displayMode==2) {
            return (String) ruleDisplayNames[selectedIndex];
        }
        else if(displayMode==1) {
            return (String) ruleDisplayNames[selectedIndex];
        }
        else if(displayMode==3) {
            return (String) ruleDisplayNames[selectedIndex];
        }
        else {
            return (String) ruleDisplayNames[selectedIndex];
        }
    }

    /**
     * Gets the query key of the currently selected item.
     */
    public String getDisplayKey() {

        if(displayMode==2) {
            // Same index rule as getDisplayName.
            return (String) ruleKeys[selectedIndex];
        }

        else if(displayMode==1) {
            return (String) ruleKeys[selectedIndex];
        }
        else if(displayMode==3) {
            return (String) ruleKeys[selectedIndex];
        }
        else {
            return (String) ruleKeys[selectedIndex];
        }
    }

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Nothing is ever returned. The return type only lets callers write throw rethrow(e).
		throw (T) thrown;
	}
}
