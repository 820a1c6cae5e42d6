/*
 * Status code plus a list of notifications, each with a plain getter and setter; either stays null
 * until set.
 */
package at.soltalor.gson;

import at.soltalor.model.MyNotification;

import java.util.ArrayList;

public class NotificationResponse {	
	
	Integer code;
	
	ArrayList<MyNotification> notifications;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public ArrayList<MyNotification> getNotifications() {
		return notifications;
	}

	public void setNotifications(ArrayList<MyNotification> notifications) {
		this.notifications = notifications;
	}
	
	
}
