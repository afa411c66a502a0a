/*
 * Logs a resetPageTips action, then has the category map reset tutorial progress, passing the
 * hosting activity as context.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

class ResetTipsClickListener implements View.OnClickListener {
    final SettingsPageFragment fragment;

    ResetTipsClickListener(SettingsPageFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tracker.monitorHelper.logAction("resetPageTips");
        fragment.monitorState.categoryMap.resetTutorialProgress(fragment.getActivity());
    }
}
