package com.hyphenate.chat;

/**
 * Stand-in for a Hyphenate chat text message. A one-to-one message belongs to the conversation
 * with its sender, a group message to the group's.
 */
public class EMMessage {
    public enum ChatType { Chat, GroupChat }

    private final ChatType chatType;
    private final String from;
    private final String to;
    private final String text;
    private boolean unread = true;

    public EMMessage(ChatType chatType, String from, String to, String text) {
        this.chatType = chatType;
        this.from = from;
        this.to = to;
        this.text = text;
    }

    public String conversationId() {
        return chatType == ChatType.GroupChat ? to : from;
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
