// Stand-in for the AVOS Cloud SDK's RequestMobileCodeCallback: reports an SMS code request on the main looper.
package com.avos.avoscloud;

public abstract class RequestMobileCodeCallback {
	public abstract void done(AVException e);
}
