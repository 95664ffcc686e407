// Stands in for the Facebook SDK 3.x Response: the outcome of a stand-in request, with its error if it failed.
package com.facebook;

public class Response {
	private final Exception error;

	Response(Exception error) {
		this.error = error;
	}

	public Exception getError() {
		return error;
	}
}
