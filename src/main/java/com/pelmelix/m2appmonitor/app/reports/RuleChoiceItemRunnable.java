/*
 * Applies a single-choice selection on its own thread. It compares the tapped index with every
 * existing report's count, then either stores the index as selectedIndex and notifies, or notifies
 * code 11 and leaves selectedIndex alone.
 */
package com.pelmelix.m2appmonitor.app.reports;

import com.pelmelix.m2appmonitor.app.rules.model.ReportData;

class RuleChoiceItemRunnable implements Runnable{
    final int which;
    final RuleChoiceItemClickListener parent;
    RuleChoiceItemRunnable(RuleChoiceItemClickListener listener, int select){
        parent=listener;
        which = select;
    }
    @Override
    public void run() {
        // a non-zero choice already used by an existing report is rejected
        boolean duplicate=false;
        for(ReportData report:parent.owner.settings.getReports()){
            // Only reports whose count equals which assign duplicate, so it ends true exactly when
            // which is non-zero and matched. For example, which 2 with a report of count 2 is
            // rejected, while which 0 always passes.
            if(report.getCount()==which)duplicate=report.getCount()!=0;
        }
        if(!duplicate) {
            parent.owner.selectedItem = which;
            parent.owner.settings.selectedIndex = parent.owner.selectedItem;
            // An accepted index 0 notifies code 8; any other accepted index notifies code 5.
            if(which==0)parent.owner.settings.notifyChanged(8);
            else {
                parent.owner.settings.notifyChanged(5);
            }
        }else{
            parent.owner.settings.notifyChanged(11);
        }
    }
}
