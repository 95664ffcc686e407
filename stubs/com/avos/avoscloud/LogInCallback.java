// Stand-in for the AVOS Cloud SDK's LogInCallback: delivers the logged-in user on the main looper.
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
	public abstract void done(T user, AVException e);
}
