package com.garmevan.hsluser.server;

/** The home page: cases, photos, workers and the workshop. */
final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StubServer server) {
    }
}
