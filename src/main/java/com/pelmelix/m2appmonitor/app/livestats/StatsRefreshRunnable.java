/*
 * Runs refreshStats on the fragment that owns the task; StatsRefreshTask posts it to that
 * fragment's Handler on each timer tick.
 */
package com.pelmelix.m2appmonitor.app.livestats;

class StatsRefreshRunnable implements Runnable {
  
  final StatsRefreshTask task;
  
  StatsRefreshRunnable(StatsRefreshTask task) {
    this.task = task;
  }

	@Override
	public void run() {
		task.owner.refreshStats();
	}
}
