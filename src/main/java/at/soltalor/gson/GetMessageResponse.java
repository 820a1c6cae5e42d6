/*
 * Serializable holder for a message conversation. It holds a status code and the list of messages.
 * It has two parallel sets of fields, one for the owner and one for the user, each with an id,
 * Facebook id, Facebook name and thumbnail. A checkrobin id and thumbnail complete it. Every field
 * has a plain getter and setter with no checks, so any value may be null.
 */
package at.soltalor.gson;

import at.soltalor.model.Messages;

import java.io.Serializable;
import java.util.ArrayList;

public class GetMessageResponse implements Serializable {
	
	/**
	 * A fixed id keeps Java serialization accepting stored instances after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 5201756885407405386L;

	Integer code;
	
	ArrayList<Messages> messages;
	
	Integer ownerUserID;
	
	Integer userID;
	
	/**
	 * The owner and user fields mirror each other; a value read for one side should use the
	 * same-named field of that side.
	 */
	String ownerFacebookID;
	
	String ownerFacebookName;
	
	String ownerThumbnail;

	String userFacebookID;
	
	String userFacebookName;
	
	String userThumbnail;
	
	/**
	 * checkrobinID and checkrobinThumbnail form their own pair, separate from the owner and user
	 * sets.
	 */
	Integer checkrobinID;
	
	String checkrobinThumbnail;
	
	
	public String getCheckrobinThumbnail() {
		return checkrobinThumbnail;
	}

	public void setCheckrobinThumbnail(String checkrobinThumbnail) {
		this.checkrobinThumbnail = checkrobinThumbnail;
	}

	public Integer getCheckrobinID() {
		return checkrobinID;
	}

	public void setCheckrobinID(Integer checkrobinID) {
		this.checkrobinID = checkrobinID;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public ArrayList<Messages> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<Messages> messages) {
		this.messages = messages;
	}

	public Integer getOwnerUserID() {
		return ownerUserID;
	}

	public void setOwnerUserID(Integer ownerUserID) {
		this.ownerUserID = ownerUserID;
	}

	public Integer getUserID() {
		return userID;
	}

	public void setUserID(Integer userID) {
		this.userID = userID;
	}

	public String getOwnerFacebookID() {
		return ownerFacebookID;
	}

	public void setOwnerFacebookID(String ownerFacebookID) {
		this.ownerFacebookID = ownerFacebookID;
	}

	public String getOwnerFacebookName() {
		return ownerFacebookName;
	}

	public void setOwnerFacebookName(String ownerFacebookName) {
		this.ownerFacebookName = ownerFacebookName;
	}

	public String getOwnerThumbnail() {
		return ownerThumbnail;
	}

	public void setOwnerThumbnail(String ownerThumbnail) {
		this.ownerThumbnail = ownerThumbnail;
	}

	public String getUserFacebookID() {
		return userFacebookID;
	}

	public void setUserFacebookID(String userFacebookID) {
		this.userFacebookID = userFacebookID;
	}

	public String getUserFacebookName() {
		return userFacebookName;
	}

	public void setUserFacebookName(String userFacebookName) {
		this.userFacebookName = userFacebookName;
	}

	public String getUserThumbnail() {
		return userThumbnail;
	}

	public void setUserThumbnail(String userThumbnail) {
		this.userThumbnail = userThumbnail;
	}
	
	
	
}
