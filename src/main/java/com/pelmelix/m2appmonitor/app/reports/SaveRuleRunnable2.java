/*
 * Runs on the save thread. It asks the fragment to build a report and stores a non-null one
 * through ruleData.addReport before posting the activity finish. On null, it shows the
 * missing-fields error and posts a runnable that restores the form.
 */
package com.pelmelix.m2appmonitor.app.reports;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.rules.model.ReportData;

class SaveRuleRunnable2 implements Runnable{
    final SaveRuleClickListener owner;
    SaveRuleRunnable2(SaveRuleClickListener listener){
        owner=listener;
    }
    @Override
    public void run() {
        ReportData report=owner.owner.buildRule();
        if(report!=null) {
            owner.owner.ruleData.addReport(report);
            owner.owner.handler.post(new FinishActivityRunnable2(this));
        }else{
            // The error dialog is requested from this thread, while restoring the form goes
            // through the handler.
            owner.owner.showErrorDialog(R.string.missing_fields,R.string.missing_fields_message);
            owner.owner.handler.post(new ShowFormRunnable2(this));
        }
    }
}
