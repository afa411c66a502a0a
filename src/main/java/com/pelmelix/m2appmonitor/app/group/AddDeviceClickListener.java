/*
 * Forwards a click on the add-device row to the host's GroupActionListener through the owning
 * fragment's listener field.
 */
package com.pelmelix.m2appmonitor.app.group;

import android.view.View;

class AddDeviceClickListener implements View.OnClickListener {

    final ViewAndEditGroupFragment fragment;

    AddDeviceClickListener(ViewAndEditGroupFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onAddDeviceClicked();
    }

}
