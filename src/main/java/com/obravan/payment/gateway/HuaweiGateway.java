/*
 * Runs consumable in-app purchases through the Huawei IAP client and reports each outcome to the
 * game through the stored payment callback. startPay maps the game item to a product id, checks
 * the IAP environment, then startHuaweiPayment opens the purchase screen, and onActivityResult
 * receives what that screen returns. A successful purchase is sent to the pay server by
 * notifyServer, which consumes each purchase the server accepts. The order being paid is kept in
 * mOrderInfo across the screen round trip, and a static instance lets queryPendingOrders resend
 * owned, unconsumed purchases later.
 */
package com.obravan.payment.gateway;

import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Log;

import com.obravan.account.provider.HuaweiAccountProvider;
import com.obravan.app.App;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.net.Hosts;
import com.obravan.payment.IPaymentCallback;
import com.obravan.payment.OrderInfo;
import com.obravan.payment.PaymentGateway;
import com.obravan.sdk.common.net.HttpUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiGateway extends PaymentGateway {

    private static final int REQUEST_CODE_PAYMENT = 9000002;
    private static final int REQUEST_CODE_AGREEMENT = 9000003;

    /**
     * Set by init so that the static queryPendingOrders can reach the live gateway; it stays null
     * until init has run.
     */
    private static HuaweiGateway _instance = null;

    /**
     * Set just before a purchase or agreement screen is launched, because onActivityResult and
     * notifyServer receive no order of their own and report against this one.
     */
    private OrderInfo mOrderInfo = null;
    private boolean isInit = false;

    @Override
    public void init(GameApplication application, GameActivity activity, int gatewayId, JSONObject config, IPaymentCallback callback) {
        // A repeated init returns here, so the base state, _instance and the callback keep the
        // values from the first call.
        if (isInit) {
            return;
        }
        super.init(application, activity, gatewayId, config, callback);
        _instance = this;
        isInit = true;
        Log.d("ENJOY_PAY", "Huawei SDK Init.");
    }

    @Override
    public boolean shouldCheckNetBeforePay() {
        return true;
    }

    @Override
    public int getID() {
        return 33;
    }

    @Override
    public int getPayConfirmMode() {
        return 2;
    }

    @Override
    public boolean isPaymentGatewayReadyForService() {
        return isInit;
    }

    @Override
    public boolean isPaymentGatewayAvailable(JSONObject config) {
        return true;
    }

    @Override
    public int startPay(OrderInfo orderInfo) {
        if (!isInit) {
            Log.e("ENJOY_PAY", "Huawei Payment not init.");
            _callback.onFinished(3, getID(), orderInfo);
            return 0;
        }

        String productId = null;
        // Looks the item up in the config's CODE_MAP object, e.g. itemId "gem_100" with
        // {"CODE_MAP":{"gem_100":"p1"}} gives "p1"; a missing map or key throws and is caught,
        // leaving productId null.
        try {
            productId = _config.getJSONObject("CODE_MAP").getString(orderInfo.itemId);
        } catch (Exception e) {
            Log.e("ENJOY_PAY", "Huawei SDK ProductId Config Error => " + orderInfo.itemId, e);
        }
        // Null and empty ids are both treated as an unknown item, so the order fails before any
        // IAP call is made.
        if (TextUtils.isEmpty(productId)) {
            Log.e("ENJOY_PAY", "Huawei SDK ProductId Not Found => " + orderInfo.itemId);
            App.debugToast("计费点不存在 : " + orderInfo.itemId);
            _callback.onFinished(3, getID(), orderInfo);
            return 0;
        }

        // The anonymous listener can only capture a final local, hence this copy.
        final String productFinalId = productId;
        // The environment check must succeed before a purchase intent is created; on success the
        // return code is only logged and payment goes ahead.
        Iap.getIapClient(_activity).isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                Log.d("ENJOY_PAY", "Huawei Payment isEnvReady onSuccess => " + result.getReturnCode());
                startHuaweiPayment(productFinalId, orderInfo);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    Status status = ((IapApiException) e).getStatus();
                    // Only status 60050 with a resolution opens a resolution screen; returning
                    // after launching it skips the failure callback below.
                    if (status.getStatusCode() == 60050) {
                        // 需要引导用户登录您的应用或注册华为帐号。
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(_activity, HuaweiAccountProvider.REQUEST_CODE_LOGIN);
                                return;
                            } catch (IntentSender.SendIntentException exp) {
                                Log.e("ENJOY_PAY", "Huawei Payment startResolutionForResult Exception => " + exp, exp);
                            }
                        } else {
                            Log.e("ENJOY_PAY", "Huawei Payment Error, no resolution.");
                        }
                    } else {
                        Log.e("ENJOY_PAY", "Huawei Payment not Supported => " + status.getStatusCode());
                    }
                } else {
                    Log.e("ENJOY_PAY", "Huawei Payment isEnvReady onFailure => " + e, e);
                }
                // Every failure branch that did not return above ends here with callback code 3.
                _callback.onFinished(3, getID(), orderInfo);
            }
        });

        return 1;
    }

    /**
     * Builds a consumable purchase request for the product and asks the IAP client for a purchase
     * intent; the outcome reaches the game either from onActivityResult or from one of the failure
     * callbacks here.
     */
    private void startHuaweiPayment(String productId, final OrderInfo orderInfo) {
        Log.d("ENJOY_PAY", "Huawei Payment Start => " + productId + " >> " + orderInfo.toString());
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        // The payload joins order id and item id with a comma, e.g. order "A1" and item "gem_100"
        // give "A1,gem_100".
        req.setDeveloperPayload(orderInfo.orderId + "," + orderInfo.itemId);

        Task<PurchaseIntentResult> task = Iap.getIapClient(_activity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        // 支付结果会通过onActivityResult来返回。
                        Log.d("ENJOY_PAY", "Huawei Payment createPurchaseIntent onSuccess.");
                        Status status = result.getStatus();
                        if (status.hasResolution()) {
                            try {
                                // Stored before launching so that onActivityResult can report the
                                // result for this order.
                                mOrderInfo = orderInfo;
                                status.startResolutionForResult(_activity, REQUEST_CODE_PAYMENT);
                                return;
                            } catch (IntentSender.SendIntentException exp) {
                                Log.e("ENJOY_PAY", "Huawei Payment startResolutionForResult Exception => " + exp, exp);
                            }
                        } else {
                            Log.e("ENJOY_PAY", "Huawei Payment Error, no resolution.");
                        }
                        // Reached when the status has no resolution or launching it throws.
                        _callback.onFinished(3, getID(), orderInfo);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException) e;
                            int returnCode = apiException.getStatusCode();
                            Log.e("ENJOY_PAY", "Huawei Payment createPurchaseIntent onFailure => " + returnCode, e);
                            // For 60055 an agreement screen is launched instead; when it returns 0
                            // onActivityResult calls startPay again, which repeats the item lookup
                            // and environment check.
                            if (returnCode == 60055) {
                                Status status = apiException.getStatus();
                                // The agreement result comes back in onActivityResult, which then retries the payment.
                                if (status.hasResolution()) {
                                    try {
                                        mOrderInfo = orderInfo;
                                        status.startResolutionForResult(_activity, REQUEST_CODE_AGREEMENT);
                                        return;
                                    } catch (IntentSender.SendIntentException exp) {
                                        Log.e("ENJOY_PAY", "Huawei Payment startResolutionForResult Exception => " + exp, exp);
                                    }
                                } else {
                                    Log.e("ENJOY_PAY", "Huawei Payment Error, no resolution.", e);
                                }
                            }
                        } else {
                            Log.e("ENJOY_PAY", "Huawei Payment createPurchaseIntent onFailure => " + e, e);
                        }
                        // Any other error code, or a failed launch, fails the order with code 3.
                        _callback.onFinished(3, getID(), orderInfo);
                    }
                });
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent returns for every request code without calling back, so the game gets no
        // result for that order from here.
        if (data == null) {
            Log.e("ENJOY_PAY", "Huawei Payment onActivityResult => data is null");
            return;
        }

        if (REQUEST_CODE_PAYMENT == requestCode) {
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(_activity).parsePurchaseResultInfoFromIntent(data);
            Log.d("ENJOY_PAY", "Huawei Payment Result => " + purchaseResultInfo.getReturnCode() + " : " + purchaseResultInfo.getErrMsg());
            switch (purchaseResultInfo.getReturnCode()) {
                // Return code 0 sends the purchase data and its signature to the server with
                // notifyGame true; the game hears of success only once the server accepts the
                // purchase.
                case 0:
                    Log.d("ENJOY_PAY", "Huawei Payment Success!");
                    List<PurchaseRecord> records = new ArrayList<>();
                    records.add(new PurchaseRecord(purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature()));
                    notifyServer(records, true);
                    break;
                // 60000 is reported as code 2, the cancel case, and any other code as failure code
                // 3.
                case 60000:
                    Log.w("ENJOY_PAY", "Huawei Payment Cancel!");
                    _callback.onFinished(2, getID(), mOrderInfo);
                    break;
                default:
                    Log.e("ENJOY_PAY", "Huawei Payment Fail!");
                    _callback.onFinished(3, getID(), mOrderInfo);
                    break;
            }
            return;
        }

        if (REQUEST_CODE_AGREEMENT == requestCode) {
            // The extra defaults to -1 when absent, so a missing return code does not retry the
            // payment.
            int returnCode = data.getIntExtra("returnCode", -1);
            Log.d("ENJOY_PAY", "Huawei Payment Agreement => " + returnCode);
            if (returnCode == 0) {
                // Retries with the order stored before the agreement screen opened.
                startPay(mOrderInfo);
            }
            return;
        }
    }

    /**
     * Posts the records on a background task via App.execute as {"cpid":...,
     * "records":[{"data":..., "sign":...}]}, passing 5000 and 10000 ms timeouts to
     * HttpUtils.doPost, and expects {"results":[{"code":..., "data":...}]} back.
     */
    private void notifyServer(final List<PurchaseRecord> records, final boolean notifyGame) {
        // Null or empty input returns at once without a network call.
        if (records == null || records.isEmpty()) {
            Log.e("ENJOY_PAY", "Huawei Payment NotifyServer Error => no records.");
            return;
        }
        App.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("cpid", GameActivity.getCPID());
                    JSONArray jsonRecords = new JSONArray();
                    // The array is added before it is filled; the object keeps the same array, so
                    // the records added below still appear in the request.
                    jsonRequest.put("records", jsonRecords);
                    for (PurchaseRecord record : records) {
                        JSONObject jsonRecord = new JSONObject();
                        jsonRecord.put("data", record.data);
                        jsonRecord.put("sign", record.sign);
                        jsonRecords.put(jsonRecord);
                    }

                    String url = "http://" + Hosts.PAY_SERVER + "/huaweiv5/notify";
                    if (App.IS_DEBUG_MODE) Log.d("ENJOY_PAY", "Huawei Payment Notify Request => " + url + " >> " + jsonRequest.toString());
                    String response = HttpUtils.doPost(url, 5 * 1000, 10 * 1000, jsonRequest);
                    if (App.IS_DEBUG_MODE) Log.d("ENJOY_PAY", "Huawei Payment Notify Response => " + response);

                    // A response that fails to parse, or lacks "results", throws to the catch
                    // below, which only logs; nothing is consumed, so the purchase stays owned and
                    // obtainOwnedPurchases can send it again later.
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONArray jsonResults = jsonResponse.getJSONArray("results");
                    final int length = jsonResults.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonResult = jsonResults.getJSONObject(i);
                        int code = jsonResult.getInt("code");
                        // Only results with code 1 are consumed; other codes are skipped without a
                        // consume or a callback.
                        if (code == 1) {
                            // Call consume api.
                            String data = jsonResult.getString("data");
                            consumePurchaseData(data);
                            // Callback to game.
                            if (notifyGame) {
                                // Success goes out with mOrderInfo, and once for each accepted
                                // result in the response.
                                _callback.onFinished(1, getID(), mOrderInfo);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("ENJOY_PAY", "Huawei Payment Notify Error => " + e, e);
                }
            }
        });
    }

    /**
     * 对已支付订单进行消耗
     */
    private void consumePurchaseData(String data) {
        // The consume request needs the purchase token, taken from the purchase data JSON; data
        // that fails to parse is logged and left unconsumed.
        ConsumeOwnedPurchaseReq params = new ConsumeOwnedPurchaseReq();
        try {
            InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(data);
            params.setPurchaseToken(inAppPurchaseData.getPurchaseToken());
        } catch (JSONException e) {
            Log.e("ENJOY_PAY", "Huawei Payment consumePurchaseData Error => " + e, e);
            return;
        }

        // The consume outcome is only logged either way and never reaches the game callback.
        Iap.getIapClient(_activity).consumeOwnedPurchase(params)
                .addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                    @Override
                    public void onSuccess(ConsumeOwnedPurchaseResult result) {
                        Log.d("ENJOY_PAY", "Huawei Payment consumeOwnedPurchase onSuccess => " + result);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("ENJOY_PAY", "Huawei Payment consumeOwnedPurchase onFailure => " + e, e);
            }
        });
    }

    /**
     * Static entry point for resending unconsumed purchases; before init it only logs and returns.
     */
    public static void queryPendingOrders() {
        if (_instance == null) {
            Log.e("ENJOY_PAY", "Huawei Payment queryPendingOrders Error => not init.");
            return;
        }
        _instance.obtainOwnedPurchases();
    }

    /**
     * Asks the IAP client for owned consumable purchases and sends those still waiting to
     * notifyServer with notifyGame false, so the server is told and accepted purchases are
     * consumed, but the game callback is not called.
     */
    private void obtainOwnedPurchases() {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);

        Iap.getIapClient(_activity).obtainOwnedPurchases(ownedPurchasesReq)
                .addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                    @Override
                    public void onSuccess(OwnedPurchasesResult result) {
                        // A null result or null data list counts as having nothing to resend.
                        if (result == null || result.getInAppPurchaseDataList() == null) {
                            Log.d("ENJOY_PAY", "Huawei Payment obtainOwnedPurchases onSuccess => Nothing.");
                            return;
                        }
                        List<PurchaseRecord> records = new ArrayList<>();
                        for (int i = 0, size = result.getInAppPurchaseDataList().size(); i < size; i++) {
                            String inAppPurchaseDataStr = result.getInAppPurchaseDataList().get(i);
                            try {
                                InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(inAppPurchaseDataStr);
                                int purchaseState = inAppPurchaseData.getPurchaseState();
                                // Only entries with purchase state 0 are sent, e.g. states 0, 1, 0
                                // give two records; each signature is taken from the same index as
                                // its data.
                                if (purchaseState == 0) {
                                    records.add(new PurchaseRecord(inAppPurchaseDataStr, result.getInAppSignature().get(i)));
                                }
                            } catch (Exception e) {
                                Log.e("ENJOY_PAY", "Huawei Payment obtainOwnedPurchases Exception => " + e, e);
                            }
                        }
                        Log.d("ENJOY_PAY", "Huawei Payment obtainOwnedPurchases onSuccess => Pending Orders : " + records.size());
                        // With no qualifying entries no server call is made.
                        if (!records.isEmpty()) {
                            notifyServer(records, false);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException) e;
                            Log.e("ENJOY_PAY", "Huawei Payment obtainOwnedPurchases onFailure => " + apiException.getStatusCode() + " : " + apiException.getStatus());
                        } else {
                            Log.e("ENJOY_PAY", "Huawei Payment obtainOwnedPurchases onFailure => " + e, e);
                        }
                    }
                });
    }
}
