package com.paysdk;

import java.util.UUID;

/**
 * Stand-in for the payment SDK through which the membership is bought, which can't be had here.
 * It places an order with a payment gateway and answers whether the order was paid. No payment
 * service is reachable here, so the gateway it starts with takes no payment: every order stays unpaid.
 */
public final class PaySdk {

    /** The payment service: takes an order and answers whether it was paid. */
    public interface Gateway {
        boolean pay(String orderId, String product, int fen);
    }

    /** The gateway orders go to. */
    public static Gateway gateway = (orderId, product, fen) -> false;

    /** Places an order for product at the price in fen (1/100 yuan); answers whether it was paid. */
    public static boolean pay(String product, int fen) {
        return gateway.pay(UUID.randomUUID().toString(), product, fen);
    }
}
