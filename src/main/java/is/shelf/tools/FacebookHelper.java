/*
 * Connects Facebook sign-in to the app's own backend user accounts and offers a few small Facebook
 * utilities. The main path is retrieveFacebookUserData with an activity. It opens the active
 * session, makes sure the email and public_profile read permissions are granted, and asks the
 * Graph API for the current user. It then signs that user up in the backend or, if sign-up fails,
 * logs them in, stores the result in Shelf.currentUser and calls back. All state is static and
 * shared by the whole process.
 */
package is.shelf.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SignUpCallback;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.internal.ImageDownloader;
import com.facebook.internal.ImageRequest;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;

import is.shelf.Shelf;
import is.shelf.android.R;
import is.shelf.objects.SHUser;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookHelper {
	public static String FACEBOOK_AUTH_TOKEN;
	
	/**
	 * Process-wide flag that changes only through setIsFacebookLogIn. Nothing in this class sets
	 * it from the session, so callers must keep it in step themselves.
	 */
	private static boolean isFacebookLogIn = false;
	
	/**
	 * Shared by every helper from createUiLifecycleHelper. Its body is empty, so session state
	 * changes reported to those helpers do nothing here.
	 */
	private static Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
		
		}
	};
	
	public static void logIn(	Collection<String> permissions, 
								Activity activity, 
								LogInCallback<?> callback) {
	}
	
	public static void retrieveFacebookUserData(Session session, Request.GraphUserCallback callback) {
		Request.newMeRequest(session, callback).executeAsync();
	}
	
	/**
	 * Downloads the given user's profile picture at 200 by 200 pixels without blocking, tagged
	 * with the activity. An exception while building or starting the request is only logged, and
	 * the callback may then never run.
	 */
	public static void getFacebookUserProfilePic(Activity activity, String faceBookUserId, ImageRequest.Callback callback) {
		try {
			
				ImageRequest imageRequest = new ImageRequest.Builder(	activity, 
																		ImageRequest.getProfilePictureUrl(faceBookUserId, 200, 200))
																		.setAllowCachedRedirects(true)
																		.setCallerTag(activity)
																		.setCallback(callback).build();
				ImageDownloader.downloadAsync(imageRequest);
			} catch (Exception e) {
				Log.d("FacebookLogin", "Exception while retrieving profile image");
				Log.d("FacebookLogin", e.getMessage());
			}
	}

	
	/**
	 * Uses the share dialog only when the Facebook app is installed and otherwise shows a short
	 * toast. Handing the pending call to uiHelper lets it deliver the dialog result, so the
	 * activity must forward onActivityResult to that helper.
	 */
	public static void facebookProductShare(Activity activity, UiLifecycleHelper uiHelper) {
		boolean isAppInstalled = isFacebookAppInstalled(activity);
		if (isAppInstalled) {
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(activity)
	            .setLink("http://www.storefront.example/")
	            .build();
	        uiHelper.trackPendingDialogCall(shareDialog.present());
		} else {
			Toast.makeText(activity, R.string.fb_app_not_installed, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static boolean isFacebookAppInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
	    boolean app_installed;
	    try
	    {
	        pm.getApplicationInfo("com.facebook.katana", 0);
	        app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	        app_installed = false;
	    }
	    return app_installed;
	}
	
	public static void setIsFacebookLogIn(boolean value) {
		isFacebookLogIn = value;
	}
	
	public static boolean isFacebookLogIn() {
		return isFacebookLogIn;
	}
	
	/**
	 * Opens the active session and allows the login UI. callback.onFinished runs only after a
	 * successful sign-up or log-in, never on failure.
	 */
	public static void retrieveFacebookUserData(final Activity activity, final RetrieveFbDataCallback callback) {
		final List<String> PERMISSIONS = Arrays.asList("email", "public_profile");
		
		Session.openActiveSession(activity, true, new Session.StatusCallback() {
			@Override
			public void call(final Session session, SessionState state, Exception exception) {
				// A session that is not open, including one in an error state, falls through with
				// no action.
				if (session.isOpened()) {
					List<String> permissions = session.getPermissions();
					// When a required permission is missing, only the request for it is made here.
					// The same status callback runs again on the session's next state change and
					// reaches the me request once both permissions are granted.
					if (!isSubsetOf(PERMISSIONS, permissions)) {
						Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, PERMISSIONS);
						session.requestNewReadPermissions(newPermissionsRequest);
					} else {
						Request.newMeRequest(	session,
												new Request.GraphUserCallback() {
													public void onCompleted(GraphUser user, Response response) {
														// retrieving user information
														String email = user.getProperty("email").toString();
														String name = user.getProperty("name").toString();
														
														if (email != null) {
															Log.i("FacebookLogin", "user email: " + email);
															Shelf.currentUser.setEmail(""); 
														}
														if (name != null) {
															Log.i("FacebookLogin", "name : " + name);
															Shelf.currentUser.setProfileName(name);
														}
														SHUser avuser = new SHUser(email, email, name);
														avuser.signUpInBackground(new SignUpCallback() {
																@Override
																public void done(AVException signUpException) {
																	// Any sign-up error leads to a log-in with the same
																	// email values. Only an error from that log-in
																	// reaches the user.
																	if (signUpException != null) {
																		SHUser.logInInBackground(email, email, new LogInCallback<AVUser>() {
																			@Override
																			public void done(AVUser user,AVException exception) {
																				if (exception != null) {
																					Shelf.showError(exception);
																				} else {
																					Shelf.currentUser = AVUser.getCurrentUser(SHUser.class);
																					Log.i("FacebookLogin", "User logged in through Facebook");
																					callback.onFinished();
																				}
																			}
																		});
																	} else {
																		Shelf.currentUser = SHUser.getCurrentUser();
																		Log.i("FacebookLogin", "User signed up through Facebook");
																		callback.onFinished();
																	}
																}
							
														});
													}
												}).executeAsync();
					}
				}
			}
		});
		
		
	}
	
	/**
	 * Returns true when every element of subset is in superset, and an empty subset is always
	 * true. For example, [email, public_profile] checked against [public_profile] stops at email
	 * and returns false.
	 */
	static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}
	
	public static UiLifecycleHelper createUiLifecycleHelper(Activity activity) {
		return new UiLifecycleHelper(activity, statusCallback);
	}
	
	/**
	 * Signals that retrieveFacebookUserData has finished. It carries no result, so listeners read
	 * Shelf.currentUser.
	 */
	public interface RetrieveFbDataCallback {
		public void onFinished();
	}
	
}
