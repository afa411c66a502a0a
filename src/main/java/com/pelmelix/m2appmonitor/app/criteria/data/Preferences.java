package com.pelmelix.m2appmonitor.app.criteria.data;

import com.google.gson.annotations.SerializedName;

/**
 * One answered request as sent to the group server by Gson: the request code and the answer
 * (0 accepted, 1 declined), under the keys the server's response list uses.
 */
public class Preferences {

	@SerializedName("requested_code")
	String name;
	@SerializedName("response")
	int count;

	public void setName(String name) {
		this.name = name;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
