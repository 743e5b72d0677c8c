/*
 * Builds the live-traffic status line from the aircraft counts, the last fetch time and any error.
 */
package com.solnora.tower.ui;

/** The live-traffic panel's status line. */
public final class LiveChip {
  private LiveChip() {}

  public static final LiveChip INSTANCE = new LiveChip();

  public static String text(int flying, int onGround, long fetchedMs, String error, long now) {
    // Until a positive fetch time exists the text shows loading, or waiting once an error is set;
    // after that, counts and fetch age follow.
    if (fetchedMs <= 0L && error == null) {
      return "Loading live traffic";
    }
    if (fetchedMs <= 0L) {
      return "Waiting for live traffic";
    }
    return flying + " flying · " + onGround + " on ground · " + Fmt.INSTANCE.ago(fetchedMs, now);
  }
}
