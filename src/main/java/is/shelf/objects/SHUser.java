/*
 * Extends the cloud user class "_User" with profile fields and asynchronous helpers that report
 * through small callback interfaces. The address is kept as an id string and turned into an
 * SHAddress on demand, and liked products sit in a relation that is queried and updated with a
 * whole-user save. A membership lookup creates the membership when none exists, and a seller's
 * rating is averaged over every purchase entry that names them. Card updates pass a Stripe token
 * id to the cloud function "updateCard".
 */
package is.shelf.objects;

import android.graphics.Bitmap;
import android.util.Log;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.stripe.android.model.Token;

import is.shelf.tools.SHLog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

@AVClassName("_User")
public class SHUser extends AVUser{
	
	public interface UserCallback{
		void done(SHUser result, AVException e);
	}
	public interface LikeCallback{
		void done(boolean result, AVException e);
	}
	public interface RatingCallback{
		void done(int rating, AVException e);
	}
	
	/**
	 * 	Constructors
	 */
	public SHUser(){
		super(); 
	}
	public SHUser(String userId){
		super();
		setObjectId(userId);
	}
	public SHUser(String email, String password, String profileName){
		super();
		// The email doubles as the username, so users log in with their email address.
		setUsername(email);
		setEmail(email);
		setPassword(password);
		setProfileName(profileName);
	}
	
	/**
	 * 	General util methods
	 */
	public boolean isUser(SHUser user){
		if(user != null){
			// Users are compared by objectId, so this user must already have one, because equals
			// is called on it.
			return this.getObjectId().equals(user.getObjectId());
		}else{
			return false;
		}
	}
	public boolean isNotUser(SHUser user){
		// This also returns true for a null argument.
		return !isUser(user);
	}
	
	/**
	 * 	Every user has one address, stored as the address id string.
	 */
	public SHAddress getAddress(){
		String addressId = getString("addressId");
		if(addressId != null){
			// The SHAddress holds only its id. Use getAddressWithCallBack to load its fields.
			return new SHAddress(addressId);
		}
		return null;
	}
	public void setAddress(SHAddress address){
		if(address != null){
			put("addressId",address.getObjectId());
		}else{
			// A null address leaves the stored id unchanged, so this method cannot clear an
			// address.
			SHLog.e("Address is null");
		}
	}
	public void getAddressWithCallBack(final SHAddress.AddressCallback callback){
		SHAddress address = getAddress();
		if(address != null){
			// fetchIfNeededInBackground goes to the network only when the address is not already
			// loaded. The callback gets the result cast back to SHAddress, together with any
			// error.
			address.fetchIfNeededInBackground(new GetCallback<AVObject>(){
				@Override
				public void done(AVObject address, AVException e) {
					callback.done((SHAddress)address, e);
				}  
			});
		}else{
			// The callback is always invoked, even when no address is stored, so callers see a
			// failure instead of waiting forever.
			AVException e = new AVException("Address is null", null);
			callback.done(null, e);
		}
	}
	
