/* Stand-in for the HMS in-app purchase consume result (HMS is on no registry here): the consumed purchase. */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    private final int returnCode;
    private final String consumePurchaseData;

    public ConsumeOwnedPurchaseResult(int returnCode, String consumePurchaseData) {
        this.returnCode = returnCode;
        this.consumePurchaseData = consumePurchaseData;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getConsumePurchaseData() {
        return consumePurchaseData;
    }

    @Override
    public String toString() {
        return "ConsumeOwnedPurchaseResult{returnCode=" + returnCode + ", data=" + consumePurchaseData + "}";
    }
}
