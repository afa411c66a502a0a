/*
 * Hosts an app list and a details pane as child fragments in one layout. It uses a
 * CarrierAppDetailsFragment for the details when SettingsManager.displayMode is 1 and an
 * AppDetailsFragment otherwise. onActivityCreated looks up the children by the tags that
 * onSaveInstanceState saved, adds any missing child in one faded transaction, and sets which
 * holder is shown from leftHolderVisible. The host then calls showAppDetails, replaceAppDetails or
 * showComponentDetails to swap the details pane, and showAppInList or showLeftHolder to go back;
 * each of these updates leftHolderVisible and, on a tablet in portrait, shows only one holder.
 * Several public methods use appList, fragmentManager or the holder views without a null check, so
 * they expect onActivityCreated to have run first.
 */
package com.pelmelix.m2appmonitor.app.applist2;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.applist.AppDetailsFragment;
import com.pelmelix.m2appmonitor.app.applist.ApplicationListFragment;
import com.pelmelix.m2appmonitor.app.applist.CarrierAppDetailsFragment;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.detail.holder.ComponentDetailFragment;

public class ApplicationListAndDetailsFragment extends SherlockFragment {

    /**
     * Set to true in onCreate, saved and restored with the instance state, and flipped by the show
     * methods below.
     */
    boolean leftHolderVisible;  // In portrait mode, tells this class whether the app list holder
    // (rather than the details holder) is the one shown.

    private SettingsManager screenConfig = SettingsManager
            .getInstance();

    View rootView;
    LinearLayout appsListHolder;
    LinearLayout appDetailsHolder;

    /**
     * Holds an AppDetailsFragment or a CarrierAppDetailsFragment, depending on displayMode when it
     * was created. selectDetailsItem and refreshLists cast it to the type that matches the current
     * mode.
     */
    Fragment detailsFragment;
    /**
     * Set when a component view fills the details pane. While it or detailsFragment is non-null
     * after a restore, onActivityCreated adds no new details fragment.
     */
    ComponentDetailFragment componentDetailsFragment;
    /**
     * Each method that changes the children assigns a fresh transaction here, because a committed
     * transaction cannot be used again.
     */
    FragmentTransaction transaction;
    FragmentManager fragmentManager;
    ApplicationListFragment appList;

    // Strings used to identify the child fragments when this fragment is restored.
    String appListTag = "appListFragment";
    /**
     * onActivityCreated puts these defaults back when the saved state lacks a tag, so adds and
     * lookups always have a key.
     */
    String appDetailsTag = "ApplicationDetailsFragment";
    String componentDetailsTag = "componentDetailsFragment";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the list as the shown pane; onActivityCreated replaces this with the saved
        // value when there is one.
        leftHolderVisible = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(container == null) return null;
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.app_list_and_details_layout, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child manager scopes the list and details fragments to this fragment, so they are
        // saved and restored along with it.
        fragmentManager = getChildFragmentManager();
        // One transaction collects every add below and is committed once at the end of this
        // method.
        transaction = fragmentManager.beginTransaction();
        if (savedInstanceState != null) {

            // A tag is null when onSaveInstanceState had no fragment to save for it. Each null tag
            // then falls back to its default name below.
            appListTag = savedInstanceState.getString("appListFragmentTag");
            appDetailsTag = savedInstanceState.getString("appDetailsFragmentTag");
            componentDetailsTag = savedInstanceState.getString("componentDetailsFragmentTag");
            leftHolderVisible = savedInstanceState.getBoolean("leftHolderVisible");

            // Reusing the instance that the child manager restored means the null check further
            // down does not add a second list.
            if (appListTag != null)
                appList = (ApplicationListFragment) fragmentManager.findFragmentByTag(appListTag);
            else
                appListTag = "appListFragment";

            if (appDetailsTag != null) {
                detailsFragment = fragmentManager.findFragmentByTag(appDetailsTag);
                // The restored instance is not re-created below, so portrait mode is set on it
                // here; only the carrier edition's details have it.
                if (detailsFragment != null && SettingsManager.displayMode == 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    ((CarrierAppDetailsFragment) detailsFragment).showBackButton();
            } else {
                appDetailsTag = "ApplicationDetailsFragment";
            }


            // A restored component view counts as the details pane, so the block below adds no
            // details fragment over it.
            if (componentDetailsTag != null) {
                componentDetailsFragment = (ComponentDetailFragment) fragmentManager.findFragmentByTag(componentDetailsTag);
            } else {
                componentDetailsTag = "componentDetailsFragment";
            }
        }

        // These holder IDs are also the container IDs that the transactions add to and replace in.
        appsListHolder = (LinearLayout) rootView.findViewById(R.id.appsListFragment);
        appDetailsHolder = (LinearLayout) rootView.findViewById(R.id.appDetailsFragment);

        // In portrait only one holder is shown, chosen by leftHolderVisible. In landscape the
        // holder visibilities are left unchanged here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (leftHolderVisible) {
                appsListHolder.setVisibility(View.VISIBLE);
                appDetailsHolder.setVisibility(View.GONE);
            } else {
                appsListHolder.setVisibility(View.GONE);
                appDetailsHolder.setVisibility(View.VISIBLE);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED) {
            // When the orientation is unknown, tablets show both panes and phones show only the
            // list, whatever leftHolderVisible holds.
            if (getResources().getBoolean(R.bool.isTablet)) {
                appsListHolder.setVisibility(View.VISIBLE);
                appDetailsHolder.setVisibility(View.VISIBLE);
            } else {
                appsListHolder.setVisibility(View.VISIBLE);
                appDetailsHolder.setVisibility(View.GONE);
            }
        }


