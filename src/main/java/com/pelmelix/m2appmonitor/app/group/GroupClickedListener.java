/*
 * Empty interface that GroupMemberInfoFragment's host activity must implement, checked in
 * onAttach.
 */
package com.pelmelix.m2appmonitor.app.group;

public interface GroupClickedListener {

}
