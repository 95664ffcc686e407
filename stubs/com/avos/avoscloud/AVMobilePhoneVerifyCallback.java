// Stand-in for the AVOS Cloud SDK's AVMobilePhoneVerifyCallback: reports an SMS code check on the main looper.
package com.avos.avoscloud;

public abstract class AVMobilePhoneVerifyCallback {
	public abstract void done(AVException e);
}
