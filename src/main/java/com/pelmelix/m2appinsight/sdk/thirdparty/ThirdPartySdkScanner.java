/*
 * Reports which known analytics SDKs are bundled in an installed app by reading the class names in
 * its code file. The constructor builds a package-to-name map. Each findThirdPartySdks call resets
 * the list of unseen packages, walks every dex entry and asks matchEntry for a hit. A hit removes
 * that package from the list, so each SDK is listed once. Because this shared state is rewritten
 * on every call, one scanner should not scan on two threads at once.
 */
package com.pelmelix.m2appinsight.sdk.thirdparty;

import android.content.pm.PackageInfo;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

public class ThirdPartySdkScanner {

    /**
     * The file and its entry enumeration are held only during a scan; the finally block closes the
     * file and clears it.
     */
    private DexFile dexFile;

    private Enumeration dexEntries;

    /**
     * Packages not yet found in the current scan; matchEntry shrinks it as SDKs are seen.
     */
    private ArrayList unmatchedPackages = new ArrayList(0);

    private HashMap packageToSdkName = new HashMap();

    public ThirdPartySdkScanner() {
        packageToSdkName.put(ThirdPartyLibraryNames.flurryPackage, ThirdPartyLibraryNames.flurryName);
        packageToSdkName.put(ThirdPartyLibraryNames.googleAnalyticsPackage, ThirdPartyLibraryNames.googleAnalyticsName);
        packageToSdkName.put(ThirdPartyLibraryNames.mixpanelPackage, ThirdPartyLibraryNames.mixpanelName);
        packageToSdkName.put(ThirdPartyLibraryNames.webtrendsPackage, ThirdPartyLibraryNames.webtrendsName);
        packageToSdkName.put(ThirdPartyLibraryNames.clariticsPackage, ThirdPartyLibraryNames.clariticsName);
        packageToSdkName.put(ThirdPartyLibraryNames.kontagentPackage, ThirdPartyLibraryNames.kontagentName);
        packageToSdkName.put(ThirdPartyLibraryNames.localyticsPackage, ThirdPartyLibraryNames.localyticsName);
        packageToSdkName.put(ThirdPartyLibraryNames.kissmetricsPackage, ThirdPartyLibraryNames.kissmetricsName);

    }

    public String findThirdPartySdks(PackageInfo packageInfo) {
        // Rebuilt on every call so that SDKs removed by an earlier scan can be found again.
        unmatchedPackages = new ArrayList(0);
        unmatchedPackages.add(ThirdPartyLibraryNames.flurryPackage);
        unmatchedPackages.add(ThirdPartyLibraryNames.googleAnalyticsPackage);
        unmatchedPackages.add(ThirdPartyLibraryNames.mixpanelPackage);
        unmatchedPackages.add(ThirdPartyLibraryNames.webtrendsPackage);
        unmatchedPackages.add(ThirdPartyLibraryNames.clariticsPackage);
        unmatchedPackages.add(ThirdPartyLibraryNames.kontagentPackage);
        unmatchedPackages.add(ThirdPartyLibraryNames.localyticsPackage);
        unmatchedPackages.add(ThirdPartyLibraryNames.kissmetricsPackage);

        StringBuilder stringBuilder = new StringBuilder();
        
        try {    
            // Opens the code file at the app's source path; if it cannot be read, the IOException
            // is caught and the result is empty.
            dexFile = new DexFile(packageInfo.applicationInfo.sourceDir);
            dexEntries = dexFile.entries();
            while (dexEntries.hasMoreElements()) {
                String entryName = (String) dexEntries.nextElement();
                String matchedPackage = matchEntry(entryName);
                if (matchedPackage != null) {
                    // Names appear in the order their first class occurs in the file, each written
                    // with a leading space and a trailing comma.
                    stringBuilder.append(" " + matchedPackage + ",");
                }
            }
            
        } catch(IOException exception) {
            // If we get an exception, it's not because an SDK is found.
        } catch(Exception exception) {
            // If we get an exception, it's not because an SDK is found.
            exception.printStackTrace();
        } finally {
            // Runs even after an exception; clearing the field keeps a later call from seeing a
            // closed file.
            if (dexFile != null) {
                try {
                    dexFile.close();
                } catch (IOException exception) {
                    // Nothing more to do if the dex cannot be closed.
                }
                dexFile = null;
            }
        }

        String finalList;
        if (stringBuilder.length() > 0) {
            String fullString = stringBuilder.toString();
            // Drops only the final comma; for Flurry then Mixpanel, " Flurry, Mixpanel," becomes "
            // Flurry, Mixpanel", and the leading space stays.
            finalList = fullString.substring(0, fullString.length() - 1);
        } else {
            finalList = "";
        }

        return finalList;
    }

    /**
     * Returns the display name of the first unseen package whose text occurs anywhere in the
     * entry, or null if none does.
     */
    private String matchEntry(String entry) {
        String foundName = null;

        int numPackages = unmatchedPackages.size();
        for (int i = 0; i < numPackages; i++) {
            String packageName = (String) unmatchedPackages.get(i);
            // contains rather than startsWith, so the package text matches at any position in the
            // class name, including longer package names that begin with it.
            if (entry.contains(packageName)) {
                // Found it! Each SDK is reported only once.
                unmatchedPackages.remove(packageName);
                foundName = (String) packageToSdkName.get(packageName);
                break;
            }
        }

        return foundName;
    }
}
