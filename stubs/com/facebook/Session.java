// Stands in for the Facebook SDK 3.x Session: opening grants the asked read permissions with a generated access token;
// the Facebook account signed in on the device is set by a run with setDeviceAccount and answers the "me" request.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private List<String> permissions = new ArrayList<String>();
		private StatusCallback callback;

		/**
		 * The activity is ignored here, whereas the SDK keeps it to start its login screen.
		 */
		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	/** id, name and email of the Facebook account signed in on the device, or null. */
	static String[] deviceAccount;
	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private Date expirationDate;
	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public Session(Context context) {
	}

	public static void setDeviceAccount(String id, String name, String email) {
		deviceAccount = id == null ? null : new String[] { id, name, email };
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * allowLoginUI is ignored, so the stub always opens the session without any login. The SDK can
	 * return null when it cannot open without the login UI.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (activeSession == null || activeSession.isClosed())
			activeSession = new Session(activity);
		if (activeSession.isOpened()) {
			activeSession.callbacks.add(callback);
			activeSession.post(callback);
		} else {
			activeSession.openForRead(new OpenRequest(activity).setCallback(callback));
		}
		return activeSession;
	}

	/**
	 * Permissions are granted at once, with no login screen and no way to decline them, unlike the
	 * SDK, which asks the user.
	 */
	public void openForRead(OpenRequest request) {
		permissions.addAll(request.permissions.isEmpty() ? Arrays.asList("public_profile") : request.permissions);
		grantToken(SessionState.OPENED);
		if (request.callback != null)
			callbacks.add(request.callback);
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
			post(callback);
	}

	/**
	 * Every asked permission is added without a dialog. The SDK instead shows one, and the user
	 * may refuse.
	 */
	public void requestNewReadPermissions(NewPermissionsRequest request) {
		for (String permission : request.permissions)
			if (!permissions.contains(permission))
				permissions.add(permission);
		grantToken(SessionState.OPENED_TOKEN_UPDATED);
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
			post(callback);
	}

	private void grantToken(SessionState newState) {
		accessToken = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
		expirationDate = new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
		state = newState;
	}

	/** Status callbacks arrive on the main looper after the call that changed the state returns. */
	private void post(final StatusCallback callback) {
		final SessionState current = state;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.call(Session.this, current, null);
			}
		});
	}

	void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}
}
