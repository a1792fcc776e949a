package com.obravan.payment;

import android.content.Intent;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;

import org.json.JSONObject;

/**
 * A channel's payment plug-in. GameActivity initialises it with the config's PAYMENT section.
 */
public abstract class PaymentGateway {
    protected GameApplication _application;
    protected GameActivity _activity;
    protected int _gatewayId;
    protected JSONObject _config;
    protected IPaymentCallback _callback;

    public void init(GameApplication application, GameActivity activity, int gatewayId, JSONObject config, IPaymentCallback callback) {
        _application = application;
        _activity = activity;
        _gatewayId = gatewayId;
        _config = config;
        _callback = callback;
    }

    public abstract boolean shouldCheckNetBeforePay();

    public abstract int getID();

    public abstract int getPayConfirmMode();

    public abstract boolean isPaymentGatewayReadyForService();

    public abstract boolean isPaymentGatewayAvailable(JSONObject config);

    public abstract int startPay(OrderInfo orderInfo);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
