/*
 * Declares an empty final class with no fields, methods or constructors of its own.
 */
package com.pelmelix.m2appmonitor;

public final class AppMonitorRoot {

}
