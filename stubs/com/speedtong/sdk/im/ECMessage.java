// Stands in for the speedtong IM SDK's ECMessage: one chat message with its sender, receiver, session, time and body.
package com.speedtong.sdk.im;

public class ECMessage {
	public enum Type { TXT }

	public enum Direction { SEND }

	private final Type type;
	private String form;
	private String to;
	private String sessionId;
	private long msgTime;
	private Direction direction;
	private ECTextMessageBody body;

	private ECMessage(Type type) {
		this.type = type;
	}

	public static ECMessage createECMessage(Type type) {
		return new ECMessage(type);
	}

	public String getForm() { return form; }
	public void setForm(String form) { this.form = form; }
	public String getTo() { return to; }
	public void setTo(String to) { this.to = to; }
	public String getSessionId() { return sessionId; }
	public void setSessionId(String sessionId) { this.sessionId = sessionId; }
	public long getMsgTime() { return msgTime; }
	public void setMsgTime(long msgTime) { this.msgTime = msgTime; }
	public void setDirection(Direction direction) { this.direction = direction; }
	public ECTextMessageBody getBody() { return body; }
	public void setBody(ECTextMessageBody body) { this.body = body; }
}
