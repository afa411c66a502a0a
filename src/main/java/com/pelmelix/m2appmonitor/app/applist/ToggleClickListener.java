/*
 * Handles direct taps on a row's toggle; the button has already flipped its checked state, so the
 * tap goes straight to onItemToggled with the row's position.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

class ToggleClickListener implements android.view.View.OnClickListener {
    final CriteriaAdapter adapter;
    final int position;
    final View rowView;

    ToggleClickListener(CriteriaAdapter a, int pos, View row) {
        adapter = a;
        position = pos;
        rowView = row;
    }

    @Override
    public void onClick(View v) {
        adapter.onItemToggled(position, rowView, v);
    }
}
