/*
 * Shows a user's background image, profile image and profile name. It loads the user record in the
 * background first if it has not been fetched yet. initialize must run after the children are
 * inflated, since it looks each view up by id.
 */
package is.shelf.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.GetCallback;

import is.shelf.Shelf;
import is.shelf.android.R;
import is.shelf.objects.SHUser;
import is.shelf.views.AVImageView;

public class SHProfileLayout extends RelativeLayout {

	private final Context mContext;

	private AVImageView backgroundImageView;
	private AVImageView profileImageView;
	private Button nameButton;

	public SHProfileLayout(Context context) {
		super(context);
		mContext = context;
	}

	public SHProfileLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SHProfileLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void initialize(SHUser user, Boolean editable) {

		backgroundImageView = (AVImageView) 	findViewById(R.id.SHProfileLayout_backgroundImageView);
		profileImageView 	= (AVImageView) 	findViewById(R.id.SHProfileLayout_profileImageView);
		nameButton 			= (Button) 			findViewById(R.id.SHProfileLayout_profileNameButton);
		
		// This value only holds when user is null; otherwise it is replaced by whether the user is
		// Shelf.currentUser.
		nameButton.setEnabled(editable);
		
		if(user!=null){
		
			//Enable the name button only when the user is the current user
			if(user.isUser(Shelf.currentUser)){
				nameButton.setEnabled(true);
			}else
				nameButton.setEnabled(false);
			
			user.fetchIfNeededInBackground(new GetCallback<AVObject>() {

				@Override
				public void done(AVObject obj, AVException e) {
					// On a fetch error the error is shown and the views keep their current
					// content.
					if(e!=null){
						Shelf.showError(e);
						return;
					}
					SHUser user = (SHUser)obj;
					if(backgroundImageView!=null){
						backgroundImageView.setAVFile(user.getBackgroundImage());
						backgroundImageView.loadInBackground();
					}
		
					if(profileImageView!=null){
						profileImageView.setAVFile(user.getProfileImage());
						profileImageView.loadInBackground();
						// The name is only set when the profile image view exists.
						nameButton.setText(user.getProfileName());
					}
				}
			});
			
		}
		
	}

}
