/*
 * Shows one page of an introductory pager, chosen by the layout resource id passed to newInstance.
 * onCreate measures the screen, and applyScreenSizeLayout turns that size into image heights and
 * paddings. onActivityCreated then fills the page's HTML texts and applies those sizes, or wires
 * the terms and privacy buttons on the EULA page. On the first page, updateScanProgress shows scan
 * progress and showCommunityIntro swaps in the community texts, with showPendingScan deferring the
 * swap until the view exists. The layout id and the first page's text ids survive recreation
 * through the saved-state bundle.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelmelix.m2appinsight.sdk.i.ProgressUpdate;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.listeners.ViewCallback;

public final class IntroPageFragment extends SherlockFragment {

	/**
	 * Shared controller: it supplies the screen size here, and TosClickListener and
	 * PrivacyClickListener log events through it.
	 */
	M2AppMonitorController2 screenHelper = M2AppMonitorController2.getInstance();
	/**
	 * The hosting activity, cast in onAttach. Attaching to an activity that does not implement
	 * ViewCallback throws a ClassCastException.
	 */
	ViewCallback callback;
	/**
	 * The layout inflated in onCreateView. Every page-specific branch in this class compares
	 * against it.
	 */
	public int layoutId;
	View pageView;
	boolean showCheck;
	Point screenSize;
	int defaultIconSize = 80;
	int defaultTextSize = 60;
	int defaultPadding = 24;
	int phoneTopHeight = 0;
	int tabletTopHeight = 0;
	/**
	 * The image heights stay 0 unless applyScreenSizeLayout sets them, and a 0 leaves the image's
	 * XML layout untouched in onActivityCreated.
	 */
	int monitorImageHeight = 0;
	int communityImageHeight = 0;
	int tabletSpacing = 0;
	int textPadding = 0;
	/**
	 * -1 means no text has been chosen, and onActivityCreated then uses the default first-page
	 * strings. showCommunityIntro overwrites both ids, so a recreated first page shows the
	 * community texts.
	 */
	int textOneStrId = -1;
	int textTwoStrId = -1;
	/**
	 * Set when showCommunityIntro is called before the view exists; onActivityCreated replays that
	 * call once the first page is built.
	 */
	boolean showPendingScan = false;
	/**
	 * Looked up from pageView on first use and cached by updateScanProgress and
	 * showCommunityIntro.
	 */
	TextView percentDoneView = null;
	TextView scannedAppView = null;
	private String placeholderText = "???";
	
	@Override
   public void onAttach(Activity activity) {
       super.onAttach(activity);
       try {
           callback = (ViewCallback) activity;
       } catch (ClassCastException e) {
           throw new ClassCastException(activity.toString()
                   + " must implement FragmentVisibleListener ");
       }
   }

	/**
	 * layoutId is stored as a plain field rather than in the arguments, so it survives recreation
	 * only through onSaveInstanceState.
	 */
	public static IntroPageFragment newInstance(int layoutId) {
		IntroPageFragment f = new IntroPageFragment();
		
		f.layoutId = layoutId;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The two text ids are read only when the layout key is present, and onSaveInstanceState
		// always writes all three keys together.
		if (savedInstanceState != null && savedInstanceState.containsKey("TestFragment:Content")) {
			layoutId = savedInstanceState.getInt("TestFragment:Content");
			this.textOneStrId = savedInstanceState.getInt("pageOneTextOneStrId");
			this.textTwoStrId = savedInstanceState.getInt("pageOneTextTwoStrId");
		}
		
		screenSize = screenHelper.getScreenSize(getActivity());
		applyScreenSizeLayout(screenSize);
	
    }
	
	/**
	 * Tests size bands in order and applies the first match, so a screen that fits an earlier band
	 * never reaches a later one. For example, 720x1280 matches the third phone band and keeps
	 * every height at 0, while 768x1280 fails that band (x is above 720) and gets image heights of
	 * 700 and 650.
	 */
	public void applyScreenSizeLayout(Point screenSize)
	{
		
		boolean isTablet = this.getResources().getBoolean(R.bool.isTablet);
		
		
		Point size = new Point();
		size.x = screenSize.x;
		size.y = screenSize.y;
		
		if (!isTablet)
		{
		
			if (size.y <= 480 && size.x <= 320)
			{
				this.phoneTopHeight = 60;
				this.tabletTopHeight = 130;
				
				this.monitorImageHeight = 200;
				this.communityImageHeight = 200;
				this.textPadding = 10;
				
			}
			else if (size.y <= 800 &&  size.x <= 480)
			{
				this.phoneTopHeight = 120;
				this.tabletTopHeight = 250;
				
				this.monitorImageHeight = 400;
				this.communityImageHeight = 400;
				this.textPadding = 0;
			}
			else if ((size.y <= 960 && size.x <= 540) || (size.y <= 1280 && size.x <= 720))
			{
				// Keeps the default image heights
			}
			else if (size.y <= 1280 && size.x <= 768)
			{
				this.monitorImageHeight = 700; // Override
				this.communityImageHeight = 650; // Override
			}
			else if (size.y <= 1920 && size.x <= 1080)
			{
				// Keeps the default image heights
			}
			
		} else 
		{
			
			// Tablets are only adjusted in landscape
			if (size.y <= 480 && size.x <= 800
					&& this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				this.tabletTopHeight = 180;
				this.tabletSpacing = 5;
			} 
			else if (size.y <= 600 && size.x <= 1024
					&& this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				this.tabletTopHeight = 180;
				this.tabletSpacing = 5;
			} 
			else if (size.y <= 800 && size.x <= 1280
					&& this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				this.tabletTopHeight = 200;
			} 
		
			else if (size.y <= 1080 && size.x <= 1920)
			{
				// Keeps the defaults
			} 
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Log.i("Page", "Create View - " + layoutId);
		View v = inflater.inflate(layoutId, null);
		
		boolean drawDivider = false;
		
		if (layoutId == R.layout.intro_page_community && showCheck) drawDivider = true;
		else if ((layoutId == R.layout.intro_page_monitor || layoutId == R.layout.intro_page_control) && showCheck) drawDivider = true;
		else if (layoutId == R.layout.intro_page_first && showCheck) drawDivider = true;
		
		// pageView stays null until this point; the null checks in the other methods guard calls
		// that arrive before the view exists.
		pageView = v;
		return v;

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		boolean isTablet = this.getResources().getBoolean(R.bool.isTablet);
		
		// Each branch sets up one page layout. A layout that matches no branch gets no extra
		// setup.
		if (layoutId == R.layout.intro_page_first && pageView != null) {
			
			// If either id is unset, both are reset, so the two texts always come from the same
			// pair.
			if (this.textOneStrId == -1 || this.textTwoStrId == -1) {
				this.textOneStrId = R.string.intro_one_text_one;
				this.textTwoStrId = R.string.intro_one_text_two;
			}
			
			
			TextView textOne;
			TextView textTwo;

			textOne = (TextView) pageView.findViewById(R.id.intro_page_one_tv_one);
			textOne.setText(Html.fromHtml(getResources().getString(this.textOneStrId)));
			textTwo = (TextView) pageView.findViewById(R.id.intro_page_one_tv_two);
			textTwo.setText(Html.fromHtml(getResources().getString(this.textTwoStrId)));
			
			if (showPendingScan) {
				showCommunityIntro();
			}
		} else if (layoutId == R.layout.intro_page_monitor && pageView != null) {
			
			TextView textOne;
			TextView textTwo;
			textOne = (TextView) pageView.findViewById(R.id.intro_page_two_tv_one);
			textOne.setText(Html.fromHtml(getResources().getString(R.string.intro_two_text_one)));
			textTwo = (TextView) pageView.findViewById(R.id.intro_page_two_tv_two);
			textTwo.setText(Html.fromHtml(getResources().getString(R.string.intro_two_text_two)));
			
			
			// Runs only when a size band set a height. The image's XML params are replaced by a
			// RelativeLayout param with wrap_content width and the computed height, anchored at
			// the top center.
			if ( this.monitorImageHeight > 0)  {
				ImageView image = (ImageView) pageView.findViewById(R.id.imageView1);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (
			    			ViewGroup.LayoutParams.WRAP_CONTENT, this.monitorImageHeight);
	
				// Align it to Center Top
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				
				if (image != null) {
					image.setLayoutParams(params);
					
					// Phones also get top paddings. textPadding is 10 on the smallest band and 0
					// otherwise.
					if (!isTablet) {
						image.setPadding(0, 10, 0, 0);
						textOne.setPadding(0, this.textPadding, 0, 0);
						textTwo.setPadding(0, 10, 0, 0);
						
					}
				}
			}
		} else if (layoutId == R.layout.intro_page_community && pageView != null) {
			TextView textOne;
			TextView textTwo;
			textOne = (TextView) pageView.findViewById(R.id.intro_page_three_tv_one);
			textOne.setText(Html.fromHtml(getResources().getString(R.string.intro_three_text_one)));
			textTwo = (TextView) pageView.findViewById(R.id.intro_page_three_tv_two);
			textTwo.setText(Html.fromHtml(getResources().getString(R.string.intro_three_text_two)));
			
			
			if ( this.communityImageHeight > 0)  {
				ImageView image = (ImageView) pageView.findViewById(R.id.imageView1);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (
			    			ViewGroup.LayoutParams.WRAP_CONTENT, this.communityImageHeight);
	
				// Align it to Center Top
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				
				if (image != null) {
					image.setLayoutParams(params);
					
					if (!isTablet) {
						image.setPadding(0, 10, 0, 0);
						textOne.setPadding(0, this.textPadding, 0, 0);
						textTwo.setPadding(0, 10, 0, 0);
						
					}
				}
			}
			
		}
		else if (layoutId == R.layout.intro_eula_integrated && pageView != null)
		{
			// Both listeners keep this fragment so they can read its resources, start the browser
			// activity and log through screenHelper.
			ImageButton tos = (ImageButton) pageView.findViewById(R.id.tos_button);
			tos.setOnClickListener(new TosClickListener(this));

			ImageButton pp = (ImageButton) pageView.findViewById(R.id.privacy_button);
			pp.setOnClickListener(new PrivacyClickListener(this));

		
		}
	}
	
	/**
	 * Ignored on other pages and before the view exists. The int cast drops any fraction of the
	 * percentage before it is formatted into the initial_app_check string.
	 */
	public void updateScanProgress(ProgressUpdate update) {
		if (layoutId == R.layout.intro_page_first && pageView != null) {
			if (percentDoneView == null) {
				percentDoneView = (TextView) pageView.findViewById(R.id.percent_done_text_view);
			}
			if (scannedAppView == null) {
				scannedAppView = (TextView) pageView.findViewById(R.id.scanned_app_text_view);
			}
			int percentDone = (int) update.percent;
			percentDoneView.setText(String.format(getResources().getString(R.string.initial_app_check), percentDone));
			scannedAppView.setText(update.appName);
		}
	}
	
	/**
	 * Hides the progress views, tagline and text logo and shows the text holder. The stored ids
	 * change to learn_from_the_community and discover_best_apps, while the texts shown now come
	 * from welcome_to_community and discover_the_best_performing_apps. After recreation, the
	 * stored pair is what onActivityCreated displays.
	 */
	public void showCommunityIntro() {
		if (layoutId == R.layout.intro_page_first && pageView != null) {
			if (percentDoneView == null) {
				percentDoneView = (TextView) pageView.findViewById(R.id.percent_done_text_view);
			}
			if (scannedAppView == null) {
				scannedAppView = (TextView) pageView.findViewById(R.id.scanned_app_text_view);
			}
			
			percentDoneView.setVisibility(View.GONE);
			scannedAppView.setVisibility(View.GONE);
			
			TextView tagline = (TextView) pageView.findViewById(R.id.intro_page_logo_tag_line);
			tagline.setVisibility(View.GONE);
			ImageView textLogo = (ImageView) pageView.findViewById(R.id.imageView2);
			textLogo.setVisibility(View.GONE);
			LinearLayout textHolder = (LinearLayout) pageView.findViewById(R.id.intro_page_text_holder);
			textHolder.setVisibility(View.VISIBLE);
			
			this.textOneStrId = R.string.learn_from_the_community;
			this.textTwoStrId = R.string.discover_best_apps;
			
			TextView text = (TextView) pageView.findViewById(R.id.intro_page_one_tv_one);
			text.setVisibility(View.VISIBLE);
			text.setText(Html.fromHtml(getResources().getString(R.string.welcome_to_community)));
			TextView textTwo = (TextView) pageView.findViewById(R.id.intro_page_one_tv_two);
			textTwo.setText(Html.fromHtml(getResources().getString(R.string.discover_the_best_performing_apps)));
		} else if (layoutId == R.layout.intro_page_first) {
			// Only the flag is set here; onActivityCreated calls this method again once pageView
			// exists.
			showPendingScan = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
    public boolean getUserVisibleHint() {
       return super.getUserVisibleHint();
    }
	

    @Override
    public void onPause() {
		
		super.onPause();
	}
    
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// These keys are the ones onCreate reads back.
		outState.putInt("TestFragment:Content", layoutId);
		outState.putInt("pageOneTextOneStrId", this.textOneStrId);
		outState.putInt("pageOneTextTwoStrId", this.textTwoStrId);
	}
	
}
