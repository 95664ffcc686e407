/*
 * Exercises the customer's chat: the conversation screen sends text through the ECDevice chat
 * manager to a receiver id and lists the conversation. The customer's messages use the buyer cell
 * layout and the other side's use the seller cell. The first test goes through the tab screen,
 * whose receiver is Shelf.currentSeller. The second hosts ConversationFragment directly in two
 * bare activities, to check that each instance keeps its own receiver. Assertions read both the
 * chat manager's stored conversation and the rendered ListView rows.
 */
package is.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.speedtong.sdk.ECDevice;
import com.speedtong.sdk.im.ECMessage;
import com.speedtong.sdk.im.ECTextMessageBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import is.shelf.activities.TabActivity;
import is.shelf.android.R;
import is.shelf.fragments.ConversationFragment;

/** The chat tab sends a message to the shop's seller and shows the conversation; an empty one is refused. */
public class ChatTest extends ShelfTestCase {

	/**
	 * Reads from a rendered row, so the row has to be laid out as a child of the list.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void messagesReachTheSellerAndShowInOrderAndEmptyOneIsRefused() throws Exception {
		String customerId = logInCustomer("chat@maple.example").getObjectId();
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		TabActivity.mViewPager.setCurrentItem(2, false); // scrolled there at once: nothing draws the smooth scroll here
		idle();
		EditText message = (EditText) tab.findViewById(R.id.message_send_cell_CommentEditText);
		ListView list = (ListView) tab.findViewById(R.id.fragment_chat_listView);
		// Read after setup and idle, once the tab screen has set the current seller.
		String seller = Shelf.currentSeller.getObjectId();

		// A send with the field still empty gives a toast and stores nothing.
		tap(tab.findViewById(R.id.message_send_cell_SendButton));
		assertEquals(app.getString(R.string.message_missing_text), ShadowToast.getTextOfLatestToast());
		assertTrue(ECDevice.getECChatManager().getConversation(seller).isEmpty());

		for (String text : new String[] { "Is the syrup grade A?", "And is it organic?" }) {
			message.setText(text);
			// Each send reads the field, so setting the text before every tap produces two
			// separate messages.
			tap(tab.findViewById(R.id.message_send_cell_SendButton));
		}
		List<ECMessage> conversation = ECDevice.getECChatManager().getConversation(seller);
		assertEquals(2, conversation.size());
		// getForm is the SDK's sender accessor; the sender must be the logged-in customer, and the
		// receiver the seller.
		assertEquals(customerId, conversation.get(0).getForm());
		assertEquals(seller, conversation.get(0).getTo());
		// A successful send clears the field.
		assertEquals("", message.getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Is the syrup grade A?", text(list, 0, R.id.message_buyer_cell_CommentTextView));
		assertEquals("And is it organic?", text(list, 1, R.id.message_buyer_cell_CommentTextView));
		// Formatted from the stored message's own time with the same dd/MM/yy pattern, so the
		// check does not depend on the clock when the assert runs.
		assertEquals(new SimpleDateFormat("dd/MM/yy").format(new Date(conversation.get(1).getMsgTime())),
				text(list, 1, R.id.message_buyer_cell_CommentDateTextView));

		// the seller answers in the same session; a pull shows it in the other side's cell
		ECMessage answer = ECMessage.createECMessage(ECMessage.Type.TXT);
		// The answer is sent from the seller into the session keyed by the seller id, which is the
		// key the customer's messages are stored under, so it joins this conversation.
		answer.setForm(seller);
		answer.setSessionId(seller);
		answer.setBody(new ECTextMessageBody("Yes, both."));
		ECDevice.getECChatManager().sendMessage(answer, null);
		// Incoming messages are listed only after the pull to refresh, and they use the seller
		// cell rather than the buyer cell.
		pull((SwipeRefreshLayout) tab.findViewById(R.id.fragment_chat_swipeContainer));
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Yes, both.", text(list, 2, R.id.message_seller_cell_CommentTextView));
	}

	/** Two conversations opened in turn, each with its own receiver: the first still sends to its own and shows it. */
	@Test
	public void eachConversationSendsToItsReceiver() throws Exception {
		logInCustomer("chat@maple.example");
		Activity[] pages = new Activity[2];
		for (int i = 0; i < 2; i++) {
			pages[i] = Robolectric.buildActivity(Activity.class).setup().get();
			// Each page gets its own fragment instance with a different receiver id, and the
			// second is created after the first.
			pages[i].getFragmentManager().beginTransaction().add(android.R.id.content, ConversationFragment.newInstance("seller-" + i)).commit();
			idle();
		}
		((EditText) pages[0].findViewById(R.id.message_send_cell_CommentEditText)).setText("Hello first seller");
		tap(pages[0].findViewById(R.id.message_send_cell_SendButton));
		// Only the first receiver's conversation gains the message. A receiver held in shared
		// state would have sent it to seller-1.
		assertEquals(1, ECDevice.getECChatManager().getConversation("seller-0").size());
		assertTrue(ECDevice.getECChatManager().getConversation("seller-1").isEmpty());
		assertEquals("Hello first seller", text((ListView) pages[0].findViewById(R.id.fragment_chat_listView), 0,
				R.id.message_buyer_cell_CommentTextView));
	}
}
