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
	private static ListView listView;
	private SwipeRefreshLayout swipeLayout;
	private static String mReceiver;
	
	
	public static ConversationFragment newInstance(final String receiver)
	{
		final ConversationFragment fragment = new ConversationFragment();
		// The receiver is stored in a static field, so it is shared by every instance and the most
		// recent newInstance call decides who all of them send to.
		mReceiver = receiver;
		return fragment;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		final View rootView = inflater.inflate(R.layout.fragment_chat, container, false);
		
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
			boolean	readyToSend	= true;
			
			@Override public void onClick(final View button)
			{
				if (readyToSend)
				{
					final String text = messageEditText.getText().toString();
					
					// Only a zero-length message is rejected; whitespace-only text is still sent.
					if (text.length() == 0) // message field is empty
					{
						Shelf.promote(R.string.message_missing_text);
					}
					else
					{
						// The flag is cleared before sending and restored afterwards, so repeat
						// taps are ignored while this click is being handled.
						readyToSend = false;
						
						final ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
						msg.setForm(Shelf.currentUser.getObjectId());
						msg.setMsgTime(System.currentTimeMillis());
						msg.setTo(mReceiver);
						msg.setSessionId(mReceiver);
						msg.setDirection(ECMessage.Direction.SEND);
						final ECTextMessageBody msgBody = new ECTextMessageBody(	text.toString());
						msg.setBody(msgBody);
						
						try
						{
							ECDevice.getECChatManager().sendMessage(msg, null);
							
							onRefresh();
						}
						catch (final Exception e)
						{
							Shelf.showError(e);
						}
						
						messageEditText.setText(null);
						// The flag is reset even when sending threw, because the catch only
						// reports the error.
						readyToSend = true;
					}
				}
			}
		});
		
		onRefresh();
		return rootView;
	}
	/**
	 * This runs on pull-to-refresh and also after every successful send.
	 */
	@Override
	public void onRefresh()
	{
		listView.setAdapter(new MessageListViewAdapter(getActivity(), ECDevice.getECChatManager().getConversation(mReceiver)));
		swipeLayout.setRefreshing(false);
	}
	
}
