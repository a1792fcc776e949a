/*
 * Stand-in for the HMS in-app purchase client (HMS is on no registry here). One billing account,
 * kept in static state shared by every client: the purchase screen answers unpaid (60000) unless a
 * test set the next purchase paid; paid purchases stay owned until consumed.
 */
package com.huawei.hms.iap;

import android.content.Intent;
import android.util.Base64;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IapClient {

    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
    }

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_CANCELLED = 60000;
    public static final int CODE_NOT_SIGNED_IN = 60050;
    public static final int CODE_PRODUCT_NOT_OWNED = 60052;
    public static final int CODE_AGREEMENT_NOT_SIGNED = 60055;

    /** Actions of the screens this client asks the host to start. */
    public static final String ACTION_PURCHASE = "iap.standin.action.PURCHASE";
    public static final String ACTION_PAY_AGREEMENT = "iap.standin.action.PAY_AGREEMENT";
    public static final String ACTION_SIGN_IN = "iap.standin.action.SIGN_IN";

    /** Extras of the purchase screen's Intent, read back from the result Intent the host returns. */
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_PRICE_TYPE = "priceType";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";
    /** Int extra of the agreement screen's result Intent (0 = signed). */
    public static final String EXTRA_RETURN_CODE = "returnCode";

    private static int envReturnCode = CODE_SUCCESS;
    private static boolean payAgreementSigned = true;
    private static int nextPurchaseResult = CODE_CANCELLED;
    private static long orderCounter = 0;
    /** purchaseToken -> {data JSON, signature, price type}. */
    private static final Map<String, Object[]> owned = new LinkedHashMap<>();

    IapClient() {
    }

    // ---- test state ----

    public static synchronized void reset() {
        envReturnCode = CODE_SUCCESS;
        payAgreementSigned = true;
        nextPurchaseResult = CODE_CANCELLED;
        owned.clear();
    }

    /** isEnvReady fails with this code (0 = ready). 60050 carries a sign-in screen resolution. */
    public static synchronized void setEnvReturnCode(int code) {
        envReturnCode = code;
    }

    public static synchronized void setPayAgreementSigned(boolean signed) {
        payAgreementSigned = signed;
    }

    /** The next purchase screen result is paid. */
    public static synchronized void setNextPurchasePaid() {
        nextPurchaseResult = CODE_SUCCESS;
    }

    /** The next purchase screen result has this return code (0 = paid, 60000 = cancelled, else error). */
    public static synchronized void setNextPurchaseResult(int code) {
        nextPurchaseResult = code;
    }

    /** Data JSON of the owned (unconsumed) purchases, oldest first. */
    public static synchronized List<String> getOwnedPurchaseData() {
        List<String> list = new ArrayList<>();
        for (Object[] p : owned.values()) {
            list.add((String) p[0]);
        }
        return list;
    }

    // ---- client ----

    public Task<IsEnvReadyResult> isEnvReady() {
        int code;
        synchronized (IapClient.class) {
            code = envReturnCode;
        }
        if (code == CODE_SUCCESS) {
            return Task.success(new IsEnvReadyResult(code));
        }
        Intent resolution = code == CODE_NOT_SIGNED_IN ? new Intent(ACTION_SIGN_IN) : null;
        return Task.failure(new IapApiException(new Status(code, resolution)));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        boolean signed;
        synchronized (IapClient.class) {
            signed = payAgreementSigned;
        }
        if (!signed) {
            Intent agreement = new Intent(ACTION_PAY_AGREEMENT);
            return Task.failure(new IapApiException(new Status(CODE_AGREEMENT_NOT_SIGNED, agreement)));
        }
        Intent purchase = new Intent(ACTION_PURCHASE);
        purchase.putExtra(EXTRA_PRODUCT_ID, req.getProductId());
        purchase.putExtra(EXTRA_PRICE_TYPE, req.getPriceType());
        purchase.putExtra(EXTRA_DEVELOPER_PAYLOAD, req.getDeveloperPayload());
        return Task.success(new PurchaseIntentResult(new Status(CODE_SUCCESS, purchase)));
    }

    /**
     * Unlike HMS, which reads the outcome from the returned Intent, this stub takes the code a
     * test set and resets it to 60000, so each paid result must be set again; from the Intent it
     * reads only the product, price type and payload extras.
     */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        synchronized (IapClient.class) {
            int code = nextPurchaseResult;
            nextPurchaseResult = CODE_CANCELLED;
            if (code == CODE_CANCELLED) {
                return new PurchaseResultInfo(code, "cancelled", null, null);
            }
            if (code != CODE_SUCCESS) {
                return new PurchaseResultInfo(code, "error " + code, null, null);
            }
            int priceType = data.getIntExtra(EXTRA_PRICE_TYPE, PriceType.IN_APP_CONSUMABLE);
            String token = UUID.randomUUID().toString();
            long now = System.currentTimeMillis();
            String json;
            try {
                JSONObject o = new JSONObject();
                o.put("orderId", now + "." + (++orderCounter));
                o.put("productId", data.getStringExtra(EXTRA_PRODUCT_ID));
                o.put("kind", priceType);
                o.put("developerPayload", data.getStringExtra(EXTRA_DEVELOPER_PAYLOAD));
                o.put("purchaseToken", token);
                o.put("purchaseState", 0);
                o.put("purchaseTime", now);
                json = o.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            String signature = sign(json);
            owned.put(token, new Object[] {json, signature, priceType});
            return new PurchaseResultInfo(CODE_SUCCESS, "success", json, signature);
        }
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        Object[] p;
        synchronized (IapClient.class) {
            p = owned.remove(req.getPurchaseToken());
        }
        if (p == null) {
            return Task.failure(new IapApiException(new Status(CODE_PRODUCT_NOT_OWNED, null)));
        }
        return Task.success(new ConsumeOwnedPurchaseResult(CODE_SUCCESS, (String) p[0]));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        synchronized (IapClient.class) {
            for (Object[] p : owned.values()) {
                if ((Integer) p[2] == req.getPriceType()) {
                    data.add((String) p[0]);
                    signatures.add((String) p[1]);
                }
            }
        }
        return Task.success(new OwnedPurchasesResult(data, signatures));
    }

    private static String sign(String data) {
        try {
            // The signature is a Base64 SHA-256 digest of the data, not the key-based signature
            // HMS returns, so a check with the app's public key fails here.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
