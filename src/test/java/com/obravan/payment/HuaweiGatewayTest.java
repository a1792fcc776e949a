/*
 * Robolectric tests that drive the application's payment gateway through a launched game activity.
 * IapClient's static setters pick how the next purchase or agreement check ends. ShadowActivity
 * hands the started screens' results back to the gateway. The TestSupport server captures what the
 * gateway posts, and TestSupport.gameCalls reads what reached the game's payCallback. The tests
 * cover a paid purchase, the unknown-item, cancel and error results, the agreement detour, and a
 * pending order found later.
 */
package com.obravan.payment;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.obravan.TestSupport;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.payment.gateway.HuaweiGateway;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HuaweiGatewayTest {
    private TestSupport.Server server;
    private ShadowActivity activity;
    private PaymentGateway gateway;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = new TestSupport.Server();
        // Wrapping the built activity in its shadow lets the test read each intent started for a
        // result and feed results back with receiveResult.
        activity = shadowOf(Robolectric.buildActivity(GameActivity.class).setup().get());
        // The gateway is the one the application holds, so the test exercises the object the game
        // itself calls.
        gateway = GameApplication.getInstance().getPaymentGateway();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Starts a pay and returns the screen it started for a result, checking its request code. */
    private Intent pay(String order, String item, int requestCode) {
        // startPay returns 1 when it launched a screen; the unknown-item test shows it returns 0
        // and launches nothing otherwise.
        assertEquals(1, gateway.startPay(new OrderInfo(order, item)));
        ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private static String callback(int i) {
        // Returns the i-th payCallback argument in call order; List.get throws if fewer calls were
        // made.
        return TestSupport.gameCalls("payCallback").get(i);
    }

    @Test
    public void paidPurchaseIsNotifiedConsumedAndReported() throws Exception {
        IapClient.setNextPurchasePaid();
        // Request code 9000002 is the purchase screen; the agreement test expects 9000003 for the
        // agreement screen.
        Intent screen = pay("o1", "1001", 9000002);
        assertEquals(IapClient.ACTION_PURCHASE, screen.getAction());
        // The result intent copies the launch intent, so the purchase data travels back with the
        // same extras.
        activity.receiveResult(screen, Activity.RESULT_OK, new Intent(screen));

        // The record's data is a JSON string inside the body, so it is parsed a second time below.
        JSONObject body = server.take("/huaweiv5/notify").json();
        assertEquals("hw_a", body.getString("cpid"));
        JSONObject record = body.getJSONArray("records").getJSONObject(0);
        JSONObject data = new JSONObject(record.getString("data"));
        assertEquals("coin_pack_small", data.getString("productId"));
        // The payload joins order and item with a comma: "o1" and "1001" give "o1,1001".
        assertEquals("o1,1001", data.getString("developerPayload"));
        assertFalse(record.getString("sign").isEmpty());
        // The game callback arrives off the test thread, so it is polled with waitFor instead of
        // read at once.
        assertTrue(TestSupport.waitFor(() -> TestSupport.gameCalls("payCallback").size() == 1));
        assertEquals("{\"result\":1,\"gatewayId\":33,\"orderId\":\"o1\",\"itemId\":\"1001\"}", callback(0));
        // An empty owned list shows the purchase was consumed after it was reported.
        assertTrue(IapClient.getOwnedPurchaseData().isEmpty());
    }

    @Test
    public void unknownItemCancelAndErrorReachTheGame() {
        // Even with no screen launched, the game still gets a callback with result 3, checked as
        // callback(0).
        assertEquals(0, gateway.startPay(new OrderInfo("o1", "9999")));
        assertNull(activity.getNextStartedActivityForResult());
        activity.receiveResult(pay("o2", "1002", 9000002), Activity.RESULT_CANCELED, new Intent());
        // 60051 makes the purchase fail even though the screen returns RESULT_OK, and the game
        // sees result 3 for o3.
        IapClient.setNextPurchaseResult(60051);
        activity.receiveResult(pay("o3", "1001", 9000002), Activity.RESULT_OK, new Intent());

        assertEquals("{\"result\":3,\"gatewayId\":33,\"orderId\":\"o1\",\"itemId\":\"9999\"}", callback(0));
        assertEquals("{\"result\":2,\"gatewayId\":33,\"orderId\":\"o2\",\"itemId\":\"1002\"}", callback(1));
        assertEquals("{\"result\":3,\"gatewayId\":33,\"orderId\":\"o3\",\"itemId\":\"1001\"}", callback(2));
    }

    @Test
    public void signedAgreementPaysAgain() {
        IapClient.setPayAgreementSigned(false);
        Intent agreement = pay("o1", "1002", 9000003);
        assertEquals(IapClient.ACTION_PAY_AGREEMENT, agreement.getAction());
        // returnCode 1 from the agreement screen starts nothing new.
        activity.receiveResult(agreement, Activity.RESULT_OK, new Intent().putExtra("returnCode", 1));
        assertNull(activity.getNextStartedActivityForResult());

        IapClient.setPayAgreementSigned(true);
        // Once signed, returnCode 0 restarts the purchase screen with the original "o1,1002"
        // payload, and the game gets no callback for the detour.
        activity.receiveResult(agreement, Activity.RESULT_OK, new Intent().putExtra("returnCode", 0));
        ShadowActivity.IntentForResult again = activity.getNextStartedActivityForResult();
        assertEquals(9000002, again.requestCode);
        assertEquals("o1,1002", again.intent.getStringExtra(IapClient.EXTRA_DEVELOPER_PAYLOAD));
        assertTrue(TestSupport.gameCalls("payCallback").isEmpty());
    }

    @Test
    public void pendingOrderIsNotifiedAndConsumedWithoutGameCallback() throws Exception {
        IapClient.setNextPurchasePaid();
        // Parsing a result intent directly, without the gateway, leaves an owned purchase that has
        // not been consumed.
        Iap.getIapClient(null).parsePurchaseResultInfoFromIntent(new Intent().putExtra("productId", "coin_pack_large"));
        List<String> owned = IapClient.getOwnedPurchaseData();

        // The static query reports the owned data unchanged as the record's data.
        HuaweiGateway.queryPendingOrders();
        JSONObject record = server.take("/huaweiv5/notify").json().getJSONArray("records").getJSONObject(0);
        assertEquals(owned.get(0), record.getString("data"));
        assertFalse(record.getString("sign").isEmpty());
        // Consumption happens after the report, so the test waits for the owned list to empty.
        assertTrue(TestSupport.waitFor(() -> IapClient.getOwnedPurchaseData().isEmpty()));
        // Orders found this way are not passed to the game.
        assertTrue(TestSupport.gameCalls("payCallback").isEmpty());
    }
}
