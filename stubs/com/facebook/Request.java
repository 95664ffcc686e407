// Stands in for the Facebook SDK 3.x Request: the "me" request answers with the account signed in on the device
// (Session.setDeviceAccount), its email only when the session holds the email permission.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/**
	 * This stub answers from Session.deviceAccount on the main looper and returns nothing. The
	 * Facebook SDK 3.x instead queries the Graph API and returns a RequestAsyncTask.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String[] account = Session.deviceAccount;
				if (session == null || !session.isOpened() || account == null) {
					callback.onCompleted(null, new Response());
					return;
				}
				GraphUser user = new GraphUser();
				user.setProperty("id", account[0]);
				user.setProperty("name", account[1]);
				if (session.getPermissions().contains("email"))
					user.setProperty("email", account[2]);
				callback.onCompleted(user, new Response());
			}
		});
	}
}
