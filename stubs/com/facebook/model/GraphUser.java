/*
 * Stand-in for the Facebook SDK 3.x GraphUser (sign-in service): the user a stand-in "me"
 * request answers.
 */
package com.facebook.model;

public interface GraphUser {

	String getId();

	String getName();

	/** A field of the user by its Graph API name (e.g. "email"), or null when absent. */
	Object getProperty(String propertyName);
}
