/*
 * Renders one list row per NotificationItem: the item's name, its app icon drawn into a fixed-size
 * bitmap, and a strip of small category icons for each alert that is switched on in the owner
 * fragment's category map, flagged and still unviewed. Level 1 picks a red icon and level 2 a
 * plain one. A row that ends up with no category icon gets its item marked viewed as a side effect
 * of rendering. Each row carries an ActiveNotificationClickListener holding this adapter and the
 * row index, which reads back owner and notifications to open that app's recommendations.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.i.NotificationItem;
import com.pelmelix.m2appmonitor.R;

import java.util.ArrayList;

class ActiveNotificationsAdapter extends ArrayAdapter {
    PackageManager packageManager;
    LayoutInflater inflater;
    /**
     * Same list instance handed to the ArrayAdapter superclass; its elements are NotificationItem,
     * cast on every read, and getCount uses its size directly.
     */
    ArrayList notifications;

    /**
     * Supplies notificationManager.categoryMap, the icon factory createIconView, startActivity and
     * the analytics helper used by the click listener.
     */
    NotificationsFragment owner;

    public ActiveNotificationsAdapter(NotificationsFragment owner, Context context, int resource,
                                      ArrayList notifications) {
        super(context, resource, notifications);
        this.owner = owner;
        packageManager = context.getPackageManager();
        // The PackageManager and LayoutInflater are taken from the context once; the resource id
        // goes only to the superclass, since getView inflates its own row layout.
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.notifications = notifications;

    }

    @Override
    public int getCount() {
        return notifications.size();
    }


    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is never reused, so the category
        // icon holder always starts empty and icons from an earlier item cannot pile up.
        View view =  inflater.inflate(R.layout.active_notification_list_row, parent, false);
        TextView appName = (TextView)view.findViewById(R.id.notification_appname);
        ImageView appIcon = (ImageView)view.findViewById(R.id.notification_icon);
        LinearLayout iconLayout = (LinearLayout)view.findViewById(R.id.notification_icon_holder);

        appName.setText(((NotificationItem) notifications.get(i)).getName());

        // The app icon is drawn into the top-left 65 by 65 pixels of a 75 by 75 transparent
        // bitmap, leaving a 10 pixel margin on the right and bottom.
        int iconSize = 75;
        Bitmap bmOverlay = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        try {
            // getApplicationIcon throws when the package is not installed; the catch below only
            // prints it, so the ImageView keeps its layout default and the rest of the row is
            // still built.
            Drawable temp =  packageManager.getApplicationIcon(((NotificationItem) notifications.get(i)).getPackageName());

            Canvas canvas = new Canvas(bmOverlay);

            temp.setBounds(0, 0, iconSize - 10, iconSize - 10);
            temp.setLevel(1000);
            temp.draw(canvas);

            appIcon.setImageBitmap(bmOverlay);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The ten category blocks below share one pattern: an icon is shown only when the category
        // is on in the category map and the item's flag and unviewed values are both 1; level 1
        // picks the red drawable, level 2 the plain one, any other level adds nothing. Example:
        // memory flagged 1, unviewed 1, level 2 with memoryAlerts on adds memory_icon.
        int iconID = 0;
        // Icons are appended in a fixed order: battery, CPU, data, memory, storage, analytics,
        // permissions, notifications, crashes, updates.
        if (owner.notificationManager.categoryMap.batteryAlerts && ((NotificationItem)notifications.get(i)).isBatteryFlagged() == 1 && ((NotificationItem)notifications.get(i)).isBatteryUnviewed() == 1) {
            if (((NotificationItem)notifications.get(i)).getBatteryLevel() == 1) {
                iconID = R.drawable.battery_icon_red;

            }

            if (((NotificationItem)notifications.get(i)).getBatteryLevel() == 2) {
                iconID = R.drawable.battery_icon;
            }

            // Level values other than 1 and 2 leave iconID at 0 and add nothing; createIconView
            // may also return null, in which case nothing is added either.
            if (iconID > 0) {
                View icView = owner.createIconView(iconID);
                if (icView != null) {
                    iconLayout.addView(icView);
                }
            }
        }

        // Reset before each category so an id chosen for the previous one is not reused when this
        // category's level is neither 1 nor 2.
        iconID = 0;
        if (owner.notificationManager.categoryMap.cpuAlerts && ((NotificationItem)notifications.get(i)).isCpuFlagged() == 1 && ((NotificationItem)notifications.get(i)).isCpuUnviewed() == 1) {
            if (((NotificationItem)notifications.get(i)).getCpuLevel() == 1) {
                iconID = R.drawable.cpu_icon_red;
            }

            if (((NotificationItem)notifications.get(i)).getCpuLevel() == 2) {
                iconID = R.drawable.cpu_icon;
            }

            if (iconID > 0) {
                View icView = owner.createIconView(iconID);
                if (icView != null) {
                    iconLayout.addView(icView);
                }
            }
        }

        iconID = 0;
        if (owner.notificationManager.categoryMap.dataAlerts && ((NotificationItem)notifications.get(i)).isDataFlagged() == 1 && ((NotificationItem)notifications.get(i)).isDataUnviewed() == 1) {
            if (((NotificationItem)notifications.get(i)).getDataLevel() == 1) {
                iconID = R.drawable.data_icon_red;
            }

            if (((NotificationItem)notifications.get(i)).getDataLevel() == 2) {
                iconID = R.drawable.data_icon;
            }

            if (iconID > 0) {
                View icView = owner.createIconView(iconID);
                if (icView != null) {
                    iconLayout.addView(icView);
                }
            }
        }

        iconID = 0;
        if (owner.notificationManager.categoryMap.memoryAlerts && ((NotificationItem)notifications.get(i)).isMemoryFlagged() == 1 && ((NotificationItem)notifications.get(i)).isMemoryUnviewed() == 1) {
            if (((NotificationItem)notifications.get(i)).getMemoryLevel() == 1) {
                iconID = R.drawable.memory_icon_red;
            }

            if (((NotificationItem)notifications.get(i)).getMemoryLevel() == 2) {
                iconID = R.drawable.memory_icon;
            }
            if (iconID > 0) {
                View icView = owner.createIconView(iconID);
                if (icView != null) {
                    iconLayout.addView(icView);
                }
            }
        }

        iconID = 0;
        if (owner.notificationManager.categoryMap.storageAlerts && ((NotificationItem)notifications.get(i)).isStorageFlagged() == 1 && ((NotificationItem)notifications.get(i)).isStorageUnviewed() == 1) {
            if (((NotificationItem)notifications.get(i)).getStorageLevel() == 1) {
                iconID = R.drawable.storage_icon_red;
            }

            if (((NotificationItem)notifications.get(i)).getStorageLevel() == 2) {
                iconID = R.drawable.storage_icon;
            }

            if (iconID > 0) {
                View icView = owner.createIconView(iconID);
                if (icView != null) {
                    iconLayout.addView(icView);
                }
            }
        }

        iconID = 0;
        if (owner.notificationManager.categoryMap.analyticsAlerts && ((NotificationItem)notifications.get(i)).isAnalyticsFlagged() == 1 && ((NotificationItem)notifications.get(i)).isAnalyticsUnviewed() == 1) {
            if (((NotificationItem)notifications.get(i)).getAnalyticsLevel() == 1) {
                iconID = R.drawable.analytics_icon_red;
            }

            if (((NotificationItem)notifications.get(i)).getAnalyticsLevel() == 2) {
                iconID = R.drawable.analytics_icon;
            }

            if (iconID > 0) {
                View icView = owner.createIconView(iconID);
                if (icView != null) {
                    iconLayout.addView(icView);
                }
            }
        }

        iconID = 0;
        if (owner.notificationManager.categoryMap.permissionAlerts && ((NotificationItem)notifications.get(i)).isPermissionsFlagged() == 1 && ((NotificationItem)notifications.get(i)).isPermissionsUnviewed() == 1) {
            if (((NotificationItem)notifications.get(i)).getPermissionsLevel() == 1) {
                iconID = R.drawable.permissions_icon_red;
            }

            if (((NotificationItem)notifications.get(i)).getPermissionsLevel() == 2) {
                iconID = R.drawable.permissions_icon;
            }

            if (iconID > 0) {
                View icView = owner.createIconView(iconID);
                if (icView != null) {
                    iconLayout.addView(icView);
                }
            }
        }

        iconID = 0;
        if (owner.notificationManager.categoryMap.notificationAlerts && ((NotificationItem)notifications.get(i)).isNotificationsFlagged() == 1 && ((NotificationItem)notifications.get(i)).isNotificationsUnviewed() == 1) {
            if (((NotificationItem)notifications.get(i)).getNotificationsLevel() == 1) {
                iconID = R.drawable.notifications_icon_red;
            }

            if (((NotificationItem)notifications.get(i)).getNotificationsLevel() == 2) {
                iconID = R.drawable.notifications_icon;
            }

            if (iconID > 0) {
                View icView = owner.createIconView(iconID);
                if (icView != null) {
                    iconLayout.addView(icView);
                }
            }
        }

        iconID = 0;
        if (owner.notificationManager.categoryMap.crashAlerts && ((NotificationItem)notifications.get(i)).isCrashesFlagged() == 1 && ((NotificationItem)notifications.get(i)).isCrashesUnviewed() == 1) {
            if (((NotificationItem)notifications.get(i)).getCrashesLevel() == 1) {
                iconID = R.drawable.crashes_icon_red;
            }

            if (((NotificationItem)notifications.get(i)).getCrashesLevel() == 2) {
                iconID = R.drawable.crashes_icon;
            }

            if (iconID > 0) {
                View icView = owner.createIconView(iconID);
                if (icView != null) {
                    iconLayout.addView(icView);
                }
            }
        }

        iconID = 0;
        if (owner.notificationManager.categoryMap.updateAlerts && ((NotificationItem)notifications.get(i)).isUpdatesFlagged() == 1 && ((NotificationItem)notifications.get(i)).isUpdatesUnviewed() == 1) {
            if (((NotificationItem)notifications.get(i)).getUpdatesLevel() == 1) {
                iconID = R.drawable.updates_icon_red;
            }

            if (((NotificationItem)notifications.get(i)).getUpdatesLevel() == 2) {
                iconID = R.drawable.updates_icon;
            }

            if (iconID > 0) {
                View icView = owner.createIconView(iconID);
                if (icView != null) {
                    iconLayout.addView(icView);
                }
            }
        }

        // An item whose row ends up with no category icon is marked viewed, for instance when
        // every flagged category is switched off or already viewed.
        if (iconLayout.getChildCount() == 0) {
            ((NotificationItem)notifications.get(i)).setViewed(true);
        }

        // The listener keeps the index i rather than the item and resolves it against the
        // adapter's list when tapped.
        view.setOnClickListener(new ActiveNotificationClickListener(this, i));
        view.setClickable(true);
        view.setFocusable(true);

        return view;
    }



}
