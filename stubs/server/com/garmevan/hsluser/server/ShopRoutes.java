package com.garmevan.hsluser.server;

/** The mall: shop page, categories, search, products and the cart. */
final class ShopRoutes {
    private ShopRoutes() {
    }

    static void register(StubServer server) {
    }
}