	/**
	 * 	Current user, returned as an SHUser (null if it cannot be loaded)
	 */
    public static SHUser getCurrentUser(){
		SHUser user = null;
		try {
			// Any exception is swallowed, so null means either that no one is logged in or that
			// loading failed.
			user = AVUser.getCurrentUser(SHUser.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 	Every user has one background image
	 */
	public AVFile getBackgroundImage() {
		return getAVFile("backgroundImage");
	}
	public void setBackgroundImage(Bitmap backgroundImage) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		backgroundImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		AVFile image = new AVFile("background.jpg", stream.toByteArray());
		put("backgroundImage",image);
		// This saves the whole user in the background, including any other staged changes, and
		// reports nothing back.
		saveInBackground();
	}

	/**
	 * 	Bio
	 */
	public String getBio(){
		return getString("bio");
	}
	public void setBio(String bio){
		put("bio",bio);
	}
	
	/**
	 * 	Messenger credentials
	 */
	public String getMessengerId(){
		return getString("messengerId");
	}
	public String getMessengerToken(){
		return getString("messengerToken");
	}
	
	/**
	 *	Setting the mobile number also marks it as verified and saves the user.
	 */
	public String getMobileNumber() {
		return getString("mobileNumber");
	}
	public void setMobileNumber(String number) {
		put("mobileNumber", number);
		// The number is marked verified without any check, and this flag is what
		// hasVerifiedEmail's sibling methods never read.
		put("mobilePhoneVerified", true);
		this.saveInBackground();
	}

	/**
	 * 	Every user has one profile image
	 */
	public AVFile getProfileImage() {
		return getAVFile("profileImage");
	}
	public void setProfileImage(Bitmap profileImage) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		profileImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		AVFile image = new AVFile("profile.jpg", stream.toByteArray());
		put("profileImage",image);
		saveInBackground();
	}

	/**
	 * 	Profile name
	 */
	public String getProfileName(){
		return getString("profileName");
	}
	public void setProfileName(String profileName){
		put("profileName", profileName);
	}
	
	/**
	 *	Real name
	 */
	public String getRealName(){
		return getString("realName");
	}
	public void setRealName(String realName){
		put("realName", realName);
	}

	/**
	 * 	This is the account for voip api services 
	 */
	public String getVoipAccount() {
		return getString("voipAccount");
	}
	public void setVoipAccount(String voipAccount) {
		put("voipAccount", voipAccount);
	}

	/**
	 * 	This is the password for voip api services
	 */
	public String getVoipPassword() {
		return getString("voipPassword");
	}
	public void setVoipPassword(String voipPassword) {
		put("voipPassword", voipPassword);
	}
	
	/**
	 * 	Product Liked
	 */
	public AVRelation<SHProduct> getProductLiked(){
		// The relation's target class is set to "Product" before it is returned, for the queries
		// that hasLikedProductWithCallback builds from it.
		getRelation("productLiked").setTargetClass("Product");
		return getRelation("productLiked");
	}
	public void likeProduct(SHProduct product, boolean like){
		likeProductWithCallBack(product, like, null);
	}
	/**
	 * The change is made on the relation and then the whole user is saved. The callback receives
	 * the requested like value rather than one read back from the cloud, and it may be null, which
	 * is what likeProduct passes.
	 */
	public void likeProductWithCallBack(SHProduct product, final boolean like, final LikeCallback callback){
		if(like){
			getProductLiked().add(product);
		}else{
			getProductLiked().remove(product);
		}
		saveInBackground(new SaveCallback(){
			@Override
			public void done(AVException e) {
				if(callback != null){
					callback.done(like, e);
				}
			}
		});
	}
	public void hasLikedProductWithCallback(SHProduct product, final LikeCallback callback){
		AVQuery<SHProduct> query = getProductLiked().getQuery();
		String productId = product.getObjectId();
		// The liked-products query is narrowed to this product's id. A count of exactly 1 means
		// liked, and any other count reports false. The callback must not be null.
		query.whereEqualTo("objectId", productId);
		query.countInBackground(new CountCallback(){
            @Override
            public void done(int count, AVException e) {
                if(e != null){
                	callback.done(false, e);
                }else{
                	boolean isLiked = count != 1 ? false: true;
                	callback.done(isLiked, null);
                }  
            }
        });
	}
	
	/**
	 * 	Shop Liked
	 */
	public AVRelation<SHShop> getShopLiked(){
		return getRelation("shopLiked");
	}
	
	/**
	 * 	Membership
	 */
	public void getMembershipWithCallback(final SHShop shop, final SHMembership.GetMembershipCallback callback){
		// The method counts first, then branches: with 0 matches it creates and saves a new
		// membership, with 1 it fetches that one, and with more than 1 it gives up.
		final AVQuery<SHMembership> query = new AVQuery<SHMembership>("Membership");
		query.whereEqualTo("user", this);
		query.whereEqualTo("shop", shop);
		query.countInBackground(new CountCallback(){
			@Override
			public void done(int count, AVException e) {
				if(e!=null){
					SHLog.e(e.getLocalizedMessage());
					callback.done(null, e);
				}else{
					if(count == 0){
						//1. Do not exist
						final SHMembership membership = new SHMembership(SHUser.this, shop);
						membership.saveInBackground(new SaveCallback(){
							@Override
							public void done(AVException e) {
								callback.done(membership, e);
							}
						});
					}else if(count == 1){
						//2. Exists one
						query.getFirstInBackground(new GetCallback<SHMembership>(){
							@Override
							public void done(SHMembership membership, AVException e) {
								callback.done(membership, e);
							}
						});
					}else{
						//3. Something wrong happened if found multiple memberships from one user to a same shop
						Log.e("SHUser", "Multiple membership were not found.");
						Log.e("SHUser", "SHUser java:230");
						// With more than one membership the callback gets null for both membership
						// and error, so callers must handle a null membership that comes with no
						// exception.
						callback.done(null, null);
					}
				}
			}
		});
	}

	/**
	 * 	Purchase
	 */
	public void getRatingWithCallback(final RatingCallback callback){
    	// This fetches every purchase entry in which this user is the seller.
    	AVQuery<SHPurchaseEntry> query = new AVQuery<SHPurchaseEntry>("PurchaseEntry");
    	query.whereEqualTo("seller", this);
		query.findInBackground(new FindCallback<SHPurchaseEntry>(){

			@Override
			public void done(List<SHPurchaseEntry> purchaseEntries,
					AVException e) {
				if(e!=null){
					// On a query error the callback still gets 5, together with the exception.
					callback.done(5, e);
				}else{
					if(purchaseEntries.size()!=0){
						int rating = 0;
						for(int i=0; i<purchaseEntries.size(); i++){
							rating = rating + purchaseEntries.get(i).getRating();
						}
						// This is integer division, so the average is truncated: ratings 5, 4 and
						// 4 sum to 13, and 13 / 3 gives 4.
						callback.done(rating / purchaseEntries.size(), null);
					}else{ 
						// A seller with no purchase entries is reported as rated 5.
						callback.done(5, null);
					}
				}
			}
    	});
	}

	public void updateCard(Token token){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("tokenId", token.getId());
		// Only the token id is sent. With a null callback, the outcome of the cloud function is
		// never seen here.
		AVCloud.callFunctionInBackground("updateCard", params , null);
	}
	/**
	 * 	General methods
	 */
	public boolean hasVerifiedEmail(){
		return getBoolean("emailVerified");
	}
	public boolean hasVerifiedMobileNumber(){
		String mobileNumber = getMobileNumber();
		// Any stored number counts as verified. The "mobilePhoneVerified" flag that
		// setMobileNumber writes is never read here.
		if(mobileNumber != null){
			return true;
		}else{
			return false;
		}
	}

}
