/*
 * Empty interface that AddGroupMemberFragment's host activity must implement, checked in onAttach.
 */
package com.pelmelix.m2appmonitor.app.group;

public interface NewDeviceRequestedListener {

}
