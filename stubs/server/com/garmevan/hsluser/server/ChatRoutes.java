package com.garmevan.hsluser.server;

/** Chat conversations, groups, invitations and members. */
final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register(StubServer server) {
    }
}
