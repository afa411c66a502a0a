package com.pelmelix.m2appmonitor.app.criteria.data;

/**
 * A group invitation received from another device (a groups_requests_tbl row): the sender's phone
 * number, the group name as message, the request code and the answer, -1 while unanswered.
 */
public class SmsRequest {

	String phoneNumber = "";
	String message = "";
	String requestCode = "";
	int responseCode = -1;

	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getRequestCode() {
		return requestCode;
	}
	public void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}
	public int getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
