// Stands in for the speedtong IM SDK's chat manager: a sent message is delivered into its session's conversation,
// which the receiving side reads back with getConversation.
package com.speedtong.sdk.im;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECChatManager {
	public interface OnSendMessageListener {
		void onSendMessageComplete(ECMessage message);
	}

	private final Map<String, List<ECMessage>> conversations = new HashMap<String, List<ECMessage>>();

	public void sendMessage(ECMessage message, OnSendMessageListener listener) {
		synchronized (conversations) {
			List<ECMessage> conversation = conversations.get(message.getSessionId());
			if (conversation == null) {
				conversation = new ArrayList<ECMessage>();
				conversations.put(message.getSessionId(), conversation);
			}
			conversation.add(message);
		}
		if (listener != null)
			listener.onSendMessageComplete(message);
	}

	public List<ECMessage> getConversation(String sessionId) {
		synchronized (conversations) {
			List<ECMessage> conversation = conversations.get(sessionId);
			return conversation == null ? new ArrayList<ECMessage>() : new ArrayList<ECMessage>(conversation);
		}
	}
}
