/*
 * Object exposed to JavaScript in a WebView for one app's detail page. getWebData flattens the
 * app's metrics into a comma-separated argument string with quoted text fields, and getRankValue
 * maps its total score onto a graph scale. The other methods show a toast or an info dialog, open
 * a details screen, or reset the trending cache. Both constructors read the analytics user
 * settings from the settings singleton. Only the three-argument constructor sets appData, which
 * getWebData and getRankValue need.
 */
package com.pelmelix.m2appmonitor.app.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggingConfig;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;
import com.pelmelix.m2appmonitor.app.report.carrier.TrendingAppsFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class WebAppInterface {
    SettingsManager settings = SettingsManager.getInstance();
    final String TAG="JavaScriptInterface";
	Context context;
    WebView webView;
    FlaggedAppInfo appData;
    FlaggingConfig tracker;

    NumberFormat wholeNumberFormat = new DecimalFormat("###0");
    NumberFormat decimalFormat = new DecimalFormat("###0.0");
	/** Instantiate the interface and set the context */
    public WebAppInterface(Context c,WebView view) {
        context = c;
        webView=view;
		DatabaseHandler.getInstance(c);
        tracker = settings.analytics.getUserSettings();
    }
	/** Instantiate the interface and set the context */
    public WebAppInterface(Context c,WebView view,FlaggedAppInfo appData) {
        context = c;
        webView=view;
        this.appData=appData;
		DatabaseHandler.getInstance(c);
        tracker = settings.analytics.getUserSettings();
    }
	
	/** Show a toast from the web page */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }
    
    @JavascriptInterface
	public void uninstallApp(String packageName) {
	}
	
	/** Shows data to the webview */
    @JavascriptInterface
    public String getWebData() {
        int battery=(int) appData.battery;
        // Scores are clamped to 100 above a cap and otherwise scaled linearly: battery 1500 gives
        // 1500/30 = 50, and data 100000 gives 100000/2000 = 50.
        int batScore=(battery>3000)?100:(battery/30);
        int data=(int) appData.data;
        data=(data>200000)?100:(data/2000);
        // Size is converted to kilobytes first, then divided by 1249, so 62450 KB scores 50.
        int apkSize=(int) (appData.apkSize/1024);
        apkSize=(apkSize>124857)?100:(apkSize/1249);
        int totalScore=(int) (appData.totalScore/5);
        if(totalScore>100)
            totalScore=100;

        int memScore=(int) appData.memory;
        memScore=(memScore>88750)?100:(int)(memScore/887.5);

        int threads=tracker.activeProcessCount;
        if(threads<1)
            threads=0;

        int cpu=(int)appData.cpu;
        if(cpu>100)
            cpu=100;

        double totalUpdates=0;
        // Months since install
        double salesCounter = (System.currentTimeMillis() - appData.installDate)/2629740000.0;
        // At least a month after install, updates per month are rounded up, so 5 updates over 2.5
        // months gives 2, and a zero count stays 0; before a month, the raw count is returned
        // negated, so 3 becomes -3.
        if(salesCounter>=1)
        {
            if(appData.totalUpdates>0)
                totalUpdates=Math.ceil((appData.totalUpdates/salesCounter));
        }
        else
            totalUpdates=-1*appData.totalUpdates;

        // Counts the comma-separated providers, so "a,b" gives 2; strings shorter than three
        // characters count as zero.
        int count=appData.analyticProviders.split(",").length;
        if(appData.analyticProviders.length()<3)
            count=0;

        // Text fields are single-quoted, with their commas and apostrophes replaced by HTML
        // entities, so the string still splits cleanly into its fields.
        return "'" + appData.uid + "',"
                + totalScore + ","
                + batScore + ","
                + (int) appData.battery + ","
                + cpu + ","
                + memScore + ","
                + (int) (appData.memory / 1024.0) + ","
                + data + ","
                + decimalFormat.format((appData.data / 1024.0)) + ","
                + "2,"
                + apkSize + ","
                + (appData.apkSize / 1048576L) + ","
                + appData.flagStatus + ","
                + appData.crashCount + ","
                + appData.permissionWeight / 10 + ","
                + appData.notificationScore + ","
                + totalUpdates + ","
                + "'" + appData.analyticProviders.replace(",", "&#44;") + "',"
                + count
                + ",'"
                + appData.name.replace("'", "&#39;")
                + "','" + appData.packageName.replace("'", "&#39;") + "'";
    }
    
    /*
		Generates the graph values
	*/
    @JavascriptInterface
    public float getRankValue()
    {
        double value;
        float score=(float) appData.totalScore;
        // Piecewise-linear mapping onto 0 to 300: score 2 gives 48.5, 10 gives 121.1, 45 gives
        // 249.55, and anything above 60 gives 300.
        if(score>60)
            value=300;
        else if(score>30)
            value=199.6+(score-30)*3.33;
        else if(score>4)
            value=98+(score-4)*3.85;
        else
            value=score*24.25;
        return (float)value;
    }

    @JavascriptInterface
    public void launchDetails(int id)
    {
        Intent newIntent = IntentFactory.componentDetailsIntent(id);

        // Uses the context given to the constructor; the id is passed to IntentFactory unchanged.
        this.context.startActivity(newIntent);

        Log.d("JavaScriptInterface","Item ID Sent From Webview:"+id);
    }
    @JavascriptInterface
    public void launchInfoDialog()
    {
        Log.i("JavaScriptInterface", "Launch info dialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.trending_info_text).setTitle(R.string.trending_info_title).setCancelable(false)
                .setPositiveButton("Ok", new DialogDismissListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    @JavascriptInterface
    public void resetWebCache(){
        Log.d("JavaScriptInterface", "Resetting Web Cache");
        // Calls a static method on TrendingAppsFragment, so no instance of that fragment is
        // needed.
        TrendingAppsFragment.resetLastCachedTime();
    }
}
