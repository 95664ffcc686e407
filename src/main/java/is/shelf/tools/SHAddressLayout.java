/*
 * Shows and edits a user's delivery address and the delivery price of a purchase, keeping the form
 * and a backend SHAddress in step. initialize must run once the child views exist. It loads the
 * user's saved address in the background and fills the fields, or else starts a new unsaved
 * address. Finishing the country field with Done copies every field into the address. Once the
 * user has a verified mobile number, checked by SMS first if needed, it saves the address and then
 * links it to the user.
 */
package is.shelf.tools;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;

import is.shelf.Shelf;
import is.shelf.android.R;
import is.shelf.objects.SHAddress;
import is.shelf.objects.SHPurchase;
import is.shelf.objects.SHUser;

public class SHAddressLayout extends RelativeLayout {

	/**
	 * Set by initialize and read by the save callback, so the layout must not be used before that
	 * call.
	 */
	private SHUser mCurrentUser;
	/**
	 * Null until initialize. After that it is either the user's saved address, replaced by the
	 * fetched object when loading succeeds, or a new address tied to the user.
	 */
	private SHAddress mAddress;
		
	private TextView titleTextView;
	private TextView deliveryPriceTextView;
	private EditText realNameEditText;
	private EditText streetAddressEditText;
	private EditText cityEditText;
	private EditText stateEditText;
	private EditText postalCodeEditText;
	private EditText countryEditText;
	
	
	/**
	 * Kept to reach the input method service when the keyboard is hidden.
	 */
	private final Context mContext;
	
	// once saved, the address has its objectId and becomes the user's address
	private final SaveCallback linkAddressToUser = new SaveCallback() {

		@Override
		public void done(AVException e) {
			// A failed save is only logged, and the user keeps whatever address it had before.
			if ( e != null ) {
				SHLog.e( e.getMessage() );
			} else {
				mCurrentUser.setAddress( mAddress );
				mCurrentUser.saveInBackground();
			}
		}
		
	};
	
