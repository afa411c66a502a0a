/*
 * Sleeps 100 ms, ignoring any interrupt, then posts ScrollToEndRunnable through the fragment's
 * handler so the scroll comes after that pause.
 */
package com.pelmelix.m2appmonitor.app.reports;

class ScrollDelayRunnable implements Runnable{
    final CreateRuleFragment owner;
    ScrollDelayRunnable(CreateRuleFragment fragment){
        owner = fragment;
    }
    @Override
    public void run() {
        try {Thread.sleep(100);} catch (InterruptedException ie){}
        owner.handler.post(new ScrollToEndRunnable(this));
    }
}
