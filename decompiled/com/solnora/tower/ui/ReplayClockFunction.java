/*
 * Wraps a ReplayClock as a one-argument callback. Index 0 forwards an M2.b_2 to onRangeChanged,
 * and every other index unboxes a Float and forwards it to seekTo.
 */
package com.solnora.tower.ui;

public final class ReplayClockFunction implements H2.c_2 {

    public final int caseIndex;
    public final ReplayClock clock;

    public ReplayClockFunction(ReplayClock replayClock, int i) {
        this.caseIndex = i;
        this.clock = replayClock;
    }

    @Override
    public Object invoke(Object obj) {
        int index = this.caseIndex;
        ReplayClock replayClock = this.clock;
        switch (index) {
            default:
                // A null argument here throws NullPointerException when unboxed.
                return ReplayScreensKt.seekTo(replayClock, ((Float) obj).floatValue());
            case 0:
                return ReplayScreensKt.onRangeChanged(replayClock, (M2.b_2) obj);
        }
    }
}
