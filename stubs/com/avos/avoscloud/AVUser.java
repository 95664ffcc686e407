// Stand-in for the AVOS Cloud SDK's AVUser: users of the in-process backend (AVBackend): sign up, log in,
// platform log in, password reset and the current user.
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class AVUser extends AVObject {
	private String password;

	public static class AVThirdPartyUserAuth {
		final String accessToken, expiresAt, snsType, userId;

		public AVThirdPartyUserAuth(String accessToken, String expiresAt, String snsType, String userId) {
			this.accessToken = accessToken;
			this.expiresAt = expiresAt;
			this.snsType = snsType;
			this.userId = userId;
		}
	}

	public void setUsername(String username) {
		put("username", username);
	}

	public void setEmail(String email) {
		put("email", email);
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void signUp() throws AVException {
		synchronized (AVBackend.class) {
			String name = getString("username");
			if (name == null || name.isEmpty() || password == null || password.isEmpty())
				throw new AVException(200, "A username and a password are needed");
			if (AVBackend.findUser("username", name) != null)
				throw new AVException(202, "Username has already been taken");
			save();
			AVBackend.passwords.put(objectId, password);
			AVBackend.currentUser = this;
		}
	}

	public void signUpInBackground(final SignUpCallback callback) {
		AVBackend.later(callback, () -> {
			signUp();
			return null;
		}, (r, e) -> callback.done(e));
	}

	public static <T extends AVUser> void logInInBackground(final String username, final String password,
			final LogInCallback<T> callback) {
		AVBackend.later(callback, () -> {
			synchronized (AVBackend.class) {
				String id = AVBackend.findUser("username", username);
				if (id == null)
					throw new AVException(211, "Could not find user");
				if (password == null || !password.equals(AVBackend.passwords.get(id)))
					throw new AVException(210, "The username and password mismatch");
				return (T) become(id);
			}
		}, (r, e) -> callback.done(r, e));
	}

	/** Logs in the user bound to that platform account, creating one on first use. */
	public static <T extends AVUser> void loginWithAuthData(final AVThirdPartyUserAuth auth, final LogInCallback<T> callback) {
		AVBackend.later(callback, () -> {
			synchronized (AVBackend.class) {
				String account = auth.userId != null ? auth.userId : auth.accessToken;
				if (auth.snsType == null || account == null)
					throw new AVException(1, "Incomplete auth data");
				String key = auth.snsType + ":" + account;
				String id = AVBackend.authUsers.get(key);
				if (id == null) {
					Map<String, Object> fields = new HashMap<String, Object>();
					fields.put("username", auth.snsType + "_" + AVBackend.newId());
					id = (String) AVBackend.write("_User", null, fields).get("objectId");
					AVBackend.authUsers.put(key, id);
				}
				return (T) become(id);
			}
		}, (r, e) -> callback.done(r, e));
	}

	private static AVUser become(String id) {
		AVBackend.currentUser = (AVUser) AVBackend.materialize(new AVBackend.Ref("_User", id));
		return AVBackend.currentUser;
	}

	public static void requestPasswordResetInBackground(final String email, final RequestPasswordResetCallback callback) {
		AVBackend.later(callback, () -> {
			synchronized (AVBackend.class) {
				if (AVBackend.findUser("email", email) == null)
					throw new AVException(205, "No user found with email " + email);
				// The address is only recorded in AVBackend.resetMails and no mail goes out,
				// unlike the SDK, where the server sends the reset mail.
				AVBackend.resetMails.add(email);
			}
			return null;
		}, (r, e) -> callback.done(e));
	}

	/** The current user as cls (kept as the current user from then on), or null when logged out. */
	public static <T extends AVUser> T getCurrentUser(Class<T> cls) {
		synchronized (AVBackend.class) {
			T user = cast(AVBackend.currentUser, cls);
			AVBackend.currentUser = user;
			return user;
		}
	}

	public static void logOut() {
		synchronized (AVBackend.class) {
			AVBackend.currentUser = null;
		}
	}

	public static <T extends AVUser> AVQuery<T> getUserQuery(Class<T> cls) {
		return AVQuery.getQuery(cls);
	}

	/** The same user as an instance of cls, with the same data. */
	public static <T extends AVUser> T cast(AVUser user, Class<T> cls) {
		if (user == null || cls.isInstance(user))
			return (T) user;
		T t;
		try {
			t = cls.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Cannot create " + cls, e);
		}
		t.className = user.className;
		t.objectId = user.objectId;
		t.data = new HashMap<String, Object>(user.data);
		t.dirty.addAll(user.dirty);
		t.fetched = user.fetched;
		((AVUser) t).password = user.password;
		return t;
	}
}
