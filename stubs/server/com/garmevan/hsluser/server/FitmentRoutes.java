package com.garmevan.hsluser.server;

/** Fitment orders: designers, instalments, materials and invited tasks. */
final class FitmentRoutes {
    private FitmentRoutes() {
    }

    static void register(StubServer server) {
    }
}
