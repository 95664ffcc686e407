// Stands in for the speedtong IM SDK's ECTextMessageBody: the text of a chat message.
package com.speedtong.sdk.im;

public class ECTextMessageBody {
	private final String message;

	public ECTextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
