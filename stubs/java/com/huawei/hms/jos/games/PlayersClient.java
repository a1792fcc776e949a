/*
 * Stand-in for HMS PlayersClient (HMS is on no registry here). Players, extra info and player
 * events come from the account signed in through AccountAuthManager. GAMEBEGIN opens a transaction,
 * GAMEEND closes it. A test may make the next extra-info request or player event fail with a code.
 */
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PlayersClient {
    /** Status of a GAMEEND whose transaction id is not open. */
    public static final int STATUS_UNKNOWN_TRANSACTION = 4003;
    /** Status of a player event whose type is neither GAMEBEGIN nor GAMEEND. */
    public static final int STATUS_INVALID_EVENT = 4004;

    private static final Set<String> openTransactions = new LinkedHashSet<>();
    private static final List<String> submittedEvents = new ArrayList<>();
    private static int remainingDuration;
    private static int nextExtraInfoFailure;
    private static int nextPlayerEventFailure;

    PlayersClient() {
    }

    public Task<Player> getGamePlayer(boolean isRequirePlayerId) {
        AuthAccount account = AccountAuthManager.getSignedInAccount();
        if (account == null) {
            return failure(AccountAuthManager.STATUS_SIGN_IN_REQUIRED);
        }
        String id = account.getId();
        return Task.success(new Player(isRequirePlayerId ? "player." + id : null, "open." + id,
                "union." + id, UUID.randomUUID().toString(), account.getDisplayName()));
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        if (nextExtraInfoFailure != 0) {
            int code = nextExtraInfoFailure;
            nextExtraInfoFailure = 0;
            return failure(code);
        }
        AuthAccount account = AccountAuthManager.getSignedInAccount();
        if (account == null) {
            return failure(AccountAuthManager.STATUS_SIGN_IN_REQUIRED);
        }
        return Task.success(new PlayerExtraInfo(account.isRealName(), account.isAdult(), "open." + account.getId(),
                remainingDuration));
    }

    /** GAMEBEGIN: answers {"transactionId": "<new id>"} and keeps the id open. */
    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        Task<String> failed = eventFailure("GAMEBEGIN", eventType);
        if (failed != null) {
            return failed;
        }
        if (AccountAuthManager.getSignedInAccount() == null) {
            return failure(AccountAuthManager.STATUS_SIGN_IN_REQUIRED);
        }
        String transactionId = UUID.randomUUID().toString();
        openTransactions.add(transactionId);
        submittedEvents.add("GAMEBEGIN " + playerId + " " + eventId + " " + transactionId);
        return Task.success(json(transactionId, "open"));
    }

    /** GAMEEND: closes an open transaction and answers {"transactionId": "<id>", "state": "closed"}. */
    public Task<String> submitPlayerEvent(String transactionId, String eventType) {
        Task<String> failed = eventFailure("GAMEEND", eventType);
        if (failed != null) {
            return failed;
        }
        if (!openTransactions.remove(transactionId)) {
            return failure(STATUS_UNKNOWN_TRANSACTION);
        }
        submittedEvents.add("GAMEEND " + transactionId);
        return Task.success(json(transactionId, "closed"));
    }

    private static Task<String> eventFailure(String expectedType, String eventType) {
        if (nextPlayerEventFailure != 0) {
            int code = nextPlayerEventFailure;
            nextPlayerEventFailure = 0;
            return failure(code);
        }
        if (!expectedType.equals(eventType)) {
            return failure(STATUS_INVALID_EVENT);
        }
        return null;
    }

    private static String json(String transactionId, String state) {
        try {
            return new JSONObject().put("transactionId", transactionId).put("state", state).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> Task<T> failure(int code) {
        return Task.failure(new ApiException(new Status(code, null)));
    }

    /** The remaining play duration that getPlayerExtraInfo reports (0 until set). */
    public static void setRemainingDuration(int duration) {
        remainingDuration = duration;
    }

    /** The next getPlayerExtraInfo fails with this status code (once). */
    public static void failNextPlayerExtraInfo(int statusCode) {
        nextExtraInfoFailure = statusCode;
    }

    /** The next submitPlayerEvent (either kind) fails with this status code (once). */
    public static void failNextPlayerEvent(int statusCode) {
        nextPlayerEventFailure = statusCode;
    }

    /** The transaction ids opened by GAMEBEGIN and not yet closed by GAMEEND, oldest first. */
    public static Set<String> getOpenTransactions() {
        return new LinkedHashSet<>(openTransactions);
    }

    /** Each accepted event: "GAMEBEGIN playerId eventId transactionId" or "GAMEEND transactionId". */
    public static List<String> getSubmittedEvents() {
        return new ArrayList<>(submittedEvents);
    }

    public static void reset() {
        openTransactions.clear();
        submittedEvents.clear();
        remainingDuration = 0;
        nextExtraInfoFailure = 0;
        nextPlayerEventFailure = 0;
    }
}
