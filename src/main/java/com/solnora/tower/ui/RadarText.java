package com.solnora.tower.ui;

import java.util.Arrays;
import java.util.Locale;

/** User-visible text the radar emits. */
public final class RadarText {
  private RadarText() {}

  public static final RadarText INSTANCE = new RadarText();

  /** The live-traffic panel's status line. */
  public static String chip(int visibleCount, long fetchedMs, boolean loading, long now) {
    // A fetch time of zero or less means nothing has arrived yet, so no count or age is shown.
    if (fetchedMs <= 0L) {
      return loading ? "Loading live traffic" : "Waiting for live traffic";
    }
    return String.format(
        Locale.US, "%,d on the map · %s", visibleCount, Fmt.INSTANCE.ago(fetchedMs, now));
  }

  /** Distance to an aircraft: one decimal below 10 nm, whole miles otherwise. */
  public static String distance(double distanceNm) {
    // 9.96 prints as 10.0 nm, while exactly 10.0 and above drop the decimal.
    return distanceNm < 10.0
        ? String.format(Locale.US, "%.1f nm", distanceNm)
        : String.format(Locale.US, "%.0f nm", distanceNm);
  }
}
