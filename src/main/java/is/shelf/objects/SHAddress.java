/*
 * Stores a delivery address as an AVObject of class Address, with each property kept under a
 * string key through typed getters and setters. Constructors either wrap an existing object id,
 * prefill the recipient and contact number from a user, or set every field at once. The linked
 * user is stored as a pointer and can be fetched in full with a background query.
 */
package is.shelf.objects;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;

@AVClassName("Address")
public class SHAddress extends AVObject {

	public interface AddressCallback {
		public void done(SHAddress address, AVException e);
	}

	public SHAddress() {
		super();
	}

	public SHAddress(String objectId) {
		super();
		setObjectId(objectId);
	}

	/**
	 * A null user leaves every field empty; otherwise the recipient and contact number start as
	 * the user's real name and mobile number, and can be overwritten later.
	 */
	public SHAddress(SHUser user) {
		super();
		if (user != null) {
			setUser(user);
			setRecipient(user.getRealName());
			setContactNumber(user.getMobileNumber());			
		}
	}

	public SHAddress(SHUser user, String recipient, String contactNumber,
			String streetAddress, String city, String state, String country,
			Number postalCode) {
		super();
		setUser(user);
		setRecipient(recipient);
		setContactNumber(contactNumber);
		setStreetAddress(streetAddress);
		setCity(city);
		setState(state);
		setCountry(country);
		setPostalCode(postalCode);
	}

	/**
	 * Looks up the stored user by object id in the background and hands the result, or the error,
	 * to the callback. A user must already be set, because its id is read before the query starts.
	 */
	public void getUserWithCallBack(final SHUser.UserCallback callback) {
		SHUser user = getUser();
		AVQuery<SHUser> query = AVUser.getUserQuery(SHUser.class);
		query.getInBackground(user.getObjectId(), new GetCallback<SHUser>() {

			@Override
			public void done(SHUser user, AVException e) {
				callback.done(user, e);
			}

		});
	}

	public String getCity() {
		return getString("city");
	}

	public void setCity(String city) {
		put("city", city);
	}

	public String getContactNumber() {
		return getString("contactNumber");
	}

	public void setContactNumber(String contactNumber) {
		put("contactNumber", contactNumber);
	}

	public String getCountry() {
		return getString("country");
	}

	public void setCountry(String country) {
		put("country", country);
	}

	public Number getPostalCode() {
		return getNumber("postalCode");
	}

	public void setPostalCode(Number postalCode) {
		put("postalCode", postalCode);
	}

	public String getRecipient() {
		return getString("recipient");
	}

	public void setRecipient(String recipient) {
		put("recipient", recipient);
	}

	public String getState() {
		return getString("state");
	}

	public void setState(String state) {
		put("state", state);
	}

	public String getStreetAddress() {
		return getString("streetAddress");
	}

	public void setStreetAddress(String streetAddress) {
		put("streetAddress", streetAddress);
	}

	public SHUser getUser() {
		return getAVUser("user", SHUser.class);
	}

	public void setUser(SHUser user) {
		put("user", user);
	}
}
