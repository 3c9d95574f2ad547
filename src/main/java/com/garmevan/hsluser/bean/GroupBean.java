/*
 * Holds the user's chat groups, with its own code, message and data fields. groupId is a string,
 * like InviteMemberBean's chatGroupId, so the two are compared with equals, not ==.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** The user's chat groups: {code, message, data: [{groupId, groupName, avatarImageUrl}]}. */
public class GroupBean {
    private int code;
    private String message;
    private List<ItemGroup> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ItemGroup> getData() {
        return data;
    }

    public static class ItemGroup {
        private String groupId;
        private String groupName;
        private String avatarImageUrl;

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getAvatarImageUrl() {
            return avatarImageUrl;
        }
    }
}
