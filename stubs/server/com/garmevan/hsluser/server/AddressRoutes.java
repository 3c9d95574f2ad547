package com.garmevan.hsluser.server;

/** The user's receive addresses. */
final class AddressRoutes {
    private AddressRoutes() {
    }

    static void register(StubServer server) {
    }
}
