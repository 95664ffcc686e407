// Stand-in for the AVOS Cloud SDK's SignUpCallback: reports the end of a sign-up on the main looper.
package com.avos.avoscloud;

public abstract class SignUpCallback {
	public abstract void done(AVException e);
}
