/*
 * Shared fixtures for Robolectric tests. Server stands in for the game, pay and report hosts on a
 * local port and records each request. waitFor, take and gameCalls let a test wait on background
 * work and read what the app passed to the game. reset clears singletons and SDK test state that
 * survive between tests in one sandbox; AccountProviderTest calls it before building an activity.
 */
package com.obravan;

import android.os.Looper;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.openalliance.ad.inter.AdInventory;
import com.obravan.account.GameUserProfile;
import com.obravan.app.GameActivity;
import com.obravan.net.Hosts;
import com.obravan.plugins.ad.provider.utils.SharedInfoService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: a local game server, and a reset of the static state that outlives a test in
 * Robolectric's sandbox.
 */
public class TestSupport {

    /** One request the local server got. */
    public static class Request {
        public final String path;
        public final String body;

        Request(String path, String body) {
            this.path = path;
            this.body = body;
        }

        /**
         * Throws JSONException when the body is not a JSON object, for example the empty body of a
         * GET.
         */
        public JSONObject json() throws Exception {
            return new JSONObject(body);
        }
    }

    /**
     * A local HTTP server playing the game server: /validate answers uid 20001 with 3 register
     * days and 2 login days, /huaweiv5/notify answers code 1 for each record, /report answers code
     * 1, and any other GET path serves a PNG. Every request is recorded. Hosts point at it.
     */
    public static class Server implements AutoCloseable {
        /**
         * Filled by the server thread and drained by take; requests stay queued until taken.
         */
        public final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();
        /**
         * volatile because a test writes it while the server thread reads it for each /validate
         * answer.
         */
        public volatile String validateAnswer = "{\"code\":1,\"uid\":20001,\"registerDays\":3,\"loginDays\":2}";
        private final HttpServer server;

        public Server() throws Exception {
            // Port 0 lets the system pick a free port, and backlog 0 means the default backlog.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                byte[] body;
                try (InputStream in = exchange.getRequestBody()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    body = out.toByteArray();
                }
                String text = new String(body, StandardCharsets.UTF_8);
                // Recorded before answering, so even requests that end in 404 reach the queue.
                requests.add(new Request(path, text));
                byte[] answer;
                try {
                    // A failure to build the answer, such as a notify body without records,
                    // becomes a 404 with no body.
                    answer = answer(exchange.getRequestMethod(), path, text);
                } catch (Exception e) {
                    answer = null;
                }
                if (answer == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            });
            server.start();
            String host = "127.0.0.1:" + server.getAddress().getPort();
            // The host values carry host and port with no scheme.
            Hosts.GAME_SERVER = host;
            Hosts.PAY_SERVER = host;
            Hosts.REPORT_SERVER = host;
        }

        private byte[] answer(String method, String path, String body) throws Exception {
            if ("GET".equals(method)) {
                // Any GET, whatever its path, gets this PNG, read relative to the working
                // directory.
                return Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/wonder_ad_flag.png"));
            }
            String answer;
            if ("/validate".equals(path)) {
                answer = validateAnswer;
            } else if ("/huaweiv5/notify".equals(path)) {
                JSONArray results = new JSONArray();
                JSONArray records = new JSONObject(body).getJSONArray("records");
                for (int i = 0; i < records.length(); i++) {
                    // Each result echoes the record's data field with code 1, so a body with two
                    // records gets two results in the same order.
                    results.put(new JSONObject().put("code", 1).put("data", records.getJSONObject(i).getString("data")));
                }
                answer = new JSONObject().put("results", results).toString();
            } else if ("/report".equals(path)) {
                answer = "{\"code\":1}";
            } else {
                // Unknown POST paths return null, which the handler turns into a 404.
                return null;
            }
            return answer.getBytes(StandardCharsets.UTF_8);
        }

        public String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        /** The next request to the path, waiting up to 5 s; null when none came. */
        public Request take(String path) throws Exception {
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                Request request = requests.poll(50, TimeUnit.MILLISECONDS);
                // A request to another path is removed from the queue and not seen again by a
                // later take.
                if (request != null && request.path.equals(path)) {
                    return request;
                }
                // Idling the main looper between polls runs callbacks the app posted, which may be
                // what sends the awaited request.
                shadowOf(Looper.getMainLooper()).idle();
            }
            return null;
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }

    /** Runs the main looper until the condition holds, up to 5 s. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Idling first lets main-thread work posted by background threads run before the
            // check; the 20 ms sleep gives those threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The arguments that GameActivity.callGameFunction handed to the game for the function. */
    public static java.util.List<String> gameCalls(String function) {
        java.util.List<String> args = new java.util.ArrayList<>();
        // Matches log lines such as "callGameFunction => loginCallback : 1", of which "1" is kept.
        String prefix = "callGameFunction => " + function + " : ";
        // Matches are collected in log order, so a repeated call appears once per call.
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("ENJOY_GAME")) {
            if (item.msg.startsWith(prefix)) {
                args.add(item.msg.substring(prefix.length()));
            }
        }
        return args;
    }

    /** Clears the static state that a test leaves behind. */
    public static void reset() throws Exception {
        // The field is private, hence reflection, and it is static, so null is passed as the
        // target object.
        Field instance = SharedInfoService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GameUserProfile.setCurrentProfile(null);
        // An empty uid and day counts of -1 are the not-logged-in values the login tests compare
        // against.
        GameActivity.s_uid = "";
        GameActivity.s_registerDays = -1;
        GameActivity.s_loginDays = -1;
        // The next calls reset the sign-in, init, player, update, purchase and ad inventory state
        // that the SDK classes on the test classpath keep statically.
        AccountAuthManager.signOut();
        JosAppsClient.reset();
        PlayersClient.reset();
        AppUpdateClient.setAvailableUpgrade(null);
        IapClient.reset();
        AdInventory.clear();
        // Clears a permission task left pending by an earlier test.
        com.obravan.permission.PermissionHelper.PENDING_TASK = null;
    }
}
