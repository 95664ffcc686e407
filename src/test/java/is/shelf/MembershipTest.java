/*
 * Checks SHUser.getMembershipWithCallback for the current shop. The first call creates a
 * membership with zero points and later calls return that same one. Reward points persist on it,
 * an offline query hands its error to the callback, and two memberships for one user give null.
 * membership() turns the callback into a return value: it runs idle() and reads the slot the
 * callback wrote.
 */
package is.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.avos.avoscloud.AVBackend;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;

import org.junit.Test;

import is.shelf.objects.SHMembership;
import is.shelf.objects.SHShop;
import is.shelf.objects.SHUser;

/** The logged-in user's membership of the shop and its reward points. */
public class MembershipTest extends ShelfTestCase {
	/**
	 * A one-element array, written by the callback and read back by membership().
	 */
	private final SHMembership[] answer = new SHMembership[1];

	private SHMembership membership(SHUser user) {
		// Cleared first, so a callback that never runs yields null instead of an earlier result.
		answer[0] = null;
		user.getMembershipWithCallback(Shelf.currentShop, new SHMembership.GetMembershipCallback() {
			public void done(SHMembership membership, AVException e) {
				answer[0] = membership;
			}
		});
		idle();
		return answer[0];
	}

	private static int stored(SHMembership membership) throws Exception {
		// Fetches a fresh copy by id, so the value is what the backend stored, not what the
		// in-memory object holds.
		return new SHMembership(membership.getObjectId()).fetch().getInt("rewardPoint");
	}

	@Test
	public void membershipIsCreatedOnceAndCollectsPoints() throws Exception {
		SHShop other = new SHShop();
		other.save();
		// The owner's membership of this shop and the customer's membership of another shop must
		// both be ignored by the lookup.
		new SHMembership(owner, Shelf.currentShop).save();
		SHUser customer = logInCustomer("member@maple.example");
		SHMembership elsewhere = new SHMembership(customer, other);
		elsewhere.setRewardPoint(99);
		elsewhere.save();

		SHMembership first = membership(customer);
		// The first lookup created the membership with 0 points.
		assertEquals(0, stored(first));
		assertEquals(customer.getObjectId(), first.getUser().getObjectId());
		first.accumulateReward(10);
		idle();
		SHMembership again = membership(customer);
		assertEquals(first.getObjectId(), again.getObjectId());
		// The second lookup returns the stored record, already holding the 10 points.
		assertEquals(10, again.getRewardPoint());
		again.accumulateReward(5);
		idle();
		assertEquals(15, stored(first));
		assertEquals(99, stored(elsewhere));
		// Three records: the owner's, the one for the other shop, and the customer's here, so the
		// second lookup created nothing.
		assertEquals(3, AVQuery.getQuery(SHMembership.class).find().size());
	}

	/** With no connection the membership query fails, and the callback gets the error. */
	@Test
	public void noConnectionGivesTheError() throws Exception {
		SHUser customer = logInCustomer("member@maple.example");
		AVBackend.setOffline(true);
		final AVException[] error = new AVException[1];
		customer.getMembershipWithCallback(Shelf.currentShop, (membership, e) -> error[0] = e);
		idle();
		// The callback still runs, and it receives the failed query's error.
		assertEquals(100, error[0].getCode());
	}

	/** SHUser.getMembershipWithCallback's third branch: two memberships of one user in one shop give none. */
	@Test
	public void duplicateMembershipsGiveNone() throws Exception {
		SHUser customer = logInCustomer("member@maple.example");
		assertNotNull(membership(customer));
		new SHMembership(customer, Shelf.currentShop).save();
		// With two matching memberships the lookup gives null rather than choosing one.
		assertNull(membership(customer));
		assertEquals(2, AVQuery.getQuery(SHMembership.class).find().size());
	}
}
