/*
 * Timer task that, on each tick in the timer's thread, posts a StatsRefreshRunnable to the
 * fragment's Handler instead of touching views itself.
 */
package com.pelmelix.m2appmonitor.app.livestats;

import java.util.TimerTask;

class StatsRefreshTask extends TimerTask {

  final LiveAppStatsFragment owner;
  
  StatsRefreshTask(LiveAppStatsFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public void run() {
    owner.handler.post(new StatsRefreshRunnable(this));
  }
}
