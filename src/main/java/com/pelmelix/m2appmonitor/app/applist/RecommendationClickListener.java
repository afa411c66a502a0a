/*
 * Turns a tap on a recommendation row into either a host callback on tablets or a component
 * details activity on phones, started with NOTIFICATIONS_VALUE set to true.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

class RecommendationClickListener implements View.OnClickListener {
    final RecommendationsFragment fragment;

    RecommendationClickListener(RecommendationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

         // The category number 1 to 10 that createRecommendationView writes into the row's
         // componentID text is parsed back here; non-numeric text would make parseInt throw.
         TextView componentIDText = (TextView)v.findViewById(R.id.componentID);

        int componentID = Integer.parseInt(componentIDText.getText().toString());

        if (fragment.getResources().getBoolean(R.bool.isTablet)) {
            fragment.listener.showRecommendation(componentID);
        } else {
            fragment.startActivity(IntentFactory.componentDetailsIntent(componentID)
                    .putExtra("NOTIFICATIONS_VALUE", true));
        }
    }
}
