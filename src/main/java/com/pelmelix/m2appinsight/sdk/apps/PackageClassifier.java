package com.pelmelix.m2appinsight.sdk.apps;

import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;

public class PackageClassifier {

    /**
     * Uids below 9999 give 0. Otherwise the result is 2 unless a list matches: excluded packages
     * or system prefixes give 1, own markers give 3. Lists are tried in that order, the first
     * match wins, and matching is by substring anywhere in the name.
     */
    public static int classifyPackage(String packageName, int appUid) {
        boolean hasPermission = false;
        AppMonitorModel appConfig = AppMonitorModel.getInstance();

        int appType = 0;

        if (!isLegacyVersion(appUid)) {
            appType = 2;

            String[] excludedPackages = appConfig.excludedPackages;
            for (String permittedPackage :excludedPackages) {
                if  (packageName.contains(permittedPackage)) {
                    hasPermission = true;

                    appType = 1;

                    break;
                }
            }

            if (!hasPermission) {
                String[] systemPackagePrefixes = appConfig.systemPackagePrefixes;
                for (String prefix : systemPackagePrefixes) {
                    if (packageName.contains(prefix)) {
                        hasPermission = true;

                        appType = 1;

                        // These three stay at 2 even though a system prefix matched them.
                        if (packageName.equalsIgnoreCase("com.android.chrome")
                                || (packageName.equalsIgnoreCase("com.google.android.gm"))
                                || (packageName.equalsIgnoreCase("com.google.android.apps.maps"))) {
                            appType = 2;
                        }

                        break;
                    }
                }

                if (!hasPermission) {
                    String[] ownPackageMarkers = appConfig.ownPackageMarkers;

                    for (String ownPackagesMarker : ownPackageMarkers) {

                        if (packageName.contains(ownPackagesMarker)) {
                            appType = 3;

                            break;
                        }
                    }
                }
            }
        }

        return appType;
    }

    public static boolean isLegacyVersion(int appUid) {
        // Uids below 9999 lie outside the application uid range
        return appUid < 9999;
    }
}
