package com.hyphenate.chat;

/**
 * Stand-in for a Hyphenate chat text message. A one-to-one message belongs to the conversation
 * with its sender, or with its receiver when the signed-in user sends it; a group message to the group's.
 */
public class EMMessage {
    public enum ChatType { Chat, GroupChat }

    private ChatType chatType;
    private final String from;
    private final String to;
    private final String text;
    private boolean unread = true;
    private boolean sent;

    public EMMessage(ChatType chatType, String from, String to, String text) {
        this.chatType = chatType;
        this.from = from;
        this.to = to;
        this.text = text;
    }

    /** A text message from the signed-in chat user to this user (or group, once its chat type says so), read. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage(ChatType.Chat, EMClient.getInstance().getCurrentUser(), username, content);
        message.sent = true;
        message.unread = false;
        return message;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String conversationId() {
        return chatType == ChatType.GroupChat || sent ? to : from;
    }

    public String getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }

    boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }
}
