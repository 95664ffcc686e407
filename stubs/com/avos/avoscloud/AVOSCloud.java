// Stand-in for the AVOS Cloud SDK's AVOSCloud entry point: SMS code request and check, served by the
// in-process backend's SMS gateway stand-in (AVBackend.lastSMSCode shows the code sent).
package com.avos.avoscloud;

public class AVOSCloud {
	public static void requestSMSCodeInBackground(String phone, final RequestMobileCodeCallback callback) {
		AVBackend.later(callback, () -> AVBackend.sendSMSCode(phone), (r, e) -> callback.done(e));
	}

	/** Fails with an AVException unless code is the last one sent to phone. */
	public static void verifySMSCodeInBackground(String code, String phone, final AVMobilePhoneVerifyCallback callback) {
		AVBackend.later(callback, () -> {
			AVBackend.verifySMSCode(code, phone);
			return null;
		}, (r, e) -> callback.done(e));
	}
}
