/*
 * Stand-in for HMS JosAppsClient (HMS is on no registry here). init succeeds unless a test queued
 * failure status codes with failNextInits: each init takes the next one and fails with it.
 */
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayDeque;
import java.util.Queue;

public class JosAppsClient {
    private static final Queue<Integer> nextInitFailures = new ArrayDeque<>();
    private static int initCount;
    private static AppParams lastInitParams;

    JosAppsClient() {
    }

    public Task<Void> init(AppParams params) {
        initCount++;
        lastInitParams = params;
        Integer code = nextInitFailures.poll();
        if (code != null) {
            return Task.failure(new ApiException(new Status(code, null)));
        }
        return Task.success(null);
    }

    /** Queues status codes: the next inits fail with them, one each, in order. */
    public static void failNextInits(int... statusCodes) {
        for (int code : statusCodes) {
            nextInitFailures.add(code);
        }
    }

    /** How many times init was called since the last reset. */
    public static int getInitCount() {
        return initCount;
    }

    /** The params of the last init (its AntiAddictionCallback included), or null. */
    public static AppParams getLastInitParams() {
        return lastInitParams;
    }

    public static void reset() {
        nextInitFailures.clear();
        initCount = 0;
        lastInitParams = null;
    }
}
