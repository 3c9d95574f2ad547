package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Hyphenate chat SDK's group calls, on groups kept in memory. The app's server
 * makes the groups on the chat server, which is not here: a group id first seen by a join or an
 * add is taken as that group, and the user who adds members first is its owner.
 */
public class EMGroupManager {
    private final EMClient client;
    private final Map<String, EMGroup> groups = new HashMap<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /** The group as known here, or null. */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public synchronized void joinGroup(String groupId) throws HyphenateException {
        group(groupId, null).addMember(signedIn());
    }

    public synchronized void addUsersToGroup(String groupId, String[] members) throws HyphenateException {
        EMGroup group = group(groupId, signedIn());
        for (String member : members) {
            group.addMember(member);
        }
    }

    private String signedIn() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException("not logged in to chat");
        }
        return user;
    }

    private EMGroup group(String groupId, String owner) {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(owner);
            groups.put(groupId, group);
        }
        return group;
    }

    synchronized void clear() {
        groups.clear();
    }
}
