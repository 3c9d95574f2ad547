package com.hyphenate.chat;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the Hyphenate chat SDK's conversations and message listeners, in memory. */
public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    /** The conversation with this user or group, or null when no message has come yet. */
    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    /** The unread messages of all conversations. */
    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    /**
     * What the chat server's push does (there is none here: a test or tool calls this): the
     * message joins its conversation unread, then the listeners hear of it.
     */
    public void deliverMessage(EMMessage message) {
        keep(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(Collections.singletonList(message));
        }
    }

    /** A message of the signed-in user joins its conversation; there is no chat server here to carry it on. */
    public void sendMessage(EMMessage message) {
        keep(message);
    }

    private synchronized void keep(EMMessage message) {
        EMConversation conversation = conversations.get(message.conversationId());
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(message.conversationId(), conversation);
        }
        conversation.add(message);
    }

    synchronized void clear() {
        conversations.clear();
        listeners.clear();
    }
}
