package com.pelmelix.m2appmonitor.app.listeners;

/**
 * A callback interface for activities containing controls with multiple views.
 */
public interface ViewCallback {
}
