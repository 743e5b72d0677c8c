package com.solnora.tower.ui;

/** Sizes of the floating control bar. */
public final class FloatBar {
  private FloatBar() {}

  public static final FloatBar INSTANCE = new FloatBar();

  /** Height of the bar. */
  public final float getHeight() { return HEIGHT; }

  /** Inset from the screen side. */
  public final float getSide() { return SIDE; }

  /** Gap kept next to the bar. */
  public final float getGap() { return GAP; }

  /**
   * In dp. Kotlin reads these fields as FloatBar.HEIGHT.dp; the getters above return them as they
   * stand.
   */
  public static final float HEIGHT = 68f;
  public static final float SIDE = 18f;
  public static final float GAP = 12f;
}
