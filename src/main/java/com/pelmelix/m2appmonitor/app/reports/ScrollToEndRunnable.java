/*
 * Scrolls the create-rule form's scroll view fully to the bottom. It is posted through the
 * fragment's handler by ScrollDelayRunnable after that runnable's 100 ms pause.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.widget.ScrollView;

import com.pelmelix.m2appmonitor.R;

class ScrollToEndRunnable implements Runnable{
    final ScrollDelayRunnable owner;
    ScrollToEndRunnable(ScrollDelayRunnable runnable){
        owner=runnable;
    }
    @Override
    public void run() {
        ScrollView scrollView=(ScrollView)owner.owner.rootView.findViewById(R.id.rule_creator_content);
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
