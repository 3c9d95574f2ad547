package com.garmevan.hsluser.server;

/** Shop orders and their payment. */
final class OrderRoutes {
    private OrderRoutes() {
    }

    static void register(StubServer server) {
    }
}
