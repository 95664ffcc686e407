/*
 * Shows a chat with one receiver: a message list read from the chat SDK's stored conversation, and
 * a text field with a send button. Sending builds a text message from the current user to the
 * receiver and hands it to the SDK's chat manager, then reloads the list. Pull-to-refresh, a send
 * that does not throw, and view creation all reload through onRefresh. onRefresh needs listView
 * and swipeLayout, so it runs only after onCreateView has found them.
 */
package is.shelf.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.speedtong.sdk.ECDevice;
import com.speedtong.sdk.im.ECMessage;
import com.speedtong.sdk.im.ECTextMessageBody;

import is.shelf.Shelf;
import is.shelf.adapters.MessageListViewAdapter;
import is.shelf.android.R;

public class ConversationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
	private ConversationFragment conversationFragment;
	private Tab_ProfileFragment profileFragment;
	private ListView listView;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Used both as the recipient and as the session id, which is also the key that onRefresh reads
	 * the conversation by.
	 */
	private String mReceiver;
	
	
	public static ConversationFragment newInstance(final String receiver)
	{
		final ConversationFragment fragment = new ConversationFragment();
		// Each instance sends to its own receiver, kept in the arguments, which are restored with
		// the fragment.
		final Bundle arguments = new Bundle();
		arguments.putString("receiver", receiver);
		fragment.setArguments(arguments);
		return fragment;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		final View rootView = inflater.inflate(R.layout.fragment_chat, container, false);
		// Throws if the fragment was built without arguments, so create it through newInstance.
		mReceiver = getArguments().getString("receiver");
		
		// pull to refresh
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_chat_swipeContainer);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		
		listView = (ListView) rootView.findViewById(R.id.fragment_chat_listView);
		
		final EditText messageEditText = (EditText) rootView.findViewById(R.id.message_send_cell_CommentEditText);
		final Button sendButton = (Button) rootView.findViewById(R.id.message_send_cell_SendButton);
		sendButton.setBackgroundColor(Shelf.ORANGE_SECONDARY);
		
		sendButton.setOnClickListener(new View.OnClickListener()
		{
			// Stays false while a message is being built and sent, and is set back to true whether
			// or not the send threw.
			boolean	readyToSend	= true;
			
			@Override public void onClick(final View button)
			{
				if (readyToSend)
				{
					final String text = messageEditText.getText().toString();
					
					// Only a truly empty field is refused; a message of spaces is sent.
					if (text.length() == 0) // message field is empty
					{
						Shelf.promote(R.string.message_missing_text);
					}
					else
					{
						readyToSend = false;
						
						final ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
						msg.setForm(Shelf.currentUser.getObjectId());
						msg.setMsgTime(System.currentTimeMillis());
						msg.setTo(mReceiver);
						// Matching the session id to the receiver files the sent message under the
						// conversation that onRefresh loads.
						msg.setSessionId(mReceiver);
						msg.setDirection(ECMessage.Direction.SEND);
						final ECTextMessageBody msgBody = new ECTextMessageBody(text);
						msg.setBody(msgBody);
						
						try
						{
							// No callback is passed, so only an exception thrown here counts as a
							// failure.
							ECDevice.getECChatManager().sendMessage(msg, null);
							
							onRefresh();
							messageEditText.setText(null);
						}
						catch (final Exception e)
						{
							// The typed message stays, so it can be sent again.
							Shelf.showError(e);
						}
						
						readyToSend = true;
					}
				}
			}
		});
		
		onRefresh();
		return rootView;
	}
	@Override
	public void onRefresh()
	{
		// Builds a new adapter from the full conversation each time rather than updating the
		// existing one.
		listView.setAdapter(new MessageListViewAdapter(getActivity(), ECDevice.getECChatManager().getConversation(mReceiver)));
		// Also stops the spinner when onRefresh is called directly, not from a swipe.
		swipeLayout.setRefreshing(false);
	}
	
}
