/*
 * Collects card details from the layout's fields. When the user presses Done on the CVC field, it
 * checks them locally and asks Stripe for a card token in the background. One of the initialize
 * overloads must run after the children are inflated, because each looks its views up by id and
 * attaches the Done listener. The Stripe client is a static field shared by every instance, so the
 * live-or-test choice of the first initialize call holds from then on. The token arrives
 * asynchronously in tokenId and is passed to the user through updateCard; callers read it through
 * getCardToken.
 */
package is.shelf.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.exception.AuthenticationException;

import is.shelf.Shelf;
import is.shelf.android.R;
import is.shelf.objects.SHPurchase;
import is.shelf.objects.SHUser;

public class SHPaymentLayout extends RelativeLayout {

	private final Context mContext;
	
	private EditText cardNumberEditText;
	private EditText expMonthEditText;
	private EditText expYearEditText;
	private EditText CVCEditText;
	private TextView priceTextView;
	private TextView titleTextView;
	
	/**
	 * Null until Stripe's onSuccess sets it. It is reset to null on each Done, so a token for an
	 * earlier card is never returned.
	 */
	private String tokenId;
	
	/**
	 * May stay null, in which case a new token is only logged and not pushed to any user.
	 */
	private SHUser mUser;
	
	private static Stripe stripe;
	
	public SHPaymentLayout(Context context) {
		super(context);
		mContext = context;
	}
	
	public SHPaymentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public SHPaymentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public void initialize(boolean live) {

		// Initialize Stripe and Report any Exception
		if(stripe==null){
			try {
				if(live)
					stripe = new Stripe(mContext.getResources().getString(R.string.STRIPE_PUBLISHABLE_LIVE_KEY));
				else
					stripe = new Stripe(mContext.getResources().getString(R.string.STRIPE_PUBLISHABLE_TEST_KEY));

			}catch(AuthenticationException e){
				// The Stripe constructor's checked AuthenticationException is rethrown unchecked,
				// so initialize fails rather than leaving stripe null.
				throw new RuntimeException("Stripe is not initiated. See Shelf.java Shelf.init(Context, ShopId) for more details." );
			}
		}

		titleTextView		= (TextView) findViewById(R.id.SHPaymentLayout_titleTextView);
		priceTextView 		= (TextView) findViewById(R.id.SHPaymentLayout_priceTextView);
		cardNumberEditText 	= (EditText) findViewById(R.id.SHPaymentLayout_cardNumberEditText);
		expMonthEditText 	= (EditText) findViewById(R.id.SHPaymentLayout_expiryMonthEditText);
		expYearEditText 	= (EditText) findViewById(R.id.SHPaymentLayout_expiryYearEditText);
		CVCEditText 		= (EditText) findViewById(R.id.SHPaymentLayout_CVCEditText);

		CVCEditText.setOnEditorActionListener(
				new TextView.OnEditorActionListener(){
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						boolean done = false;
						// Only the Done action is handled and consumed; returning false for other
						// actions leaves them to the default editor handling.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							// Dismiss the keyboard
							InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
							v.clearFocus();	

							// The card entered before is replaced, so its token no longer counts.
							tokenId = null;

							// Each validation failure already shows its own message through
							// Shelf.promote, so the else branch only logs.
							if(validateData()){
								
								String cardNo 	   = getCardNumber();
								int expiryMonth    = Integer.parseInt(getExpMonth());
								int expiryYear     = Integer.parseInt(getExpYear());
								String securityCVC = getCVC();
								

								Card card = new Card(
										cardNo, 
										expiryMonth, 
										expiryYear,
										securityCVC);

								// The callback runs later, and until it does getCardToken treats
								// the token as pending.
								stripe.createToken(card, new TokenCallback() {

									@Override
									public void onSuccess(Token token) {
										tokenId = token.getId();
										if(mUser!=null){
											mUser.updateCard(token);
										}else
											SHLog.i("mUser is null for update card" );
									}
									
									@Override
									public void onError(Exception e) {
										SHLog.e(e.getMessage());
										// tokenId stays null after a failure, so Done must be
										// pressed again to get a token.
										Shelf.promote(R.string.credit_card_token_failed);
									}
								});

							} else {
								SHLog.d("Credit card failed to validate.");
							}
							done = true;
						}						
						return done;
						
					}
			     });		
	}
	
	public void initialize(SHUser cardOwner, boolean live) {
		
		this.initialize(live);	
		
		if(cardOwner!=null){
			mUser = cardOwner;
		} else
			SHLog.e("initialize(user) user is null" );
		
	}
	
	/**
	 * Sets the buyer as card owner and shows the total in units. For example, a
	 * refreshTotalInCent() of 1999 gives 19.99f and the text "19.99", while 1500 gives "15.0".
	 */
	public void initialize(SHPurchase purchase, boolean live) {		
		
		this.initialize(live);
		
		mUser = purchase.getBuyer();
		
		if(priceTextView!=null){
			float price = purchase.refreshTotalInCent() / 100.0f ;
			priceTextView.setText(Float.toString(price));
		}	
			
	}
	
	/**
	 * Returns null and prompts the user whenever no token is held, whether the request is in
	 * flight, failed or was never made.
	 */
	public String getCardToken(){
		String token = null;
		if(tokenId==null){
			Shelf.promote(R.string.purchase_pending_card_token);
		} else {
			token = tokenId;
		}
		return token;		
	}
	
	/**
	 * Checks run in order and only the first failure is promoted. The month must be exactly 2
	 * characters ("03" passes, "3" fails) and the year exactly 4 ("2030" passes, "30" fails). Only
	 * then do Stripe's number, month, year, CVC and whole-card checks run.
	 */
	private boolean validateData() {
		
		boolean success = false;
		
		String cardNo = getCardNumber();
		
		String securityCVC = getCVC();
		
		if(getExpMonth()==null
				|| getExpMonth().length() != 2){
			Shelf.promote(R.string.credit_card_expiry_invalid);
		} else {
			Integer expMonth = Integer.parseInt(getExpMonth());
			
			if(getExpYear()==null
			|| getExpYear().length() != 4){
				Shelf.promote(R.string.credit_card_expiry_invalid);
			} else {
			 Integer expYear = Integer.parseInt(getExpYear());

			Card card = new Card(
					cardNo, 
					expMonth, 
					expYear,
					securityCVC);

			if(!card.validateNumber()){
				Shelf.promote(R.string.credit_card_no_invalid);
			} else if(!card.validateExpMonth()) {
				Shelf.promote(R.string.credit_card_expiry_invalid);
			} else if(!card.validateExpYear()) {
				Shelf.promote(R.string.credit_card_expiry_invalid);
			} else if(!card.validateCVC()) {
				Shelf.promote(R.string.credit_card_cvc_invalid);
			} else if(!card.validateCard()) {
				Shelf.promote(R.string.credit_card_invalid);
			} else {
				success = true;
			}
			}
		}
		return success;
	}

	/**
	 * Each field getter returns null when its view was not found, so validateData's null checks
	 * treat a missing expiry view as invalid input.
	 */
	private String getCVC() {
		if(this.CVCEditText!=null)
			return CVCEditText.getText().toString();
		else
			return null;
	}

	private String getExpYear() {
		if(this.expYearEditText!=null)
			return expYearEditText.getText().toString();
		else
			return null;
	}

	private String getExpMonth() {
		if(this.expMonthEditText!=null)
			return expMonthEditText.getText().toString();
		else
			return null;
	}

	private String getCardNumber() {
		if(this.cardNumberEditText!=null)
			return cardNumberEditText.getText().toString();
		else
			return null;
	}
}
