package com.garmevan.hsluser.server;

/** The user's collections. */
final class StarRoutes {
    private StarRoutes() {
    }

    static void register(StubServer server) {
    }
}
