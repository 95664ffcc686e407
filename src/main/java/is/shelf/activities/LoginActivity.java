/*
 * Lets a user sign up or log in with email and password, log in through a Facebook session, or ask
 * for a password reset. On success it stores the user in Shelf.currentUser, clears the current
 * purchase and replaces itself with TabActivity. onCreate finds the views, builds the Facebook
 * lifecycle helper and wires the slider's two buttons to signUp and logIn, and each lifecycle
 * callback then forwards to that helper. The root, icon and tagline views are kept in static
 * fields so the static reloadShop can recolour and refill the screen from Shelf.currentShop.
 */
package is.shelf.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.RequestPasswordResetCallback;
import com.avos.avoscloud.SignUpCallback;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import is.shelf.Shelf;
import is.shelf.android.R;
import is.shelf.objects.SHUser;
import is.shelf.tools.FacebookHelper;
import is.shelf.views.AVImageView;
import is.shelf.views.SHSlider;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity {
	/**
	 * Forwards lifecycle calls and activity results to the Facebook SDK; it is created in
	 * onCreate, so every later lifecycle method relies on onCreate having run.
	 */
	private UiLifecycleHelper uiHelper;
	private EditText emailEditText;
	private EditText passwordEditText;
	/**
	 * Starts as a dialog that is not showing, so the isShowing checks in signUp and logIn pass on
	 * the first tap; each request then replaces it with the dialog that ProgressDialog.show
	 * returns, and the request's callback dismisses it.
	 */
	private ProgressDialog activityIndicator;
	private SHSlider slider;
	/**
	 * These are static so reloadShop can reach them without an instance; they hold the views found
	 * by the latest onCreate and stay null until one has run, which is why reloadShop checks
	 * rootView first.
	 */
	private static View rootView;
	private static AVImageView iconImageView;
	private static AVImageView taglineImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		rootView = findViewById(R.id.login_rootView);
		iconImageView = (AVImageView) findViewById(R.id.login_imageView_icon);
		taglineImageView = (AVImageView) findViewById(R.id.login_imageView_tagline);
		
		final ActionBar actionBar = getActionBar();
		actionBar.hide();
		
		emailEditText = (EditText) findViewById(R.id.emailEditText);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		activityIndicator = new ProgressDialog(this);
				
		uiHelper = FacebookHelper.createUiLifecycleHelper(this);
		
	    // Gives the helper the saved state so it can restore the Facebook session it tracks.
	    uiHelper.onCreate(savedInstanceState);
	    
	    View.OnClickListener leftMethod = new View.OnClickListener() {
	    	public void onClick(View view)
	    	{ signUp(); }
	    };
	    
	    View.OnClickListener rightMethod = new View.OnClickListener() {
	    	public void onClick(View view)
	    	{ logIn(); }
	    };
	    
		slider = (SHSlider) findViewById(R.id.SHSlider);
		// The left button runs signUp and the right button runs logIn; signUp later reads the
		// slider's button image back and uploads it as the profile image.
		slider.initialize("Sign up", "Log in", null, null, leftMethod, rightMethod, this.getResources().getDrawable(R.drawable.default_profile_image));
	}
	
	@Override
	public void onResume() {
	  super.onResume();
	  uiHelper.onResume();
	}
	
	@Override
	public void onPause() {
	  super.onPause();
	  uiHelper.onPause();
	}
	
	@Override
	public void onDestroy() {
	  super.onDestroy();
	  uiHelper.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedState) {
	  super.onSaveInstanceState(savedState);
	  uiHelper.onSaveInstanceState(savedState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
	
	/**
	 * Fades the root background from the default orange to the current shop's primary colour over
	 * 1750 ms, and only once the fade ends loads the shop's icon and tagline and spins each once
	 * around the Y axis for 750 ms. It does nothing before onCreate has set rootView, and needs
	 * Shelf.currentShop to be set.
	 */
	public static void reloadShop() {
		if (rootView!=null) 
		{
			ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), Shelf.ORANGE_PRIMARY, Shelf.currentShop.getPrimaryColor());
			colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	
			    @Override
			    public void onAnimationUpdate(ValueAnimator animator) {
			    	// ArgbEvaluator blends each colour channel, so the animated value is already a
			    	// packed colour int for setBackgroundColor.
			    	rootView.setBackgroundColor((Integer)animator.getAnimatedValue());
			    }
	
			});
			
			colorAnimation.addListener(new AnimatorListenerAdapter() {
				@Override public void onAnimationEnd(Animator animation) {
					iconImageView.setAVFile(Shelf.currentShop.getIcon());
					iconImageView.loadInBackground(true);
					ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(iconImageView, "rotationY", 0.0f, 360f);
					iconAnimator.setDuration(750);
					iconAnimator.start();
					
					taglineImageView.setAVFile(Shelf.currentShop.getTagline());
					taglineImageView.loadInBackground(true);
					ObjectAnimator taglineAnimator = ObjectAnimator.ofFloat(taglineImageView, "rotationY", 0.0f, 360f);
					taglineAnimator.setDuration(750);
					taglineAnimator.start();
				}
			});
	
			colorAnimation.setDuration(1750);
			colorAnimation.start();
		}
	}

    public void signUp() {
    	// A visible dialog means a request is still running, so a second tap is ignored.
    	if(activityIndicator!=null && activityIndicator.isShowing())
    		return;
    	
        String email = emailEditText.getText().toString();
        
        // isEmailValid shows its own message when the check fails, so returning is enough here.
        if (!isEmailValid(email))
            return;
        
        String passWord = passwordEditText.getText().toString();
        // Length is the only password rule checked locally: a 7-character password stops here with
        // a message, while one of 8 goes on.
        if (passWord.length()<8) {
        	Shelf.promote(R.string.password_too_short);
        	return;
        }
        
        activityIndicator = ProgressDialog.show(this, Shelf.currentShop.getName(), "Signing up...");
        
        // The cast requires the slider's button image to be a BitmapDrawable; it is compressed as
        // JPEG at quality 100 into the bytes of the file stored under profileImage.
        BitmapDrawable image = (BitmapDrawable)slider.getButtonImage();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte[] imageByteArray = out.toByteArray();
        final AVFile imageFile = new AVFile("profile.jpg", imageByteArray);
        
        final SHUser user = new SHUser(email, passWord, email);
        user.put("profileImage", imageFile);
        
        user.signUpInBackground(new SignUpCallback() {
          public void done(AVException e) {
            if (e != null) {
                // Show the error message
                Shelf.showError(e);
            } else {
            	// refresh is a blocking call, so it runs on its own thread; its error is passed
            	// back with runOnUiThread before it is shown.
            	new Thread(new Runnable() {
            		public void run() {
            			 try {
                			 // Reloads the newly signed-up user from the server before it becomes
                			 // Shelf.currentUser.
                			 user.refresh(); 
		                     Shelf.currentUser = user;
                             Shelf.clearCurrentPurchase();
                			 Intent intent = new Intent(LoginActivity.this, TabActivity.class);
		                     startActivity(intent);
		                     finish();
            			 } catch (final AVException ee) { 
		            		 Log.e("LoginActivity", "Sign up successfully but refresh error");
		            		 Log.e("LoginActivity", String.valueOf(ee.getMessage()));
		            		 runOnUiThread(new Runnable() {
		            			 public void run() { Shelf.showError(ee); }
		            		 });
		            	 }
                		}
            	}).start();
            }
            // Runs after either outcome; on success it runs as soon as the thread has started, not
            // after the thread finishes.
            activityIndicator.dismiss();
          }
        });
    }
    
    public void logIn() {
    	if(activityIndicator!=null && activityIndicator.isShowing())
    		return;
    	
        String email = emailEditText.getText().toString();
        
        if (!isEmailValid(email))
            return;
        
        String passWord = passwordEditText.getText().toString();
        
        // Unlike signUp, logIn makes no password length check before sending the request.
        activityIndicator = ProgressDialog.show(this, Shelf.currentShop.getName(), "Logging in...");
        
        SHUser.logInInBackground(email, passWord, new LogInCallback<AVUser>() {

			@Override
			public void done(AVUser user, AVException e) {
				if (e != null) {
                    // Show the error message
                    Shelf.showError(e);
				} else {
					// The signed-in user is read back as an SHUser through getCurrentUser rather
					// than taken from the callback's AVUser.
					Shelf.currentUser = AVUser.getCurrentUser(SHUser.class);
					Shelf.clearCurrentPurchase();
					Intent intent = new Intent(LoginActivity.this, TabActivity.class);
					startActivity(intent);
					finish();
				}            	
				activityIndicator.dismiss();
			}
        });
    }
    
	public void forgotPasswordButtonClicked(View button) {
        // This path has no progress-dialog guard and shows no dialog; the reset request goes to
        // whatever address is in the email field once it passes isEmailValid.
        final String email = emailEditText.getText().toString();
        
        if (!isEmailValid(email))
            return;
        
        SHUser.requestPasswordResetInBackground(email,
            new RequestPasswordResetCallback() {
            
	          public void done(AVException e) {
	            if (e == null) {
	            	Shelf.promote(R.string.email_sent);
	            } else {
	                // Show the error message
	                Shelf.showError(e);
	            }
	          }
	        });
        
    }
	
	public void facebookButtonClicked(View button) {
		Log.i("LoginActivity", "facebookButtonClicked");
		Session session = Session.getActiveSession();
	    // A session that is neither open nor closed has not been opened yet, so it is opened for
	    // read with the public_profile and email permissions. An open session goes straight to the
	    // backend login, and a closed one does nothing.
	    if (!session.isOpened() && !session.isClosed()) {
	    	Log.i("LoginActivity", "if cause. in.");
			session.openForRead(new Session.OpenRequest(this)
				.setPermissions(Arrays.asList("public_profile","email"))
				.setCallback(new Session.StatusCallback() {
					// callback when session changes state
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						// The access token and the expiry date, formatted as month/day/year with
						// 24-hour time, make up the third-party auth data that logs the user into
						// the backend as a Facebook user.
						FacebookHelper.FACEBOOK_AUTH_TOKEN = session.getAccessToken();
						
						SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
						AVUser.AVThirdPartyUserAuth authData = new AVUser.AVThirdPartyUserAuth(FacebookHelper.FACEBOOK_AUTH_TOKEN, df.format(session.getExpirationDate()), "facebook", null);
						AVUser.loginWithAuthData(authData, new LogInCallback<AVUser>() {
						       @Override
						       public void done(AVUser user, AVException e) {
						           if (e != null) {
                                       // Show the error message
                                       Shelf.showError(e);
                                   } else {
                                       Shelf.currentUser = AVUser.getCurrentUser(SHUser.class);
								       // Facebook profile data is fetched before moving on, so
								       // TabActivity opens only from onFinished.
								       FacebookHelper.retrieveFacebookUserData(LoginActivity.this, new FacebookHelper.RetrieveFbDataCallback() {
	
									       @Override
									       public void onFinished() {
                                               Shelf.clearCurrentPurchase();
										       Intent intent = new Intent(LoginActivity.this, TabActivity.class);
										       startActivity(intent);
										       finish();
									       }								
								       });
                                   }
						       }
						});
						
						Log.i("FacebookLogin", "FB access token received");
					}
	    	}));
	    } else {
	    	if (session.isOpened()) {
				Log.i("LoginActivity", "session.isOpened()");
	    		String accessToken = session.getAccessToken();

		    	// An open session without a token can't be used, so the tap does nothing.
		    	if(accessToken==null)
		    		return;

				Log.i("LoginActivity", "accessToken != null");
				
	    		FacebookHelper.FACEBOOK_AUTH_TOKEN = session.getAccessToken();
				
				// This is the same backend login as in the open-for-read callback, run directly
				// because the session is already open.
				SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				AVUser.AVThirdPartyUserAuth authData = new AVUser.AVThirdPartyUserAuth(FacebookHelper.FACEBOOK_AUTH_TOKEN, df.format(session.getExpirationDate()), "facebook", null);
				AVUser.loginWithAuthData(authData, new LogInCallback<AVUser>() {
				       @Override
				       public void done(AVUser user, AVException e) {
				           if (e != null) {
                               // Show the error message
                               Shelf.showError(e);
                           } else {
							   Shelf.currentUser = AVUser.getCurrentUser(SHUser.class);
                               Log.i("FacebookLogin", "FacebookUser set");
							   FacebookHelper.retrieveFacebookUserData(LoginActivity.this, new FacebookHelper.RetrieveFbDataCallback() {

							       @Override
							       public void onFinished() {
                                       Shelf.clearCurrentPurchase();
									   Intent intent = new Intent(LoginActivity.this, TabActivity.class);
									   startActivity(intent);
									   finish();
								   }								
							   });
							}
				       }
				});
			}
		}
	}
	
	public void termsButtonClicked(View button) {
		String url = "http://www.storefront.example/terms";
		// Opens the terms page in whichever app handles ACTION_VIEW for the link.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	public void viewCompanyProfile(View button) {
		String url = "http://www.storefront.example";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
    
    /**
     * The whole string must match: one or more word characters, dots or hyphens, then @, then one
     * or more labels each followed by a dot, then at least two letters. A host like x.yz passes,
     * while a host with no dot or a one-letter last label fails. CASE_INSENSITIVE lets the final
     * [A-Z] accept lower case. On failure it also shows the email_not_valid message.
     */
    public boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            isValid = true;
        }else{
        	Shelf.promote(R.string.email_not_valid);
        }
        return isValid;
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.d("ActivityResult", "Request Code " + requestCode + " Result Code " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the Facebook login screen's outcome reach the session opened
        // in facebookButtonClicked.
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }
}
