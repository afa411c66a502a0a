/*
 * Holds report rules, app entries, the session cache and filter state for the whole process,
 * backed by the database handler, and publishes changes to observers. getInstance creates the
 * single instance lazily, and the constructor opens the store with the application instance.
 * Reports and apps load on first read or when their stale flag is set. Report edits go to the
 * database and to the in-memory list together, then notifyChanged tells observers on the main
 * thread. An empty report list holds one placeholder with id -1, which addReport removes and
 * deleteReport restores.
 */
package com.pelmelix.m2appmonitor.app.data;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.criteria.IndexedLabel;
import com.pelmelix.m2appmonitor.app.rules.model.ReportData;
import com.pelmelix.m2appmonitor.app.criteria.data.SessionState;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;

import java.util.ArrayList;
import java.util.Observable;

public class ReportDataManager extends Observable {
	
	/**
	 * Set by the constructor; a second construction throws instead of replacing it.
	 */
	static private ReportDataManager instance;
	
	// Storage
	private DatabaseHandler store;
	ArrayList<ReportData> reportList;
	ArrayList appList;
	SparseArray<SessionState> cache;//list cache
	
	// Filters
	public String[] ruleLabels;
	public IndexedLabel[] ruleItems;
	public String[] categoryLabels;
	public IndexedLabel[] categoryItems;
	public boolean[] ruleChecked;
	public boolean[] itemChecked;
	public boolean[] categoryChecked;

    public boolean reportsStale=false;
    public boolean appsStale=false;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the manager; notifications reach the UI thread only if that thread is the main one.
     */
    Handler handler=new Handler();
	
	// UI
	public int filterMode=0;
	public boolean dataLoaded=false;

	// Events
	public int selectedIndex=0;
	public int selectedRule=-1;
	public int selectedCategory=-1;
	public int selectedApp=-1;
	public int selectedBucket=-1;
    public boolean showRules=false;
    public boolean showCategories=false;
    public boolean showApps=false;


	int selectedPosition=0;
    boolean filterEnabled=false;
    boolean sortAscending=false;
    boolean pendingSync=false;
    String lastFilter="";
    String lastQuery="";

	public ReportDataManager(){
		super();
		try {
			if (instance!=null) throw new  Exception ("This is a singleton.  Only one instance should be created.");
			store=new DatabaseHandler(M2AppMonitorApplication.instance);
			instance=this;
		} catch ( Exception e ) {
			// rethrow lets the checked exception escape the constructor without being wrapped.
			throw rethrow(e);
		}
	}

    public static ReportDataManager getInstance() {
		if (instance==null) {
			try {
				// If construction throws, the exception is dropped and null is returned.
				instance=new ReportDataManager();
			} catch ( Exception e ) { }
		}

		return instance;
	}

