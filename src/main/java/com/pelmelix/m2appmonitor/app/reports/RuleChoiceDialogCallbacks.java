/*
 * Declares an empty interface with no methods to implement.
 */
package com.pelmelix.m2appmonitor.app.reports;

public interface RuleChoiceDialogCallbacks {}
