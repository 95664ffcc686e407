// Stands in for the Facebook SDK 3.x FacebookDialog: the share dialog starts the Facebook app's share activity for a
// result; UiLifecycleHelper completes the returned PendingCall.
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class FacebookDialog {
	public static final int REQUEST_CODE = 0xface;
	public static final String CALL_ID_EXTRA = "com.facebook.platform.CALL_ID";

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class PendingCall {
		private final String callId;

		public PendingCall(String callId) {
			this.callId = callId;
		}

		public String getCallId() {
			return callId;
		}
	}

	public static class ShareDialogBuilder {
		private final Activity activity;
		private String link;

		public ShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public ShareDialogBuilder setLink(String link) {
			this.link = link;
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(activity, link);
		}
	}

	private final Activity activity;
	private final String link;

	private FacebookDialog(Activity activity, String link) {
		this.activity = activity;
		this.link = link;
	}

	/**
	 * This sends a plain ACTION_SEND to the Facebook app, unlike the SDK, which uses its native
	 * dialog protocol. It doesn't check that the app is installed.
	 */
	public PendingCall present() {
		String callId = UUID.randomUUID().toString();
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.facebook.katana").setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, link).putExtra(CALL_ID_EXTRA, callId);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return new PendingCall(callId);
	}
}
