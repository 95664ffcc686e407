// Stand-in for the AVOS Cloud SDK's AVException: a failed backend call, with a code.
package com.avos.avoscloud;

public class AVException extends Exception {
	private final int code;

	public AVException(String message, Throwable cause) {
		super(message, cause);
		code = -1;
	}

	public AVException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
