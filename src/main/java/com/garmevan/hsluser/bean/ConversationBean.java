/*
 * Holds the recent-chat list. It has its own code, message and data fields instead of extending
 * EnvelopeBean, though the shape is the same. Each item describes one conversation partner.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * The user's recent one-to-one chats: {code, message, data: [{sessionPhone, type, sessionUsername,
 * sessionAvatarImageUrl, avatarImageUrl}]}. Type 1 is a worker.
 */
public class ConversationBean {
    private int code;
    private String message;
    private List<ItemConversation> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ItemConversation> getData() {
        return data;
    }

    public static class ItemConversation {
        /**
         * An item has no numeric id: the other party is known here only by this phone string.
         */
        private String sessionPhone;
        private int type;
        private String sessionUsername;
        private String sessionAvatarImageUrl;
        private String avatarImageUrl;

        public String getSessionPhone() {
            return sessionPhone;
        }

        public int getType() {
            return type;
        }

        public String getSessionUsername() {
            return sessionUsername;
        }

        public String getSessionAvatarImageUrl() {
            return sessionAvatarImageUrl;
        }

        public String getAvatarImageUrl() {
            return avatarImageUrl;
        }
    }
}
