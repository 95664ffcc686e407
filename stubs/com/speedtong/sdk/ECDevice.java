// Stands in for the speedtong IM SDK's ECDevice: the entry point that hands out the chat manager.
package com.speedtong.sdk;

import com.speedtong.sdk.im.ECChatManager;

public class ECDevice {
	private static final ECChatManager chatManager = new ECChatManager();

	public static ECChatManager getECChatManager() {
		return chatManager;
	}
}
