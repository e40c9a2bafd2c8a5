/*
 * Mutable bean of an id, two int status fields, a message and a version string, built through the
 * implicit no-argument constructor and filled only by setters.
 */
package com.lanmebex.itbullsjava.models;

public class SystemInfoData {
	
	private int id;
	/**
	 * Stored as int, not boolean, so any value passes through unchanged; unset, both fields read
	 * 0.
	 */
	private int isApplicationInPauseMode;
	private int isUpdateIsRequired;
	private String infoMessage;
	private String version;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIsApplicationInPauseMode() {
		return isApplicationInPauseMode;
	}
	public void setIsApplicationInPauseMode(int isApplicationInPauseMode) {
		this.isApplicationInPauseMode = isApplicationInPauseMode;
	}
	public int getIsUpdateIsRequired() {
		return isUpdateIsRequired;
	}
	public void setIsUpdateIsRequired(int isUpdateIsRequired) {
		this.isUpdateIsRequired = isUpdateIsRequired;
	}
	public String getInfoMessage() {
		return infoMessage;
	}
	public void setInfoMessage(String infoMessage) {
		this.infoMessage = infoMessage;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
