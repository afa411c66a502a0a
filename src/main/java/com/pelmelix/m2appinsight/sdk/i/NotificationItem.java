package com.pelmelix.m2appinsight.sdk.i;

/**
 * Notification state of one app for each of its ten components: the flag state (0 none, 1 minor,
 * 2 major), whether the component is flagged, and whether its flag is still unviewed (1) or was
 * seen (0). All values are stored as ints, as in the applications table.
 */
public class NotificationItem {
    private int uid = 0;
    private String packageName = "";
    private String name = "";
    private boolean viewed = false;
    private int canNotifyBattery = 0, boolBattery = 1, batteryFlag = 0;
    private int canNotifyCpu = 0, boolCpu = 1, cpuFlag = 0;
    private int canNotifyData = 0, boolData = 1, dataFlag = 0;
    private int canNotifyMemory = 0, boolMemory = 1, memoryFlag = 0;
    private int canNotifyStorage = 0, boolStorage = 1, storageFlag = 0;
    private int canNotifyAnalytics = 0, boolAnalytics = 1, analyticsFlag = 0;
    private int canNotifyPermissions = 0, boolPermissions = 1, permissionsFlag = 0;
    private int canNotifyNotification = 0, boolNotification = 1, notificationsFlag = 0;
    private int canNotifyCrashes = 0, boolCrashes = 1, crashesFlag = 0;
    private int canNotifyUpdate = 0, boolUpdate = 1, updateFlag = 0;

    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isViewed() { return viewed; }
    public void setViewed(boolean viewed) { this.viewed = viewed; }

    public void setCanNotifyBattery(int value) { canNotifyBattery = value; }
    public void setBoolBattery(int value) { boolBattery = value; }
    public void setBatteryFlag(int value) { batteryFlag = value; }
    public int getBatteryLevel() { return canNotifyBattery; }
    public int isBatteryUnviewed() { return boolBattery; }
    public int isBatteryFlagged() { return batteryFlag; }

    public void setCanNotifyCpu(int value) { canNotifyCpu = value; }
    public void setBoolCpu(int value) { boolCpu = value; }
    public void setCpuFlag(int value) { cpuFlag = value; }
    public int getCpuLevel() { return canNotifyCpu; }
    public int isCpuUnviewed() { return boolCpu; }
    public int isCpuFlagged() { return cpuFlag; }

    public void setCanNotifyData(int value) { canNotifyData = value; }
    public void setBoolData(int value) { boolData = value; }
    public void setDataFlag(int value) { dataFlag = value; }
    public int getDataLevel() { return canNotifyData; }
    public int isDataUnviewed() { return boolData; }
    public int isDataFlagged() { return dataFlag; }

    public void setCanNotifyMemory(int value) { canNotifyMemory = value; }
    public void setBoolMemory(int value) { boolMemory = value; }
    public void setMemoryFlag(int value) { memoryFlag = value; }
    public int getMemoryLevel() { return canNotifyMemory; }
    public int isMemoryUnviewed() { return boolMemory; }
    public int isMemoryFlagged() { return memoryFlag; }

    public void setCanNotifyStorage(int value) { canNotifyStorage = value; }
    public void setBoolStorage(int value) { boolStorage = value; }
    public void setStorageFlag(int value) { storageFlag = value; }
    public int getStorageLevel() { return canNotifyStorage; }
    public int isStorageUnviewed() { return boolStorage; }
    public int isStorageFlagged() { return storageFlag; }

    public void setCanNotifyAnalytics(int value) { canNotifyAnalytics = value; }
    public void setBoolAnalytics(int value) { boolAnalytics = value; }
    public void setAnalyticsFlag(int value) { analyticsFlag = value; }
    public int getAnalyticsLevel() { return canNotifyAnalytics; }
    public int isAnalyticsUnviewed() { return boolAnalytics; }
    public int isAnalyticsFlagged() { return analyticsFlag; }

    public void setCanNotifyPermissions(int value) { canNotifyPermissions = value; }
    public void setBoolPermissions(int value) { boolPermissions = value; }
    public void setPermissionsFlag(int value) { permissionsFlag = value; }
    public int getPermissionsLevel() { return canNotifyPermissions; }
    public int isPermissionsUnviewed() { return boolPermissions; }
    public int isPermissionsFlagged() { return permissionsFlag; }

    public void setCanNotifyNotification(int value) { canNotifyNotification = value; }
    public void setBoolNotification(int value) { boolNotification = value; }
    public void setNotificationsFlag(int value) { notificationsFlag = value; }
    public int getNotificationsLevel() { return canNotifyNotification; }
    public int isNotificationsUnviewed() { return boolNotification; }
    public int isNotificationsFlagged() { return notificationsFlag; }

    public void setCanNotifyCrashes(int value) { canNotifyCrashes = value; }
    public void setBoolCrashes(int value) { boolCrashes = value; }
    public void setCrashesFlag(int value) { crashesFlag = value; }
    public int getCrashesLevel() { return canNotifyCrashes; }
    public int isCrashesUnviewed() { return boolCrashes; }
    public int isCrashesFlagged() { return crashesFlag; }

    public void setCanNotifyUpdate(int value) { canNotifyUpdate = value; }
    public void setBoolUpdate(int value) { boolUpdate = value; }
    public void setUpdateFlag(int value) { updateFlag = value; }
    public int getUpdatesLevel() { return canNotifyUpdate; }
    public int isUpdatesUnviewed() { return boolUpdate; }
    public int isUpdatesFlagged() { return updateFlag; }
}
