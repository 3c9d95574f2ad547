package com.garmevan.hsluser.server;

/** Placing a fitment order (types and their configurations), an order's instalments and materials. */
final class FitmentPlanRoutes {
    private FitmentPlanRoutes() {
    }

    static void register(StubServer server) {
    }
}
