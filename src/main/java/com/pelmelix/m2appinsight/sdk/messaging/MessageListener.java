/*
 * Callback for receiving an Android Message from whatever sends it.
 */
package com.pelmelix.m2appinsight.sdk.messaging;

import android.os.Message;

public interface MessageListener {

	 void onMessage(Message msgData);
	
}
