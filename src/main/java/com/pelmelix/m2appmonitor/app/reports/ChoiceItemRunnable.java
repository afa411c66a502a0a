/*
 * Applies a single-choice selection on its own thread. It compares the tapped index with the
 * counts of existing reports. Then it either stores the index as selectedIndex and notifies, or
 * notifies code 11 without storing.
 */
package com.pelmelix.m2appmonitor.app.reports;

import com.pelmelix.m2appmonitor.app.rules.model.ReportData;

class ChoiceItemRunnable implements Runnable{
    final int which;
    final ChoiceItemClickListener parent;
    ChoiceItemRunnable(ChoiceItemClickListener listener, int select){
        parent=listener;
        which = select;
    }
    @Override
    public void run() {
        // a non-zero choice already used by an existing report is rejected
        boolean duplicate=false;
        for(ReportData report:parent.owner.settings.getReports()){
            // Only matching reports assign, so duplicate ends up true exactly when which is
            // non-zero and some report matches. For example, which 3 with a report of count 3 is
            // rejected, while which 0 never is.
            if(report.getCount()==which)duplicate=report.getCount()!=0;
        }
        if(!duplicate) {
            parent.owner.selectedItem = which;
            parent.owner.settings.selectedIndex = parent.owner.selectedItem;
            // An accepted index 0 notifies with code 8; any other accepted index notifies with
            // code 5.
            if(which==0)parent.owner.settings.notifyChanged(8);
            else {
                parent.owner.settings.notifyChanged(5);
            }
        }else{
            parent.owner.settings.notifyChanged(11);
        }
    }
}
