/*
 * Callbacks the host activity must implement for ViewAndEditGroupFragment's add-device and member
 * clicks.
 */
package com.pelmelix.m2appmonitor.app.group;

public interface GroupActionListener {

    public void onAddDeviceClicked();

    public void onMemberSelected();

}
