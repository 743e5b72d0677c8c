package com.solnora.tower.data;

/**
 * Decides the text of the notice shown while live data is paused, and null while live data is
 * flowing. A problem within {@link #QUIET_MS} of the last success stays hidden.
 */
public final class LiveNotice {
    public static final LiveNotice INSTANCE = new LiveNotice();
    public static final int $stable = 0;
    public static final long QUIET_MS = 120000L;

    private LiveNotice() {
    }

    public final String text(long lastOkAt, long now, LiveProblem problem, long retryMs) {
        if (problem == null) {
            return null;
        }
        // A problem stamped no later than the last success is stale and shows nothing. A lastOkAt
        // of 0 means no success yet, so problems show at once.
        if (lastOkAt > 0 && problem.getAt() <= lastOkAt) {
            return null;
        }
        // Quiet window: lastOkAt 1000 with now 121000 is exactly 120000 ms later and still shows
        // nothing.
        if (lastOkAt > 0 && now - lastOkAt <= QUIET_MS) {
            return null;
        }
        // A pending retry delay outranks the rate-limit and error-code messages.
        if (retryMs > 0) {
            return "Live data paused, retrying in " + LiveText.INSTANCE.secs(retryMs);
        }
        if (problem.getRateLimited()) {
            return "Live data paused, retrying now";
        }
        if (problem.getCode() != null) {
            return "Live data paused (server error " + problem.getCode() + "), retrying";
        }
        return "Live data paused (no connection?), retrying";
    }
}