        // This bundle is given only to a details fragment created below; the list fragment gets no
        // arguments.
        Bundle args = new Bundle();
        args.putInt("screenSize", 4);
        if (appList == null) {
            appList = new ApplicationListFragment();
            transaction.add(R.id.appsListFragment, appList, appListTag);
        }


        // A new details fragment is created only when nothing was restored for the pane. For
        // example, after a rotation with a restored component view, the pane keeps that view.
        if (SettingsManager.displayMode == 1) {
            if (componentDetailsFragment == null && detailsFragment == null) {
                detailsFragment = new CarrierAppDetailsFragment();
                args.putBoolean("canDelayListView", true);
                detailsFragment.setArguments(args);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    ((CarrierAppDetailsFragment) detailsFragment).showBackButton();
                transaction.add(R.id.appDetailsFragment, detailsFragment, appDetailsTag);
            }
        } else {
            if (componentDetailsFragment == null && detailsFragment == null) {
                detailsFragment = new AppDetailsFragment();
                detailsFragment.setArguments(args);
                transaction.add(R.id.appDetailsFragment, detailsFragment, appDetailsTag);
            }

        }


        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();


    }

    /**
     * Updates the existing details fragment in place instead of replacing it. The cast follows the
     * current displayMode.
     */
    public void selectDetailsItem(int item) {
        if (SettingsManager.displayMode == 1) {
            ((CarrierAppDetailsFragment) detailsFragment)
                    .selectApp(item, true);
        } else {
            ((AppDetailsFragment) detailsFragment).showApp(item);
        }

    }

    /**
     * Reloads the list first and then the data of the current details fragment.
     */
    public void refreshLists() {
        if (SettingsManager.displayMode == 1) {
            appList.reloadData();
            ((CarrierAppDetailsFragment) detailsFragment).reload();
        } else {
            appList.reloadData();
            ((AppDetailsFragment) detailsFragment).reload();
        }
    }

    public void resetAppList() {
        if (SettingsManager.displayMode == 1) {
            appList.reloadData();

        } else {
            appList.reloadData();

        }
    }

    /**
     * Receives an activity result. On RESULT_OK the list's onResume is called directly, and in
     * every case the list restores its scroll. Any exception is caught and dropped, so a call made
     * before appList is set does nothing.
     */
    public void handleResult(int requestCode, int resultCode) {

        try {
            if (resultCode == Activity.RESULT_OK)
                appList.onResume();
            appList.restoreScroll(requestCode, resultCode);
        } catch (Exception e) {

        }

    }

    /**
     * Passes position to the list as its sort mode. A failure is only printed.
     */
    public void refreshAppListEntry(int position) {

        try {
            appList.setSortMode(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches the list to the given category and marks the list as the shown pane. Only on a
     * tablet in portrait are the holders swapped at once; otherwise only the flag changes.
     */
    public void showAppInList(int category) {
        if (appList != null) {
            if (SettingsManager.displayMode == 1) {
                appList.onCategoryChanged(category);
            } else {
                appList.onCategoryChanged(category);
            }

            leftHolderVisible = true;

            if (getResources().getBoolean(R.bool.isTablet) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                appsListHolder.setVisibility(View.VISIBLE);
                appDetailsHolder.setVisibility(View.GONE);
            }
        }

    }


    // Unless the current details fragment is visible, a new instance replaces it every time an app is selected.
    public void showAppDetails(int uid) {
        // Does nothing until onActivityCreated has set fragmentManager.
        if (fragmentManager != null) {

            Bundle args = new Bundle();
            args.putInt("screenSize", 4);
            args.putInt("uid", uid);
            if (SettingsManager.displayMode == 1) {
                // The fragment found under appDetailsTag decides the path. None found gives an
                // animated replace; one that exists but is not visible gives a plain replace; a
                // visible one is kept and just asked to select uid.
                CarrierAppDetailsFragment appDetails =
                        (CarrierAppDetailsFragment) fragmentManager
                                .findFragmentByTag(appDetailsTag);
                if (appDetails == null) {
                    detailsFragment = new CarrierAppDetailsFragment();

                    args.putBoolean("canDelayListView", true);
                    detailsFragment.setArguments(args);
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        ((CarrierAppDetailsFragment) detailsFragment).showBackButton();
                    // commitAllowingStateLoss lets this run after the state has been saved, but
                    // the change can then be lost if the activity is recreated.
                    transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                    transaction.replace(R.id.appDetailsFragment, detailsFragment, appDetailsTag);
                    transaction.commitAllowingStateLoss();

                } else if (!appDetails.isVisible()) {

                    detailsFragment = new CarrierAppDetailsFragment();
                    args.putBoolean("canDelayListView", true);
                    detailsFragment.setArguments(args);
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        ((CarrierAppDetailsFragment) detailsFragment).showBackButton();
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.appDetailsFragment, detailsFragment, appDetailsTag);
                    transaction.commitAllowingStateLoss();
                } else {
                    // The visible fragment is reused, so args is dropped and uid is passed as the
                    // item to select.
                    selectDetailsItem(uid);
                }
            } else {
                AppDetailsFragment appDetails = (AppDetailsFragment)
                        fragmentManager.findFragmentByTag(appDetailsTag);
                if (appDetails == null) {
                    detailsFragment = new AppDetailsFragment();
                    detailsFragment.setArguments(args);
                    transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                    transaction.replace(R.id.appDetailsFragment, detailsFragment, appDetailsTag);
                    transaction.commitAllowingStateLoss();
                } else if (!appDetails.isVisible()) {

                    detailsFragment = new AppDetailsFragment();
                    detailsFragment.setArguments(args);
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.appDetailsFragment, detailsFragment, appDetailsTag);
                    transaction.commitAllowingStateLoss();
                } else {
                    selectDetailsItem(uid);
                }
            }
            // The details pane becomes the shown pane, and onActivityCreated follows this after a
            // portrait rotation.
            leftHolderVisible = false;

            if (getResources().getBoolean(R.bool.isTablet) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                appsListHolder.setVisibility(View.GONE);
                appDetailsHolder.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Always builds a new details fragment for uid and replaces the pane with it, unlike
     * showAppDetails, which may reuse a visible one. canDelayListView is set here for both
     * editions.
     */
    public void replaceAppDetails(int uid) {
        Bundle args = new Bundle();
        args.putInt("screenSize", 4);
        args.putInt("uid", uid);
        args.putBoolean("canDelayListView", true);

        if (SettingsManager.displayMode == 1) {
            detailsFragment = new CarrierAppDetailsFragment();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                ((CarrierAppDetailsFragment) detailsFragment).showBackButton();
        } else {
            detailsFragment = new AppDetailsFragment();
        }

        detailsFragment.setArguments(args);
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        transaction.replace(R.id.appDetailsFragment, detailsFragment, appDetailsTag);
        transaction.commitAllowingStateLoss();
        leftHolderVisible = false;

        if (getResources().getBoolean(R.bool.isTablet) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            appsListHolder.setVisibility(View.GONE);
            appDetailsHolder.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the component at index in the details pane by way of the activity's intent. The index
     * is stored as the WHICH_COMPONENT extra, and the new fragment gets all of the intent's extras
     * as its arguments. The extra stays on the intent, so it holds the last index chosen.
     */
    public void showComponentDetails(int index) {


        if (fragmentManager != null) {
            transaction = fragmentManager.beginTransaction();
            // Slides in from the right, the reverse of the animations used when app details are
            // shown.
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);

            Log.d("ApplicationListAndDetailsForTabletFragment", "Selected App #2:" + index);
            componentDetailsFragment = new ComponentDetailFragment();
            getActivity().getIntent().putExtra("WHICH_COMPONENT", index);
            componentDetailsFragment.setArguments(getActivity().getIntent().getExtras());

            // replace removes the app details fragment from the pane. A later showAppDetails
            // therefore finds nothing under appDetailsTag and creates a new one.
            transaction.replace(R.id.appDetailsFragment, componentDetailsFragment, componentDetailsTag);
            transaction.commitAllowingStateLoss();

            leftHolderVisible = false;
            if (getResources().getBoolean(R.bool.isTablet) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                appsListHolder.setVisibility(View.GONE);
                appDetailsHolder.setVisibility(View.VISIBLE);
            }

        }

    }


    /**
     * Saves a child's tag only when that child exists. On restore a missing tag reads as null, and
     * onActivityCreated then uses the default name.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (appList != null)
            outState.putString("appListFragmentTag", appList.getTag());
        if (detailsFragment != null)
            outState.putString("appDetailsFragmentTag", detailsFragment.getTag());
        if (componentDetailsFragment != null)
            outState.putString("componentDetailsFragmentTag", componentDetailsFragment.getTag());
        outState.putBoolean("leftHolderVisible", leftHolderVisible);
        super.onSaveInstanceState(outState);
    }


    /**
     * Marks the list as the shown pane without changing its category. On a tablet in portrait it
     * also swaps the holders.
     */
    public void showLeftHolder() {

        leftHolderVisible = true;

        if (getResources().getBoolean(R.bool.isTablet) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            appsListHolder.setVisibility(View.VISIBLE);
            appDetailsHolder.setVisibility(View.GONE);
        }
    }

}
