package com.hyphenate.chat;

import android.content.Context;

/**
 * Stand-in for the Hyphenate chat SDK's client (the real one needs Android native code and its
 * chat server). It keeps the signed-in chat user, the groups and the conversations in memory; init
 * starts them empty, as each start of the app does.
 */
public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        currentUser = null;
        chatManager.clear();
        groupManager.clear();
    }

    /** Signs in to chat. There is no chat server here to check the password. */
    public synchronized void login(String userName, String password) {
        currentUser = userName;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
