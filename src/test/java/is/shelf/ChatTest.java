package is.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.speedtong.sdk.ECDevice;
import com.speedtong.sdk.im.ECMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import is.shelf.activities.TabActivity;
import is.shelf.android.R;

/** Job 20: the chat tab sends a message to the shop's seller; an empty one is refused. */
public class ChatTest extends ShelfTestCase {

	@Test
	public void messageReachesTheSellerAndEmptyOneIsRefused() throws Exception {
		String customerId = logInCustomer("chat@maple.example").getObjectId();
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		TabActivity.mViewPager.setCurrentItem(2);
		idle();
		EditText message = (EditText) tab.findViewById(R.id.message_send_cell_CommentEditText);
		String seller = Shelf.currentSeller.getObjectId();

		tab.findViewById(R.id.message_send_cell_SendButton).performClick();
		assertEquals(app.getString(R.string.message_missing_text), ShadowToast.getTextOfLatestToast());
		assertTrue(ECDevice.getECChatManager().getConversation(seller).isEmpty());

		message.setText("Is the syrup grade A?");
		tab.findViewById(R.id.message_send_cell_SendButton).performClick();
		List<ECMessage> conversation = ECDevice.getECChatManager().getConversation(seller);
		assertEquals(1, conversation.size());
		assertEquals("Is the syrup grade A?", conversation.get(0).getBody().getMessage());
		assertEquals(customerId, conversation.get(0).getForm());
		assertEquals(seller, conversation.get(0).getTo());
		assertEquals("", message.getText().toString());
	}
}
