package com.pelmelix.m2appinsight.sdk.i;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app's label, package name, uid and version name, as sent to the category lookup.
 */
public class AppVersion {
    private int uid = 0;
    private String name = "";
    private String packageName = "";
    private String versionName = "";

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * On JSONException the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_app_label", name);
            jsonObject.put("_package_name", packageName);
            jsonObject.put("_uid", uid);
            jsonObject.put("_version_name", versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
