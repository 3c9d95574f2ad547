package com.garmevan.hsluser.server;

/** The wallet: balances, bank cards, withdrawals and records. */
final class WalletRoutes {
    private WalletRoutes() {
    }

    static void register(StubServer server) {
    }
}
