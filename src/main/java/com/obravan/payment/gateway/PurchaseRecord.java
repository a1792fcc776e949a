/*
 * Pairs one purchase data string with its signature for notifyServer.
 */
package com.obravan.payment.gateway;

class PurchaseRecord {
    String data;
    String sign;

    PurchaseRecord(String data, String sign) {
        this.data = data;
        this.sign = sign;
    }
}
