/*
 * Deferred action on a LiveModel. The index supplied by the caller picks retryLayout for 0,
 * retryLive for 1, and loadHistory for any other value, including negatives.
 */
package com.solnora.tower;

import H2.a_2;

public final class LiveModelCall implements a_2 {
    public final int index;
    public final LiveModel model;

    public LiveModelCall(LiveModel model, int index) {
        this.index = index;
        this.model = model;
    }

    @Override
    public final java.lang.Object invoke() {
        switch (index) {
            case 0:
                    return MainActivityKt.retryLayout(model);
            case 1:
                    return MainActivityKt.retryLive(model);
            default:
                    return MainActivityKt.loadHistory(model);
        }
    }
}
