/*
 * Shows one page of an about screen, picked by the layout resource passed to newInstance.
 * onCreateView inflates that layout and, for each of the five known about layouts, fills its text
 * view from an HTML string resource; the general page also attaches spans to two phrases through
 * linkifySpans. The layout id is written in onSaveInstanceState and read back in onCreate under
 * the same key. showVersion puts the app version into the activity's version view when the view is
 * created and again on each resume.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public final class AboutFragment extends SherlockFragment {
	
	/**
	 * Set only by newInstance or by the restore in onCreate; a fragment the framework recreates
	 * starts with 0 here until that restore runs.
	 */
	public int layoutRes;
	SettingsManager appState = SettingsManager.getInstance();
	private String placeholder = "???";
	
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
    /**
     * The layout goes straight into the field rather than into arguments, so onSaveInstanceState
     * has to persist it for recreation.
     */
    public static AboutFragment newInstance(int layoutRsrc) {
    	AboutFragment f = new AboutFragment();
    	f.layoutRes = layoutRsrc;
    	
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore the layout resource after recreation
        if ( (savedInstanceState != null) && savedInstanceState.containsKey("TestFragment:Content")) {
        	this.layoutRes = savedInstanceState.getInt("TestFragment:Content");
        }
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.i("Page","Create View - " + layoutRes);
    	
        // Inflated with no parent, so the root's layout parameters are not resolved against the
        // container.
        View view = inflater.inflate(layoutRes, null);
        
        if (layoutRes == R.layout.about_general){
	        TextView genText = (TextView) view.findViewById(R.id.about_general_textview);
	        genText.setText(Html.fromHtml(this.getResources().getString(R.string.about_general_text)));
	        
	        TextView linkTextView = (TextView) view.findViewById(R.id.battery_concern_textview);
	        
	        // Lets clickable spans in this text receive taps; it is set before the spanned text is
	        // applied.
	        linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
	
	        List<TextLink> links = new ArrayList<TextLink>();
	
	        // Each TextLink pairs a phrase from the string resources with the span to attach
	        // wherever that phrase is found in the battery text.
	        links.add(new TextLink(getResources().getString(R.string.click_here_clickable), new PowerUsageSpan(this)));
	        links.add(new TextLink(getResources().getString(R.string.clicking_here_clickable), new ClickingHereLink(this)));
	        linkTextView.setText(linkifySpans(Html.fromHtml(this.getResources().getString(R.string.battery_concern_text)), links), TextView.BufferType.SPANNABLE);
        }
        else if (layoutRes == R.layout.about_metrics_list) {
        	TextView countText = (TextView) view.findViewById(R.id.about_metrics_list_textview);
    		countText.setText(Html.fromHtml(this.getResources().getString(R.string.about_metrics_text)));
        }
        else if (layoutRes == R.layout.about_exclude) {
        	TextView excludeText = (TextView) view.findViewById(R.id.about_exclude_textview);
    		excludeText.setText(Html.fromHtml(this.getResources().getString(R.string.about_exclude_text)));
        }
        else if (layoutRes == R.layout.about_contact) {
        	TextView contactText = (TextView) view.findViewById(R.id.about_contact_text_view);
    		contactText.setText(Html.fromHtml(this.getResources().getString(R.string.about_contact)));
        }
        else if (layoutRes == R.layout.about_support_layout) {
        	TextView supportText = (TextView) view.findViewById(R.id.about_support_textview);
    		// The support text is a format string, and its placeholder is filled with the
    		// manufacturer from the user settings.
    		supportText.setText(Html.fromHtml(String.format(this.getResources().getString(R.string.about_support_text),appState.analytics.getUserSettings().manufacturer)));
        }
        
        // Also runs in onResume, so the version is shown both when the page is first built and
        // after it comes back.
        showVersion();
        
        return view;
    }
    
    /**
     * Searches the plain text of html for each link phrase and sets that link's span over each
     * match, resuming at the previous match's end so matches don't overlap. Offsets from
     * html.toString() fit ssb because ssb is built from the same text. Example: "click here" in
     * "Tap click here." matches at 4 and gets the span over 4..14.
     */
    private SpannableStringBuilder linkifySpans(Spanned html, List<TextLink> links) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(html);
        String htmlStr = html.toString();
        for (TextLink link: links) {
            int start = htmlStr.indexOf(link.text);
            while (start != -1) {
                int end = start + link.text.length();
                ssb.setSpan(link.span, start, end, 0);

                start = htmlStr.indexOf(link.text, end);
            }
        }

        return ssb;
    }

    @Override
    public void onResume() {
        super.onResume();
        showVersion();
    }

    
    @Override
    public boolean getUserVisibleHint(){
    	return super.getUserVisibleHint();
    }

    @Override
    public void onPause(){
    	super.onPause();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TestFragment:Content", layoutRes);
    }
    
    /**
     * Shows the app version in the activity's version view, if it has one
     */

    private void showVersion() {
    	// Looks in the activity's layout, not the fragment's view; if that layout has no version
    	// view, the method does nothing.
    	TextView appVersionTextView = (TextView) this.getActivity().findViewById(R.id.application_version);
    	
    	if(appVersionTextView != null) {
	    	// Shown if the package lookup below throws NameNotFoundException.
	    	String version = "#.#.#";
			try {
				version = this.getActivity().getApplicationContext().getPackageManager().getPackageInfo(this.getActivity().getApplicationInfo().packageName, 0).versionName;
			}
			catch (PackageManager.NameNotFoundException e) {
				
			}
	    	// The application_version resource is a format string with one placeholder for the
	    	// version name.
	    	appVersionTextView.setText(String.format(this.getActivity().getResources().getString(R.string.application_version), version));
    	}
    }
}
