/*
 * Finishes the create-rule fragment's activity; SaveRuleRunnable2 posts it through the fragment's
 * handler once a report has been added.
 */
package com.pelmelix.m2appmonitor.app.reports;

class FinishActivityRunnable2 implements Runnable{
    final SaveRuleRunnable2 owner;
    FinishActivityRunnable2(SaveRuleRunnable2 runnable){
        owner=runnable;
    }
    @Override
    public void run() {owner.owner.owner.getActivity().finish();}
}
