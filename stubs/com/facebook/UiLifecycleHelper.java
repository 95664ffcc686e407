// Stands in for the Facebook SDK 3.x UiLifecycleHelper: keeps an active Session, registers the status callback while
// the activity is resumed, and completes a tracked share dialog call from the activity result.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private static final String PENDING_CALL_KEY = "com.facebook.UiLifecycleHelper.pendingCallId";
	private final Activity activity;
	private final Session.StatusCallback callback;
	private FacebookDialog.PendingCall pendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null)
			Session.setActiveSession(new Session(activity));
		if (savedInstanceState != null && savedInstanceState.getString(PENDING_CALL_KEY) != null)
			pendingCall = new FacebookDialog.PendingCall(savedInstanceState.getString(PENDING_CALL_KEY));
	}

	public void onResume() {
		if (callback != null && Session.getActiveSession() != null)
			Session.getActiveSession().addCallback(callback);
	}

	public void onPause() {
		if (callback != null && Session.getActiveSession() != null)
			Session.getActiveSession().removeCallback(callback);
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
		if (pendingCall != null)
			outState.putString(PENDING_CALL_KEY, pendingCall.getCallId());
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
		pendingCall = call;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data, null);
	}

	/** A result for the tracked call completes it: onComplete for RESULT_OK, onError otherwise. */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
		// Only share dialog results are handled here. The SDK also passes other results to the
		// active Session to finish a login.
		if (pendingCall == null || requestCode != FacebookDialog.REQUEST_CODE)
			return;
		FacebookDialog.PendingCall call = pendingCall;
		pendingCall = null;
		if (dialogCallback == null)
			return;
		Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
		if (resultCode == Activity.RESULT_OK)
			dialogCallback.onComplete(call, extras);
		else
			dialogCallback.onError(call, new Exception("Facebook share ended with result code " + resultCode), extras);
	}
}
