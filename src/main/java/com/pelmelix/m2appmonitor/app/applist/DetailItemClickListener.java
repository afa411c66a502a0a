/*
 * Opens details for a tapped criteria row. The row object is read from the list at the tapped
 * position and logged with its packageName field and the shown app's package. When
 * settingsStore.refreshInterval is 3 or 4 the criteria type goes to the host's onDetailSelected;
 * otherwise an activity from IntentFactory is started with the monitoring toggle's state in the
 * NOTIFICATIONS_VALUE extra.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmelix.m2appmonitor.app.criteria.ApplicationCriteriaItem;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

class DetailItemClickListener implements AdapterView.OnItemClickListener {
    final CarrierAppDetailsFragment fragment;


    /**
     * @param fragment The fragment to be manipulated
     */
    DetailItemClickListener(CarrierAppDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int selectedItem,
                            long arg3) {
        // The list is taken as the tapped row view's parent rather than from the adapter view
        // argument.
        ListView list = (ListView)arg1.getParent();
        ApplicationCriteriaItem clickedItem = (ApplicationCriteriaItem)list.getItemAtPosition(selectedItem);

        fragment.monitor.monitorHelper.logEvent("criteriaDetails", "criteria", clickedItem.packageName, "appName", fragment.appInfo.packageName);

        if (fragment.settingsStore.refreshInterval == 4 || fragment.settingsStore.refreshInterval == 3) {
            fragment.host.onDetailSelected(clickedItem.getCriteriaType());
        } else {

            boolean notificationsOn = fragment.flaggingToggle.isChecked();

            Intent intent = IntentFactory.componentDetailsIntent(clickedItem.getCriteriaType());
            intent.putExtra("NOTIFICATIONS_VALUE", notificationsOn);
            fragment.activity.startActivity(intent);
        }
    }
}
