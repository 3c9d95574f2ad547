package com.hyphenate.chat;

import java.util.List;

/** Stand-in for the Hyphenate chat SDK's message listener: told of each message that arrives. */
public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
