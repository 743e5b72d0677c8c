package com.solnora.tower.data;

import java.io.IOException;

/** Thrown when the server says to back off. */
public final class RateLimited extends IOException {
    public static final int $stable = 8;
    private final long waitMs;

    /**
     * waitMs is kept as given; nothing here checks it for zero or a negative value.
     */
    public RateLimited(long waitMs) {
        super("rate limited");
        this.waitMs = waitMs;
    }

    public final long getWaitMs() {
        return this.waitMs;
    }
}
