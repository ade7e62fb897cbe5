package com.soldanor.mqtt_extender.json.packet;

public final class JConnect extends JsonControlPacket {
	
	protected Boolean cleanSession;
	protected JMessage willMessage; // may be null
	protected String userName; // may be null
	protected String password; // may be null
	
	public JConnect() {
		super(JsonControlPacketType.CONNECT);
	}
	
	/**
	 * @return may be null
	 */
	public JMessage getWillMessage() {
		return willMessage;
	}
	
	public Boolean isCleanSession() {
		return cleanSession;
	}

	/**
	 * @return may be null
	 */
	public String getUserName() {
		return userName;
	}
	
	/**
	 * @return may be null
	 */
	public String getPassword() {
		return password;
	}
	
	public void setCleanSession(Boolean cl) {
		cleanSession = cl;
	}
	
	public void setWillMessage(JMessage will) {
		willMessage = will;
	}

	public void setUserName(String un) {
		userName = un;
	}
	
	public void setPassword(String pwd) {
		password = pwd;
	}
}
