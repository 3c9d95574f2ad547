package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a Hyphenate chat group: its owner (a member too) and members' chat ids. */
public class EMGroup {
    private final String owner;
    private final List<String> members = new ArrayList<>();

    EMGroup(String owner) {
        this.owner = owner;
        if (owner != null) {
            members.add(owner);
        }
    }

    synchronized void addMember(String member) {
        if (!members.contains(member)) {
            members.add(member);
        }
    }

    public String getOwner() {
        return owner;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }
}
