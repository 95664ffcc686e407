/*
 * Records a user's membership in a shop as an AVObject of class Membership, holding the user, the
 * shop and a running count of reward points.
 */
package is.shelf.objects;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;

@AVClassName("Membership")
public class SHMembership extends AVObject {

	public interface GetMembershipCallback {
		public void done(SHMembership membership, AVException e);
	}

	public SHMembership() {
		super();
	}

	public SHMembership(String objectId) {
		super();
		setObjectId(objectId);
	}

	/**
	 * New memberships start at zero points.
	 */
	public SHMembership(SHUser user, SHShop shop) {
		super();
		setUser(user);
		setShop(shop);
		setRewardPoint(0);
	}

	/**
	 * Adds point to the stored count through increment, so a negative value lowers it, then saves
	 * in the background without waiting for or reporting errors.
	 */
	public void accumulateReward(int point) {
		this.increment("rewardPoint", point);
		this.saveInBackground();
	}

	public int getRewardPoint() {
		return getInt("rewardPoint");
	}

	public void setRewardPoint(int rewardPoint) {
		put("rewardPoint", rewardPoint);
	}

	public SHShop getShop() {
		return (SHShop) get("shop");
	}

	public void setShop(SHShop shop) {
		put("shop", shop);
	}

	public SHUser getUser() {
		return (SHUser) get("user");
	}

	public void setUser(SHUser user) {
		put("user", user);
	}
}
