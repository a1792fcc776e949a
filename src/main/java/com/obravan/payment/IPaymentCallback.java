package com.obravan.payment;

public interface IPaymentCallback {
    /**
     * @param result 1 paid, 2 cancelled, 3 failed
     */
    void onFinished(int result, int gatewayId, OrderInfo orderInfo);
}
