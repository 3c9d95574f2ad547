package com.garmevan.hsluser.server;

/** Fitment orders: the user's intention orders, the designer process and invited tasks. */
final class FitmentRoutes {
    private FitmentRoutes() {
    }

    static void register(StubServer server) {
    }
}
