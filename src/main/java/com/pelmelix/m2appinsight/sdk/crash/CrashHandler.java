/*
 * Turns an uncaught exception into one text report: the exception, each of its stack frames, then
 * its direct cause and that cause's frames, one per line. The report is logged. If it mentions the
 * SDK's packages, it is sent on a new thread through ErrorReportTask. Otherwise the exception goes
 * to the handler that was the default when this object was built.
 */
package com.pelmelix.m2appinsight.sdk.crash;

import android.util.Log;

import com.pelmelix.m2appinsight.sdk.apps.LogBroadcaster;

public class CrashHandler implements Thread.UncaughtExceptionHandler{

	private Thread.UncaughtExceptionHandler defaultHandler;
	
public CrashHandler(){
	
	defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
}

@Override
public void uncaughtException(Thread thread, Throwable ex) {

	
	StackTraceElement[] stackTrace = ex.getStackTrace();
	
	String message = ex.toString() + "\n";
	
	for (int i=0; i<stackTrace.length; i++){
		
		message = message + stackTrace[i].toString() + "\n";
	}
	
	// Only the first cause is added. Causes deeper in the chain are left out of the report.
	Throwable innerThrowable = ex.getCause();
	
	if (innerThrowable != null){
		message = message + innerThrowable.toString() + "\n";
		StackTraceElement[] innerSTrace = innerThrowable.getStackTrace();
		for (int i=0; i<innerSTrace.length; i++){		
			message = message + innerSTrace[i].toString() + "\n";
		}
	}

	
	Log.d("M2ExceptionHandler", message);
	
	// Crashes originating in the SDK are reported instead of being passed on
	if (message.contains("com.pelmelix.m2appmonitor.sdk.batterytracker") || message.contains("com.pelmelix.m2appinsight")){

		LogBroadcaster.logError("M2ExceptionHandler", "Send Error Report", message);
		Thread errorTask = new Thread(new ErrorReportTask(this, message));
		
		errorTask.start();
		
	}
	else{		
		defaultHandler.uncaughtException( thread, ex );		
	}
	
	
}

}
