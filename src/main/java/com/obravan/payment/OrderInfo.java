package com.obravan.payment;

public class OrderInfo {
    public String orderId;
    public String itemId;

    public OrderInfo(String orderId, String itemId) {
        this.orderId = orderId;
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + ", itemId=" + itemId + "}";
    }
}