	public SHAddressLayout(Context context) {
		super(context);
		mContext = context;
	}
	
	
	public SHAddressLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		mContext = context;
	}
	
	public SHAddressLayout(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		mContext = context;
	}
	
	/**
	 * Call once, after the children are inflated, because the field lookups below use findViewById
	 * on this view. purchase may be null, and then the price text is left unchanged.
	 */
	public void initialize(final Activity activity, SHUser currentUser, SHPurchase purchase) {
		
		mCurrentUser = currentUser;
		if ( mCurrentUser.getAddress() != null ) {
			mAddress =  mCurrentUser.getAddress();
			// The fetch starts before the fields below are looked up. Its callback fills them
			// through the setters, which log instead of failing if a field is still missing.
			mAddress.fetchIfNeededInBackground(new GetCallback<AVObject>() {

				@Override
				public void done(AVObject object, AVException e) {
					if ( e != null ) {
						SHLog.e( e.getMessage() );
					} else {
						mAddress = (SHAddress)object;
						setRecipient( mAddress.getRecipient() );
						setStreetAddress( mAddress.getStreetAddress() );
						setCity( mAddress.getCity() );
						setState( mAddress.getState() );
						setCountry( mAddress.getCountry() );
						setPostalCode( mAddress.getPostalCode() );
					}
				}
				
			});
			
		} else {
		    mAddress = new SHAddress(mCurrentUser);
		}
		
	    titleTextView = (TextView)findViewById(R.id.SHAddressLayout_titleTextView);
	    deliveryPriceTextView = (TextView)findViewById(R.id.SHAddressLayout_priceTextView);
	    realNameEditText = (EditText)findViewById(R.id.SHAddressLayout_realNameEditText);
	    streetAddressEditText = (EditText)findViewById(R.id.SHAddressLayout_streetAddressEditText);
	    cityEditText = (EditText)findViewById(R.id.SHAddressLayout_cityEditText);
	    stateEditText = (EditText)findViewById(R.id.SHAddressLayout_stateEditText);
	    postalCodeEditText = (EditText)findViewById(R.id.SHAddressLayout_ZIPEditText);
	    countryEditText = (EditText)findViewById(R.id.SHAddressLayout_countryEditText);

	    // save the address once editing of the last field is done
	    countryEditText.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction( final TextView v, int actionId, KeyEvent event ) {
                
            	boolean handled = false;

                // Only the Done action is handled. Returning false for other actions lets the
                // default editor behaviour run.
                if ( actionId == EditorInfo.IME_ACTION_DONE ) {
                    InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    v.clearFocus();
                    
                    if (mAddress == null) {
                    	mAddress = new SHAddress(mCurrentUser);
                    }
                    
                    // Every field is copied each time, so clearing a field in the form also clears
                    // it in the address. A postal code that cannot be parsed is stored as null.
                    mAddress.setRecipient(getRecipient());
                    mAddress.setStreetAddress(getStreetAddress());
                    mAddress.setCity(getCity());
                    mAddress.setState(getState());
                    mAddress.setPostalCode(getPostalCode());
                    mAddress.setCountry(getCountry());
                    // The verified mobile number becomes the contact number. Without one, the SMS
                    // flow runs first and the save happens only from onVerified.
                    if ( mCurrentUser.hasVerifiedMobileNumber()) {
                    	mAddress.setContactNumber(mCurrentUser.getMobileNumber());
                    	// save data asynchronously
                        mAddress.saveInBackground(linkAddressToUser);
                    } else {
          	            Shelf.sendSMSVerificationWithCallback( 
          	            					activity, 
          	            					new Shelf.SMSVerificationCallback() {
          	            						
          	            						@Override
          	            						public void onVerified() {
          	                                        mAddress.setContactNumber( mCurrentUser.getMobileNumber() );
          	                                        // save data asynchronously
          	                                        mAddress.saveInBackground(linkAddressToUser);
          	            						}
          	            						
          	            					});
                    }
                    handled = true;
                }
        	    return handled;
            }
	    });

	    // show the delivery price of the purchase
	    if ( purchase != null ) {
	    	// Converts cents to dollars as a float. For example, 250 cents gives 2.5 and the text
	    	// $2.5, and 1000 gives $10.0, since Float.toString uses no fixed two decimals.
	    	float price = purchase.refreshDeliveryInCent() / 100.0f;
		    String priceString = "$" + Float.toString(price);
		    deliveryPriceTextView.setText(priceString);
	    }
	    
	}
	
	
	
	/**
	 * Like the other getters, returns null and logs when its field has not been looked up by
	 * initialize. Otherwise it returns the text, which may be empty.
	 */
	public String getCity() {
		String city = null;
		if ( cityEditText != null ) {
			city = cityEditText.getText().toString();
		} else {
			SHLog.e("City field is null");
		}
		return city;
	}

	
	public void setCity( String city ) {
		if ( cityEditText != null ) {
			cityEditText.setText( city );
		} else {
			SHLog.e("City field is null");
		}		
	}
	
	public String getCountry() {
		String country = null;
		if ( countryEditText != null ) {
			country = countryEditText.getText().toString();
		} else {
			SHLog.e("Country field is null");
		}
		return country;
	}
	
	
	public void setCountry( String country ) {
		if ( countryEditText != null ) {
			countryEditText.setText( country );
		} else {
			SHLog.e("Country field is null");
		}		

	}
	
	public Number getPostalCode() {
		Number postalCode = null;
		if ( postalCodeEditText != null ) {
			String ZIP = postalCodeEditText.getText().toString();
			// The backend keeps a number, so a code that is empty or has letters is not kept.
			try {
				// Leading zeros are lost, so 02139 is kept as 2139. A value beyond the long range
				// also fails to parse and gives null.
				postalCode = Long.parseLong( ZIP );
			} catch ( NumberFormatException e ) {
				SHLog.e("Postal code is not a number: " + ZIP);
			}
		} else {
			SHLog.e("Postal field is null");
		}
		return postalCode;
	}
	
	public void setPostalCode( Number postalCode ) {
		if (postalCodeEditText != null ) {
			// A null code clears the field instead of showing the text null.
			postalCodeEditText.setText( postalCode == null ? null : String.valueOf( postalCode ));
		} else {
			SHLog.e("Postal field is null");
		}
	}
	
	
	public String getRecipient() {
 		String recipient = null;
		if ( realNameEditText != null ) {
			recipient = realNameEditText.getText().toString();
		} else {
			SHLog.e("Real name field is null");
		}
		return recipient;
	}
	
	public void setRecipient( String recipient ) {
		if ( realNameEditText != null ) {
			realNameEditText.setText( recipient );
		} else {
			SHLog.e("Real name field is null");
		}
	}
	
	public String getState() {
		String state = null;
		if ( stateEditText != null ) {
			state = stateEditText.getText().toString();
		} else {
			SHLog.e("State field is null");
		}
		return state;
	}
	
	
	public void setState( String state ) {
		if ( stateEditText != null ) {
			stateEditText.setText( state );
		} else {
			SHLog.e("State field is null");
		}		
	}
	
	
	public String getStreetAddress() {
		String streetAddress = null;
		if ( streetAddressEditText != null ) {
			streetAddress = streetAddressEditText.getText().toString();
		} else {
			SHLog.e("Street Address field is null");
		}
		return streetAddress;
	}
	
	public void setStreetAddress( String streetAddress ) {
		if ( streetAddressEditText != null ) {
			streetAddressEditText.setText( streetAddress );
		} else {
			SHLog.e("Street Address field is null");
		}
	}


	/**
	 * May be null before initialize. After a successful fetch it is the fetched object, not the
	 * one first read from the user.
	 */
	public SHAddress getAddress() {
		return mAddress;
	}
	
}
