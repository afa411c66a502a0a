/*
 * Runnable that sends one crash report string through a new CrashReporter when it runs;
 * CrashHandler starts it on its own thread.
 */
package com.pelmelix.m2appinsight.sdk.crash;

import com.pelmelix.m2appinsight.sdk.service.transmit.CrashReporter;

class ErrorReportTask implements Runnable{

	final CrashHandler master;
	final String report;
	ErrorReportTask(CrashHandler masterListener, String errorReport){
		
		this.master = masterListener;
		this.report = errorReport;
	}
	@Override
	public void run() {
		CrashReporter reporter = new CrashReporter();
		reporter.sendStackTrace(report);
		
	}
	
	
	
	
}
