package com.branelin.server.routes;

import com.branelin.server.SdkServer;

/** Test code only: the player's payment, which the server stand-in (PayRoutes) never makes by itself. */
public final class PaidOrders {

    private PaidOrders() {
    }

    /**
     * The orders with this cp order id, made now or later, count as paid once they have a payment
     * id (the moment the player would pay).
     */
    public static void markPaid(SdkServer server, String cpOrderId) {
        PayRoutes.Store store = PayRoutes.store(server);
        synchronized (store) {
            store.paidCpOrders.add(cpOrderId);
        }
    }
}
