/*
 * Package prefixes and display names for eight analytics libraries, kept in pairs.
 * ThirdPartySdkScanner maps each package to its name and looks for the package text inside class
 * names. The fields are static and not final, so a change made after a scanner is built leaves its
 * map keys out of step with the package list it rebuilds on each scan.
 */
package com.pelmelix.m2appinsight.sdk.thirdparty;

public class ThirdPartyLibraryNames {
    
    public static String flurryPackage = "com.flurry.android";
    public static String flurryName = "Flurry";

    public static String googleAnalyticsPackage = "com.google.android.apps.analytics";
    public static String googleAnalyticsName = "Google_Analytics";

    public static String mixpanelPackage = "com.mixpanel.android";
    public static String mixpanelName = "Mixpanel";

    public static String webtrendsPackage = "com.webtrends.mobile";
    public static String webtrendsName = "Webtrends";
    
    public static String clariticsPackage = "com.claritics.android";
    public static String clariticsName = "Claritics";
    
    public static String kontagentPackage = "com.kontagent";
    public static String kontagentName = "Kontagent";

    public static String localyticsPackage = "com.localytics.android";
    public static String localyticsName = "Localytics";
    
    /**
     * Matching uses String.contains, which is case-sensitive, so class names must carry this exact
     * capitalisation.
     */
    public static String kissmetricsPackage = "com.eightysteve.KISSmetrics";
    public static String kissmetricsName = "KISSmetrics";

}
