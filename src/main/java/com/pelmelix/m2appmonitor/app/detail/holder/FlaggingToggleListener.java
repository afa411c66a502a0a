/*
 * Forwards toggle clicks to ComponentDetailFragment.toggleFlagging, passing the clicked toggle,
 * which does the availability check, logging and database update.
 */
package com.pelmelix.m2appmonitor.app.detail.holder;

import android.view.View;

class FlaggingToggleListener implements View.OnClickListener {

    final ComponentDetailFragment holder;

    FlaggingToggleListener(ComponentDetailFragment holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        holder.toggleFlagging(v);
    }

}