    public void notifyChanged(Object arg) {
        // Observable.notifyObservers does nothing unless setChanged was called first, so both
        // steps always run together, either here or inside the posted DataNotifier.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // Already on UI thread - notify on this thread
            setChanged();
            notifyObservers(arg);
        } else {
            // On another thread - notify on UI thread
            handler.post(new DataNotifier(this,arg));
        }
    }

    // Lets the notifier in this package mark the manager as changed.
    @Override
    protected synchronized void setChanged() {
        super.setChanged();
    }


    //Cache Access Methods


    /**
     * Loads the cache from the database.
     */
    public void loadCache(){
		cache=store.getAllGroups();		
	}
	
	/**
	 * Returns the cache, loading it if needed.
	 */
	public SparseArray<SessionState> getCache(){
		if(cache==null)
			loadCache();
		
		return cache;
	}

	public boolean isPendingSync() {
		return pendingSync;
	}

	public void setPendingSync(boolean pendingSync) {
		this.pendingSync=pendingSync;
	}

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    public void setFilterEnabled(boolean y) {
        this.filterEnabled=y;
    }

    public boolean isSortAscending() {
        return sortAscending;
    }

    public void setSortAscending(boolean y) {
        this.sortAscending=y;
    }

    public void setLastQuery(String query) {
        this.lastQuery=query;
    }

    public SessionState getItem(int position) {
        // SparseArray.get looks up by key, not by index, so position is used as a group key here
        // and a missing key gives null.
        return getCache().get(position);
    }

    public SessionState getSelectedItem() {
        return getCache().get(selectedPosition);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition=position;
    }

    public ArrayList<ReportData> getReports() {

        // Reloads when the list was never loaded or is flagged stale; clearing the flag makes
        // later calls reuse the list.
        if(reportList==null||this.reportsStale) {
            reportList = store.getAllRules();
            reportsStale=false;
        }

        // The placeholder with id -1 keeps the list non-empty for display; callers tell it apart
        // by that id.
        if(reportList.size()<=0)
        {
            ReportData empty=new ReportData();
            empty.setReportId(-1);
            reportList.add(empty);
        }

        return reportList;
    }

    public ArrayList getApps() {

        if(appList==null||this.appsStale) {
            appList = store.getPushNotifications();
        }

        return appList;
    }

    public void addReport(ReportData reportData) {

        // Drops the placeholder before the first real report is added; reportList must already
        // have been loaded by getReports.
        if(reportList.size()==1&&reportList.get(0).getReportId()==-1)
            reportList.clear();

        store.insertRule(reportData);
        reportList.add(reportData);

        // Observers receive 10 for add and update, and 12 for delete.
        notifyChanged(10);
    }

    public void updateReport(ReportData reportData) {

        store.updateRule(reportData);

        notifyChanged(10);
    }

    public void deleteReport(ReportData report) {

       store.deleteRule(report);
        for(int i=0;i<reportList.size();i++)
        {
            if(reportList.get(i).getReportId()==report.getReportId())
                reportList.remove(i);
        }

        // Restores the placeholder once the last report is gone.
        if(reportList.size()<=0)
        {
            ReportData empty=new ReportData();
            empty.setReportId(-1);
            reportList.add(empty);
        }

        notifyChanged(12);
    }

    public ReportData getReport(int position) {
        return reportList.get(position);
    }
    /*
	 * Resets the filters and loads their labels from the resources.
	 * @param resources
	 */
	public void loadResources(Resources resources) {
		// Clear filters and focus.
		selectedIndex=0;
		// The checked arrays are nulled here and rebuilt below at the newly loaded lengths with
		// every entry false, so earlier filter choices do not carry over.
		ruleChecked=null;
		itemChecked=null;
		categoryChecked=null;
		selectedRule=-1;
		selectedCategory=-1;
		selectedApp=-1;
		selectedBucket=-1;
		showRules=false;
		showApps=false;
		showCategories=false;
		dataLoaded=false;		
		
		ruleLabels=resources.getStringArray(R.array.rules_array_human_readable);
		categoryLabels=resources.getStringArray(R.array.app_categories_small_array);
		// Rule and category items come from the database, not from resources, so this call also
		// reads the store.
		ruleItems=toItemArray(store.getGroups());
		categoryItems=toItemArray(store.getGroupDevices());
		
		// configure filter settings

		ruleChecked=new boolean[categoryLabels.length];
		itemChecked=new boolean[ruleItems.length];
		categoryChecked=new boolean[categoryItems.length];
	}
		
	public IndexedLabel[] toItemArray(ArrayList list) {
		IndexedLabel[] items=new IndexedLabel[list.size()];
		
		for(int i=0;i<list.size();i++) {
			// Every element must be an IndexedLabel or the cast throws ClassCastException; an
			// empty list yields an empty array.
			items[i]=(IndexedLabel)list.get(i);
		}
		
		return items;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type at the call site, so the compiler accepts throwing
		// any Throwable; the method never returns, and its return type only lets callers write
		// throw rethrow(e).
		throw (T) thrown;
	}

}
