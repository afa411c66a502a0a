/*
 * Host activity callbacks used by ComponentDetailFragment to open an app or switch to another uid.
 */
package com.pelmelix.m2appmonitor.app.detail.holder;

public interface DetailsHolderListener {

    public void openAppDetails(int uid);
    public void onUidChanged(int uid);

}
