/*
 * Empty interface: it declares no methods and no constants.
 */
package com.pelmelix.m2appmonitor.app.applist;

public interface RecommendationListener {
}
