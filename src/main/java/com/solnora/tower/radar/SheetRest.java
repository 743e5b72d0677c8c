package com.solnora.tower.radar;

/**
 * Sizes for the aircraft sheet on the radar screen: the photo, the map beside it
 * and the room the sheet may take.
 */
public final class SheetRest {
  private SheetRest() {}

  public static final SheetRest INSTANCE = new SheetRest();

  /** Smallest photo height at the default font. */
  public static final float PHOTO_MIN_DP = 72f;

  /** Largest photo height. */
  public static final float PHOTO_MAX_DP = 180f;

  /** Smallest map height at the default font. */
  public static final float MIN_MAP_DP = 88f;

  /** Smallest photo height under a bigger font. */
  public static final float PHOTO_MIN_BIG_FONT_DP = 90f;

  /** Smallest map height under a bigger font. */
  public static final float MIN_MAP_BIG_FONT_DP = 64f;

  /** Space between rows. */
  public static final float ROW_GAP_DP = 12f;

  /** The sheet gets ceiling minus the content that always shows beside it. */
  public final float cap(
      float ceilingDp, float handleBandDp, float actionBarDp, float moreButtonDp) {
    // Not clamped: when the handle band, action bar and more button together exceed the ceiling,
    // the result is negative.
    return ceilingDp - handleBandDp - actionBarDp - moreButtonDp;
  }

  /**
   * The smaller of the two wanted photo heights, limited by the room left in the
   * capped sheet but not below the floor (or the wanted height, if that is smaller).
   */
  public final float photo(
      float preferredDp,
      float ceilingDp,
      float floorDp,
      float cappedDp,
      float topHeightDp,
      float belowDp) {
    float want = Math.min(preferredDp, ceilingDp);
    // Example: preferred 160, ceiling 180, capped 400, top 150, below 120 and floor 72 give want
    // 160 and room min(160, max(130, 72)) = 130.
    float room = Math.min(want, Math.max(cappedDp - topHeightDp - belowDp, floorDp));
    float lowest = Math.min(floorDp, want);
    if (room < lowest) {
      return lowest;
    }
    return room;
  }

  /** Whether a row lies whole in the viewport: it starts inside and ends before the bottom. */
  public final boolean rowWhole(float offsetPx, float rowEndPx, float viewportPx) {
    // Both ends are inclusive, so an offset of 0 or a row ending exactly at the viewport height
    // counts as whole.
    return offsetPx >= 0f && rowEndPx <= viewportPx;
  }

  /** Content height plus the extra band, no taller than the ceiling. */
  public final float height(float availablePx, float navPx, float ceilingPx) {
    return Math.min(availablePx + navPx, ceilingPx);
  }
}
