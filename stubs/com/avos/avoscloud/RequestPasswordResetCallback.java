// Stand-in for the AVOS Cloud SDK's RequestPasswordResetCallback: reports a password reset request on the main looper.
package com.avos.avoscloud;

public abstract class RequestPasswordResetCallback {
	public abstract void done(AVException e);
}
